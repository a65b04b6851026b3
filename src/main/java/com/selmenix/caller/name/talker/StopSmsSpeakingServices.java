/*
 * Activity whose only job is to stop SMSServices: on creation it sends the stop request and
 * finishes at once, so it never stays on screen.
 */
package com.selmenix.caller.name.talker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selmenix.caller.name.talker.services.SMSServices;

public class StopSmsSpeakingServices extends Activity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        context.stopService(new Intent(context, SMSServices.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
