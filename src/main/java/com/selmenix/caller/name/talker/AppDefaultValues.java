package com.selmenix.caller.name.talker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * Holds the flash timing defaults and the battery checks. One instance is created eagerly and
 * shared app-wide, and the private constructor prevents others.
 */
public class AppDefaultValues {

    private static AppDefaultValues ourInstance = new AppDefaultValues();
    private SharedPreferences sharedPref;
    public static AppDefaultValues getInstance() {
        return ourInstance;
    }

    /**
     * the blinking delay of flash whenever call incomes
     */
    public final int FLASH_SLEEP = 50;

    /**
     * Default battery percent at or below which nothing is announced
     */
    public final int BATTERY_PERCENT = 15;

    /**
     *  the flash will be continuously ON time
     */
    public final int FLASH_ON_TIME = 1550;
    public final int FLASH_OFF_TIME = 250;
    public final int FLASH_CALL_COUNT = 350;
    public final int FLASH_SMS_COUNT = 3;
    public final int FLASH_TEST_COUNT = 3;

    private AppDefaultValues() {
    }


    /**
     * Returns the percent charge, EXTRA_LEVEL out of EXTRA_SCALE (100 when absent), from the sticky
     * battery broadcast, or -1 if the level extra is absent. If reading throws, it keeps 50.
     */
    public  int getBatteryPercentage(Context context) {

        // falls back to 50 when the battery status can't be read
        int level = 50;
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * True only when the level is strictly above the threshold stored under "battry_precent_pref",
     * which defaults to BATTERY_PERCENT (15). At exactly 15 it returns false.
     */
    public boolean isBatteryAvailable(Context context) {


        sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        int batteryPercent = Shared.getInstance().getIntValueFromPreference("battry_precent_pref", BATTERY_PERCENT, context);
        int battery = getBatteryPercentage(context);

        if (battery > batteryPercent)
            return true;
        else
            return false;


    }

    /**
     * Same test as isBatteryAvailable, but with the SMS-specific threshold key.
     */
    public boolean isBatteryAvailable_SMS(Context context) {


        sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        int batteryPercent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent_sms), BATTERY_PERCENT, context);
        int battery = getBatteryPercentage(context);

        if (battery > batteryPercent)
            return true;
        else
            return false;


    }
}
