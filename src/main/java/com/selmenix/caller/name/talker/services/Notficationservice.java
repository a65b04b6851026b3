/*
 * Speaks one fixed notification phrase and then ends itself. onCreate reads the "SpeakCallerName"
 * preferences, whose defaults differ from CallServices', and starts a TextToSpeech engine and a
 * shake listener. onInit checks and sets the language, then runs callRunnable when "call" is true
 * and setLanguage reports neither missing data nor an unsupported language. myspeakOut speaks
 * beforeAnnouncement followed by the phrase and registers a progress listener whose onDone stops
 * the service. Unlike CallServices, it does not call startForeground, change any volume or read a
 * caller name.
 */
package com.selmenix.caller.name.talker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.selmenix.caller.name.talker.listener.Shake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Notficationservice extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener, Shake.Listener {

    private TextToSpeech textToSpeech;
    Context mContext;
    private SharedPreferences sharedPreferences;
    boolean PauseRingtone;
    int currentRingVolume = 1, repeatAnnouncement, count = 1, delayAnnouncement;
    String beforeAnnouncement, afterAnnouncement;

    private Handler handler = new Handler();
    private Shake shake;

    @Override
    public void onCreate() {

        mContext = this;
        // Initialisation is asynchronous, so speech waits for onInit.
        textToSpeech = new TextToSpeech(this, this);
        PauseRingtone = true;
        sharedPreferences = getSharedPreferences(
                "SpeakCallerName", Context.MODE_PRIVATE);
        delayAnnouncement = sharedPreferences.getInt(
                "DelayInMilliSeconds", 2000);
        // repeatAnnouncement takes part only in the onDone comparison; no repeat is scheduled in
        // this class.
        repeatAnnouncement = sharedPreferences.getInt(
                "RepeatSpeakCount", 3);
        beforeAnnouncement = sharedPreferences.getString(
                "Before_announcment_pref",
                "Sir");
        afterAnnouncement = sharedPreferences.getString(
                "After_announcment_pref",
                "is calling you");


        // Shake
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shake = new Shake(this) {
            @Override
            public void hearShake() {

            }
        };
        shake.start(sensorManager);

    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {

                // The language code comes from "key1", or "eng" when that is unset.
                Locale locale = new Locale(sharedPreferences.getString(
                        "key1", "eng"));

                int result = textToSpeech.isLanguageAvailable(locale);

                // Missing data (-1) or an unsupported language (-2) opens the voice data
                // installer; a language, country or variant match (0, 1, 2) is usable.
                if (result < TextToSpeech.LANG_AVAILABLE) {
                    Intent checkTTSIntent = new Intent();
                    // A service starts an activity only in a task of its own.
                    checkTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    checkTTSIntent
                            .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> langList = new ArrayList<String>();
                    // CallServices puts the default engine name in this list, but this class
                    // passes the language code from "key1".
                    langList.add(sharedPreferences.getString("key1", "eng"));
                    checkTTSIntent.putStringArrayListExtra(
                            TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, langList);
                    startActivity(checkTTSIntent);
                }

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // result now holds the outcome of setLanguage, so the check below looks at the
                    // language actually set rather than at isLanguageAvailable.
                    result = textToSpeech.setLanguage(locale);
                } else {
                    result = textToSpeech.setLanguage(locale);
                }

                // A failing language can open the installer from both checks. In that case nothing
                // is spoken, and this path does not stop the service.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                    // Language data is missing or the language is not
                    // supported, so the installer opens.
                    Intent installTTSIntent = new Intent();
                    installTTSIntent
                            .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    installTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(installTTSIntent);

                } else {
                    // The same "call" key that CallServices uses gates speaking here, true by
                    // default.
                    if (sharedPreferences.getBoolean("call", true)) {
                        callRunnable.run();

                    }

                }
            } else if (status == TextToSpeech.ERROR) {
                // On ERROR only a log line is written, and the service is left running.
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    private Runnable callRunnable = new Runnable() {
        public void run() {
            myspeakOut();

        }
    };

    /**
     * With the default "Sir", the engine receives "Sir You have new Notifcation". QUEUE_FLUSH
     * replaces anything still playing.
     */
    private void myspeakOut() {
        String notificationPhrase = "You have new Notifcation";

        HashMap<String, String> params = new HashMap<>();
        // The utterance ID is what makes the engine call onDone for this speech.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");

        textToSpeech
                .setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
        textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));

        textToSpeech.speak(beforeAnnouncement + " " + notificationPhrase, TextToSpeech.QUEUE_FLUSH, params);
        // The listener is set only on API 16 and up. Below that, onDone never runs and this method
        // does not stop the service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textToSpeech
                    .setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onStart(String utteranceId) {

                        }

                        // An error is ignored, so after a failed utterance this class stops the
                        // service only through hearShake.
                        @Override
                        public void onError(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                            // count is never changed in this class, so with repeatAnnouncement at
                            // 1 or more the first onDone stops this service. Only a stored count
                            // of 0 or less reaches the else branch, which stops it too.
                            if (count <= repeatAnnouncement) {
                                try {
                                    stopSelf();
                                } catch (Exception e) {
                                }
                            } else {
                                mContext.stopService(new Intent(mContext,
                                        Notficationservice.class));
                            }

                        }
                    });
        }
    }

    @Override
    public void onDestroy() {

        // stop ends any speech in progress and shutdown releases the engine; the shake detector is
        // stopped after that.
        if (textToSpeech != null) {

            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Remove the callback from the pool
        handler.removeCallbacks(callRunnable);
        shake.stop();


        new Thread() {
            public void run() {
                try {
                    sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        super.onDestroy();

    }

    @Override
    public void hearShake() {
        // Shaking the device stops the announcement when enabled
        if (sharedPreferences.getBoolean("shake_device", true)) {
            stopSelf();

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: a service killed with its process is not recreated to speak the phrase
        // again.
        return START_NOT_STICKY;
    }
}
