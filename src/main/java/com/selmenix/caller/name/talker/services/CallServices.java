/*
 * Announces the current caller's name aloud, repeats it, and then ends itself. onCreate goes
 * foreground, loads the delay, repeat count and phrases from the "SpeakCallerName" preferences,
 * and starts a TextToSpeech engine and a shake listener. The engine calls onInit later. When that
 * succeeds and "call" is true, callRunnable speaks CallReceiver.callerName, and RepeatAnnounce
 * installs a progress listener. Its onDone schedules the next run after delayAnnouncement, or
 * stops the service once the repeats are used up. When "allowVolumeLower" is on and "sound_off" is
 * off, the ring volume is turned down around each utterance and put back afterwards. A shake, with
 * "shake_device" on, also stops the service.
 */
package com.selmenix.caller.name.talker.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.broadcast.CallReceiver;
import com.selmenix.caller.name.talker.listener.Shake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CallServices extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener, Shake.Listener {

    private TextToSpeech textToSpeech;
    Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Set to true in onCreate and not changed in this class, so lowerVolume always takes the
     * branch that drops the ring volume to 1.
     */
    boolean PauseRingtone;
    /**
     * count starts at 1 and grows by one in each onDone that schedules a repeat. The service
     * speaks repeatAnnouncement + 1 times in all, which is 4 with the default of 3.
     */
    int currentRingVolume = 1, repeatAnnouncement, count = 1, delayAnnouncement;
    /**
     * ringVolume keeps the ring level that lowerVolume read, and restoreVolume writes it back. It
     * is 0 until lowerVolume first runs.
     */
    int ringVolume, musicVolume;
    String beforeAnnouncement, afterAnnouncement;
    boolean vibration_or_silent_mode;

    /**
     * Read from preferences in each speakOut, then used by onDone, onError and the onDestroy
     * thread. It is false until the first speakOut, so a service destroyed before any announcement
     * restores nothing.
     */
    boolean volumeLower;

    /**
     * Built on the thread that creates the service, so runnables posted from onDone run there
     * rather than on the thread that delivers the TTS callback.
     */
    private Handler handler = new Handler();
    private Shake shake;

    @Override
    public void onCreate() {

        // Runs before the engine and preferences are set up. Below Android O it posts nothing.
        startForegroundNotification();

        mContext = this;
        // The engine initialises asynchronously and reports through onInit; nothing can be spoken
        // before that.
        textToSpeech = new TextToSpeech(this, this);
        PauseRingtone = true;
        sharedPreferences = getSharedPreferences(
                "SpeakCallerName", Context.MODE_PRIVATE);

        // Defaults are 2000 ms between announcements and 3 repeats after the first one.
        delayAnnouncement = sharedPreferences.getInt(
                "DelayInMilliSeconds", 2000);
        repeatAnnouncement = sharedPreferences.getInt(
                "RepeatSpeakCount", 3);
        beforeAnnouncement = sharedPreferences.getString(
                "Before_announcment_pref",
                "Excuse me ");
        afterAnnouncement = sharedPreferences.getString(
                "After_announcment_pref",
                " is calling you ");


        vibration_or_silent_mode = sharedPreferences.getBoolean(
                "sound_off", false);


        // Shake
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The service itself is passed as the Shake.Listener. The detector starts here and is
        // stopped in onDestroy.
        shake = new Shake(this) {
            @Override
            public void hearShake() {

            }
        };
        shake.start(sensorManager);

    }

    /**
     * On Android O and later, creates the "Talker_Channel" channel and makes the service
     * foreground with notification id 1. A NullPointerException on that path retries with a
     * NotificationCompat notification on the same channel. Any other exception is dropped, and the
     * service stays in the background.
     */
    private void startForegroundNotification() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                String NOTIFICATION_CHANNEL_ID = "Talker_Channel";
                String NOTIFICATION_CHANNEL_NAME = "Caller Name Talker";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(NOTIFICATION_CHANNEL_NAME);

                if (mNotifyMgr != null) {
                    mNotifyMgr.createNotificationChannel(notificationChannel);
                }
                startForeground(1, new Notification.Builder(this, NOTIFICATION_CHANNEL_ID).setContentTitle(NOTIFICATION_CHANNEL_NAME)
                        .setSmallIcon(R.mipmap.ic_launcher).build());
            }

        } catch (NullPointerException e) {
            startForeground(1, new NotificationCompat.Builder(getApplicationContext(), "Talker_Channel").setContentTitle("Caller Name Talker")
                    .setSmallIcon(R.mipmap.ic_launcher).build());
        } catch (Exception e) {
        }
    }

    @Override
    public void onInit(int status) {

        try {
            if (status == TextToSpeech.SUCCESS) {

                // The language code comes from "key1", or "eng" when that is unset.
                Locale locale = new Locale(sharedPreferences.getString(
                        "key1", "eng"));


                // The failures -1 and -2 open the voice data installer. 0, 1 and 2 are the
                // language, country and variant matches, all usable.
                int result = textToSpeech.isLanguageAvailable(locale);

                if (result < TextToSpeech.LANG_AVAILABLE) {
                    Intent checkTTSIntent = new Intent();
                    // A service starts an activity only in a task of its own.
                    checkTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    checkTTSIntent
                            .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> langList = new ArrayList<String>();
                    langList.add(textToSpeech.getDefaultEngine());
                    checkTTSIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR,
                            langList);
                    startActivity(checkTTSIntent);
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    textToSpeech.setLanguage(locale);
                } else {
                    textToSpeech.setLanguage(locale);

                }
                // With "call" false, or after any earlier exception, nothing is spoken and this
                // path does not stop the service.
                if (sharedPreferences.getBoolean("call", true)) {
                    callRunnable.run();
                    RepeatAnnounce();

                }

            } else if (status == TextToSpeech.ERROR) {
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
                Toast.makeText(mContext, "tts error", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "tts error",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    /**
     * One announcement followed by registering the repeat listener. It runs from onInit and again
     * delayAnnouncement ms after each onDone until the repeats are used up.
     */
    private Runnable callRunnable = new Runnable() {
        public void run() {

            speakOut();
            RepeatAnnounce();

        }
    };


    /**
     * Speaks CallReceiver.callerName between the before and after phrases. "Unknown", in any
     * case, is replaced by R.string.an_unknown.
     */
    public void speakOut() {

        try {
            String callerName = CallReceiver.callerName;
            HashMap<String, String> params = new HashMap<>();
            // The engine reports progress (onDone, onError) only for utterances that have an ID,
            // so the repeat chain depends on this entry.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    "utteranceId");

            // Both flags are read again for every announcement, so a settings change takes effect
            // on the next repeat.
            volumeLower = sharedPreferences.getBoolean(
                    "allowVolumeLower", false);

            vibration_or_silent_mode = sharedPreferences.getBoolean(
                    "sound_off", false);

            if (callerName.equalsIgnoreCase("Unknown")) {
                String unknown = getResources().getString(R.string.an_unknown);
                unknown = unknown + " ";

                if (volumeLower) {
                    if (!vibration_or_silent_mode) {
                        lowerVolume();
                    }

                } else {
                    Log.d("Volumer", "False");
                }
                textToSpeech
                        .setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch",
                        1.0f));

                // QUEUE_FLUSH drops anything still queued or being spoken, so each repeat replaces
                // the last one instead of stacking behind it.
                textToSpeech.speak(beforeAnnouncement + " " +unknown+" " +afterAnnouncement, TextToSpeech.QUEUE_FLUSH, params);
            } else {

                if (volumeLower) {
                    if (!vibration_or_silent_mode) {
                        lowerVolume();
                    }

                } else {
                    Log.d("Volumer", "False");
                }
                textToSpeech
                        .setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch",
                        1.0f));


                // The parts are joined with single spaces. With the defaults the text is "Excuse
                // me " + " " + name + " " + " is calling you ", and each default part already
                // carries spaces of its own.
                textToSpeech.speak(beforeAnnouncement + " " +callerName+" " +afterAnnouncement, TextToSpeech.QUEUE_FLUSH, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    // Turns the ringer down while the name is announced
    private void lowerVolume() {

        // Reads the ring level first so it can be put back, then writes the new level with flags
        // 0, which shows no volume UI. For example, a ring level of 5 is saved as 5 and set to 1,
        // and restoreVolume later sets it back to 5.
        try {

            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            ringVolume = amanager
                    .getStreamVolume(AudioManager.STREAM_RING);
            musicVolume = amanager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);

            currentRingVolume = ringVolume;

            System.out.println("Music Volume:" + musicVolume);
            musicVolume = (musicVolume * 300 / 100);

            if (PauseRingtone)
                amanager.setStreamVolume(AudioManager.STREAM_RING, 1,
                        0);
            else
                amanager.setStreamVolume(AudioManager.STREAM_RING,
                        ringVolume,
                        0);

        } catch (Exception e) {
        }

    }

    /**
     * Writes the saved ringVolume back to the ring stream; errors are swallowed.
     */
    @SuppressLint("NewApi")
    public void restoreVolume() {


        try {
            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_RING, ringVolume,
                    0);

        } catch (Exception e) {
        }


    }


    /**
     * Setting the listener needs an API level above 15. On older releases onDone never fires here,
     * so there are no repeats and this path does not stop the service.
     */
    private void RepeatAnnounce() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textToSpeech
                    .setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                            // With repeatAnnouncement at 3, the onDone calls that find count at 1,
                            // 2 and 3 each raise it and schedule another run. The fourth finds 4
                            // and stops the service. A repeatAnnouncement of 0 stops after the
                            // first announcement.
                            if (count <= repeatAnnouncement) {
                                count++;

                                // The volume goes back up before the delay, so lowerVolume on the
                                // next run reads the original level rather than 1.
                                if (volumeLower) {
                                    if (!vibration_or_silent_mode) {
                                        restoreVolume();
                                    }
                                }

                                // The next repeat comes delayAnnouncement ms later, unless
                                // onDestroy removes it first.
                                handler.postDelayed(callRunnable, delayAnnouncement);
                            } else {
                                // Stopping leads to onDestroy, which restores the ring volume
                                // after its delay.
                                mContext.stopService(new Intent(mContext,
                                        CallServices.class));
                            }

                        }

                        @Override
                        public void onError(String utteranceId) {
                            // An error puts the volume back but schedules nothing, which ends the
                            // repeats without stopping the service.
                            if (volumeLower && !vibration_or_silent_mode) {
                                restoreVolume();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {

        if (textToSpeech != null) {

            // stop ends any speech in progress, and shutdown releases the engine.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Remove the callback from the pool
        handler.removeCallbacks(callRunnable);
        shake.stop();


        // Runs 500 ms after onDestroy returns and reads volumeLower and vibration_or_silent_mode
        // at that time.
        new Thread() {
            public void run() {
                try {

                    sleep(500);

                    if (volumeLower) {

                        if (!vibration_or_silent_mode) {
                            restoreVolume();
                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        super.onDestroy();

    }

    @Override
    public void hearShake() {
        try {
            // Shaking the device stops the announcement when enabled
            if (sharedPreferences.getBoolean("shake_device", true)) {
                stopSelf();

            }
        } catch (Exception e) {
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * START_NOT_STICKY: a service killed with its process is not recreated to announce a call that
     * is over.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
