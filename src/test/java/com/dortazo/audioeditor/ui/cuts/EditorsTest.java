/*
 * End-to-end Robolectric tests of the cut and trim editors. Each test writes mono WAV takes into
 * the record folder, then `start` launches MainActivity with a chosen subscription state and opens
 * the recordings list. `open` taps a row's editor button, and `loaded` waits for that editor to be
 * ready. The tests then move markers by touch, keys or pinch and save through the name dialog,
 * comparing the saved data chunk with byte ranges of the source. The fields `app` and `activity`
 * are shared: `setUp` sets `app`, and `start` must run before `row`, `open` or `fragment` use
 * `activity`. Nothing advances on the main looper unless `idle`, `poll` or `fragment` drive it.
 */
package com.dortazo.audioeditor.ui.cuts;

import static com.dortazo.audioeditor.TestPhone.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.TestPhone;
import com.dortazo.audioeditor.ads.FbConfigs;
import com.dortazo.audioeditor.ads.dialog.DialogVip;
import com.dortazo.audioeditor.ads.screen.VipActivity;
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper;
import com.dortazo.audioeditor.helpers.TrimPres;
import com.dortazo.audioeditor.helpers.Utils;
import com.dortazo.audioeditor.helpers.WaveformView;
import com.dortazo.audioeditor.interfaces.ITrimView;
import com.dortazo.audioeditor.stubs.BillingServiceStub;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.dortazo.audioeditor.ui.list.ListAudioFragment;
import com.dortazo.audioeditor.ui.trims.TrimFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * At 16384 Hz, one second holds 16 frames of 1024 samples. At one pixel a frame, a marker
     * dragged 32 px therefore moves 2 s, and a tap at x = 160 lands at 10 s.
     */
    private static final int RATE = 16384; // 16 frames of 1024 samples a second: 1 px a frame, 16 px a second

    private Application app;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Keeps the application `TestPhone.install` returns, because `start` and the save tests
        // read preferences and strings through it.
        app = TestPhone.install();
    }

    @After
    public void tearDown() {
        // Runs after every test so ownership marked in `start` through
        // `BillingServiceStub.markOwned` cannot carry into the next test.
        BillingServiceStub.clear();
    }

    /** A mono 16-bit take whose sample i is (short) i, registered in the media store like the recorder's. */
    private File take(String name, int seconds) throws Exception {
        // Samples are 16-bit mono, so a take of `seconds` seconds holds RATE * seconds samples and
        // twice that many bytes of data.
        File f = new File(Utils.getRecordFolder(), name + ".wav");
        return TestPhone.scan(TestPhone.writeWav(f, RATE, RATE * seconds, i -> i));
    }

    /**
     * Starts the app, owning the subscription named by the remote-config key skuKey (none when null) through the
     * billing stand-in, waits for the app's own check to store pay, and opens the list.
     */
    private void start(String skuKey, String pay) {
        // With no key the subscription is left unowned, and the tests then expect the app to store
        // "NO_PAYMENT".
        if (skuKey != null) BillingServiceStub.markOwned(FbConfigs.getInstance().getConfig().getString(skuKey));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app's own purchase check finishes asynchronously, so this waits until it has written
        // PAY before comparing it.
        poll(() -> MyPreferenceHelper.getString(MyPreferenceHelper.PAY, app) != null);
        assertEquals(pay, MyPreferenceHelper.getString(MyPreferenceHelper.PAY, app));
        tap(activity.getWindow().getDecorView(), R.string.recordings);
        assertNotNull(fragment(ListAudioFragment.class));
    }

    private void poll(BooleanSupplier done) {
        // The 20 s deadline is wall-clock time. The looper time advanced by `idle` is separate
        // from it.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Each round moves the main looper 20 ms of virtual time and then sleeps 50 ms of real
            // time. This lets posted UI work and background threads, such as ffmpeg or the billing
            // check, both make progress.
            idle(20);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One final idle runs anything posted by the work that just made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Idling first lets pending fragment transactions commit before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed fragments count, so a screen that has been closed yields null. If
            // several match, the last one in the manager's list wins.
            if (type.isInstance(f) && f.isResumed()) found = type.cast(f);
        }
        return found;
    }

    /** The list row showing name, or null. */
    private View row(String name) {
        // Searches only the RecyclerView's attached children, so a row that has not been laid out
        // is reported as null, not as missing data.
        RecyclerView list = fragment(ListAudioFragment.class).getView().findViewById(R.id.recycler_list_audio);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.name_audio)).getText().toString())) return r;
        }
        return null;
    }

    /** Opens an editor from the list row's cut or trim button. */
    private View open(String name, int button) {
        row(name).findViewById(button).performClick();
        // The button id decides which editor is expected: the cut button means `CutFragment`,
        // anything else `TrimFragment`.
        return loaded(button == R.id.mBtnCut ? fragment(CutFragment.class) : fragment(TrimFragment.class));
    }

    /** Waits for an editor's progress dialog to give way to its waveform, and for its player (play, then pause). */
    private View loaded(Fragment f) {
        // Must run right after the editor opens, while its progress dialog is still the most
        // recent dialog shown.
        Dialog progress = ShadowDialog.getLatestDialog(); // the last one shown
        assertTrue(progress instanceof ProgressDialog);
        View v = f.getView();
        // The waveform turns initialized only after the sound file finishes loading in the
        // background.
        poll(((WaveformView) v.findViewById(R.id.waveform))::isInitialized);
        int id = f instanceof CutFragment ? R.id.img_recoder_cut : R.id.img_recoder_trim;
        // Play is clicked again on every round until the button shows the pause icon. Clicks made
        // before the player is prepared have no visible effect.
        poll(() -> {
            v.findViewById(id).performClick();
            return playing(v, id);
        });
        // This second click pauses again, so every editor reaches a test in the paused state at
        // position zero of its selection.
        v.findViewById(id).performClick();
        idle(200);
        assertFalse(progress.isShowing());
        return v;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at y = 10 with no meta state, so only x changes between
        // events.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        touch(v, MotionEvent.ACTION_MOVE, to);
        touch(v, MotionEvent.ACTION_UP, to);
        // Gives the editor 200 ms of looper time to apply the marker move and refresh its timer
        // label.
        idle(200);
    }

    private static boolean playing(View v, int id) {
        // Both editors are checked against the same `ic_pause_cut` drawable, since the play button
        // swaps to it while playing.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_pause_cut;
    }

    /**
     * Lets playback run, drawing the waveform each frame as the screen would (Robolectric never draws, and the
     * editors follow playback from their draw callback); returns the playing time in ms.
     */
    private static long played(View v, int id) {
        View wave = v.findViewById(R.id.waveform);
        // An off-screen bitmap the size of the waveform serves as the drawing target for `draw`.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        long start = SystemClock.uptimeMillis();
        // The 30 s cap stops a player that never pauses. Each 20 ms step advances the uptime clock
        // that the result is measured on.
        while (playing(v, id) && SystemClock.uptimeMillis() - start < 30_000) {
            idle(20);
            wave.draw(canvas);
        }
        // Elapsed time is read from `SystemClock`, which `idle` advances, so the result is virtual
        // time rather than real time.
        return SystemClock.uptimeMillis() - start;
    }

    /** Two fingers on the waveform, the second moved from x1 through xs, lifted 350 ms later (not a tap). */
    private static void pinch(View wave, float x1, float... xs) throws InterruptedException {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The second pointer needs its own id (1) so the two fingers are tracked apart.
        p[1].id = 1;
        // The first finger rests at x = 20. Spreading the second finger from 220 to 330 widens the
        // gap from 200 to 310 px, which zooms in one level. Closing it from 370 to 270 zooms out
        // one level.
        c[0].x = 20;
        c[1].x = x1;
        // Puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP events
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(wave, MotionEvent.ACTION_DOWN, 1, p, c);
        fingers(wave, MotionEvent.ACTION_POINTER_DOWN | second, 2, p, c);
        for (float x : xs) {
            c[1].x = x;
            fingers(wave, MotionEvent.ACTION_MOVE, 2, p, c);
        }
        Thread.sleep(350); // the editors time taps with the wall clock
        fingers(wave, MotionEvent.ACTION_POINTER_UP | second, 2, p, c);
        fingers(wave, MotionEvent.ACTION_UP, 1, p, c);
        idle(200);
    }

    private static void fingers(View v, int action, int n, MotionEvent.PointerProperties[] p, MotionEvent.PointerCoords[] c) {
        long t = SystemClock.uptimeMillis();
        // Sends `n` pointers from the shared arrays with x and y precision 1. Moves made before
        // the call in the `c` array show up in this event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void key(View marker, int code, int times) {
        // The marker must hold focus or the key events would not reach its handler.
        marker.requestFocus();
        for (int i = 0; i < times; i++) {
            marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        idle(200);
    }

    private static void dialogClick(int id) {
        // Clicks inside whichever dialog was shown last, so it must be called while the intended
        // dialog is still the newest.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a name into the open SaveDialog and confirms it. */
    private static void saveAs(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_new_name)).setText(name);
        dialogClick(R.id.lnl_btn_dialog_save_ok);
    }

    /** The samples of a WAV file's data chunk. */
    private static byte[] data(File f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the 12-byte RIFF/WAVE header, then walks chunk by chunk. Each step jumps over an
        // 8-byte header plus the declared size until it finds the little-endian id of "data".
        int at = 12;
        while (b.getInt(at) != 0x61746164) at += 8 + b.getInt(at + 4); // "data"
        return Arrays.copyOfRange(b.array(), at + 8, at + 8 + b.getInt(at + 4));
    }

    /** The source's sample data from second a to second b. */
    private static byte[] range(File f, double a, double b) throws Exception {
        // Mono 16-bit data has two bytes per sample. For example, a = 2 and b = 17 copy bytes
        // 65536 to 557056.
        return Arrays.copyOfRange(data(f), (int) (a * RATE) * 2, (int) (b * RATE) * 2);
    }

    private static byte[] saved(String name) throws Exception {
        return data(new File(Utils.getRecordFolder(), name + ".wav"));
    }

    private static String defaultName() {
        // Reads the name the save dialog proposes before the user types anything.
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_new_name)).getText().toString();
    }

    private static List<String> folder() {
        String[] names = new File(Utils.getRecordFolder()).list();
        // `File.list` promises no order, so the names are sorted before comparing them with
        // expected lists.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** Waits for the list to come back showing name. */
    private void listShows(String name) {
        // Saving returns to the list asynchronously, so this waits for both the list fragment and
        // the new row.
        poll(() -> fragment(ListAudioFragment.class) != null && row(name) != null);
    }

    @Test
    public void cutEditorSelectionFollowsMarkersZoomPlayAndClear() throws Exception {
        take("take", 20);
        start(null, "NO_PAYMENT");
        View v = open("take", R.id.mBtnCut);
        assertEquals("take", text(v, R.id.txt_name_audio_cut));
        // A 20 s take starts with a 15 s selection, as the timer shows.
        assertEquals("00:20:00", text(v, R.id.txt_time_audio_cut));
        assertEquals("00:15:00", text(v, R.id.txt_timer_cut));
        // a tap at 10 s plays up to the end marker; play plays the selection and toggles pause
        View wave = v.findViewById(R.id.waveform);
        touch(wave, MotionEvent.ACTION_DOWN, 160);
        touch(wave, MotionEvent.ACTION_UP, 160);
        // The tap at 160 px is 10 s in, and the end marker sits at 15 s, so about 5000 ms of
        // playback is expected, give or take 100.
        assertEquals(5000, played(v, R.id.img_recoder_cut), 100);
        View play = v.findViewById(R.id.img_recoder_cut);
        play.performClick();
        assertTrue(playing(v, R.id.img_recoder_cut));
        play.performClick();
        assertFalse(playing(v, R.id.img_recoder_cut));

        drag(v.findViewById(R.id.startmarker), 0, 32);          // 2 s .. 17 s
        assertEquals("00:15:00", text(v, R.id.txt_timer_cut));
        drag(v.findViewById(R.id.endmarker), 100, 68);          // 2 s .. 15 s
        assertEquals("00:13:00", text(v, R.id.txt_timer_cut));
        // Each key press moves a marker one pixel. Eight presses at 16 px a second change the
        // selection by 0.5 s.
        key(v.findViewById(R.id.endmarker), KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertEquals("00:13:500", text(v, R.id.txt_timer_cut));
        key(v.findViewById(R.id.startmarker), KeyEvent.KEYCODE_DPAD_LEFT, 8); // 1.5 s .. 15 s
        assertEquals("00:13:500", text(v, R.id.txt_timer_cut));

        pinch(wave, 220, 280, 330);
        // One spreading pinch doubles the zoomed-out width of 320 px. Two closing pinches then
        // halve it twice, down to 160. The selection time must survive every zoom change.
        assertEquals(640, ((WaveformView) wave).maxPos());
        assertEquals("00:13:500", text(v, R.id.txt_timer_cut));
        pinch(wave, 370, 320, 270);
        pinch(wave, 370, 320, 270);
        assertEquals(160, ((WaveformView) wave).maxPos());
        assertEquals("00:13:500", text(v, R.id.txt_timer_cut));
        play.performClick();
        assertEquals(13500, played(v, R.id.img_recoder_cut), 100);

        v.findViewById(R.id.imgCloseCut).performClick();
        // Clearing resets the selection to the whole 20 s take, and with it the save button turns
        // disabled.
        dialogClick(R.id.lnl_btn_dialog_clear_ok);
        idle(200);
        assertEquals("00:20:00", text(v, R.id.txt_timer_cut));
        assertFalse(v.findViewById(R.id.imgCheckCut).isEnabled());
    }

    @Test
    public void cutAndSave() throws Exception {
        File src = take("take", 20);
        // An existing take_cut_1 makes the dialog propose take_cut_2 as the next free name.
        take("take_cut_1", 3);
        start("key_year", "ALREADY_PAYMENT");
        View v = open("take", R.id.mBtnCut);
        drag(v.findViewById(R.id.startmarker), 0, 32);          // 2 s .. 17 s
        v.findViewById(R.id.imgCheckCut).performClick();
        assertEquals("take_cut_2", defaultName());
        // Each rejected name (blank, containing a slash, already taken) leaves the dialog open, so
        // the next `saveAs` types into the same dialog.
        saveAs(" ");
        assertEquals(app.getString(R.string.please_enter), ShadowToast.getTextOfLatestToast());
        saveAs("a/b");
        assertEquals(app.getString(R.string.do_not_rename), ShadowToast.getTextOfLatestToast());
        saveAs("take_cut_1");
        assertEquals(app.getString(R.string.file_name), ShadowToast.getTextOfLatestToast());
        // The 300-character name passes the dialog's checks but fails when the file is written.
        // The failure toast arrives asynchronously, hence the `poll`.
        saveAs(String.join("", Collections.nCopies(300, "x"))); // longer than a file name may be
        poll(() -> app.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        // The failed write closed the dialog, so the check button is pressed again to reopen it.
        v.findViewById(R.id.imgCheckCut).performClick();
        saveAs("piece");
        listShows("piece");
        assertArrayEquals(range(src, 2, 17), saved("piece"));
    }

    @Test
    public void unpaidSaveOffersVipAndWritesNothing() throws Exception {
        take("take", 20);
        start(null, "NO_PAYMENT");
        View v = open("take", R.id.mBtnCut);
        v.findViewById(R.id.imgCheckCut).performClick();
        idle(200);
        // Without payment, the cut editor's save shows `DialogVip`, while the trim editor's save
        // below starts `VipActivity`. Neither writes a file.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogVip);
        tap(v, R.string.trim);
        v = loaded(fragment(TrimFragment.class));
        v.findViewById(R.id.imgCheckTrim).performClick();
        idle(200);
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("take.wav"), folder());
    }

    @Test
    public void trimMiddleThroughFfmpeg() throws Exception {
        File src = take("take", 20);
        start("key_year", "ALREADY_PAYMENT");
        View v = open("take", R.id.mBtnTrim);
        drag(v.findViewById(R.id.startmarker), 0, 32);          // remove 2 s .. 17 s
        // Trimming removes the selection, so the preview plays the 2 s before it and the 3 s after
        // it, about 5000 ms in total.
        v.findViewById(R.id.img_recoder_trim).performClick();   // previews 0 .. 2 s, then 17 .. 20 s
        assertEquals(5000, played(v, R.id.img_recoder_trim), 100);
        v.findViewById(R.id.imgCheckTrim).performClick();
        assertEquals("take_trim_1", defaultName());
        saveAs("middle");
        listShows("middle");
        assertEquals(app.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // ffmpeg's loading dialog
        byte[] kept = saved("middle");
        // 2 s of mono 16-bit audio is 4 * RATE bytes, which marks the point where the part before
        // the cut ends and the part after it begins in the saved data.
        assertArrayEquals(range(src, 0, 2), Arrays.copyOfRange(kept, 0, 4 * RATE));
        assertArrayEquals(range(src, 17, 20), Arrays.copyOfRange(kept, 4 * RATE, kept.length));
        assertEquals(Arrays.asList("middle.wav", "take.wav"), folder());
    }

    @Test
    public void trimEdgeWritesKeptRangeAndRefusesWholeFile() throws Exception {
        File src = take("take", 20);
        take("short", 5);
        start("key_trial", "TRIAL_PAYMENT");
        View v = open("take", R.id.mBtnTrim);
        // Saving without moving a marker removes the initial 0 to 15 s selection and keeps 15 to
        // 20 s.
        v.findViewById(R.id.imgCheckTrim).performClick();       // remove 0 .. 15 s
        saveAs("edge");
        listShows("edge");
        assertEquals(app.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(range(src, 15, 20), saved("edge"));
        v = open("take", R.id.mBtnTrim);
        // Dragging the start marker 80 px moves it 5 s, from 0 to 5 s, so the selection runs from
        // 5 s to the end.
        drag(v.findViewById(R.id.startmarker), 0, 80);          // remove 5 .. 20 s
        v.findViewById(R.id.imgCheckTrim).performClick();
        saveAs("head");
        listShows("head");
        assertArrayEquals(range(src, 0, 5), saved("head"));
        // a file shorter than 15 s starts fully selected: saving is refused
        v = open("short", R.id.mBtnTrim);
        // On a take shorter than 15 s, the initial selection covers the whole file.
        assertEquals("00:05:00", text(v, R.id.txt_timer_trim));
        assertFalse(v.findViewById(R.id.imgCheckTrim).isEnabled());
        v.findViewById(R.id.imgCheckTrim).performClick();
        assertEquals(app.getString(R.string.please_other_time), ShadowToast.getTextOfLatestToast());
        tap(v, R.string.back);
        assertNull(fragment(TrimFragment.class));
        assertEquals(Arrays.asList("edge.wav", "head.wav", "short.wav", "take.wav"), folder());
    }

    @Test
    public void trimPresWritesTheRangeThroughFfmpeg() throws Exception {
        take("take", 5);
        List<String> calls = new ArrayList<>();
        ITrimView view = new ITrimView() {
            @Override public void onBtnOkTrimAudio(String path, String name, String duration) { calls.add(path); }
            @Override public void onTrimAudioFail(String mess) { calls.add(mess); }
            @Override public void onTrimAudioFinish() { calls.add("finish"); }
            @Override public void onTrimAudioStart() { }
        };
        // The range from 1500 to 4000 ms should yield 2.5 s of audio in the output.
        new TrimPres(view, FFmpeg.getInstance(app)).trimAudio(1500, 4000, 0, 0, new File(Utils.getRecordFolder(), "take.wav").getPath());
        poll(() -> calls.contains("finish"));
        // A successful run reports the output path and then "finish", exactly two calls, so no
        // failure message was added.
        assertEquals(2, calls.size());
        File out = new File(calls.get(0));
        assertTrue(out.getName().endsWith(".wav"));
        // 2.5 s of 22050 Hz stereo 16-bit samples
        assertEquals(2.5 * 22050 * 4, data(out).length, 4 * 22050 * 0.05);
    }

    @Test
    public void editorsSwitchOnTheSameRecordingAndGoBack() throws Exception {
        take("take", 20);
        take("other", 3);
        start(null, "NO_PAYMENT");
        View v = open("take", R.id.mBtnCut);
        tap(v, R.string.trim);
        v = loaded(fragment(TrimFragment.class));
        assertEquals("take", text(v, R.id.txt_name_audio_trim));
        assertEquals("00:20:00", text(v, R.id.txt_time_audio_trim));
        TextView trimTimer = v.findViewById(R.id.txt_timer_trim);
        tap(v, R.string.cut);
        assertNull(fragment(TrimFragment.class));
        v = fragment(CutFragment.class).getView();
        assertEquals("take", text(v, R.id.txt_name_audio_cut));
        TextView cutTimer = v.findViewById(R.id.txt_timer_cut);
        tap(v, R.string.back);
        assertNull(fragment(CutFragment.class));
        assertNotNull(row("other"));
        // the screens' label timers end with them
        trimTimer.setText("left");
        cutTimer.setText("left");
        idle(300);
        assertEquals("left", trimTimer.getText().toString());
        assertEquals("left", cutTimer.getText().toString());
    }
}
