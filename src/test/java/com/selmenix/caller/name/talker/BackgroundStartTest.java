/*
 * Checks three background entry points: a boot broadcast, the one-shot notification phrase
 * service, and the job that Util.scheduleJob registers. Started services are read in the order
 * they were requested, so the boot test expects SMSServices to be asked for before CallServices.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.selmenix.caller.name.talker.Utils.Util;
import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.Notficationservice;
import com.selmenix.caller.name.talker.services.SMSServices;
import com.selmenix.caller.name.talker.services.TestJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

/**
 * Start after boot, the notification phrase service and the scheduled start.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStartTest {

    private final Application app = Device.app();

    @Test
    public void bootStartsBothServices() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        assertEquals(SMSServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(CallServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void thePhraseServiceSpeaksAndStopsItself() {
        // Registering this locale makes the engine report the language available, which the final
        // assertion relies on.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("eng"));
        Notficationservice service = Robolectric.buildService(Notficationservice.class).create().get();
        // ttsReady fires the init callback and idles the looper, so the phrase has been spoken
        // before the self-stop check.
        assertEquals(Arrays.asList("Sir You have new Notifcation"), Device.ttsReady());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The language is there, so no voice data installer opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aScheduledJobStartsCallServicesAndCancelClearsIt() {
        JobScheduler jobScheduler = app.getSystemService(JobScheduler.class);
        Util.scheduleJob(app);
        // scheduleJob is expected to use job id 0; getPendingJob returns null for an id that is
        // not pending.
        JobInfo job = jobScheduler.getPendingJob(0);
        assertEquals(TestJobService.class.getName(), job.getService().getClassName());

        // The job's work is done once the service is started.
        assertFalse(Robolectric.buildService(TestJobService.class).create().get().onStartJob(null));
        // onStartJob, called above with null parameters, returns false after it has asked for
        // CallServices.
        assertEquals(CallServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After cancel_job, the same id no longer resolves to a pending job.
        Util.cancel_job();
        assertNull(jobScheduler.getPendingJob(0));
    }
}
