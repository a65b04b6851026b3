/*
 * Schedules a one-shot job that runs TestJobService within one to three seconds, and keeps the
 * scheduler in a static field so cancel_job can later cancel every pending job of this app.
 */
package com.selmenix.caller.name.talker.Utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.selmenix.caller.name.talker.services.TestJobService;

public class Util {
    public static JobScheduler jobScheduler;
    public static Context my_context;

    public static void scheduleJob(Context context) {
        ComponentName jobService = new ComponentName(context, TestJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, jobService)
                .setMinimumLatency(1000)
                .setOverrideDeadline(3000);

        my_context = context;
        jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());



    }

    public static void cancel_job()
    {

        try {
           // Before any scheduleJob call jobScheduler is still null; the resulting exception is
           // caught and ignored.
           jobScheduler.cancelAll();
        }catch (Exception e)
        {

        }

    }
}
