package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash reporter's entry point, which no registry here serves. It starts no
 * reporting: with() only hands back an instance.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
