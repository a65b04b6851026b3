/*
 * Starts Caller_nmae_Activity, drives its checkboxes and dialogs by clicking views, and reads what
 * was stored. Most values land in the SpeakCallerName preferences, but the battery threshold goes
 * to the default store reached through Shared. openDialog clicks a button and returns the newest
 * AlertDialog, so each dialog check must follow the click that opened it. The tests cover stored
 * checkbox values, the key each box writes, the text, delay, repeat, battery and reset dialogs,
 * and the muted media volume alert.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmenix.caller.name.talker.NewActivities.Caller_nmae_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The caller settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerSettingsTest {

    private final Context app = Device.app();
    private final SharedPreferences prefs = Device.settings();

    private Caller_nmae_Activity start() {
        return Robolectric.buildActivity(Caller_nmae_Activity.class).setup().get();
    }

    private AlertDialog openDialog(Caller_nmae_Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void checkboxesLoadTheirStoredValuesAndWriteTheirKeys() {
        // Stores call as false and count as 7 before the start, so the screen has values to load.
        prefs.edit().putBoolean("call", false).putBoolean("AnnouncewhileSilentMode", true).putInt("count", 7).commit();
        Caller_nmae_Activity activity = start();

        CheckBox call = activity.findViewById(R.id.call_checkbox);
        assertFalse(call.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.announce_in_silent_mode_chkBx)).isChecked());
        // The shake box shows checked with no stored value, so its default is on.
        assertTrue(((CheckBox) activity.findViewById(R.id.shake)).isChecked());

        call.performClick();
        assertTrue(prefs.getBoolean("call", false));
        // Checking call stores it as true and resets count from 7 to 1.
        assertEquals(1, prefs.getInt("count", 0));

        // Parallel arrays: the box id at each index writes the key at the same index.
        int[] boxes = {R.id.announce_in_silent_mode_chkBx, R.id.announce_in_vibrate_mode_chkBx, R.id.announce_in_call_active_chkBx,
                R.id.allow_volume_lower_announcing, R.id.shake};
        String[] keys = {"AnnouncewhileSilentMode", "AnnouncewhileVibrationMode", "announceWhenCallReceived", "allowVolumeLower", "shake_device"};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = activity.findViewById(boxes[i]);
            boolean was = box.isChecked();
            box.performClick();
            // The default passed is the old state, so the assertion fails if the click writes
            // nothing.
            assertEquals(keys[i], !was, prefs.getBoolean(keys[i], was));
        }
    }

    @Test
    public void textDialogsSaveWhatIsTypedAnEmptyTextIncluded() {
        Caller_nmae_Activity activity = start();

        AlertDialog before = openDialog(activity, R.id.before_caler_name);
        EditText beforeText = before.findViewById(R.id.before_caler_name_edittext);
        // The before dialog opens with its default text, which has a trailing space.
        assertEquals("Excuse me ", beforeText.getText().toString());
        beforeText.setText("Hello");
        before.findViewById(R.id.save_before_caller_name_dialoug).performClick();
        assertEquals("Hello", prefs.getString("Before_announcment_pref", null));

        AlertDialog after = openDialog(activity, R.id.after_caler_name);
        ((EditText) after.findViewById(R.id.after_caler_name_edittext)).setText("");
        // Saving an emptied field stores the empty string itself, not a default.
        after.findViewById(R.id.save_after_caller_name_dialoug).performClick();
        assertEquals("", prefs.getString("After_announcment_pref", null));
    }

    @Test
    public void delayAndRepeatDialogsSaveTheOptionWithItsValue() {
        Caller_nmae_Activity activity = start();

        AlertDialog delay = openDialog(activity, R.id.delayAnnounceBtn);
        delay.findViewById(R.id.four_seconds).performClick();
        delay.findViewById(R.id.save_delay).performClick();
        // The four-second choice is stored as option index 3 together with 4000 ms.
        assertEquals(3, prefs.getInt("DelaySpeakingOption", -1));
        assertEquals(4000, prefs.getInt("DelayInMilliSeconds", -1));

        AlertDialog repeat = openDialog(activity, R.id.repeatAnnounceBtn);
        repeat.findViewById(R.id.eight).performClick();
        repeat.findViewById(R.id.save_repeat).performClick();
        // Eight repeats store option 5 and a count of 8; the continuous choice below stores option
        // 0 and a count of 100.
        assertEquals(5, prefs.getInt("RepeatSpeakingOption", -1));
        assertEquals(8, prefs.getInt("RepeatSpeakCount", -1));

        repeat = openDialog(activity, R.id.repeatAnnounceBtn);
        repeat.findViewById(R.id.continously).performClick();
        repeat.findViewById(R.id.save_repeat).performClick();
        assertEquals(0, prefs.getInt("RepeatSpeakingOption", -1));
        assertEquals(100, prefs.getInt("RepeatSpeakCount", -1));
    }

    @Test
    public void batteryDialogSavesThroughSharedWithAFloorOfTen() {
        Caller_nmae_Activity activity = start();
        // Before any change, the label shows the default threshold of 15.
        assertEquals("15 %", ((TextView) activity.findViewById(R.id.batteryPercentCount)).getText().toString());

        AlertDialog battery = openDialog(activity, R.id.Battery_button);
        SeekBar seekBar = battery.findViewById(R.id.battery_threshdold_seekbar);
        // The seek bar saves and updates the screen's label on each progress change, before the
        // save button is pressed.
        seekBar.setProgress(40);
        assertEquals(40, Shared.getInstance().getIntValueFromPreference("battry_precent_pref", 0, app));
        assertEquals("40 %", ((TextView) activity.findViewById(R.id.batteryPercentCount)).getText().toString());

        // A progress below 10 is raised to 10, and that floor is what gets stored.
        seekBar.setProgress(7);
        assertEquals(10, seekBar.getProgress());
        assertEquals(10, Shared.getInstance().getIntValueFromPreference("battry_precent_pref", 0, app));
        // Save only closes the dialog, since the value was already stored.
        battery.findViewById(R.id.save_battery_dialoug).performClick();
        assertFalse(battery.isShowing());
    }

    @Test
    public void resetClearsTheSettingsAndReopensTheScreen() {
        Caller_nmae_Activity activity = start();
        prefs.edit().putBoolean("call", false).commit();

        AlertDialog reset = openDialog(activity, R.id.reset_default);
        // Allowing the reset removes the stored keys, starts this screen again and finishes the
        // current instance.
        reset.findViewById(R.id.allow).performClick();

        assertFalse(prefs.contains("call"));
        assertEquals(Caller_nmae_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mutedMediaVolumeRaisesTheAlertAndBackFinishes() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Media volume was set to 0 before this start, so the alert shows when the screen is
        // created.
        Caller_nmae_Activity activity = start();

        TextView alert = activity.findViewById(R.id.mediavolume_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Alert ! Media volume is OFF", alert.getText().toString());

        // Back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
