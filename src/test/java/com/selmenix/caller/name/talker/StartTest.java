package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void starts() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertNotNull(launch);
        Activity a = Robolectric.buildActivity(com.selmenix.caller.name.talker.NewActivities.Main2Activity.class, launch).setup().get();
        assertNotNull(a);
    }
}
