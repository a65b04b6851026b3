/*
 * Covers each way an announcement is stopped: the status notification's activity, a volume key
 * broadcast, a change of media volume, and a shake of the device. The shake test registers a fake
 * accelerometer, creates CallServices, SMSServices and Notficationservice, and expects each
 * service to stop itself and to remove its sensor listener once destroyed. The last test checks
 * that none of the three services asks to be restarted after its process is killed.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;

import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.Notficationservice;
import com.selmenix.caller.name.talker.services.SMSServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/**
 * The ways to stop an announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class StopAnnouncementTest {

    private final Application app = Device.app();

    @Test
    public void tappingTheStatusNotificationStopsTheSmsAnnouncement() {
        // Creating the activity is enough: it stops SMSServices and finishes itself without
        // showing anything.
        Activity activity = Robolectric.buildActivity(StopSmsSpeakingServices.class).create().get();
        assertEquals(SMSServices.class.getName(), Device.nextStopped());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysStopTheSmsAnnouncement() {
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Device.idle();
        assertEquals(SMSServices.class.getName(), Device.nextStopped());
    }

    @Test
    public void aMediaVolumeChangeWhileSmsServicesRunsStopsBothServices() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the service is created and then changed, so the change it
        // observes is from 5 to 3.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Robolectric.buildService(SMSServices.class).create();

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The change is announced on the settings URI for music volume, which a content observer
        // registered on that URI would receive.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS_INT[AudioManager.STREAM_MUSIC]), null);
        Device.idle();

        // The order is checked: CallServices must be stopped first and SMSServices second.
        assertEquals(CallServices.class.getName(), Device.nextStopped());
        assertEquals(SMSServices.class.getName(), Device.nextStopped());
    }

    @Test
    public void aShakeStopsEachAnnouncementAndItsListenerEndsWithTheService() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);

        Service[] services = {Robolectric.buildService(CallServices.class).create().get(), Robolectric.buildService(SMSServices.class).create().get(),
                Robolectric.buildService(Notficationservice.class).create().get()};
        // Each of the three services registers its own accelerometer listener.
        assertEquals(3, sensors.getListeners().size());
        for (int i = 0; i < 10; i++) {
            // Ten readings of 20 on every axis, 50 ms apart in nanoseconds, give a magnitude of
            // about 34.6 m/s² each, which is far beyond gravity and counts as a shake.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 20, 20}).setTimestamp(i * 50_000_000L).build());
        }
        for (Service service : services) {
            assertTrue(service.getClass().getSimpleName(), shadowOf(service).isStoppedBySelf());
            // The controller never destroys the service, so onDestroy is called by hand. After
            // that, each listener must be gone and the count must drop to 0.
            service.onDestroy();
        }
        assertEquals(0, sensors.getListeners().size());
    }

    @Test
    public void noAnnouncerIsRecreatedToSpeakAgainAfterItsProcessIsKilled() {
        for (Class<? extends Service> announcer : Arrays.asList(CallServices.class, SMSServices.class, Notficationservice.class)) {
            Service service = Robolectric.buildService(announcer).create().get();
            // A null intent is what a restarted service would receive. START_NOT_STICKY means the
            // system does not recreate the service, so an old announcement is not spoken again.
            assertEquals(announcer.getSimpleName(), Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        }
    }
}
