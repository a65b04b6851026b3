/*
 * Listens for posted notifications and hands the ones that qualify to SMSServices to be spoken.
 * onNotificationPosted first drops notifications that are stale or posted by this app.
 * Notifications from the default SMS app then go down a path that splits the ticker into sender
 * and body. Notifications from every other enabled app go down a path that announces only the
 * app's label. Both paths pass their text through shared preferences and SMSServices static
 * fields, then stop and restart SMSServices so its onCreate runs again. isAudioEnable_sms gates
 * both paths on the ringer mode, and isTextToSpeechRunning keeps both from starting while
 * CallServices runs.
 */
package com.selmenix.caller.name.talker.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.selmenix.caller.name.talker.AppDefaultValues;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    public static NotificationManager mNotificationManager;
    public int mId = 111;
    String ticker = "";
    String text = "";
    public String mtitle = "";
    public String message = "";
    /**
     * now_text, un_known, mtitle and message hold parsing state for a single notification. Every
     * path that appends to them clears them again before onNotificationPosted returns, so the next
     * notification starts empty.
     */
    public Boolean now_text = false;
    public Boolean un_known = false;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    Context context;
    String title;
    String applicationName;
    String specificNameForUnknown;
    Boolean announceUnknownSms;
    String beforeAnnouncement;
    String afterAnnouncement;
    private SharedPreferences sharedPreferences;


    @Override
    public void onCreate() {
        super.onCreate();

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

        specificNameForUnknown = sharedPreferences.getString("Specific_name_4_unknown_sms", "an unknown ");
        announceUnknownSms = sharedPreferences.getBoolean("Announce_unknow_pref_switch_sms", true);
        beforeAnnouncement = sharedPreferences.getString("Before_announcment_pref_sms", "You have a message from !");
        afterAnnouncement = sharedPreferences.getString("After_announcment_pref_sms", "! and the message is ");
        specificNameForUnknown = sharedPreferences.getString("Specific_name_4_unknown_sms", "an unknown ");
        announceUnknownSms = sharedPreferences.getBoolean("Announce_unknow_pref_switch_sms", true);


        context = this;


    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();

        // Per-app switch keyed by the package name itself. It is off unless the user enabled that
        // package, and it gates only the non-SMS path.
        boolean is_app_enabled = Shared.getInstance().getBooleanValueFromPreference(packageName, false, getApplicationContext());

        // The master switch, the SMS switch and the other-apps switch all default to on when they
        // were never stored.
        boolean is_app_active = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_power_key), true, getApplicationContext());

        boolean is_sms_enable = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_sms_key), true, getApplicationContext());
        boolean is_other_app_notification_enable = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_notification_apps_status), true, getApplicationContext());
        String defaultSmsPackage = "";
        // getDefaultSmsPackage exists only from KitKat. Earlier releases, or a failed lookup, keep
        // the empty string, which equals no real package name, so every notification then takes
        // the other-apps path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            } catch (Exception e) {
                defaultSmsPackage = "";
            }
        }

        // Age in milliseconds measured from the notification's own timestamp. For example, one
        // stamped 5000 ms before now gives 5000 > 3000 and is ignored, while one stamped 2000 ms
        // ago goes on.
        long when = System.currentTimeMillis() - sbn.getNotification().when;
        if (when > 3000) {
            return;
        }
        // A notification without ticker text has an empty ticker, not the previous one.
        ticker = "";
        if (sbn.getNotification().tickerText != null) {
            ticker = sbn.getNotification().tickerText.toString();
        }
        // notification from this app
        if (packageName.equalsIgnoreCase(getPackageName())) {
            return;
        }


        if (packageName.equalsIgnoreCase(defaultSmsPackage)) {
            //both are enable
            if (is_app_active && is_sms_enable && isAudioEnable_sms(getApplicationContext())) {
                if (AppDefaultValues.getInstance().isBatteryAvailable_SMS(getApplicationContext())) {

                    // ticker is "sender: text"; split it at the first ':'
                    try {
                        // Characters before the first ':' go to mtitle, and the ':' plus
                        // everything after it go to message. A '+' or '0' anywhere in the sender
                        // part marks the sender unknown. Example: "Alice: hi" gives mtitle "Alice"
                        // and message ": hi". "+4412: hi" sets un_known, so the title becomes
                        // "Unknown" below.
                        for (int b = 0; b < ticker.length(); b++) {
                            String x = String.valueOf(ticker.charAt(b));
                            if (x.equalsIgnoreCase(":")) {
                                now_text = true;
                            }
                            if (now_text) {
                                message = message + x;
                            } else {
                                mtitle = mtitle + x;
                                if (x.equalsIgnoreCase("+") || x.equalsIgnoreCase("0")) {
                                    un_known = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (un_known) {
                        mtitle = "Unknown";
                    }

                    // Tells SMSServices.speakOut that this is an SMS. speakOut then keeps its
                    // before and after phrases and, in full-content mode, speaks the message body.
                    Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_other_apps_notifcation_key), false, getApplicationContext());

                    // While CallServices runs nothing is announced, but the parsed fields are
                    // still cleared below.
                    if (!isTextToSpeechRunning(getApplicationContext())) {
                        // A sender part equal to "View messages", ignoring case, is not announced.
                        if (!mtitle.equalsIgnoreCase("View messages")) {
                            // SMSServices does its work in onCreate, so it is stopped first to
                            // make startService create it anew. speakOut reads the title and
                            // message from the preferences saved just below, so those saves must
                            // come before the start.
                            context.stopService(new Intent(context, SMSServices.class));
                            SMSServices.mtitle = mtitle;
                            SMSServices.message = message;
                            Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.title_name_pref), mtitle, getApplicationContext());
                            Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.message_pref), message, getApplicationContext());
                            context.startService(new Intent(context, SMSServices.class));
                        }

                    }

                    // Cleared for every parsed notification, whether or not it was spoken.
                    now_text = false;
                    un_known = false;
                    mtitle = "";
                    message = "";
                }
            }
        } else {
            // Needs both the global other-apps switch and this package's own switch.
            if (is_app_active && is_other_app_notification_enable && isAudioEnable_sms(getApplicationContext()) && is_app_enabled) {

                PackageManager packageManager = getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                }
                // Falls back to the raw package name when the application info lookup fails.
                applicationName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : packageName);

                // check for text to speech service running
                if (!isTextToSpeechRunning(getApplicationContext())) {

                    // Same stop, save, start order as the SMS path. The flag saved as true makes
                    // speakOut drop its before and after phrases.
                    context.stopService(new Intent(context, SMSServices.class));
                    SMSServices.mtitle = "You have new Notification  on " + applicationName;
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.title_name_pref), "You have new Notification  on " + applicationName, getApplicationContext());
                    // The SMS path clears message after each use, so it normally reaches here
                    // empty and only the title carries information.
                    SMSServices.message = message;
                    Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_other_apps_notifcation_key), true, getApplicationContext());
                    context.startService(new Intent(context, SMSServices.class));
                }
            }

            now_text = false;
            un_known = false;
            mtitle = "";
            message = "";
        }
    }

    /**
     * Collects the package of every activity that resolves ACTION_DIAL. A package with several
     * such activities appears once per activity.
     */
    public List<String> getPackagesOfDialerApps(Context context) {
        List<String> packageList = new ArrayList<>();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_DIAL);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        for (ResolveInfo resolveInfo : infos) {
            packageList.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        return packageList;
    }

    /**
     * Maps the ringer mode to a stored switch. Silent and vibrate default to off, normal defaults
     * to on, and any other mode allows audio.
     */
    private boolean isAudioEnable_sms(Context con) {
        boolean audio_enable = false;
        AudioManager am = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                audio_enable = Shared.getInstance().getBooleanValueFromPreference(con.getString(R.string.pref_silent_key), false, con);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audio_enable = Shared.getInstance().getBooleanValueFromPreference(con.getString(R.string.pref_vibrate_key), false, con);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                audio_enable = Shared.getInstance().getBooleanValueFromPreference(con.getString(R.string.pref_normal_mode_key), true, con);
                break;
            default:
                audio_enable = true;
        }

        return audio_enable;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");
    }

    /**
     * Scans the running services for CallServices by class name. Any exception during the scan
     * yields false.
     */
    public boolean isTextToSpeechRunning(Context context) {
        boolean ServiceStatus = false;
        try
        {
            ActivityManager service = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            this.serviceInfos = service.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : this.serviceInfos)
            {
                if ("com.selmenix.caller.name.talker.services.CallServices".equals(runningServiceInfo.service.getClassName()))
                {
                    ServiceStatus = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ServiceStatus;
    }
}
