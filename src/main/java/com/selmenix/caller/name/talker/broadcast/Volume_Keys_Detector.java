/*
 * Stops SMSServices each time the broadcast this receiver is registered for arrives, whatever the
 * intent carries. A failure from stopService is ignored, so onReceive does not throw from that
 * call.
 */
package com.selmenix.caller.name.talker.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmenix.caller.name.talker.services.SMSServices;

import java.util.List;

public class Volume_Keys_Detector extends BroadcastReceiver {

    private List<ActivityManager.RunningServiceInfo> serviceInfos;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            context.stopService(new Intent(context, SMSServices.class));
        } catch (Exception e) {
        }

    }

}
