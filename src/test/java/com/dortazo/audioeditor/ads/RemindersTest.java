/*
 * Each test starts from a cleared BillingServiceStub and a prepared TestPhone, launches
 * MainActivity, then inspects the shadows of AlarmManager and NotificationManager and the latest
 * dialog. Alarms are identified by the "type" extra of their saved intent and fired by hand, with
 * the main looper idled afterwards so the work the firing posted completes.
 */
package com.dortazo.audioeditor.ads;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.TestPhone;
import com.dortazo.audioeditor.ads.receiver.AlarmRelaxReceiver;
import com.dortazo.audioeditor.ads.screen.SubActivity;
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper;
import com.dortazo.audioeditor.stubs.BillingServiceStub;
import com.dortazo.audioeditor.ui.dialogs.DialogRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reminder notifications from MainActivity's alarms and the rate dialog of the first launches. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;

    @Before
    public void setUp() {
        BillingServiceStub.clear();
        app = TestPhone.install();
    }

    private static MainActivity launch() {
        // setup() runs the full start-up; idling then runs what it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarms by their "type" extra. */
    private Map<String, ShadowAlarmManager.ScheduledAlarm> byType() {
        // Keyed by type in a TreeMap, so if two alarms shared a type only the last one listed
        // would be kept.
        Map<String, ShadowAlarmManager.ScheduledAlarm> out = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            out.put(shadowOf(a.operation).getSavedIntent().getStringExtra("type"), a);
        }
        return out;
    }

    private void fire(String type) {
        // The type must be scheduled; otherwise get returns null.
        alarms().fireAlarm(byType().get(type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmsPostRemindersUntilTheirCount() {
        launch();
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // After the launch one notification already shows, with id 8, and one alarm is armed for
        // each of the four types.
        assertEquals(1, notes.size());
        assertNotNull(notes.getNotification(8));
        assertEquals(new HashSet<>(Arrays.asList("Sale", "Sub", "Take", "Use")), byType().keySet());

        fire("Use");
        // Use posts under NOTIFICATION_ID + 3, and its flag is expected to be set after a single
        // firing.
        Notification use = notes.getNotification(AlarmRelaxReceiver.NOTIFICATION_ID + 3);
        assertEquals(app.getString(R.string.notifi_use), use.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(use.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiUse, app));
        fire("Sale");
        assertNotNull(notes.getNotification(AlarmRelaxReceiver.NOTIFICATION_ID + 1));
        // Sale needs two firings: the first posts under NOTIFICATION_ID + 1 but leaves notifiSale
        // false, and the second sets it.
        assertFalse(MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiSale, app));
        fire("Sale");
        assertTrue(MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiSale, app));
        // Still three: the second Sale firing added no notification to those from id 8, Use and
        // Sale.
        assertEquals(3, notes.size());

        // The phone restarts and forgets its alarms: the next launch arms only the types still to show.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }
        launch();
        // Use and Sale have set their flags, so only Sub and Take are armed again, and nothing new
        // is posted.
        assertEquals(new HashSet<>(Arrays.asList("Sub", "Take")), byType().keySet());
        assertEquals(3, notes.size());
    }

    @Test
    public void subReminderOpensSubActivity() {
        launch();
        fire("Sub");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Sub reminder uses NOTIFICATION_ID itself, and tapping it opens SubActivity rather
        // than MainActivity.
        Notification sub = shadowOf(manager).getNotification(AlarmRelaxReceiver.NOTIFICATION_ID);
        assertEquals(SubActivity.class.getName(), shadowOf(sub.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateDialogOnTheFirstThreeLaunchesInListedCountries() {
        // With a "de" SIM no dialog appears. With "gb" the next two launches each show a
        // DialogRate, and a later launch shows none, so the latest dialog is still the earlier
        // one.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("de");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(phone).setSimCountryIso("gb");
        launch();
        DialogRate rate = (DialogRate) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // "Later" only dismisses the dialog.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        // This launch shows a new DialogRate. The empty loop below drains the activities started
        // during launch, so the next intent read is the store's.
        MainActivity main = launch();
        rate = (DialogRate) ShadowDialog.getLatestDialog();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI carries context.packageName, so it names the app's package.
        assertEquals(Uri.parse("market://details?id=com.dortazo.audioeditor"), store.getData());
        launch();
        // The same object means no new rate dialog was created on this launch.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
