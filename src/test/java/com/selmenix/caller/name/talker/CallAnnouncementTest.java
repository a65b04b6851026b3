/*
 * Sends phone-state broadcasts to the app and, where CallReceiver asks for CallServices, creates
 * that service through Device. This lets the test check the spoken text, stop requests, ring
 * volume and the stored call status. setUp grants the contacts permission, maps one number to
 * Alice and sets the delay between repeats to zero. Settings go into the SpeakCallerName
 * preferences, while the battery level and running services are faked through Device.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.selmenix.caller.name.talker.services.CallServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/**
 * A phone-state broadcast reaches CallReceiver, and CallServices speaks the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

    private SharedPreferences prefs;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        prefs = Device.settings();
        // With a nonzero delay the repeats wait on the looper clock, and ttsReady would see only
        // the first phrase.
        prefs.edit().putInt("DelayInMilliSeconds", 0).commit();
        audioManager = (AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Device.addContact("5550101", "Alice");
    }

    /**
     * Broadcasts the state with its number extra and idles the main looper, so the receiver has
     * run before the caller checks anything.
     */
    private void phoneState(String state, String number) {
        Device.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        Device.idle();
    }

    /**
     * Peeks without removing, so later checks still see the same request until
     * clearStartedServices is called.
     */
    private boolean serviceRequested() {
        return shadowOf(Device.app()).peekNextStartedService() != null;
    }

    @Test
    public void ringingSpeaksTheContactNameOncePlusEachRepeatThenStops() {
        prefs.edit().putInt("RepeatSpeakCount", 2).commit();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("eng"));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        Device.startRequested(CallServices.class);

        String announcement = "Excuse me  Alice  is calling you ";
        // RepeatSpeakCount 2 gives three identical phrases: the first one plus two repeats.
        assertEquals(Arrays.asList(announcement, announcement, announcement), Device.ttsReady());
        assertEquals(CallServices.class.getName(), Device.nextStopped());
        // The language is there, so no voice data installer opens.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void anUnknownNumberIsAnnouncedWithTheUnknownString() {
        // No locale is registered here, so the engine reports the language missing and the
        // installer checks below apply.
        prefs.edit().putString("Before_announcment_pref", "Hey").putString("After_announcment_pref", "calls").putInt("RepeatSpeakCount", 0).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
        Device.startRequested(CallServices.class);

        // The number has no contact row, so the unknown-caller text sits between the stored before
        // and after strings.
        assertEquals(Arrays.asList("Hey an unknown caller  calls"), Device.ttsReady());
        // The language is missing: the installer opens in a task of its own, as a service must ask.
        Intent installer = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, installer.getAction());
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void stoppingDuringThePauseBetweenRepeatsEndsThemWithTheRingerRestored() {
        prefs.edit().putBoolean("allowVolumeLower", true).putInt("DelayInMilliSeconds", 2000).commit();
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        // Only onCreate runs here, with no startCommand, and that alone speaks the first phrase.
        ServiceController<CallServices> service = Robolectric.buildService(CallServices.class).create();

        assertEquals(1, Device.ttsReady().size());
        // Destroying the service during the 2000 ms pause and then idling past it shows that the
        // pending repeat is dropped and ring volume 5 is restored.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, Device.spoken().size());
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void silentAndVibrateModesAnnounceOnlyWhenTheirOptionsAreOn() {
        // Silent mode without its option requests nothing. With the option on, the service is
        // requested and sound_off is stored as true.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertFalse(serviceRequested());

        prefs.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertTrue(serviceRequested());
        assertTrue(prefs.getBoolean("sound_off", false));
        // Cleared so that the vibrate checks below see only their own requests.
        shadowOf(Device.app()).clearStartedServices();

        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertFalse(serviceRequested());
        prefs.edit().putBoolean("AnnouncewhileVibrationMode", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertTrue(serviceRequested());
    }

    @Test
    public void offhookAndIdleStopTheServiceAndKeepTheCallStatus() {
        // Lists CallServices as running so that the offhook and idle broadcasts have a service to
        // stop.
        Device.setRunning(CallServices.class);

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(CallServices.class.getName(), Device.nextStopped());
        // Offhook stores CALL_STATUS as true; idle, further down, stores it as false.
        assertTrue(prefs.getBoolean("CALL_STATUS", false));

        // A second call while one is active is announced only with its option on.
        Device.setRunning();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertFalse(serviceRequested());
        prefs.edit().putBoolean("announceWhenCallReceived", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertTrue(serviceRequested());

        Device.setRunning(CallServices.class);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(CallServices.class.getName(), Device.nextStopped());
        assertFalse(prefs.getBoolean("CALL_STATUS", true));
    }

    @Test
    public void aBatteryAtTheThresholdAnnouncesNothing() {
        // Level 15 equals the default threshold, so no service is even requested.
        Device.setBatteryLevel(15);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertNull(shadowOf(Device.app()).peekNextStartedService());
    }

    @Test
    public void theRingerIsLoweredWhileSpeaking() {
        prefs.edit().putBoolean("allowVolumeLower", true).putInt("RepeatSpeakCount", 0).commit();
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        Device.startRequested(CallServices.class);

        // Once the engine reports ready, the ring volume falls from 5 to 1 while speaking with
        // allowVolumeLower on.
        Device.ttsInit();
        assertEquals(1, audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }
}
