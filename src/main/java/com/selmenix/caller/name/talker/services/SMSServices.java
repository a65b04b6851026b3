/*
 * Speaks one announcement with text-to-speech and then stops. onCreate loads the before and after
 * phrases, creates the TextToSpeech engine, registers a volume observer and a shake listener, and
 * sets the announcing preference. The engine's onInit callback sets the language and calls
 * speakOut, which builds the text from stored preferences and speaks it under utterance id mId.
 * getNotificationBar shows a tappable notification before Oreo, or a foreground notification from
 * Oreo on, and the completion callbacks cancel it or stop the service. onDestroy and hearShake
 * both end speech, and onDestroy clears the announcing preference.
 */
package com.selmenix.caller.name.talker.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;
import com.selmenix.caller.name.talker.StopSmsSpeakingServices;
import com.selmenix.caller.name.talker.listener.Shake;
import com.selmenix.caller.name.talker.listener.VolumeDetecor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SMSServices extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, Shake.Listener {

    private TextToSpeech textToSpeech;
    /**
     * Shared by all instances and set only in getNotificationBar before Oreo. It stays null until
     * a notification is posted there, and once set it keeps that manager for later instances.
     */
    public static NotificationManager mNotificationManager;
    /**
     * Assigned by NotificationService before each start. speakOut reads the title and message from
     * preferences, not from these fields.
     */
    public static String mtitle;
    public static String message;
    /**
     * 111 serves as the utterance id, the pre-Oreo notification id and the PendingIntent request
     * code, so the utterance callbacks can match the id to the notification.
     */
    public int mId = 111;
    String beforeSmsAnnouncement;
    String afterSmsAnnouncement;
    private SharedPreferences sharedPreferences;
    private Context mContext;
    private VolumeDetecor volumeDetecor;
    private Shake shake;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // One failure anywhere in this setup skips the remaining steps and is swallowed. onDestroy
        // checks textToSpeech for null and catches other failures.
        try {
            sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
            // Read once per creation, so a changed phrase takes effect on the next announcement.
            // speakOut may blank both fields for other-app notifications.
            beforeSmsAnnouncement = sharedPreferences.getString("Before_announcment_pref_sms", "You have a message from");
            afterSmsAnnouncement = sharedPreferences.getString("After_announcment_pref_sms", "and the message is");
            // Engine setup is asynchronous. onInit fires later and starts the speech, which is why
            // onStartCommand has nothing to do.
            textToSpeech = new TextToSpeech(this, this);
            volumeDetecor = new VolumeDetecor(this, new Handler());
            // Observes all system settings, including descendant URIs, through VolumeDetecor. It
            // is unregistered again in onDestroy.
            this.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeDetecor);

            SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            // announcing_pref stays true from here until onDestroy resets it.
            Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.announcing_pref), true, getApplicationContext());
            // The anonymous subclass gives Shake an empty hearShake of its own. It is built with
            // this service passed in, and it is stopped in onDestroy.
            shake = new Shake(SMSServices.this) {
                @Override
                public void hearShake() {
                }
            };
            shake.start(sensorMgr);

        } catch (Exception e) {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No work happens here. Everything starts from onCreate, which is why callers stop the
        // service before starting it again. A service killed with its process is not recreated to
        // announce an old message again.
        return START_NOT_STICKY;
    }


    /**
     * From Oreo on, creates the notification channel and promotes the service to the foreground
     * under id 1. If that throws a NullPointerException, the catch still calls startForeground
     * with the same channel id. Any other exception is dropped.
     */
    private void startForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                NotificationChannel mChannel = new NotificationChannel("Caller Name Talker ", name, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("Caller Name Talker ");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);

                startForeground(1, new NotificationCompat.Builder(getApplicationContext(), "Caller Name Talker ").setContentTitle("Caller Name Talker is running").setSmallIcon(R.mipmap.ic_launcher).build());
            }
        } catch (NullPointerException e) {
            startForeground(1, new NotificationCompat.Builder(getApplicationContext(), "Caller Name Talker ").setContentTitle("Caller Name Talker is running").setSmallIcon(R.mipmap.ic_launcher).build());
        } catch (Exception e) {
        }
    }

    /**
     * Called by the engine once after construction. On SUCCESS it installs a completion listener
     * before speaking, so the end of the first utterance is reported.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // UtteranceProgressListener exists only above API 15. Older releases use the
                // OnUtteranceCompletedListener that this class implements.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // From Oreo on, finishing speech stops the service, and the foreground
                            // notification goes with it. Before Oreo only notification mId is
                            // removed and the service keeps running.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopSelf();
                            } else {
                                // A name-only announcement posts no notification, so there may
                                // be no manager yet.
                                if (utteranceId.equals("" + mId) && mNotificationManager != null) {
                                    mNotificationManager.cancel(mId);
                                    Log.d("testing", utteranceId);
                                }
                            }
                        }

                        @Override
                        @Deprecated
                        public void onError(String utteranceId) {
                        }

                    });
                } else {
                    this.textToSpeech.setOnUtteranceCompletedListener(this);
                }
                // Language code comes from "key1" and defaults to "eng". Missing data or an
                // unsupported language opens the voice-data install screen; a language, country
                // or variant match is usable.
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                if (textToSpeech.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE) {
                    Intent installIntent = new Intent();
                    // A service starts an activity only in a task of its own.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> arrayList = new ArrayList();
                    arrayList.add(sharedPreferences.getString("key1", "eng"));
                    installIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, arrayList);
                    startActivity(installIntent);
                }

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    textToSpeech.setLanguage(locale);
                }
                else {
                    textToSpeech.setLanguage(locale);
                }
                // Speaks when either switch is on. Both default to true here when they were never
                // stored.
                boolean smsContent = sharedPreferences.getBoolean("smsContent", true);
                if (sharedPreferences.getBoolean("sms", true) || smsContent) {
                    speakOut();
                }
            } else if (status == TextToSpeech.ERROR) {
                Log.i("Not Initialize: ", "Text-To-Speech engine");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and speaks one announcement with QUEUE_FLUSH, which drops anything still queued. The
     * smsContent switch chooses between full mode (title plus body, followed by a notification)
     * and name-only mode (before phrase plus title, no notification). smsContent defaults to false
     * here but to true in onInit, so with nothing stored onInit calls this method and it takes
     * name-only mode.
     */
    private void speakOut() {

        try {
            String text = "";
            HashMap<String, String> map = new HashMap<String, String>();
            // Utterance id mId lets the completion callbacks tie the end of speech to notification
            // mId.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mId + "");

            boolean smsContent = sharedPreferences.getBoolean("smsContent", false);

            if (smsContent) {

                String announcementTitle = Shared.getInstance().getStringValueFromPreference(getResources().getString(R.string.title_name_pref), "", getApplicationContext());
                String announcementMessage = Shared.getInstance().getStringValueFromPreference(getResources().getString(R.string.message_pref), "", getApplicationContext());
                boolean notificationFromOtherApps = Shared.getInstance().getBooleanValueFromPreference(getResources().getString(R.string.pref_other_apps_notifcation_key), false, getApplicationContext());

                // For other apps the stored title is already a whole sentence. Both phrases are
                // therefore blanked and the body is left out, so text stays empty.
                if (notificationFromOtherApps) {
                    afterSmsAnnouncement = "";
                    beforeSmsAnnouncement = "";
                }
                else {
                    text = announcementMessage;
                }

                // A title of "Unknown", which NotificationService sets for senders containing '+'
                // or '0', is replaced by the unknown_number string.
                if (announcementTitle.equalsIgnoreCase("Unknown")) {
                    String unknownString = getResources().getString(R.string.unknown_number);
                    // Rate and pitch default to 1, the engine's normal values.
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.speak(beforeSmsAnnouncement + "  " + unknownString.replace("-", " ").toString() + " " + afterSmsAnnouncement + " " + text, TextToSpeech.QUEUE_FLUSH, map);
                    getNotificationBar();
                }
                else {
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    // Example: before "You have a message from", title "Alice", after "and the
                    // message is" and body ": hi" speak as "You have a message from Alice and the
                    // message is : hi". Dashes in the title become spaces.
                    textToSpeech.speak(beforeSmsAnnouncement + " " + announcementTitle.replace("-", " ").toString() + " " + afterSmsAnnouncement + " " + text, TextToSpeech.QUEUE_FLUSH, map);
                    getNotificationBar();
                }
            }else {
                // Name-only mode also needs the sms switch. With it off, nothing is spoken and no
                // notification is posted.
                boolean smsEnabled = sharedPreferences.getBoolean("sms", true);
                if (smsEnabled) {
                    String announcementTitle = Shared.getInstance().getStringValueFromPreference(getResources().getString(R.string.title_name_pref), "", getApplicationContext());
                    boolean notificationFromOtherApps = Shared.getInstance().getBooleanValueFromPreference(getResources().getString(R.string.pref_other_apps_notifcation_key), false, getApplicationContext());

                    if (notificationFromOtherApps) {
                        afterSmsAnnouncement = "";
                        beforeSmsAnnouncement = "";
                    }

                    if (announcementTitle.equalsIgnoreCase("Unknown")) {
                        String unknownString = "";
                        unknownString += getResources().getString(R.string.unknown_number);
                        textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                        textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                        textToSpeech.speak(beforeSmsAnnouncement + " " + unknownString.replace("-", " ").toString(), TextToSpeech.QUEUE_FLUSH, map);
                    }
                    else {
                        textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                        textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                        textToSpeech.speak(beforeSmsAnnouncement + " " + announcementTitle.replace("-", " ").toString(), TextToSpeech.QUEUE_FLUSH, map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * From Oreo on, defers to startForegroundNotification. Earlier releases post an
     * auto-cancelling notification mId whose tap opens StopSmsSpeakingServices with its parent
     * stack. FLAG_UPDATE_CURRENT reuses the PendingIntent for request code mId with fresh extras.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getNotificationBar() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotification();
            }
            else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.announcing))
                        .setContentText(getResources().getString(R.string.remove_tab))
                        .setAutoCancel(true);
                Intent notificationIntent = new Intent(this, StopSmsSpeakingServices.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(StopSmsSpeakingServices.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(mId, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = mBuilder.build();
                // FLAG_ONLY_ALERT_ONCE keeps a repost under the same id from sounding or vibrating
                // again.
                notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(mId, notification);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs when NotificationService stops the service before a new announcement, and after
     * stopSelf. Stopping the engine here cuts off any speech still in progress.
     */
    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        try {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(mId);
            }
            // If onCreate failed before volumeDetecor or shake were set, these calls throw and the
            // catch swallows the exception, so the preference below is still cleared.
            this.getContentResolver().unregisterContentObserver(volumeDetecor);
            shake.stop();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (Exception e) {

        }
        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.announcing_pref), false, getApplicationContext());
        super.onDestroy();
    }

    /**
     * Completion path for releases before API 15. It cancels notification mId but does not stop
     * the service.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (utteranceId.equals("" + mId) && mNotificationManager != null) {
            mNotificationManager.cancel(mId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(16);
            } catch (Exception e) {

            }
        }
    }

    /**
     * When the shake_device_sms switch is on (it defaults to on), ends speech, removes the
     * notification and stops the service. The engine is shut down here and again in onDestroy.
     */
    @Override
    public void hearShake() {
        try {
            boolean is_shake_Enable = sharedPreferences.getBoolean("shake_device_sms", true);
            if (is_shake_Enable) {
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }

                if (mNotificationManager != null) {
                    mNotificationManager.cancel(mId);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(16);
                    } catch (Exception e) {
                    }
                }
                stopSelf();
            }
        } catch (Exception e) {

        }

    }
}
