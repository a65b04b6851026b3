/*
 * Sets the battery level through sticky ACTION_BATTERY_CHANGED broadcasts and checks the two
 * thresholds in AppDefaultValues. Both default to 15 and are read from different preference keys.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battery checks that every announcement passes: the call and SMS thresholds.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryCheckTest {

    private final Context app = Device.app();
    private final AppDefaultValues values = AppDefaultValues.getInstance();

    @Test
    public void eachCheckNeedsALevelAboveItsOwnThreshold() {
        // Level 15 fails and 16 passes, so each check needs a level strictly above its threshold.
        Device.setBatteryLevel(15);
        assertFalse(values.isBatteryAvailable(app));
        assertFalse(values.isBatteryAvailable_SMS(app));
        Device.setBatteryLevel(16);
        assertTrue(values.isBatteryAvailable(app));
        assertTrue(values.isBatteryAvailable_SMS(app));

        // Raising only the call threshold to 40 leaves the SMS check on its default, so level 40
        // fails one check and passes the other.
        Shared.getInstance().saveIntToPreferences("battry_precent_pref", 40, app);
        Device.setBatteryLevel(40);
        assertFalse(values.isBatteryAvailable(app));
        assertTrue(values.isBatteryAvailable_SMS(app));
        Shared.getInstance().saveIntToPreferences(app.getString(R.string.pref_battery_percent_sms), 40, app);
        assertFalse(values.isBatteryAvailable_SMS(app));
    }

    @Test
    public void anUnreadableBatteryCountsAsFiftyAndAMissingLevelAsEmpty() {
        // With no battery broadcast yet the percentage is 50. A broadcast without EXTRA_LEVEL
        // gives -1, which fails the check.
        assertEquals(50, values.getBatteryPercentage(app));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(-1, values.getBatteryPercentage(app));
        assertFalse(values.isBatteryAvailable(app));
    }
}
