/*
 * Drives MyAccessibilityService with notification-state events and checks what its text-to-speech
 * engine speaks. The test installs one labelled package and switches it on through Shared, along
 * with two system packages. It then reports the engine ready and expects only the labelled app to
 * be announced. Once the power preference is saved as false, it expects nothing more to be spoken.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.accessibility.AccessibilityEvent;

import com.selmenix.caller.name.talker.accesibility.MyAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

/**
 * The accessibility service announces notification events of the apps switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityAnnouncementTest {

    /**
     * Builds an event of the notification-state type with a Notification attached, so it carries
     * notification data and not just a package name.
     */
    private static AccessibilityEvent notificationEvent(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setParcelableData(new Notification());
        return event;
    }

    @Test
    public void anAppSwitchedOnIsAnnouncedButNotSystemOnesNorWithThePowerOff() {
        Application app = Device.app();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The system packages are switched on too, so their silence comes from the service itself
        // and not from a missing switch.
        for (String packageName : new String[]{"org.example.chat", "android", "com.android.systemui"}) {
            Shared.getInstance().saveBooleanToPreferences(packageName, true, app);
        }
        ShadowTextToSpeech.addLanguageAvailability(new Locale("eng"));
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        Device.ttsInit();
        // The language is there, so no voice data installer opens.
        assertNull(shadowOf(app).getNextStartedActivity());

        service.onAccessibilityEvent(notificationEvent("android"));
        service.onAccessibilityEvent(notificationEvent("com.android.systemui"));
        service.onAccessibilityEvent(notificationEvent("org.example.chat"));

        // Only the chat app is spoken, named by the label of its installed package rather than by
        // its package name.
        assertEquals(Arrays.asList("Sir  You have new Notifcation From  Chat"), Device.spoken());

        // The power switch off silences it.
        Shared.getInstance().saveBooleanToPreferences(app.getString(R.string.pref_power_key), false, app);
        service.onAccessibilityEvent(notificationEvent("org.example.chat"));
        // The count stays at one: the event sent after the power key is saved as false adds no
        // phrase.
        assertEquals(1, Device.spoken().size());
    }
}
