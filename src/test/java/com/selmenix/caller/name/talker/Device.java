package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a device does around the app in these tests: its contacts, battery, running services, and
 * starting the services that the app asks for, with the text-to-speech engine ready.
 */
public final class Device {

    private static final Map<String, String> contacts = new HashMap<>();

    private Device() {
    }

    /** The phone-lookup part of the contacts provider: a number's display name. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String name = contacts.get(uri.getLastPathSegment());
            if (name != null) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The "SpeakCallerName" preferences that the settings screens write. */
    public static SharedPreferences settings() {
        return app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
    }

    public static void addContact(String number, String name) {
        contacts.clear();
        contacts.put(number, name);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    public static void setBatteryLevel(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    public static void setRunning(Class<? extends Service>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<? extends Service> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the next service that the app asked to stop. */
    public static String nextStopped() {
        return shadowOf(app()).getNextStoppedService().getComponent().getClassName();
    }

    /** Creates the service that the app last asked to start, as Android would. */
    public static <S extends Service> S startRequested(Class<S> serviceClass) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
    }

    /** Reports the last created text-to-speech engine ready. */
    public static ShadowTextToSpeech ttsInit() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** Reports the engine ready, runs what that posts, and returns all that it spoke. */
    public static List<String> ttsReady() {
        ShadowTextToSpeech tts = ttsInit();
        idle();
        return tts.getSpokenTextList();
    }

    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.<String>emptyList() : shadowOf(tts).getSpokenTextList();
    }
}
