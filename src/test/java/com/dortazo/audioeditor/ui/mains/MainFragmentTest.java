/*
 * Robolectric tests of the main recording screen: a take is recorded, paused, resumed, cleared or
 * saved by clicking views in the MainFragment's binding. Results are checked on screen, in the
 * record folder and in the media store. Recording runs in real time, so the helpers alternate
 * Thread.sleep with idling the main looper and poll with a cap instead of advancing a fake clock.
 * start() must run before any helper that reads binding, and a test that returns to the main
 * screen must fetch binding again. tearDown clears a take whose clear control is still showing and
 * restores the default time zone.
 */
package com.dortazo.audioeditor.ui.mains;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.TestPhone;
import com.dortazo.audioeditor.databinding.FragmentMainBinding;
import com.dortazo.audioeditor.helpers.Utils;
import com.dortazo.audioeditor.ui.dialogs.ClearDialog;
import com.dortazo.audioeditor.ui.dialogs.SaveDialog;
import com.dortazo.audioeditor.ui.list.ListAudioFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3 on the main screen: record, pause/resume, clear and save a take. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private Application app;
    private MainActivity activity;
    /**
     * The current MainFragment's view binding; set by start() and read again whenever that
     * fragment's view is rebuilt.
     */
    private FragmentMainBinding binding;
    /**
     * The default zone when the test object is made, put back in tearDown because one test changes
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = TestPhone.install();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        TimeZone.setDefault(zone);
        // A take left running is cleared through the screen, so its thread ends with the test.
        if (binding != null && binding.imgClose.getVisibility() == View.VISIBLE) {
            binding.imgClose.performClick();
            latest(ClearDialog.class).findViewById(R.id.lnl_btn_dialog_clear_ok).performClick();
            idle();
        }
    }

    @Test
    public void startShowsRecordListAndSaveControls() {
        start();
        assertEquals(View.VISIBLE, binding.imgRecoder.getVisibility());
        assertEquals(View.VISIBLE, listButton().getVisibility());
        // With an empty record folder, the first default name is Audio_001 and the timer starts at
        // zero.
        assertEquals("Audio_001", binding.txtNameAudio.getText().toString());
        assertEquals("00:00:00", binding.txtTimer.getText().toString());
        // The save (and clear) control appears once there is a take to save.
        assertEquals(View.GONE, binding.imgCheck.getVisibility());
        binding.imgRecoder.performClick();
        // The first record tap shows both the save and the clear control.
        assertEquals(View.VISIBLE, binding.imgCheck.getVisibility());
        assertEquals(View.VISIBLE, binding.imgClose.getVisibility());
    }

    @Test
    public void recordPausesAndResumes() {
        start();
        binding.imgRecoder.performClick();
        assertIcon(R.drawable.ic_recorder_pause);
        assertEquals(View.VISIBLE, binding.waveRecordView.getVisibility());
        // Waits for real recording time to move the timer, then samples the waveform twice with
        // more time in between.
        String t1 = timerAfter("00:00:00");
        List<String> wave = waveBars();
        timerAfter(t1);
        assertFalse(waveBars().isEmpty());
        assertNotEquals("the live waveform moves", wave, waveBars());

        binding.imgRecoder.performClick();
        assertIcon(R.drawable.ic_recorder);
        String paused = stableTimer();
        // After the timer has settled, 300 ms of real time must leave its text unchanged.
        sleepIdle(300);
        assertEquals("paused: the timer stops", paused, binding.txtTimer.getText().toString());

        binding.imgRecoder.performClick();
        assertIcon(R.drawable.ic_recorder_pause);
        // Resuming moves the timer past the paused value.
        timerAfter(paused);
    }

    @Test
    public void clearAsksThenDeletesTheTake() {
        start();
        binding.imgRecoder.performClick();
        timerAfter("00:00:00");
        binding.imgClose.performClick();
        ClearDialog dialog = latest(ClearDialog.class);
        // Cancel closes the dialog and keeps the take: one file stays in the folder and the timer
        // is not reset.
        dialog.findViewById(R.id.lnl_btn_dialog_clear_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        File take = onlyFileIn(new File(Utils.getRecordFolder()));
        assertNotEquals("00:00:00", binding.txtTimer.getText().toString());

        // The kept take goes on recording after a tap on record.
        binding.imgRecoder.performClick();
        timerAfter(binding.txtTimer.getText().toString());
        binding.imgClose.performClick();
        dialog = latest(ClearDialog.class);
        // OK deletes the file, empties the folder and returns the screen to its starting state.
        dialog.findViewById(R.id.lnl_btn_dialog_clear_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(take.exists());
        assertEquals(0, new File(Utils.getRecordFolder()).list().length);
        assertEquals("00:00:00", binding.txtTimer.getText().toString());
        assertIcon(R.drawable.ic_recorder);
        assertEquals(View.GONE, binding.waveRecordView.getVisibility());
        assertEquals(View.GONE, binding.imgCheck.getVisibility());
        assertEquals("Clear", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheTakeUnderTheDefaultName() {
        start();
        binding.imgRecoder.performClick();
        timerAfter("00:00:00");
        binding.imgCheck.performClick();
        SaveDialog dialog = latest(SaveDialog.class);
        // The save dialog starts with the name shown on the main screen.
        assertEquals("Audio_001", nameField(dialog).getText().toString());
        File wav = saveAs(dialog, null);
        assertEquals(new File(Utils.getRecordFolder(), "Audio_001.wav"), wav);
        assertEquals(app.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
        // The next default name appears after the save has completed, so it is polled for.
        waitUntil("next default name", () -> binding.txtNameAudio.getText().toString().equals("Audio_002"));
        assertEquals("00:00:00", binding.txtTimer.getText().toString());
    }

    @Test
    public void saveRefusesBadNamesAndKeepsTheDialog() throws Exception {
        File folder = new File(Utils.getRecordFolder());
        // Both calls must succeed: mkdirs is true only if the folder did not exist, so the folder
        // starts with this one file.
        assertTrue(folder.mkdirs() && new File(folder, "Audio_001.wav").createNewFile());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, folder + "/Kept.wav");
        // A media-store row for Kept.wav, with no file on disk.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        start();
        // Audio_001.wav exists, so the default name skips to Audio_002.
        assertEquals("first free default name", "Audio_002", binding.txtNameAudio.getText().toString());
        binding.imgRecoder.performClick();
        timerAfter("00:00:00");
        binding.imgCheck.performClick();
        SaveDialog dialog = latest(SaveDialog.class);
        // Refused are a blank name, a name with a hyphen, and Kept, which is taken only by the
        // media-store row.
        String[][] refused = {{"  ", app.getString(R.string.please_enter)},
                {"take-2", app.getString(R.string.do_not_rename)}, {"Kept", app.getString(R.string.file_name)}};
        for (String[] name : refused) {
            nameField(dialog).setText(name[0]);
            dialog.findViewById(R.id.lnl_btn_dialog_save_ok).performClick();
            idle();
            assertEquals(name[0], name[1], ShadowToast.getTextOfLatestToast());
            assertTrue(name[0], dialog.isShowing());
        }
        assertFalse(new File(folder, "take-2.wav").exists());
        // take_2, with an underscore, is accepted where take-2 was not.
        assertEquals(new File(folder, "take_2.wav"), saveAs(dialog, "take_2"));
    }

    @Test
    public void savedWavIsPcmOfTheRecordedTime() throws Exception {
        // A zone half an hour off UTC: the timer shows elapsed time, not a clock.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        start();
        // Records, pauses until the timer settles, waits 500 ms in pause and records again, so the
        // saved length must leave out the paused span.
        binding.imgRecoder.performClick();
        timerAfter("00:00:00");
        binding.imgRecoder.performClick();
        String first = stableTimer();
        sleepIdle(500);
        binding.imgRecoder.performClick();
        timerAfter(first);
        binding.imgCheck.performClick();
        // Read after the save control is tapped, once the timer has settled.
        String[] timer = stableTimer().split(":");
        // The fields as the code reads them: first × 60000, plus second × 1000, plus the third as
        // it is; e.g. 00:02:45 gives 2045.
        long recordedMs = Long.parseLong(timer[0]) * 60000 + Long.parseLong(timer[1]) * 1000 + Long.parseLong(timer[2]);
        File wav = saveAs(latest(SaveDialog.class), null);

        // The 44-byte canonical WAV header, read little-endian because WAV stores its numbers that
        // way.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.readFully(h.array());
        }
        long length = wav.length();
        assertEquals("RIFF", new String(h.array(), 0, 4, "US-ASCII"));
        // The RIFF size is the file length minus the 8 bytes of the RIFF id and size.
        assertEquals(length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(h.array(), 8, 8, "US-ASCII"));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20)); // PCM
        int channels = h.getShort(22), rate = h.getInt(24), bits = h.getShort(34);
        assertEquals(16, bits);
        // Byte rate and block align follow from 16-bit samples, which take 2 bytes per channel.
        assertEquals(rate * channels * 2, h.getInt(28));
        assertEquals(channels * 2, h.getShort(32));
        assertEquals("data", new String(h.array(), 36, 4, "US-ASCII"));
        assertEquals(length - 44, h.getInt(40));
        // Data bytes divided by bytes per second; e.g. 32 000 data bytes at 8000 Hz mono give
        // 32000 × 1000 / 16000 = 2000 ms.
        long wavMs = (length - 44) * 1000 / (rate * channels * 2L);
        // The file and the timer must agree within 1 ms, which leaves slack for the integer
        // division.
        assertTrue(wavMs + " ms vs timer " + recordedMs, Math.abs(wavMs - recordedMs) <= 1);
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DURATION}, "_data=?", new String[]{wav.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            // The media store's DURATION must match the file within 1 ms as well; the longs are
            // compared as doubles.
            assertEquals(wavMs, c.getLong(0), 1);
        }
    }

    @Test
    public void listWhileRecordingSavesTheTakeFirst() {
        start();
        // Cancelling that save drops the take and still opens the list.
        SaveDialog dialog = listWhileRecording();
        dialog.findViewById(R.id.lnl_btn_dialog_save_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, new File(Utils.getRecordFolder()).list().length);
        assertTrue(listShown());

        activity.onBackPressed();
        idle();
        // Going back rebuilds the main fragment's view, so binding must be read again.
        binding = ((MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)).binding;
        // Dropping the first take freed Audio_001, so the saved take gets that name again.
        assertEquals("Audio_001", saveAs(listWhileRecording(), null).getName().replace(".wav", ""));
        assertTrue(listShown());
    }

    @Test
    public void listOpenedAfterTheStateIsSavedStillOpens() {
        // Built without start() and without idling, going straight to onOpenFragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.onOpenFragment(ListAudioFragment.newInstance());
        assertTrue(listShown());
        controller.pause().stop(); // the state is saved; a late callback opens the list again
        // A plain fragment commit after the state is saved throws IllegalStateException, so this
        // call must not throw.
        activity.onOpenFragment(ListAudioFragment.newInstance());
        controller.start().resume();
        // After start and resume, the list is shown.
        assertTrue(listShown());
    }

    private SaveDialog listWhileRecording() {
        binding.imgRecoder.performClick();
        timerAfter("00:00:00");
        // Opening the list while recording pauses the take and asks for it to be saved first.
        listButton().performClick();
        SaveDialog dialog = latest(SaveDialog.class);
        assertIcon(R.drawable.ic_recorder);
        assertFalse(listShown());
        return dialog;
    }

    private boolean listShown() {
        idle();
        // The idle runs pending fragment transactions before the lookup.
        return activity.getSupportFragmentManager().findFragmentByTag("ListAudioFragment") instanceof ListAudioFragment;
    }

    private void start() {
        // Makes a fresh activity on each call; the binding is taken from the MainFragment found by
        // its TAG.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        binding = ((MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)).binding;
    }

    /** Saves through the dialog (under its prefilled name when name is null); returns the file with its media-store row. */
    private File saveAs(SaveDialog dialog, String name) {
        if (name != null) nameField(dialog).setText(name);
        dialog.findViewById(R.id.lnl_btn_dialog_save_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Built from the dialog's name after it has closed, in the record folder with .wav added.
        File wav = new File(Utils.getRecordFolder(), dialog.getNewName() + ".wav");
        // The media-store row appears after the dialog closes, so this polls until exactly one row
        // has this path.
        waitUntil("media-store row of " + wav, () -> {
            try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    "_data=?", new String[]{wav.getPath()}, null)) {
                return c.getCount() == 1;
            }
        });
        assertTrue(wav.isFile());
        return wav;
    }

    private View listButton() {
        ArrayList<View> found = new ArrayList<>();
        // Matched by content description equal to the recordings string; exactly one view must
        // match.
        binding.getRoot().findViewsWithText(found, app.getString(R.string.recordings), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static EditText nameField(Dialog dialog) {
        return dialog.findViewById(R.id.edt_new_name);
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with the dialog's text when the newest dialog is of another type or is not
        // showing.
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    private void assertIcon(int drawable) {
        // imgRecoder is cast to ImageView to read which resource its drawable came from.
        assertEquals(drawable, shadowOf(((ImageView) binding.imgRecoder).getDrawable()).getCreatedFromResId());
    }

    private static File onlyFileIn(File folder) {
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** The bar heights the live waveform draws now. */
    private List<String> waveBars() {
        View view = binding.waveRecordView;
        // Needs a laid-out view, since a zero width could not make the bitmap.
        assertTrue(view.getWidth() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // The shadow canvas records each drawLine call, so the lines can be read back below.
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = shadow.getDrawnLine(i);
            // Each bar as its x and its height, stopY minus startY, so a bar that moves or changes
            // height changes the list.
            bars.add(line.startX + ":" + (line.stopY - line.startY));
        }
        return bars;
    }

    /** Waits for the timer to move on from the given text; returns its new text. */
    private String timerAfter(String before) {
        waitUntil("timer moves on from " + before, () -> !binding.txtTimer.getText().toString().equals(before));
        return binding.txtTimer.getText().toString();
    }

    /** The timer once it has stopped changing (a paused take's last block has come in). */
    private String stableTimer() {
        String last = null;
        // Samples every 200 ms and returns when two readings in a row agree; 50 tries take about
        // 10 s.
        for (int i = 0; i < 50; i++) {
            String now = binding.txtTimer.getText().toString();
            if (now.equals(last)) return now;
            last = now;
            sleepIdle(200);
        }
        fail("timer never settles");
        return null;
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        // At most 400 rounds of idle, check and a 50 ms sleep, about 20 s, before failing.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            sleepIdle(50);
        }
        fail("timed out: " + what);
    }

    private static void sleepIdle(long ms) {
        try {
            // The sleep lets real time pass for work off the main thread; the idle afterwards runs
            // whatever is ready on the main looper.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an unchecked exception.
            throw new IllegalStateException(e);
        }
        idle();
    }

    private static void idle() {
        // Runs only what is ready on the main looper now; it does not wait.
        ShadowLooper.idleMainLooper();
    }
}
