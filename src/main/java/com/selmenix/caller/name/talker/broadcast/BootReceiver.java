/*
 * Starts the SMSServices and CallServices services when the receiver gets a broadcast, which is
 * meant to come after the device finishes booting.
 */
package com.selmenix.caller.name.talker.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.SMSServices;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) 
        {
            context.startService(new Intent(context, SMSServices.class));
            context.startService(new Intent(context, CallServices.class));
        }

}
