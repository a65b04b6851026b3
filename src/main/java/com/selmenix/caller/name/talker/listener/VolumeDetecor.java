/*
 * Watches for content changes and stops both announcement services when the music stream volume
 * has moved. previousVolume is read in the constructor and moved to the new level only when a
 * change is acted on. Each acted-on change also cancels SMSServices' notification 111. The
 * "volumeUpDown" preference, true by default, turns the whole reaction on or off. The URI being
 * watched is chosen wherever the observer is registered.
 */
package com.selmenix.caller.name.talker.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.SMSServices;

public class VolumeDetecor extends ContentObserver {
    int previousVolume;
    Context context;
    public static boolean stopTalking;
    private SharedPreferences sharedPreferences;

    public VolumeDetecor(Context c, Handler handler) {
        super(handler);
        context = c;
        sharedPreferences = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A positive delta means the volume went down and a negative one means it went up: 7 to 5
        // gives 2, and 5 to 7 gives -2. A change notice with an unchanged volume gives 0 and does
        // nothing.
        int delta = previousVolume - currentVolume;

        // With the preference off, previousVolume is not updated, so the next check compares
        // against the older level.
        if (sharedPreferences.getBoolean("volumeUpDown", true)) {
            if (delta > 0) {
                previousVolume = currentVolume;
                try {
                    // mNotificationManager is static on SMSServices and may still be null; the
                    // catch lets both services be stopped anyway.
                    SMSServices.mNotificationManager.cancel(111);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                context.stopService(new Intent(context, CallServices.class));
                context.stopService(new Intent(context, SMSServices.class));

            } else if (delta < 0) {
                previousVolume = currentVolume;
                try {
                    SMSServices.mNotificationManager.cancel(111);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                context.stopService(new Intent(context, CallServices.class));
                context.stopService(new Intent(context, SMSServices.class));
            }
        }
    }
}
