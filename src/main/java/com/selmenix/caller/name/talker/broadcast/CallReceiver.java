/*
 * Handles phone-state broadcasts: on ringing it looks up the caller's contact name into the static
 * callerName and then decides whether to start CallServices, and on idle or off-hook it stops that
 * service. Call state is kept across broadcasts in the "SpeakCallerName" preferences as
 * CALL_STATUS, which is set on off-hook and cleared on idle. The ringing path reads it to tell a
 * new call from one arriving during an active call. It also writes "sound_off" so the started
 * service can see whether the ringer was muted. Whether CallServices is already running is checked
 * by scanning running services, both before starting it and before stopping it.
 */
package com.selmenix.caller.name.talker.broadcast;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.selmenix.caller.name.talker.AppDefaultValues;
import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.SMSServices;

import java.util.Iterator;
import java.util.List;

public class CallReceiver extends BroadcastReceiver
{

    /**
     * Reused by every preference write in this class, and each write commits synchronously before
     * the service is started.
     */
    private SharedPreferences.Editor prefEditor;
    /**
     * Public and static, so the last looked-up name stays readable outside this instance; set on
     * every ringing broadcast and cleared to an empty string for unrecognized states.
     */
    public static String callerName;

    private AudioManager audioManager;
    Context mContext;

    static int countRepeatSpeakingName=1;

    Intent service_intent;
    Intent smsServices;
    /**
     * Filled by isTextToSpeechRunning on each check.
     */
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    private SharedPreferences sharedPref;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // mContext must be set before getContactName runs, because the contact lookup and
        // permission check read it rather than a parameter.
        mContext=context;
        sharedPref = mContext.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE);
        service_intent = new Intent(mContext, CallServices.class);
        smsServices = new Intent(mContext, SMSServices.class);
        countRepeatSpeakingName = 1;
        Bundle bundle = intent.getExtras();
        String stateStr = bundle.getString(TelephonyManager.EXTRA_STATE);
        String number = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


            if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The name is looked up before any decision, so callerName is set even when no
                // service ends up being started.
                callerName = getContactName(number);
                // CALL_STATUS false means no off-hook has been recorded since the last idle. If
                // the status is false but the battery check fails, the else-if below also fails
                // and nothing starts.
                if((!getCallStatus(context)) && ((AppDefaultValues.getInstance().isBatteryAvailable(context))))
                {
                    // Normal mode always starts the service with sound_off false. Silent and
                    // vibrate start it only when their own preference is on, and write sound_off
                    // true first.
                    switch(audioManager.getRingerMode())
                    {
                        case AudioManager.RINGER_MODE_NORMAL:
                            prefEditor = context.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE ).edit();
                            prefEditor.putBoolean("sound_off", false);
                            prefEditor.commit();
                            startCallService(context);
                            break;

                        case AudioManager.RINGER_MODE_SILENT:
                            boolean announceWhileSilentMode = sharedPref.getBoolean("AnnouncewhileSilentMode", false);

                            if (announceWhileSilentMode) {
                                prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                prefEditor.putBoolean("sound_off", true);
                                prefEditor.commit();
                                startCallService(context);
                            }
                            break;

                        case AudioManager.RINGER_MODE_VIBRATE:
                            boolean announceWhileVibrationMode = sharedPref.getBoolean("AnnouncewhileVibrationMode", false);

                            if (announceWhileVibrationMode) {
                                prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                prefEditor.putBoolean("sound_off", true);
                                prefEditor.commit();
                                startCallService(context);
                            }
                            break;
                    }

                }else if(getCallStatus(context)) {
                    // Ringing while CALL_STATUS is true is a second call during an active one.
                    // sound_off is not rewritten here, so it keeps whatever value was last stored.
                    boolean isAnnounceCallerNameWhenAlreadyOnCall = sharedPref.getBoolean("announceWhenCallReceived", false);

                    if (isAnnounceCallerNameWhenAlreadyOnCall) {
                        startCallService(context);
                    }
                }

            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                // Idle means the call ended or was not answered. Clearing CALL_STATUS makes the
                // next ringing count as a fresh call.
                stopCallService(mContext);
                setCallStatus(false, context);
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                // Off-hook means the call was answered or placed, so any announcement stops and
                // later ringing is treated as a call arriving during this one.
                stopCallService(mContext);
                setCallStatus(true,context);
            } else
                {
                callerName = "";
                stopCallService(mContext);
            }

    }

    /**
     * Returns false when the flag was never written.
     */
    private boolean getCallStatus(Context context)
    {
       SharedPreferences prefs = context.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE);
       return prefs.getBoolean("CALL_STATUS",false);
    }
    private void setCallStatus(boolean isRunning,Context context)
    {
        prefEditor = context.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE).edit();
        prefEditor.putBoolean("CALL_STATUS", isRunning);
        prefEditor.commit();
    }

    /**
     * Returns true only if a running service's class name exactly matches the fully qualified
     * CallServices name. Any exception while querying is printed and yields false.
     */
    public boolean isTextToSpeechRunning( Context context)
    {
        try
        {
            ActivityManager mAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            serviceInfos = mAM.getRunningServices(Integer.MAX_VALUE);
            String classNameTTS = "com.selmenix.caller.name.talker.services.CallServices";

            for(Iterator<ActivityManager.RunningServiceInfo> i=serviceInfos.iterator();i.hasNext();)
            {
                ActivityManager.RunningServiceInfo mServiceInfo=i.next();
                if(classNameTTS.equals(mServiceInfo.service.getClassName()))
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    public void startCallService(Context context)
    {
       try {
           try {

               // Returning early keeps a second start from reaching a service that is already
               // running.
               if (isTextToSpeechRunning(context))
               {
                   return;
               }
               // API 25 and below use a plain startService; newer releases use
               // startForegroundService, since API 26 restricts starting background services.
               // Every failure is swallowed, so a failed start just leaves the broadcast handling
               // to finish.
               if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
               {
                   context.startService(new Intent(context, CallServices.class));
               } else {
                   try {
                       context.startForegroundService(new Intent(context, CallServices.class));
                   } catch (Exception e) {
                   }
               }
           } catch (RuntimeException e) {
           }
       }catch (Exception e) {
           return;
       }
}

    public void stopCallService(Context context) {
         // The stop is sent only when the running-services scan finds CallServices, so idle and
         // off-hook broadcasts without an active announcement do nothing here.
         if (isTextToSpeechRunning(context))
        {
            context.stopService(new Intent(context, CallServices.class));
        }
    }

    /**
     * Returns "Unknown" when READ_CONTACTS is not granted, when no contact matches, or when the
     * query throws. The number is URL-encoded into the PhoneLookup filter URI; when several
     * contacts match, the first row's display name is used.
     */
    public String getContactName(String phoneNumber)
    {
        String contactName = "Unknown";

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                return contactName;
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String projection[] = new String[]{ContactsContract.Data.DISPLAY_NAME};

            Cursor c = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    contactName = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    return contactName;
                }
            } catch (NullPointerException | SecurityException e) {
                // lookup failed, fall back to "Unknown"
            } catch (Exception e) {
            } finally {
                // Runs on every path, including the early return of a found name, so the cursor is
                // always closed when the query returned one.
                if (c != null) {
                    c.close();
                }
            }
            return contactName;
    }


}
