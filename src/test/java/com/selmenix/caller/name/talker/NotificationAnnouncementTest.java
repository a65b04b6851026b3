/*
 * Drives the notification listener by posting StatusBarNotifications to it directly and then
 * checks what it announces, what it stores in Shared and whether it starts SMSServices. The setup
 * makes one package the default SMS app, installs a second package labelled "Chat" and turns on
 * spoken SMS text. SMS notifications are announced from their ticker, and other apps are announced
 * by their label once their own switch is on. Nothing is announced during a call, for a
 * notification five seconds old, or for the app's own notifications.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.selmenix.caller.name.talker.services.CallServices;
import com.selmenix.caller.name.talker.services.NotificationService;
import com.selmenix.caller.name.talker.services.SMSServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;

/**
 * The notification listener announces SMS notifications and those of apps switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAnnouncementTest {

    /**
     * A notification counts as an SMS when it comes from the package set as the default SMS app
     * below.
     */
    private static final String SMS_APP = "org.example.sms";
    /**
     * It is installed with the label "Chat", which is the name the other-apps announcement speaks.
     */
    private static final String CHAT_APP = "org.example.chat";

    private Application app;
    private NotificationService listener;

    @Before
    public void setUp() {
        app = Device.app();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        // With smsContent on, the message text is spoken as well as the sender.
        Device.settings().edit().putBoolean("smsContent", true).commit();
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT_APP;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT_APP;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The service is only created, not bound, so the tests call onNotificationPosted on it by
        // hand.
        listener = Robolectric.buildService(NotificationService.class).create().get();
    }

    /**
     * The age is subtracted from the current time to set the notification's when, so a positive
     * age makes it look old. For example, 5000 dates it five seconds back.
     */
    private void post(String packageName, String ticker, long age) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        notification.when = System.currentTimeMillis() - age;
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, notification.when));
        Device.idle();
    }

    /**
     * Reads a string that the listener saved in Shared under the resource's key, with null when
     * nothing is there.
     */
    private String shared(int key) {
        return Shared.getInstance().getStringValueFromPreference(app.getString(key), null, app);
    }

    @Test
    public void anSmsNotificationIsAnnouncedWithItsStatusNotification() {
        post(SMS_APP, "Alice: Hi", 0);
        SMSServices service = Device.startRequested(SMSServices.class);

        assertEquals(Arrays.asList("You have a message from Alice and the message is : Hi"), Device.ttsReady());
        assertEquals("Caller Name Talker is running",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The language is missing: the installer opens in a task of its own, as a service must ask.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aSenderWithPlusOrZeroIsSpokenAsAnUnknownNumber() {
        // A sender that starts with a plus sign or a zero is spoken as an unknown number, not read
        // out digit by digit.
        post(SMS_APP, "+4401: Hi", 0);
        Device.startRequested(SMSServices.class);

        assertEquals(Arrays.asList("You have a message from  an unknown number and the message is : Hi"), Device.ttsReady());
    }

    @Test
    public void theTickerSplitsAtTheFirstColon() {
        post(SMS_APP, "Bob: at 5: ok", 0);
        // Only the first colon splits the ticker. "Bob: at 5: ok" gives the name "Bob" and the
        // message ": at 5: ok", which keeps that colon and the later one.
        assertEquals("Bob", shared(R.string.title_name_pref));
        assertEquals(": at 5: ok", shared(R.string.message_pref));

        // A ticker with no colon is taken whole as the name, and the message is saved as an empty
        // string.
        post(SMS_APP, "Bob", 0);
        assertEquals("Bob", shared(R.string.title_name_pref));
        assertEquals("", shared(R.string.message_pref));

        // A notification without ticker text does not repeat the last sender.
        post(SMS_APP, null, 0);
        assertEquals("", shared(R.string.title_name_pref));
    }

    @Test
    public void nothingIsAnnouncedDuringACallOrForOldOrOwnNotifications() {
        // With CallServices marked as running, the first post must be ignored, and setRunning with
        // no classes clears that mark for the next two posts.
        Device.setRunning(CallServices.class);
        post(SMS_APP, "Alice: Hi", 0);
        Device.setRunning();
        post(SMS_APP, "Alice: Hi", 5000);
        Shared.getInstance().saveBooleanToPreferences(app.getPackageName(), true, app);
        post(app.getPackageName(), "Alice: Hi", 0);

        // None of the three posts starts any service.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void anAppSwitchedOnIsAnnouncedByItsLabelWhileBothSwitchesAreOn() {
        post(CHAT_APP, "Bob: hi", 0);
        // The chat app's own switch is still off, so its post starts nothing.
        assertNull(shadowOf(app).peekNextStartedService());

        Shared.getInstance().saveBooleanToPreferences(CHAT_APP, true, app);
        post(CHAT_APP, "Bob: hi", 0);
        Device.startRequested(SMSServices.class);

        // The spoken text is trimmed before the comparison, so spaces at either end do not matter.
        assertEquals(Arrays.asList("You have new Notification  on Chat"), Arrays.asList(Device.ttsReady().get(0).trim()));
        // The announcement also leaves the other-apps key set to true in Shared.
        assertTrue(Shared.getInstance().getBooleanValueFromPreference(app.getString(R.string.pref_other_apps_notifcation_key), false, app));

        // The other-apps switch off, and then the power switch off, each silence it.
        Shared.getInstance().saveBooleanToPreferences(app.getString(R.string.pref_notification_apps_status), false, app);
        post(CHAT_APP, "Bob: hi", 0);
        Shared.getInstance().saveBooleanToPreferences(app.getString(R.string.pref_notification_apps_status), true, app);
        Shared.getInstance().saveBooleanToPreferences(app.getString(R.string.pref_power_key), false, app);
        post(CHAT_APP, "Bob: hi", 0);
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
