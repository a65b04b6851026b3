/*
 * When Util's scheduled job fires, starts CallServices as a foreground service via the application
 * context; returning false means no later jobFinished call is needed.
 */
package com.selmenix.caller.name.talker.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class TestJobService extends JobService {
    public TestJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Intent serviceIntent = new Intent(getApplicationContext(),CallServices.class);

        ContextCompat.startForegroundService(getApplicationContext(),serviceIntent);

        // The job is done once the service is started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }
}
