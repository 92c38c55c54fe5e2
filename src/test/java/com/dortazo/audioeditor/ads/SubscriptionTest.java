/*
 * Each test opens screens through Robolectric controllers, taps them, and checks the PAY and
 * checkClickPay preferences, the screen started next, started and stopped services, alarms and
 * banners. BillingServiceStub answers the billing requests; tests mark products owned with
 * markOwned and wipe that with clear. Screen changes are followed through the consumed
 * next-started intent: next() reopens that intent as a new controller, while started() only names
 * it. No buy button here ends in a purchase; only markOwned moves PAY away from NO_PAYMENT.
 */
package com.dortazo.audioeditor.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.TestPhone;
import com.dortazo.audioeditor.ads.dialog.Dialog1_2;
import com.dortazo.audioeditor.ads.dialog.Dialog2_2;
import com.dortazo.audioeditor.ads.dialog.DialogVip;
import com.dortazo.audioeditor.ads.screen.IntroActivity;
import com.dortazo.audioeditor.ads.screen.SubActivity;
import com.dortazo.audioeditor.ads.screen.ThreeDayActivity;
import com.dortazo.audioeditor.ads.screen.VipActivity;
import com.dortazo.audioeditor.ads.service.ServiceAds;
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper;
import com.dortazo.audioeditor.stubs.BillingServiceStub;
import com.dortazo.audioeditor.helpers.WaveformView;
import com.dortazo.audioeditor.helpers.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The subscription screens, the billing stand-in's answers and what depends on the PAY preference. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private Application app;
    /**
     * Product ids are read from FbConfigs under key_trial and key_year, so the tests name products
     * by these config values rather than literals.
     */
    private String trial;
    private String year;

    @Before
    public void setUp() {
        // Cleared before and after each test, so products marked owned in one test do not carry
        // into the next.
        BillingServiceStub.clear();
        app = TestPhone.install();
        trial = FbConfigs.getInstance().getConfig().getString("key_trial");
        year = FbConfigs.getInstance().getConfig().getString("key_year");
    }

    @After
    public void tearDown() {
        BillingServiceStub.clear();
    }

    private String pref(String key) {
        return MyPreferenceHelper.getString(key, app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        // Clicks by view id, then idles so posted work runs before the asserts.
        a.findViewById(id).performClick();
        idle();
    }

    private static void tap(Activity a, int description) {
        TestPhone.tap(a.getWindow().getDecorView(), description);
    }

    /** Builds and shows a screen the way the system would for this intent. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs the lifecycle up to resumed; the idle then runs what the screen posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen `from` asked for last, shown. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so the same start is never seen
        // twice. Reopening that very intent keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The class name of the screen `from` asked for last, or null. */
    private static String started(Activity from) {
        // Also consumes the intent, so null after an earlier call means nothing new was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void resume(ActivityController<?> c) {
        // Pause followed by resume, as when the user comes back from another screen.
        c.pause().resume();
        idle();
    }

    private boolean serviceStarted() {
        // Only explicit intents are checked; an implicit one has a null component and is skipped.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ServiceAds.class.getName())) return true;
        }
        return false;
    }

    /** Robolectric lists no running services by itself: the phone now runs the ServiceAds the app started. */
    private void serviceRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ServiceAds.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private static void assertBanner(View screen, boolean shown) {
        View ads = screen.findViewById(R.id.rlAds);
        // isShown is true only when the view is attached and it and all its ancestors are visible.
        assertEquals(shown, ads.isShown());
        if (shown) {
            // The banner is the first child of rlAds. A height above 0 shows that it was laid out
            // with room, not merely present.
            AdView banner = (AdView) ((android.view.ViewGroup) ads).getChildAt(0);
            assertTrue(banner.isShown());
            assertTrue(banner.getHeight() > 0);
        }
    }

    @Test
    public void startAsksBillingAndOffersTheSubscriptionToUnpaidUsers() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = c.get();
        // A fresh install with no owned product reads as NO_PAYMENT, and the offer, the ServiceAds
        // start, the banner and the VIP button all follow from it.
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        assertEquals(IntroActivity.class.getName(), started(main));
        assertTrue(serviceStarted());
        assertBanner(main.getWindow().getDecorView(), true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgVip).getVisibility());
        // Back from the offer, checkReminder skips that one resume; the next launch reads NO_PAYMENT and offers it again.
        resume(c);
        assertNull(started(main));
        // A second MainActivity is a new launch, so the offer comes again.
        main = open(MainActivity.class).get();
        assertEquals(IntroActivity.class.getName(), started(main));
        assertBanner(main.getWindow().getDecorView(), true);
        // The list fragment, found by its tag after the tab tap, carries its own banner.
        tap(main, R.string.recordings);
        assertBanner(main.getSupportFragmentManager().findFragmentByTag("ListAudioFragment").getView(), true);
    }

    @Test
    public void introActivityChoosesClosesAndBuys() {
        ActivityController<IntroActivity> c = next(open(MainActivity.class).get(), IntroActivity.class);
        IntroActivity intro = c.get();
        // rad1 marks the year and rad2 the trial; the resource ids of their drawables tell which
        // one is on.
        ImageView yearMark = intro.findViewById(R.id.rad1), trialMark = intro.findViewById(R.id.rad2);
        click(intro, R.id.lnBuyNow);
        assertEquals(R.drawable.ic_radio_on, shadowOf(yearMark.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_radio_off, shadowOf(trialMark.getDrawable()).getCreatedFromResId());
        click(intro, R.id.lnTrial);
        assertEquals(R.drawable.ic_radio_off, shadowOf(yearMark.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_radio_on, shadowOf(trialMark.getDrawable()).getCreatedFromResId());

        // The close button stays INVISIBLE for the first three seconds of main-looper time, then
        // appears.
        View close = intro.findViewById(R.id.imgCancel);
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        // The first close opens ThreeDayActivity and keeps the intro open; the second close
        // finishes it.
        close.performClick();
        next(intro, ThreeDayActivity.class);
        assertFalse(intro.isFinishing());
        close.performClick();
        assertTrue(intro.isFinishing());

        // The billing stand-in refuses the purchase; back on the screen, ThreeDayActivity follows once.
        c = open(IntroActivity.class);
        intro = c.get();
        // btnTry records its name in checkClickPay; PAY stays NO_PAYMENT because nothing is owned.
        click(intro, R.id.btnTry);
        assertEquals("sub_1_try", pref(MyPreferenceHelper.checkClickPay));
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        resume(c);
        next(intro, ThreeDayActivity.class);
        // The second resume starts nothing, and the intro stays open.
        resume(c);
        assertNull(started(intro));
        assertFalse(intro.isFinishing());
    }

    @Test
    public void threeDayActivityBuysAndCloses() {
        ThreeDayActivity three = open(ThreeDayActivity.class).get();
        // lnButton records "3day_trial" and keeps the screen open; text_cancel, text_cancel_2 and
        // back each finish it.
        click(three, R.id.lnButton);
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        assertEquals("3day_trial", pref(MyPreferenceHelper.checkClickPay));
        assertFalse(three.isFinishing());
        click(three, R.id.text_cancel);
        assertTrue(three.isFinishing());
        three = open(ThreeDayActivity.class).get();
        click(three, R.id.text_cancel_2);
        assertTrue(three.isFinishing());
        three = open(ThreeDayActivity.class).get();
        three.onBackPressed();
        assertTrue(three.isFinishing());
    }

    @Test
    public void vipActivityOffersTheLastChanceDialog() {
        ActivityController<VipActivity> c = open(VipActivity.class);
        VipActivity vip = c.get();
        // btnBecome records its click. On the resume after the refusal, both panels are GONE and
        // Dialog2_2 is showing.
        click(vip, R.id.btnBecome);
        assertEquals("sub_vip_buy", pref(MyPreferenceHelper.checkClickPay));
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        resume(c);
        assertEquals(View.GONE, vip.findViewById(R.id.lnln).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.lnln2).getVisibility());
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof Dialog2_2 && last.isShowing());
        // Cleared so the Ads log checked below can only come from the exit click.
        ShadowLog.clear();
        // Exit closes both the dialog and the screen, records "exit", sets checkReminder and logs
        // an interstitial under the Ads tag.
        last.findViewById(R.id.btnExit).performClick();
        idle();
        assertFalse(last.isShowing());
        assertTrue(vip.isFinishing());
        assertEquals("exit", pref(MyPreferenceHelper.checkClickPay));
        assertTrue(MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.checkReminder, app));
        assertTrue(ShadowLog.getLogsForTag("Ads").toString().contains("interstitial"));

        // Back shows the same dialog; its trial button asks the billing service, and the refusal closes the screen.
        c = open(VipActivity.class);
        vip = c.get();
        vip.onBackPressed();
        last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof Dialog2_2 && last.isShowing());
        // The refusal only shows on the next resume, not at once.
        last.findViewById(R.id.btnTry).performClick();
        idle();
        assertEquals("sub2_2_try", pref(MyPreferenceHelper.checkClickPay));
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        assertFalse(vip.isFinishing());
        // This resume finishes the screen and overwrites checkClickPay with "exit".
        resume(c);
        assertTrue(vip.isFinishing());
        assertEquals("exit", pref(MyPreferenceHelper.checkClickPay));
    }

    @Test
    public void subActivityCountsDownBuysAndCloses() {
        SubActivity sub = open(SubActivity.class).get();
        // The countdown starts at 24 hours and follows main-looper time, so two idled seconds read
        // 23:59:58.
        assertEquals("24:00:00", time(sub));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("23:59:58", time(sub));
        click(sub, R.id.btnBuy);
        assertEquals("sub_vip_buy", pref(MyPreferenceHelper.checkClickPay));
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        // Cancel finishes SubActivity, starts MainActivity and sets checkReminder.
        click(sub, R.id.imgCancel);
        assertTrue(sub.isFinishing());
        assertEquals(MainActivity.class.getName(), started(sub));
        assertTrue(MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.checkReminder, app));
    }

    private static String time(Activity a) {
        // Joins the hour, minute and second fields as shown, for example "23:59:58".
        return ((TextView) a.findViewById(R.id.txtHour)).getText() + ":" + ((TextView) a.findViewById(R.id.txtMinute)).getText()
                + ":" + ((TextView) a.findViewById(R.id.txtSecond)).getText();
    }

    @Test
    public void ownedSubscriptionMakesTheUserPaid() {
        ActivityController<MainActivity> first = open(MainActivity.class);
        // Keeps the offer intent, which is consumed here and reopened below.
        Intent offer = shadowOf(first.get()).getNextStartedActivity();
        assertTrue(serviceStarted());
        // ServiceAds must appear to be running for the paid launch below to stop it.
        serviceRuns();
        // The trial is owned before the intro opens, so PAY becomes TRIAL_PAYMENT.
        BillingServiceStub.markOwned(trial);
        ActivityController<IntroActivity> intro = open(IntroActivity.class, offer);
        assertEquals("TRIAL_PAYMENT", pref(MyPreferenceHelper.PAY));
        // The billing answer comes after the screen's first resume, as on a phone; the next resume closes it.
        assertFalse(intro.get().isFinishing());
        resume(intro);
        assertTrue(intro.get().isFinishing());
        // For a paid user, ThreeDayActivity and VipActivity finish at once.
        assertTrue(open(ThreeDayActivity.class).get().isFinishing());
        assertTrue(open(VipActivity.class).get().isFinishing());
        // The first MainActivity is resumed and then destroyed, so the next launch starts fresh.
        resume(first);
        first.pause().stop().destroy();

        // A paid launch shows no banner, no VIP button and no offer, stops ServiceAds, and arms
        // the reminders Success, Take and Use.
        MainActivity main = open(MainActivity.class).get();
        assertBanner(main.getWindow().getDecorView(), false);
        assertEquals(View.GONE, main.findViewById(R.id.imgVip).getVisibility());
        assertNull(started(main));
        assertEquals(ServiceAds.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Set<String> reminders = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            reminders.add(shadowOf(a.operation).getSavedIntent().getStringExtra("type"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("Success", "Take", "Use")), reminders);
        // SubActivity also closes at once for a paid user and goes back to MainActivity.
        SubActivity sub = open(SubActivity.class).get();
        assertTrue(sub.isFinishing());
        assertEquals(MainActivity.class.getName(), started(sub));

        // initSubscription: the trial wins over the year; the year alone is ALREADY_PAYMENT.
        BillingServiceStub.markOwned(year);
        open(MainActivity.class);
        assertEquals("TRIAL_PAYMENT", pref(MyPreferenceHelper.PAY));
        BillingServiceStub.clear();
        BillingServiceStub.markOwned(year);
        open(MainActivity.class);
        assertEquals("ALREADY_PAYMENT", pref(MyPreferenceHelper.PAY));
        // A phone without the billing service: setup fails and the user counts as unpaid.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStub.BIND_ACTION).setPackage(BillingServiceStub.VENDING_PACKAGE), null, null);
        open(MainActivity.class);
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
    }

    /** Taps an editor control that opens a purchase dialog 100 ms later, and returns the dialog. */
    private static Dialog dialogFrom(Activity a, int description) {
        tap(a, description);
        // Advances main-looper time past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cutEditorPurchaseDialogs() throws Exception {
        // Three seconds of silence at 8000 Hz (24000 samples, 48000 data bytes) are written to the
        // record folder and scanned, so the recordings list has exactly this row.
        TestPhone.scan(TestPhone.writeWav(new File(Utils.getRecordFolder(), "take.wav"), 8000, 3 * 8000, i -> 0));
        MainActivity main = open(MainActivity.class).get();
        // After the tab switch, the next line clicks the first row's cut button, which opens the
        // cut editor.
        tap(main, R.string.recordings);
        ((RecyclerView) main.findViewById(R.id.recycler_list_audio)).getChildAt(0).findViewById(R.id.mBtnCut).performClick();
        idle();
        WaveformView wave = main.findViewById(R.id.waveform);
        // The waveform loads off the main thread, so this polls up to 400 times at 50 ms, 20 s of
        // real time, idling on each pass to deliver posted results.
        for (int i = 0; i < 400 && !wave.isInitialized(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(wave.isInitialized());

        // The VIP button's Dialog1_2: "try" asks the editor's billing helper, which was never set up.
        Dialog d = dialogFrom(main, R.string.vip);
        assertTrue(d instanceof Dialog1_2);
        // Try closes Dialog1_2 and records sub1_2_try, but PAY stays NO_PAYMENT.
        d.findViewById(R.id.btnTry).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals("sub1_2_try", pref(MyPreferenceHelper.checkClickPay));
        assertEquals("NO_PAYMENT", pref(MyPreferenceHelper.PAY));
        // Backing out of a new Dialog1_2 leads to Dialog2_2.
        dialogFrom(main, R.string.vip).onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog2_2 && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the next dialogFrom sees the new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Saving while unpaid opens DialogVip instead; its back also leads to Dialog2_2.
        d = dialogFrom(main, R.string.save_title);
        assertTrue(d instanceof DialogVip);
        // Cleared first, so the assert below proves that btnBecome itself wrote sub1_2_try.
        MyPreferenceHelper.setString(app, MyPreferenceHelper.checkClickPay, null);
        d.findViewById(R.id.btnBecome).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals("sub1_2_try", pref(MyPreferenceHelper.checkClickPay));
        // Backing out of a second DialogVip also leads to Dialog2_2.
        dialogFrom(main, R.string.save_title).onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog2_2 && ShadowDialog.getLatestDialog().isShowing());
    }
}
