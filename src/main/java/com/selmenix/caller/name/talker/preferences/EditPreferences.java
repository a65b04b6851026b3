/*
 * Preference screen built from R.xml.preferences that also pushes stored sound choices into the
 * system defaults. On both resume and pause it reads the default shared preferences. For each of
 * "ringtone", "notification" and "alarm" that exists, it parses the stored string as a URI and
 * sets it as the device default for that sound type. The writes share one try block, so an
 * exception swallows itself and skips the keys after it in that pass.
 */
package com.selmenix.caller.name.talker.preferences;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.selmenix.caller.name.talker.R;

public class EditPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(EditPreferences.this);

			// A sound never chosen here leaves its system default as it is.
			if (pref.contains("ringtone")) {
				Uri Ringtone_default = Uri.parse(pref.getString("ringtone", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
						Ringtone_default);
			}

			if (pref.contains("notification")) {
				Uri notification_default = Uri.parse(pref.getString("notification", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION,
						notification_default);
			}

			if (pref.contains("alarm")) {
				Uri alarm_default = Uri.parse(pref.getString("alarm", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM,
						alarm_default);
			}

		}
		catch (Exception e) {}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Repeating the writes when the screen is left carries choices made while it was open into
		// the system defaults, which the resume pass ran too early to see.
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(EditPreferences.this);

			if (pref.contains("ringtone")) {
				Uri Ringtone_default = Uri.parse(pref.getString("ringtone", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
						Ringtone_default);
			}

			if (pref.contains("notification")) {
				Uri notification_default = Uri.parse(pref.getString("notification", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION,
						notification_default);
			}

			if (pref.contains("alarm")) {
				Uri alarm_default = Uri.parse(pref.getString("alarm", "<unset>"));
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM,
						alarm_default);
			}

		}
		catch (Exception e) {}
	}

}
