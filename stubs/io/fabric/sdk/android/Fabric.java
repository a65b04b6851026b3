// Stand-in for the crash reporter, which no registry here serves: it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * The crash reporter's entry point. It starts no reporting: with() only hands back an instance.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
