/*
 * Handles an incoming SMS broadcast in one pass. The PDUs in the intent's "pdus" extra are decoded
 * in order, getContactName turns the first part's address into a contact name, and the bodies of
 * all parts are joined into message. Name and text go to the static fields and, through Shared, to
 * preferences before any service is touched, so they are stored even when no announcement follows.
 * Whether SMSServices is restarted depends on the AppDefaultValues battery check, then on the
 * ringer mode and that mode's flag. Any exception is printed and ends the handling at that point.
 */
package com.selmenix.caller.name.talker.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.selmenix.caller.name.talker.AppDefaultValues;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;
import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.SMSServices;

/**
 * Receives incoming SMS broadcasts, keeps the sender's contact name and the joined text in static
 * fields and in Shared, and restarts SMSServices when the battery check and ringer mode allow an
 * announcement.
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * Set for every SMS that carries pdus: the matched contact's display name, or "Unknown" when
     * the lookup finds no row or throws. It is static, so it keeps the last sender across receiver
     * instances.
     */
    public static String senderName = "";
    /**
     * Reset to an empty string before the parts of a message are appended.
     */
    public static String message = "";
    final SmsManager sms = SmsManager.getDefault();
    SmsMessage[] currentMessage;
    Intent smsServices;
    /**
     * Set at the start of onReceive. getContactName gets its content resolver from it, so that
     * method needs onReceive to have run on this instance first.
     */
    Context mContext;
    Bundle bundle;
    Intent callServices;
    private SharedPreferences sharedPref;
    AudioManager am;

    @Override
    public void onReceive(Context context, Intent intent) {
        callServices = new Intent(context, CallServices.class);
        smsServices = new Intent(context, SMSServices.class);

        mContext = context;
        bundle = intent.getExtras();

        sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        try {
            // Without extras nothing is stored and no service is started.
            if (bundle != null) {

                // Each element is one PDU as a byte array, and a long message arrives as several.
                // A missing "pdus" extra makes the length read below throw, and the outer catch
                // handles it.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                currentMessage = new SmsMessage[pdusObj.length];
                message = "";

                for (int i = 0; i < currentMessage.length; i++) {

                    // From Android M the "format" extra picks the decoder; earlier releases use
                    // the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = bundle.getString("format");
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                    } else {
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    }
                    // The contact lookup runs once per broadcast, on the first part's originating
                    // address.
                    if (i == 0) {
                        senderName = getContactName(currentMessage[i].getDisplayOriginatingAddress());
                    }
                    // Each part is appended as it is, so a space at a part boundary stays; for
                    // example "Hi " and "there" give "Hi there".
                    message = message + currentMessage[i].getDisplayMessageBody();
                }

                // SMSServices speaks the title and message that Shared holds, as NotificationService
                // leaves them.
                Shared.getInstance().saveStringToPreferences(context.getString(R.string.title_name_pref), senderName, context);
                Shared.getInstance().saveStringToPreferences(context.getString(R.string.message_pref), message, context);
                Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_other_apps_notifcation_key), false, context);

                // When the battery check fails, the name and text stay stored, but SMSServices is
                // neither stopped nor started.
                if (AppDefaultValues.getInstance().isBatteryAvailable_SMS(mContext)) {

                    // Only normal, silent and vibrate are handled; any other ringer mode starts
                    // nothing.
                    switch (am.getRingerMode()) {
                        case AudioManager.RINGER_MODE_NORMAL:
                            // Stopping first ends a running SMSServices, so the start below
                            // creates a new instance instead of only delivering another start
                            // command to the old one. A failed stop is ignored.
                            try {
                                context.stopService(new Intent(context, SMSServices.class));
                            } catch (Exception e) {
                            }
                            // START THE SERVICE AGAIN
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                context.startService(new Intent(context, SMSServices.class));
                            } else {
                                context.startService(new Intent(context, SMSServices.class));

                            }
                            break;
                        case AudioManager.RINGER_MODE_SILENT:
                            // Silent mode announces only when "AnnouncewhileSilentMode_sms" is
                            // true, and an unset flag counts as false. Vibrate mode below follows
                            // the same rule with its own key.
                            if (sharedPref.getBoolean("AnnouncewhileSilentMode_sms", false)) {

                                try {
                                    context.stopService(new Intent(context, SMSServices.class));
                                } catch (Exception e) {
                                }
                                // START THE SERVICE AGAIN
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                    context.startService(new Intent(context, SMSServices.class));
                                } else {
                                    context.startService(new Intent(context, SMSServices.class));

                                }
                            }
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            if (sharedPref.getBoolean("AnnouncewhileVibrationMode_sms", false)) {

                                try {
                                    context.stopService(new Intent(context, SMSServices.class));
                                } catch (Exception e) {
                                }
                                // START THE SERVICE AGAIN
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                    context.startService(new Intent(context, SMSServices.class));
                                } else {
                                    context.startService(new Intent(context, SMSServices.class));

                                }
                            }
                            break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the number into one path segment of the PhoneLookup filter URI and asks only for
     * DISPLAY_NAME. It returns "Unknown" for zero rows, for a null cursor (getCount throws and the
     * catch sets it) and for any other query error. When several contacts match, the first row
     * wins.
     */
    public String getContactName(final String phoneNumber) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{PhoneLookup.DISPLAY_NAME};
        String contactName = "Unknown";
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));

            }
        } catch (Exception E) {
            contactName = "Unknown";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }

    public class getContactName_class extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }
}
