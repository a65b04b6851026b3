/*
 * Starts Main2Activity through the package's launcher intent against four fake launcher apps, two
 * of them flagged as system apps. It checks the list the screen shows and the screens its buttons
 * open. startFromLauncher also asserts that the launch intent resolves to Main2Activity. The list
 * test expects the user apps plus WhatsApp, ordered by label without regard to case, and expects a
 * switch tap to be saved under the app's package name.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.selmenix.caller.name.talker.NewActivities.Caller_nmae_Activity;
import com.selmenix.caller.name.talker.NewActivities.Main2Activity;
import com.selmenix.caller.name.talker.NewActivities.SMS_Announcer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The launcher screen, its list of installed apps and the per-app switches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GetInstalledApps runs on this thread, so its result is delivered by the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addLauncherApp("org.example.zeta", "Zeta", 0);
        addLauncherApp("org.example.alpha", "alpha", 0);
        // A system app that still appears in the list, unlike Settings below.
        addLauncherApp("com.whatsapp", "WhatsApp", ApplicationInfo.FLAG_SYSTEM);
        addLauncherApp("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Registers a fake activity that answers the launcher intent. Its label is set on the
     * ResolveInfo and its flags on the ApplicationInfo.
     */
    private void addLauncherApp(String packageName, String label, int flags) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        resolveInfo.activityInfo.applicationInfo.flags = flags;
        resolveInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcherIntent(), resolveInfo);
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private Main2Activity startFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        // Runs what the app-loading task posted back, so the adapter holds the list before the
        // activity is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsUserAppsAndWhatsAppByLabelAndSavesATappedSwitch() {
        Main2Activity activity = startFromLauncher();
        ListView list = activity.findViewById(R.id.installed_apps);
        // Measuring and laying out the list makes the ListView create its row views, so getChildAt
        // can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(3, list.getAdapter().getCount());
        // Lower-case alpha comes before WhatsApp and Zeta, so the order ignores case, and
        // com.android.settings is left out.
        String[] labels = {"alpha", "WhatsApp", "Zeta"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }

        SwitchCompat zetaSwitch = list.getChildAt(2).findViewById(R.id.switchFlashEnable);
        assertFalse(zetaSwitch.isChecked());
        // Each click toggles the switch and saves its new state. The second read uses true as its
        // default, so only a saved false passes.
        zetaSwitch.performClick();
        assertTrue(Shared.getInstance().getBooleanValueFromPreference("org.example.zeta", false, app));
        zetaSwitch.performClick();
        assertFalse(Shared.getInstance().getBooleanValueFromPreference("org.example.zeta", true, app));
    }

    @Test
    public void buttonsOpenTheCallerAndSmsSettings() {
        Main2Activity activity = startFromLauncher();

        activity.findViewById(R.id.caller_settings).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // SMS screen.
        assertEquals(Caller_nmae_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sms_settings).performClick();
        assertEquals(SMS_Announcer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
