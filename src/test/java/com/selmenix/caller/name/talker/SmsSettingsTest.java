/*
 * Drives the SMS_Announcer screen through Robolectric and checks how its check boxes and dialogs
 * write to the default settings and to Shared. The SMS switch depends on notification access,
 * which the helper grants or revokes by editing the secure setting that lists enabled notification
 * listeners. Without access, turning SMS on opens a dialog: refusing unchecks the switch, and
 * allowing opens the system listener settings. Each test starts with "sms" saved as false, so the
 * first click turns it on.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.selmenix.caller.name.talker.NewActivities.SMS_Announcer;
import com.selmenix.caller.name.talker.services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The SMS settings screen and its notification access dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingsTest {

    /**
     * The fields are set when JUnit creates the test instance, so each test gets them afresh.
     */
    private final Context app = Device.app();
    private final SharedPreferences prefs = Device.settings();

    @Before
    public void setUp() {
        prefs.edit().putBoolean("sms", false).commit();
    }

    private void setNotificationAccess(boolean granted) {
        // The setting holds components as "package/class". Writing null leaves no listener
        // enabled, so the screen sees access as missing.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? app.getPackageName() + "/" + NotificationService.class.getName() : null);
    }

    /**
     * Reads a boolean from Shared under the resource's key, and a missing value reads as false.
     */
    private boolean shared(int key) {
        return Shared.getInstance().getBooleanValueFromPreference(app.getString(key), false, app);
    }

    @Test
    public void smsWithoutAccessAsksForItAndDontAllowUnchecksIt() {
        SMS_Announcer activity = Robolectric.buildActivity(SMS_Announcer.class).setup().get();
        CheckBox sms = activity.findViewById(R.id.sms_checkbox);

        // Access was never granted, so the click opens the access dialog and does not simply turn
        // SMS on.
        sms.performClick();
        AlertDialog access = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        access.findViewById(R.id.dont_allow).performClick();
        assertFalse(sms.isChecked());
        // A default of true is passed, so the check passes only if false was actually written.
        assertFalse(prefs.getBoolean("sms", true));
        assertFalse(shared(R.string.pref_sms_key));

        sms.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.allow).performClick();
        // The Allow button sends the user to the system page where notification listeners are
        // switched on.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void smsWithAccessEnablesContentAndModesAreMirroredThroughShared() {
        setNotificationAccess(true);
        SMS_Announcer activity = Robolectric.buildActivity(SMS_Announcer.class).setup().get();
        CheckBox content = activity.findViewById(R.id.content_sms_checkbox);
        // The content box stays disabled while SMS is off.
        assertFalse(content.isEnabled());

        activity.findViewById(R.id.sms_checkbox).performClick();
        // With access present, one click turns SMS on and also checks and enables the content box,
        // saving smsContent as true.
        assertTrue(content.isChecked());
        assertTrue(content.isEnabled());
        assertTrue(prefs.getBoolean("smsContent", false));
        assertTrue(shared(R.string.pref_sms_key));

        activity.findViewById(R.id.announce_in_silent_mode_chkBx_sms).performClick();
        activity.findViewById(R.id.announce_in_vibrate_mode_chkBx_sms).performClick();
        // Both the silent and the vibrate mode choices are copied to Shared. In the default
        // settings, only the silent one is checked here.
        assertTrue(shared(R.string.pref_silent_key));
        assertTrue(shared(R.string.pref_vibrate_key));
        assertTrue(prefs.getBoolean("AnnouncewhileSilentMode_sms", false));
    }

    @Test
    public void dialogsSaveTheSmsTextsAndBatteryThreshold() {
        SMS_Announcer activity = Robolectric.buildActivity(SMS_Announcer.class).setup().get();

        activity.findViewById(R.id.before_sms_name).performClick();
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) before.findViewById(R.id.before_sms_edittext)).setText("New text from");
        // Each text dialog saves only when its save button is clicked.
        before.findViewById(R.id.save_before_sms_dialoug).performClick();
        assertEquals("New text from", prefs.getString("Before_announcment_pref_sms", null));

        activity.findViewById(R.id.after_sms_name).performClick();
        AlertDialog after = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) after.findViewById(R.id.after_sms_edittext1)).setText("saying");
        after.findViewById(R.id.save_after_sms_dialoug).performClick();
        assertEquals("saying", prefs.getString("After_announcment_pref_sms", null));

        activity.findViewById(R.id.Battery_button_sms).performClick();
        AlertDialog battery = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((SeekBar) battery.findViewById(R.id.battery_threshdold_seekbar)).setProgress(30);
        assertEquals(30, Shared.getInstance().getIntValueFromPreference(app.getString(R.string.pref_battery_percent_sms), 0, app));
    }

    @Test
    public void openingKeepsTheSavedChoicesAndResumingWithoutAccessUnchecksSms() {
        setNotificationAccess(true);
        // The saved choices, SMS on and content off, must be shown as they are and not changed by
        // opening the screen.
        prefs.edit().putBoolean("sms", true).putBoolean("smsContent", false).commit();
        ActivityController<SMS_Announcer> controller = Robolectric.buildActivity(SMS_Announcer.class).setup();
        CheckBox sms = controller.get().findViewById(R.id.sms_checkbox);
        assertTrue(sms.isChecked());
        assertFalse(((CheckBox) controller.get().findViewById(R.id.content_sms_checkbox)).isChecked());
        assertFalse(prefs.getBoolean("smsContent", true));

        setNotificationAccess(false);
        // Access is revoked and the screen is paused and resumed, so the access check on resume
        // unchecks SMS and saves it as false.
        controller.pause().resume();
        assertFalse(sms.isChecked());
        assertFalse(prefs.getBoolean("sms", true));
    }
}
