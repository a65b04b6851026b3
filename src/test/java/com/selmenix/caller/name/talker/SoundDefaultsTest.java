/*
 * Checks that the EditPreferences screen copies the ringtone, notification and alarm sound URIs
 * saved in the default shared preferences into the system defaults read through RingtoneManager.
 * The copy happens when the screen resumes and again when it pauses, so a choice changed in
 * between reaches the system on pause. Keys that were never saved leave the system defaults
 * untouched.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selmenix.caller.name.talker.preferences.EditPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sound defaults screen writes the chosen sounds as the system defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundDefaultsTest {

    /**
     * Reads the system default sound URI for one RingtoneManager type, such as ringtone,
     * notification or alarm.
     */
    private static Uri systemDefault(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(Device.app(), type);
    }

    @Test
    public void chosenSoundsBecomeTheSystemDefaultsOnResumeAndOnPause() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        // The three keys match the preference keys the screen uses, and each one carries a
        // different URI so that a mix-up would show.
        prefs.edit().putString("ringtone", "content://media/internal/audio/media/1")
                .putString("notification", "content://media/internal/audio/media/2")
                .putString("alarm", "content://media/internal/audio/media/3").commit();

        // setup() runs create, start and resume, so the defaults must already be written when it
        // returns.
        ActivityController<EditPreferences> controller = Robolectric.buildActivity(EditPreferences.class).setup();
        // The screen must have loaded a preference with the key "alarm".
        assertNotNull(controller.get().findPreference("alarm"));
        assertEquals(Uri.parse("content://media/internal/audio/media/1"), systemDefault(RingtoneManager.TYPE_RINGTONE));
        assertEquals(Uri.parse("content://media/internal/audio/media/2"), systemDefault(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(Uri.parse("content://media/internal/audio/media/3"), systemDefault(RingtoneManager.TYPE_ALARM));

        // The ringtone is changed only in the preferences after the screen has resumed, so only
        // the pause can carry media/4 to the system.
        prefs.edit().putString("ringtone", "content://media/internal/audio/media/4").commit();
        controller.pause();
        assertEquals(Uri.parse("content://media/internal/audio/media/4"), systemDefault(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void soundsNeverChosenLeaveTheSystemDefaultsAlone() {
        Robolectric.buildActivity(EditPreferences.class).setup().pause();
        // Nothing was saved, so each system default is still null after a full setup and pause.
        assertNull(systemDefault(RingtoneManager.TYPE_RINGTONE));
        assertNull(systemDefault(RingtoneManager.TYPE_NOTIFICATION));
        assertNull(systemDefault(RingtoneManager.TYPE_ALARM));
    }
}
