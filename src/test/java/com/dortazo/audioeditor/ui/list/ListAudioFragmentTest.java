/*
 * Robolectric tests of the recordings list. Each test writes short WAV files into the app's record
 * folder through wav(), which scans them into the media store. It then opens the list from the
 * main screen and drives rows by tapping their buttons and the popup menus. Playback time is
 * simulated by advancing the main looper with idle(ms), so a 4-second recording plays to its end
 * once more than 4000 ms have been idled. The activity controller is built once per test in
 * openList and kept in fields, so later calls reopen the list on the same activity, and
 * pause().resume() makes the list reload. Row helpers need their row to be laid out, and popup
 * menus are found as a ListView inside the newest window.
 */
package com.dortazo.audioeditor.ui.list;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.TestPhone;
import com.dortazo.audioeditor.helpers.CommonUtils;
import com.dortazo.audioeditor.helpers.PrefUtils;
import com.dortazo.audioeditor.helpers.Utils;
import com.dortazo.audioeditor.ui.cuts.AudioViewModel;
import com.dortazo.audioeditor.ui.cuts.CutFragment;
import com.dortazo.audioeditor.ui.trims.TrimFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAudioFragmentTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to space modification times so that date
     * order is never a tie.
     */
    private static final long DAY = 86_400_000L;
    /**
     * The current time cut down to a whole second, e.g. 12 345 ms becomes 12 000, so a
     * modification time set from it can read back unchanged where file times keep only seconds.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private Application app;
    /**
     * Built on the first openList call and reused for the rest of the test; null means the app has
     * not started yet.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = TestPhone.install();
    }

    /** An 8 kHz mono 16-bit PCM WAV of ms milliseconds (in the app's folder unless a full path), scanned. */
    private File wav(String name, int ms, long modified) throws IOException {
        // A name starting with / is taken as a full path, which lets a test place a file outside
        // the record folder.
        File f = name.startsWith("/") ? new File(name) : new File(Utils.getRecordFolder(), name);
        // ms × 8 samples at 8000 Hz gives the length asked for, e.g. 3000 ms is 24 000 samples;
        // the lambda returns 0 for every index.
        TestPhone.writeWav(f, 8000, ms * 8, i -> 0);
        // Set before the scan, so the shown date and the date order can follow this time.
        f.setLastModified(modified);
        return TestPhone.scan(f);
    }

    /** Starts the app once, then taps the main screen's recordings button. */
    private void openList() {
        if (controller == null) {
            // setup() takes the activity through create, start and resume and makes it visible;
            // the idle then runs the startup work it posted.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            idle(0);
            while (shadowOf(activity).getNextStartedActivity() != null) ;
        }
        // Runs on every call, so a test can go back to the main screen and reopen the list on the
        // same activity.
        TestPhone.tap(activity.getWindow().getDecorView(), R.string.recordings);
    }

    private View screen() {
        // Looks the list fragment up by its tag; when no fragment has that tag this throws a
        // NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("ListAudioFragment").getView();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void idle(long ms) {
        // Advancing the clock by ms runs everything due within that span, such as playback
        // progress and completion; the plain idle then runs what is ready now.
        if (ms > 0) ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView rv() {
        return screen().findViewById(R.id.recycler_list_audio);
    }

    private View row(int i) {
        // Works only while the row is laid out: for an off-screen position
        // findViewHolderForAdapterPosition gives null and this throws.
        return rv().findViewHolderForAdapterPosition(i).itemView;
    }

    private void tap(int row, int id) {
        row(row).findViewById(id).performClick();
    }

    private String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Reads every adapter position through row(), so it only works for lists short enough to
        // be entirely on screen.
        for (int i = 0; i < rv().getAdapter().getItemCount(); i++) out.add(text(i, R.id.name_audio));
        return out;
    }

    private int icon(View v, int id) {
        // The resource id the drawable was loaded from, so assertions compare drawable resources
        // instead of drawable objects.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The list of the popup menu last shown (the sort menu or a row's more menu). */
    private ListView popupList() {
        // Idles first, so a popup that was just requested has been added as a window.
        idle(0);
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        // The last root name is taken as the newest window, which is the popup over the activity.
        return find(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]));
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Depth-first search over child views; a view that is not a group ends the loop at once,
        // and the first ListView found is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void popupItem(int index) {
        pick(popupList(), index);
        idle(0);
    }

    /** Picks item i of a popup menu's list found earlier (finding it runs the looper, which plays a recording out). */
    private void pick(ListView menu, int i) {
        // getChildAt counts visible children, so i matches the adapter position only while the
        // menu shows from its first item.
        menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
    }

    /** Opens row i's more menu and picks item (0 ringtone, 1 rename, 2 delete, 3 share). */
    private Dialog more(int i, int item) {
        tap(i, R.id.mBtnMore);
        popupItem(item);
        // The dialog the item opened; after the share item the returned value is not used.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens row i's more menu, starts row playing's playback while it is open, then deletes row i. */
    private void deleteWhilePlaying(int i, int playing) {
        tap(i, R.id.mBtnMore);
        // Found before playback starts because finding it idles the looper, so the playback is
        // still running when the delete item is picked.
        ListView menu = popupList();
        tap(playing, R.id.mBtnPlay);
        pick(menu, 2);
        // Confirms the delete dialog with the same button deleteRemovesFileAndRow taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.lnl_btn_dialog_delete_ok).performClick();
    }

    private Uri storeUri(File f) {
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches the media-store row by file path and returns its content URI, or null when no
        // row has that path; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(media, new String[]{"_id"}, "_data=?",
                new String[]{f.getAbsolutePath()}, null)) {
            return c.moveToFirst() ? ContentUris.withAppendedId(media, c.getLong(0)) : null;
        }
    }

    @Test
    public void listShowsRecordingsFromMediaStore() throws IOException {
        openList();
        // Before any file is written, the list shows its empty-folder view.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.emptyFolder).getVisibility());
        // song.mp3 holds WAV data but is listed, while other.m4a in the same folder is not, and
        // neither is x.wav outside the record folder.
        File[] files = {wav("take.wav", 3000, now), wav("song.mp3", 65000, now - DAY), wav("other.m4a", 3000, now)};
        wav(new File(app.getExternalFilesDir(null), "x.wav").getPath(), 3000, now);
        // Pausing and resuming makes the list read the media store again, which picks up the new
        // files.
        controller.pause().resume();
        idle(0);
        // take comes before song although song is first alphabetically; take has the newer
        // modification time.
        assertEquals(Arrays.asList("take", "song"), names());
        assertEquals("00:03", text(0, R.id.time_audio));
        // 65 000 ms shows as minutes and seconds, 01:05.
        assertEquals("01:05", text(1, R.id.time_audio));
        assertEquals(CommonUtils.INSTANCE.formatDate(now - DAY), text(1, R.id.date_audio));
        assertEquals(View.GONE, screen().findViewById(R.id.emptyFolder).getVisibility());
        for (File f : files) {
            // Each deleted file is rescanned before the reload, and the list then has no rows;
            // x.wav, still on disk outside the folder, stays unlisted.
            f.delete();
            TestPhone.scan(f);
        }
        controller.pause().resume();
        idle(0);
        assertEquals(0, rv().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.emptyFolder).getVisibility());
    }

    @Test
    public void sortMenuOrdersKeepsAndMarksTheChoice() throws IOException {
        wav("b_mid.wav", 3000, now - 2 * DAY);
        wav("a_new.wav", 3000, now);
        // C_old is last in the expected name order although a case-sensitive comparison would put
        // the capital C first; the times are chosen so newest-first date order gives the same
        // list.
        wav("C_old.wav", 3000, now - 3 * DAY);
        openList();
        List<String> byName = Arrays.asList("a_new", "b_mid", "C_old");
        List<String> reversed = Arrays.asList("C_old", "b_mid", "a_new");
        assertEquals(byName, names());
        assertEquals(View.GONE, screen().findViewById(R.id.imgSort).getVisibility());
        int[] icons = {R.drawable.ic_sort_az, R.drawable.ic_sort_za, R.drawable.ic_sort_no, R.drawable.ic_sort_on};
        // Menu items 0 to 3 alternate: even items give byName, odd items give the reverse, and
        // each item has its own sort icon.
        for (int i = 0; i < 4; i++) {
            screen().findViewById(R.id.popupmenu).performClick();
            popupItem(i);
            assertEquals(i % 2 == 0 ? byName : reversed, names());
            assertEquals(icons[i], icon(screen(), R.id.imgSort));
        }
        // The sort icon stays hidden until a choice has been made.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.imgSort).getVisibility());
        screen().findViewById(R.id.popupmenu).performClick();
        ListView menu = popupList();
        for (int i = 0; i < 4; i++) {
            Spanned title = (Spanned) ((MenuItem) menu.getAdapter().getItem(i)).getTitle();
            // Takes the first color span of each item's title; only the item chosen last, index 3,
            // is red.
            int color = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
            assertEquals(i == 3 ? Color.RED : Color.BLACK, color);
        }
        // Leaving and reopening the list shows the last choice is kept: the order stays reversed
        // and the icon stays ic_sort_on.
        activity.onBackPressed();
        idle(0);
        openList();
        assertEquals(reversed, names());
        assertEquals(R.drawable.ic_sort_on, icon(screen(), R.id.imgSort));
    }

    @Test
    public void playPausesResumesSeeksSwitchesAndResetsAtTheEnd() throws IOException {
        wav("one.wav", 4000, now);
        wav("two.wav", 3000, now - DAY);
        openList();
        tap(0, R.id.mBtnPlay);
        // 1200 ms into the 4 s recording; the time shows whole seconds, 00:01, followed by the
        // total.
        idle(1200);
        assertEquals(R.drawable.ic_pause, icon(row(0), R.id.mBtnPlay));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout_child).getVisibility());
        SeekBar seek = row(0).findViewById(R.id.mSeekBar);
        assertTrue(seek.isEnabled());
        assertEquals("00:01/00:04", text(0, R.id.time_audio));

        tap(0, R.id.mBtnPlay);
        // While paused, 1500 ms of looper time leaves the position unchanged, and the paused icon
        // ic_play_pink differs from the stopped ic_play.
        idle(1500);
        assertEquals(R.drawable.ic_play_pink, icon(row(0), R.id.mBtnPlay));
        assertEquals("00:01/00:04", text(0, R.id.time_audio));
        tap(0, R.id.mBtnPlay);
        idle(100);
        assertEquals(R.drawable.ic_pause, icon(row(0), R.id.mBtnPlay));

        // Three-quarters of the bar's width between its paddings; on this 4 s recording that is
        // the 3 s mark, and the progress check leaves 100 below 3000 for rounding.
        float x = seek.getPaddingLeft() + 0.75f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up at the same point and time make one tap on the bar.
            seek.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, seek.getHeight() / 2f, 0));
        }
        idle(100);
        assertTrue(seek.getProgress() >= 2900);
        assertEquals("00:03/00:04", text(0, R.id.time_audio));

        // Starting another row stops the first: it gets the stopped icon, its controls hide and
        // its time falls back to the plain total.
        tap(1, R.id.mBtnPlay);
        idle(100);
        assertEquals(R.drawable.ic_play, icon(row(0), R.id.mBtnPlay));
        assertEquals(View.GONE, row(0).findViewById(R.id.layout_child).getVisibility());
        assertEquals("00:04", text(0, R.id.time_audio));
        assertEquals(R.drawable.ic_pause, icon(row(1), R.id.mBtnPlay));
        // 3500 ms is past two.wav's 3000 ms, so it has finished and its row is back to the stopped
        // state showing its total.
        idle(3500);
        assertEquals(R.drawable.ic_play, icon(row(1), R.id.mBtnPlay));
        assertEquals(View.GONE, row(1).findViewById(R.id.layout_child).getVisibility());
        assertEquals("00:03", text(1, R.id.time_audio));
    }

    @Test
    public void ringingCallPausesPlaybackAndCallEndResumesIt() throws IOException {
        wav("one.wav", 4000, now);
        openList();
        tap(0, R.id.mBtnPlay);
        idle(500);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // 500 ms had played, so the paused time shows 00:00; playback is paused, with the pink
        // icon, not stopped.
        idle(1000);
        assertEquals(R.drawable.ic_play_pink, icon(row(0), R.id.mBtnPlay));
        assertEquals("00:00/00:04", text(0, R.id.time_audio));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Returning to idle resumes playback: 500 ms plus up to 1000 ms more shows 00:01.
        idle(1000);
        assertEquals(R.drawable.ic_pause, icon(row(0), R.id.mBtnPlay));
        assertEquals("00:01/00:04", text(0, R.id.time_audio));
        // A call answered on the in-call screen: the list leaves the foreground before the call ends.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.pause();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The idle state arrives while the list is paused, and then the activity comes back.
        controller.resume();
        idle(0);
        // After that sequence, the row must still start playing on a tap.
        tap(0, R.id.mBtnPlay);
        idle(100);
        assertEquals(R.drawable.ic_pause, icon(row(0), R.id.mBtnPlay));
    }

    @Test
    public void rowsKeepTheirOwnDurationsAfterPlaySwitchesAndDelete() throws IOException {
        wav("one.wav", 4000, now);
        wav("two.wav", 3000, now - DAY);
        wav("three.wav", 5000, now - 2 * DAY);
        openList();
        // Starts three, then starts and pauses one; switching rows must not give row 2 another
        // row's duration.
        tap(2, R.id.mBtnPlay);
        idle(100);
        tap(0, R.id.mBtnPlay);
        tap(0, R.id.mBtnPlay);
        idle(100);
        assertEquals("00:05", text(2, R.id.time_audio));
        // Deletes two at position 1; three moves up to position 1 and keeps its 5 s total, and one
        // keeps its paused icon.
        more(1, 2).findViewById(R.id.lnl_btn_dialog_delete_ok).performClick();
        idle(100);
        assertEquals(Arrays.asList("one", "three"), names());
        assertEquals("00:05", text(1, R.id.time_audio));
        assertEquals(R.drawable.ic_play_pink, icon(row(0), R.id.mBtnPlay));
    }

    @Test
    public void deletingARowAboveThePlayingOneStopsItWithoutACrashAtItsEnd() throws IOException {
        wav("one.wav", 3000, now);
        wav("two.wav", 3000, now - DAY);
        wav("three.wav", 4000, now - 2 * DAY);
        openList();
        // Row 0 is deleted while row 2, three.wav, is playing, so the playing row moves up to
        // position 1.
        deleteWhilePlaying(0, 2);
        // 5000 ms passes three.wav's 4000 ms end, so any completion work for that playback runs
        // here.
        idle(5000);
        assertEquals(Arrays.asList("two", "three"), names());
        assertEquals(R.drawable.ic_play, icon(row(1), R.id.mBtnPlay));
    }

    @Test
    public void playbackWhoseRowScrolledAwayGetsACallASwitchAndADeleteBelowIt() throws IOException {
        // Twenty files sharing one time, the one named r19 lasting 5 s and the rest 3 s, so the
        // list is longer than the screen.
        for (int i = 0; i < 20; i++) wav(String.format("r%02d.wav", i), i == 19 ? 5000 : 3000, now);
        openList();
        // Position 19 must be laid out before its play button can be tapped.
        rv().scrollToPosition(19);
        idle(0);
        tap(19, R.id.mBtnPlay);
        rv().scrollBy(0, -100_000); // the playing row's holder is recycled for others
        idle(0);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing, idle and ringing again, each handled while the playing row has no holder on
        // screen.
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_RINGING}) {
            shadowOf(tm).setCallState(state);
            idle(0);
        }
        // Plays row 1 while row 2's menu is open, then deletes row 2, which sits below the new
        // playing row.
        deleteWhilePlaying(2, 1);
        idle(0);
        assertEquals(19, rv().getAdapter().getItemCount());
        // Rows from 2 to the last one on screen are not playing and must each show a 3 s total, so
        // a 00:05 carried over in a recycled holder fails here.
        for (int i = 2; i < rv().getChildCount(); i++) assertEquals("00:03", text(i, R.id.time_audio));
        // Row 1 is still the one playing after the delete.
        assertEquals(R.drawable.ic_pause, icon(row(1), R.id.mBtnPlay));
    }

    @Test
    public void unreadableRecordingListsAtZeroAndDoesNotPlay() throws IOException {
        File bad = new File(Utils.getRecordFolder(), "bad.wav");
        bad.getParentFile().mkdirs();
        // Plain text under a .wav name, scanned so the media store lists it.
        Files.write(bad.toPath(), "not audio".getBytes());
        TestPhone.scan(bad);
        openList();
        // A file that cannot be read is listed with a zero duration, not left out.
        assertEquals("00:00", text(0, R.id.time_audio));
        tap(0, R.id.mBtnPlay);
        idle(100);
        assertEquals(app.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play, icon(row(0), R.id.mBtnPlay));
    }

    @Test
    public void sortingStopsThePlayback() throws IOException {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer the app creates, so no player escapes the check
        // below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        wav("one.wav", 4000, now);
        openList();
        screen().findViewById(R.id.popupmenu).performClick();
        // Found before play is tapped, since finding the menu idles the looper.
        ListView menu = popupList();
        tap(0, R.id.mBtnPlay);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Picking a sort item must leave no player in the started state, checked right away
        // without idling.
        pick(menu, 0);
        for (ShadowMediaPlayer p : players) assertNotEquals(ShadowMediaPlayer.State.STARTED, p.getState());
    }

    @Test
    public void renameKeepsWavAndUpdatesTheList() throws IOException {
        File old = wav("first.wav", 3000, now);
        openList();
        Dialog d = more(0, 1);
        ((EditText) d.findViewById(R.id.edt_rename)).setText(" renamed ");
        // The name is saved with leading and trailing spaces; the file ends up trimmed and with
        // .wav kept.
        d.findViewById(R.id.lnl_btn_dialog_rename_save).performClick();
        idle(0);
        File renamed = new File(Utils.getRecordFolder(), "renamed.wav");
        assertTrue(renamed.isFile());
        assertFalse(old.exists());
        assertEquals(Arrays.asList("renamed"), names());
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The media store follows the rename: there is a row for the new path and none for the old
        // one.
        assertNotNull(storeUri(renamed));
        assertNull(storeUri(old));
    }

    @Test
    public void renameRefusesEmptyForbiddenAndTakenNames() throws IOException {
        File first = wav("first.wav", 3000, now);
        wav("second.wav", 3000, now - DAY);
        openList();
        Dialog d = more(0, 1);
        // Each pair is an input and its expected toast: a blank name, a name with a hyphen, and
        // the name of another listed file.
        String[][] cases = {{"  ", app.getString(R.string.please_enter)},
                {"a-b", app.getString(R.string.do_not_rename)}, {"second", app.getString(R.string.file_name)}};
        for (String[] c : cases) {
            ((EditText) d.findViewById(R.id.edt_rename)).setText(c[0]);
            d.findViewById(R.id.lnl_btn_dialog_rename_save).performClick();
            idle(0);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Every refusal keeps the dialog open, so the next case reuses the same dialog.
            assertTrue(d.isShowing());
        }
        // After the refusals, the file and the list are unchanged.
        assertTrue(first.isFile());
        assertEquals(Arrays.asList("first", "second"), names());
        // a rename that fails (the file is gone from disk) says so and keeps the dialog
        first.delete();
        ((EditText) d.findViewById(R.id.edt_rename)).setText("gone");
        // first.wav was deleted from disk just before, so the rename itself fails and the dialog
        // stays for another try.
        d.findViewById(R.id.lnl_btn_dialog_rename_save).performClick();
        idle(0);
        assertEquals(app.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void deleteRemovesFileAndRow() throws IOException {
        File first = wav("first.wav", 3000, now);
        wav("second.wav", 3000, now - DAY);
        openList();
        Dialog d = more(0, 2);
        // Confirming deletes both the file and its media-store row, and closes the dialog.
        d.findViewById(R.id.lnl_btn_dialog_delete_ok).performClick();
        idle(0);
        assertFalse(first.exists());
        assertNull(storeUri(first));
        assertEquals(Arrays.asList("second"), names());
        assertFalse(d.isShowing());
    }

    @Test
    public void shareSendsFilesUpTo25MegabytesAndRefusesMore() throws IOException {
        File[] files = {wav("limit.wav", 1000, now), wav("over.wav", 1000, now - DAY)};
        // 25 × 1024 × 1024 is 26 214 400 bytes, the largest size allowed; 26 300 000 is 85 600
        // bytes over.
        long[] sizes = {25L * 1024 * 1024, 26_300_000L};
        for (int i = 0; i < 2; i++) {
            try (RandomAccessFile r = new RandomAccessFile(files[i], "rw")) {
                // setLength grows each WAV past its header to the size under test.
                r.setLength(sizes[i]);
            }
        }
        openList();
        // limit.wav is newer, so it is row 0; its share goes out as a chooser wrapping an
        // ACTION_SEND that carries the file URI.
        more(0, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        more(1, 3);
        // The oversized file starts no activity and gets a toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Can't Share File Over 25MB", ShadowToast.getTextOfLatestToast());
    }

    private void writeSettings(int mode) {
        // Sets the write-settings app op for this app's uid and package through the AppOps shadow,
        // which decides which ringtone path a test takes.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Toggles the given boxes of row i's ringtone dialog and confirms. */
    private void ringtone(int i, int... boxes) {
        Dialog d = more(i, 0);
        // toggle flips each named box; the tests expect every box to start unchecked.
        for (int box : boxes) ((CheckBox) d.findViewById(box)).toggle();
        d.findViewById(R.id.lnl_btn_dialog_ringtone_ok).performClick();
        idle(100);
    }

    /** Row r shows exactly the given ringtone marks. */
    private void marks(int r, int... shown) {
        for (int mark : new int[]{R.id.layoutSelect, R.id.layoutAddress, R.id.layoutSMS, R.id.layoutAlarm}) {
            // A mark must be visible if it is listed and gone otherwise.
            boolean on = Arrays.stream(shown).anyMatch(m -> m == mark);
            assertEquals(on ? View.VISIBLE : View.GONE, row(r).findViewById(mark).getVisibility());
        }
    }

    @Test
    public void ringtoneWithoutWriteSettingsAsksForIt() throws IOException {
        // MODE_ERRORED denies the op, so the dialog that opens is the AlertDialog asking to go to
        // settings.
        writeSettings(AppOpsManager.MODE_ERRORED);
        wav("first.wav", 3000, now);
        openList();
        more(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Its positive button starts ACTION_MANAGE_WRITE_SETTINGS for a result.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void ringtoneSetsCheckedKindsMarksRowsAndRefusesNone() throws IOException {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        File first = wav("first.wav", 3000, now);
        File second = wav("second.wav", 3000, now - DAY);
        openList();
        // checkAddress sets the phone ringtone and checkAlarm the alarm; the notification sound is
        // left alone.
        ringtone(0, R.id.checkAddress, R.id.checkAlarm);
        Uri uri = storeUri(first);
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertNotEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        // The alarm choice is also kept in preferences as the file path under select_alarm.
        assertEquals(first.getAbsolutePath(), PrefUtils.Companion.getInstance(app).getString("select_alarm", ""));
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        marks(0, R.id.layoutAddress, R.id.layoutAlarm);
        marks(1);
        // checkSelect on row 1 sets all three kinds to second.wav, which takes first.wav's marks
        // away.
        ringtone(1, R.id.checkSelect);
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            assertEquals(storeUri(second), RingtoneManager.getActualDefaultRingtoneUri(app, type));
        }
        marks(0);
        marks(1, R.id.layoutSelect);
        // A confirm with no box checked is refused with a toast, and the dialog stays open.
        ringtone(0);
        assertEquals("Please check to setting ringtone", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cutAndTrimOpenTheEditorsWithTheRecording() throws IOException {
        File f = wav("first.wav", 3000, now);
        openList();
        // Activity-scoped, so this is the same AudioViewModel instance the list and the editors
        // get.
        AudioViewModel model = ViewModelProviders.of(activity).get(AudioViewModel.class);
        tap(0, R.id.mBtnCut);
        idle(0);
        assertTrue(shown() instanceof CutFragment);
        // The selected recording handed to the editor is the tapped file.
        assertEquals(f.getAbsolutePath(), model.getAudioSelected().getValue().getPath());
        // Going back returns to the list, so Trim can be tapped on the same row.
        activity.onBackPressed();
        idle(0);
        tap(0, R.id.mBtnTrim);
        idle(0);
        assertTrue(shown() instanceof TrimFragment);
        assertEquals(f.getAbsolutePath(), model.getAudioSelected().getValue().getPath());
    }

    @Test
    public void editorsRefuseRecordingsUnderTwoSeconds() throws IOException {
        // 1999 ms is one millisecond under two seconds.
        wav("short.wav", 1999, now);
        openList();
        for (int button : new int[]{R.id.mBtnCut, R.id.mBtnTrim}) {
            // Clears earlier toasts, so the second button cannot pass on the toast the first
            // button left.
            ShadowToast.reset();
            tap(0, button);
            idle(0);
            assertEquals(app.getString(R.string.audio_small), ShadowToast.getTextOfLatestToast());
            // The refusal leaves the list in the container instead of opening an editor.
            assertTrue(shown() instanceof ListAudioFragment);
        }
    }
}
