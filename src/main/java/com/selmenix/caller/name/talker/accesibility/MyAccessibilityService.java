/*
 * Speaks a short announcement when a chosen app posts a notification. Each notification event
 * passes through several saved preferences, the battery threshold and the current ringer mode.
 * When all of them pass, onAccessibilityEvent fills the shared applicationName and params fields,
 * and speakout then reads them. onCreate creates the TextToSpeech engine with this service as its
 * init listener, so onInit sets the saved language and may open the system voice-data installer;
 * onDestroy shuts the engine down.
 */
package com.selmenix.caller.name.talker.accesibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.selmenix.caller.name.talker.AppDefaultValues;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyAccessibilityService extends AccessibilityService implements TextToSpeech.OnInitListener {


    /**
     * Events from these packages are dropped: the framework itself and the system UI.
     */
    private final String
            SYSTEM_UI_PACKAGE = "com.android.systemui",
            ANDROID_PACKAGE = "android";
    private final String TAG = MyAccessibilityService.class.getSimpleName();

    private TextToSpeech tts;
    private SharedPreferences sharedPref;
    private static Camera cam;
    HashMap<String, String> params;
    String applicationName;

    private int flashCount;
    private int flashSleep;
    private boolean isLightOn;
    int matchingIndex = -1;
    Runnable run;
    Toast toast;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        final int eventType = event.getEventType();
        // The event's package is the key used below for the per-app preference and for the label
        // lookup.
        String packageName = (String) event.getPackageName();

        if (packageName.equals(ANDROID_PACKAGE) ||
                packageName.equals(SYSTEM_UI_PACKAGE)) {
            return;
        }

        // checks if the app is selected for spoken notifications
        boolean isAppEnabled = Shared.getInstance().getBooleanValueFromPreference(packageName, false, getApplicationContext());

        // Both global switches count as on when they were never saved.
        boolean isPowerBtnSelected = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_power_key), true, getApplicationContext());

        boolean isSmsBtnSelected = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_sms_key), true, getApplicationContext());

        boolean isNotificationAppsEnabled = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_notification_apps_status), true, getApplicationContext());


        // Resolves the user-visible app label; if the package is not found, applicationInfo stays
        // null and the raw package name is spoken instead.
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        applicationName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : packageName);


        params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");


        // Speaks only for notifications of enabled apps
        if (isAppEnabled && isPowerBtnSelected && isNotificationAppsEnabled && (AppDefaultValues.getInstance().isBatteryAvailable(this.getApplicationContext())) && (event.getParcelableData() instanceof Notification && (Shared.getInstance().containsKey(packageName, getApplicationContext())) && (isAudioEnable(getApplicationContext())))) {
            // Every test must pass: the per-app flag, the two global switches, the battery
            // strictly above its stored threshold (16% passes a threshold of 15, 15% does not),
            // notification data on the event, a stored preference for the package, and a ringer
            // mode that allows speech.
            switch (eventType) {

                case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:

                    Log.e("Package Found", packageName);

                    speakout();

                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Engine initialization is asynchronous, so the engine can be used only after onInit
        // reports success.
        tts = new TextToSpeech(this.getApplicationContext(), this);
        sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();

        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;


        // Set the type of feedback your service will provide.
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

        // Events of the same type are delivered at most once per 100 ms.
        serviceInfo.notificationTimeout = 100;

        this.setServiceInfo(serviceInfo);
    }


    /**
     * Speaks the label set by the latest event; QUEUE_FLUSH drops anything still queued, so a new
     * notification cuts off the announcement before it.
     */
    public void speakout() {

        // Rate and pitch are reread on each call, so saved changes apply to the next announcement.
        tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
        tts.setPitch(sharedPref.getFloat("pitch", 1.0f));

        String toSpeak = "Sir  You have new Notifcation From  " + applicationName;

        tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);

    }


    @Override
    public void onInit(int status) {
        Locale saved_language;
        try {
            if (status == TextToSpeech.SUCCESS) {

                saved_language = new Locale(sharedPref.getString("key1", "eng"));
                // Missing data or an unsupported language opens the TTS data installer for that
                // code; a language, country or variant match is usable.
                if (tts.isLanguageAvailable(saved_language) < TextToSpeech.LANG_AVAILABLE) {
                    Intent installIntent = new Intent();
                    // A service starts an activity only in a task of its own.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    // Asks the installer to check voice data for that same saved language code.
                    ArrayList<String> arrays = new ArrayList<String>();
                    arrays.add(sharedPref.getString("key1", "eng"));
                    installIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, arrays);
                    startActivity(installIntent);

                }

                int result;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    result = tts.setLanguage(saved_language);
                } else {
                    result = tts.setLanguage(saved_language);
                }
                // This second check runs after setting the language; on failure it opens the
                // installer again, this time without naming a language.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);

                }
            } else if (status == TextToSpeech.ERROR) {
                // Initialization failure is only logged, and any exception thrown in this method
                // is swallowed.
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }
        } catch (Exception w) {

        }
    }

    /**
     * checks if audio mode is enabled are not on device
     *
     * @return true if audio mode enable else false.
     */
    private boolean isAudioEnable(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each ringer mode maps to its own saved switch: normal and vibrate default to speaking,
        // silent defaults to quiet, and any other mode returns false.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_normal_mode_key), true, context);
            case AudioManager.RINGER_MODE_SILENT:
                return Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_silent_key), false, context);
            case AudioManager.RINGER_MODE_VIBRATE:
                return Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_vibrate_key), true, context);
            default:
                return false;

        }

    }

}
