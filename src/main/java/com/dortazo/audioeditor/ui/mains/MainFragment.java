/*
 * Drives the main recording screen: one record button starts, pauses and resumes a
 * RecordWavMaster, whose sample and progress callbacks are moved onto the UI thread to update the
 * wave view and the timer. Clicks arrive through the data-bound MainHandler, which puts recording
 * and the file list behind runtime permission requests and finishes the action in
 * onRequestPermissionsResult once they are granted. Saving and clearing both go through dialogs
 * that first pause a running recording. Saving stops the recorder, registers the file with the
 * media store and suggests the next free Audio_NNN name. A banner ad and a VIP button appear
 * unless the stored payment value says otherwise, and the banner follows the fragment's resume,
 * pause and destroy.
 */
package com.dortazo.audioeditor.ui.mains;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.ads.AdsClass;
import com.dortazo.audioeditor.ads.screen.IntroActivity;
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper;
import com.dortazo.audioeditor.databinding.FragmentMainBinding;
import com.dortazo.audioeditor.helpers.Utils;
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener;
import com.dortazo.audioeditor.ui.BaseFragment;
import com.dortazo.audioeditor.ui.dialogs.ClearDialog;
import com.dortazo.audioeditor.ui.dialogs.SaveDialog;
import com.dortazo.audioeditor.ui.list.ListAudioFragment;
import com.dortazo.audioeditor.ui.views.RecordWavMaster;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

public class MainFragment extends BaseFragment implements RecordWavMaster.ProgressRecord {
    public static final String TAG = "MainFragment";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    FragmentMainBinding binding;
    private MainHandler handler = new MainHandler();
    /**
     * Request codes that tell the two permission flows apart in onRequestPermissionsResult: 12
     * asks only for the storage permissions and leads to the file list, while 14 also asks for
     * RECORD_AUDIO and leads to recording.
     */
    private final int REQUEST_CODE_PERMISSION_READ = 12;
    private final int REQUEST_CODE_PERMISSION = 14;
    /**
     * Name passed to the recorder's start and stop calls; it is assigned only in the save flow,
     * from the name field and then from the save dialog.
     */
    private String subName;
    private RecordWavMaster recordWavMaster;
    AdView adView;
    RelativeLayout rlAds;
    ImageView imgVip;
    /**
     * Flag with values 0 or 1; it is set to 1 when the list button is pressed during a recording,
     * so that the save dialog opens the file list after it is saved or cancelled, and is reset to
     * 0 there.
     */
    private int SAVE_WHEN_CLICK_MORE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before initRecord runs, because loadNameFile writes the suggested
        // name into binding.txtNameAudio.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        binding.setHandler(handler);
        initRecord();

        rlAds = binding.getRoot().findViewById(R.id.rlAds);
        imgVip = binding.getRoot().findViewById(R.id.imgVip);

        String pay = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, getContext());
        // The VIP button and banner show when no payment value is stored or it equals NO_PAYMENT
        // in any letter case; any other stored value hides both and leaves adView null.
        if (pay != null) {
            if (pay.equalsIgnoreCase("NO_PAYMENT")) {
                imgVip.setVisibility(View.VISIBLE);
                rlAds.setVisibility(View.VISIBLE);
                adView = AdsClass.Companion.loadAdmobBannerTo(getContext(), rlAds, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER);
            } else {
                imgVip.setVisibility(View.GONE);
                rlAds.setVisibility(View.GONE);
            }
        } else {
            imgVip.setVisibility(View.VISIBLE);
            rlAds.setVisibility(View.VISIBLE);
            adView = AdsClass.Companion.loadAdmobBannerTo(getContext(), rlAds, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER);

        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When adView is still null, such as after onCreateView hid the ad views, a banner is
        // loaded into rlAds here.
        if (adView != null)
            adView.resume();
        else
            adView = AdsClass.Companion.loadAdmobBannerTo(getContext(), rlAds, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
    }


    /**
     * Creates a new recorder each time it is called, so the call after a permission grant replaces
     * the instance made in onCreateView. It then suggests a file name and wires both callbacks to
     * this fragment.
     */
    private void initRecord() {
        recordWavMaster = new RecordWavMaster();
        loadNameFile();
        // Sample callbacks are forwarded to the UI thread for the wave view. They are skipped when
        // the fragment has no activity, and any exception thrown during the hand-off is swallowed.
        recordWavMaster.setAudioDataListener(samples -> {
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        binding.waveRecordView.setSamples(samples);
                    });
                }
            } catch (Exception ignored) {
            }
        });
        recordWavMaster.setRecordProgress(this);
    }

    /**
     * Treats progress as milliseconds and shows minutes, seconds and milliseconds. For example,
     * 75250 gives 75250/60000%60 = 1, 75250/1000%60 = 15 and 75250%1000 = 250, which is
     * "01:15:250", because %02d only sets a minimum width.
     */
    @Override
    public void onRecordProgress(int progress) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
                    binding.txtTimer.setText(String.format(Locale.US, "%02d:%02d:%02d", progress / 60000 % 60, progress / 1000 % 60, progress % 1000))
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_READ) {
            // For request code 12, a grant opens the file list directly. A denial or an empty
            // result shows a toast and sends the user to the app's settings page.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getListener().onOpenFragment(ListAudioFragment.newInstance());
            } else {
                Toast.makeText(getContext(), "You need agree this permission to using it !", Toast.LENGTH_SHORT).show();
                openScreenPermission();
            }
        }

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The three results follow the order of the request array in checkPermission, and all
            // of them must be granted. The recorder is then rebuilt and recording starts at once,
            // so the user does not need to tap again.
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                initRecord();
                handleRecord();
            } else {
                Toast.makeText(getContext(), "You need agree this permission to using it !", Toast.LENGTH_SHORT).show();
                openScreenPermission();
            }
        }
    }

    /**
     * Opens the system app-details settings for this package, where the user can grant the
     * permissions that were just denied.
     */
    private void openScreenPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Click handler bound to the layout through binding.setHandler. Every click method first
     * stores checkReminder as true in the preferences.
     */
    public class MainHandler {
        public void onClickShowListAudioFiles() {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, getContext());
            // If the storage permissions are missing, they are requested and nothing else happens
            // here, and a grant later opens the list. During a recording, the list is reached
            // through the save dialog with the flag set to 1.
            if (checkWritePermission()) {
                if (recordWavMaster.isRecording()) {
                    Log.e("147741", " 7");
                    SAVE_WHEN_CLICK_MORE = 1;
                    onClickSaveRecorder();
                } else {
                    Log.e("147741", " 8");
                    getListener().onOpenFragment(ListAudioFragment.newInstance());

                }
            }
        }

        public void onClickStartRecorder() {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, getContext());
            if (checkPermission()) {
                handleRecord();
            }
        }

        public void onClickClearRecorder() {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, getContext());
            // A running recording is paused before the confirmation dialog appears, so nothing is
            // captured while the user decides.
            if (recordWavMaster.isRecording()) {
                if (!recordWavMaster.isPause()) {
                    pauseAndResumeRecording();
                }
            }
            ClearDialog clearDialog = new ClearDialog(getContext());
            clearDialog.setListener(new OnSimpleDialogListener() {
                @Override
                public void onCancel() {
                    if (recordWavMaster.isRecording()) {
                        if (!recordWavMaster.isPause()) {
                            pauseAndResumeRecording();
                        }
                    }
                    clearDialog.dismiss();
                }

                @Override
                public void onAgree() {
                    // Stops the recorder, deletes the recorded file and resets the screen before
                    // the dialog closes.
                    clearRecording();
                    clearDialog.dismiss();
                    android.widget.Toast.makeText(requireContext(), "Clear", android.widget.Toast.LENGTH_LONG).show();
                }
            });
            clearDialog.show();
        }

        public void onClickSaveRecorder() {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, getContext());
            // The name currently in the field is read here and passed to SaveDialog as its initial
            // value.
            subName = binding.txtNameAudio.getText().toString();
            if (recordWavMaster.isRecording()) {
                if (!recordWavMaster.isPause()) {
                    pauseAndResumeRecording();
                }
            }
            SaveDialog saveDialog = new SaveDialog(getContext());
            saveDialog.setListener(new OnSimpleDialogListener() {
                @Override
                public void onCancel() {
                    if (recordWavMaster.isRecording()) {
                        if (!recordWavMaster.isPause()) {
                            pauseAndResumeRecording();
                        }
                    }
                    if (SAVE_WHEN_CLICK_MORE == 1) {

                        // When the save dialog came from the list button, cancelling discards any
                        // active recording, releases the recorder and opens the list.
                        if (recordWavMaster.isRecording()) {
                            clearRecording();
                        }

                        recordWavMaster.release();
                        getListener().onOpenFragment(ListAudioFragment.newInstance());
                    }
                    saveDialog.dismiss();
                    SAVE_WHEN_CLICK_MORE = 0;
                }

                @Override
                public void onAgree() {
                    binding.imgClose.setVisibility(View.GONE);
                    binding.imgCheck.setVisibility(View.GONE);
                    // The trimmed name is checked in order: empty, containing a forbidden
                    // character, then already present in the media store. Only a name that passes
                    // all three is saved, and the dialog stays open on any failure.
                    subName = saveDialog.getNewName().trim();
                    // The character class includes a backslash and a literal hyphen at its end, so
                    // a name such as "my-song" or "a/b" is rejected.
                    String patterns = "[$&+,:;=\\\\?@#|/'<>^*()%!-]";
                    Pattern pattern = Pattern.compile(patterns);
                    if (subName == null || subName.equals("")) {
                        Toast.makeText(getContext(), getString(R.string.please_enter), Toast.LENGTH_SHORT).show();
                    } else if (pattern.matcher(subName).find()){
                        Toast.makeText(getContext(), getString(R.string.do_not_rename), Toast.LENGTH_SHORT).show();
                    } else if (checkFileNameExists(subName, getContext())) {
                        Toast.makeText(getContext(), getString(R.string.file_name), Toast.LENGTH_SHORT).show();
                    } else {
                        saveAudioRecorder();
                        saveDialog.dismiss();
                        android.widget.Toast.makeText(requireContext(), getString(R.string.successful), android.widget.Toast.LENGTH_LONG).show();
                        // After a save started by the list button, the flag is cleared and the
                        // list opens.
                        if (SAVE_WHEN_CLICK_MORE == 1) {
                            SAVE_WHEN_CLICK_MORE = 0;
                            getListener().onOpenFragment(ListAudioFragment.newInstance());
                        }
                    }
                }
            }, subName);
            saveDialog.show();
        }

        public void becomevip() {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, getContext());
            startActivity(new Intent(getContext(), IntroActivity.class)
                    .putExtra("screen", 1));
        }
    }

    /**
     * On Android versions before M, permissions are granted at install time, so this returns true
     * without any check. Otherwise, if any of the three is missing, all three are requested under
     * code 14 and false is returned, which leaves the caller to wait for
     * onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_PERMISSION);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same pattern as checkPermission, but covers only the two storage permissions, under code 12.
     */
    private boolean checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION_READ);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Counts up from 1 until Utils.getFile returns null for the WAV path in the record folder, and
     * shows that name. For example, if Audio_001 and Audio_002 give files, the field shows
     * Audio_003.
     */
    final void loadNameFile() {
        int index = 1;
        while (true) {
            String nameFile = getFileName(index);
            File file = Utils.getFile(Utils.getRecordFolder() + nameFile + ".wav", false, false);
            if (file == null) {
                binding.txtNameAudio.setText(nameFile);
                return;
            } else {
                index++;
            }
        }
    }

    private void clearRecording() {
        // stop returns the path of the recorded file, and that file is deleted here.
        String path = recordWavMaster.stop(subName);
        File file = new File(path);
        boolean isCancel = false;
        if (file.exists() && file.delete()) {
            isCancel = true;
            Toast.makeText(getContext(), "Cancel success", Toast.LENGTH_SHORT).show();
        }
        if (!isCancel)
            Toast.makeText(getContext(), "Sorry, we have encountered an error. Please try again later", Toast.LENGTH_SHORT).show();
        // The timer reset is posted to the view's queue so it runs after any progress update
        // already queued by runOnUiThread, which would otherwise overwrite "00:00:00".
        binding.txtTimer.post(() -> binding.txtTimer.setText("00:00:00"));
        binding.imgRecoder.setImageResource(R.drawable.ic_recorder);
        binding.imgCheck.setVisibility(View.GONE);
        binding.imgClose.setVisibility(View.GONE);
        binding.imgPitch.setVisibility(View.VISIBLE);
        binding.waveRecordView.setVisibility(View.GONE);
    }

    /**
     * Stops the recorder, then prepares the file asynchronously with a MediaPlayer to read its
     * duration. The catch covers only a failure in setDataSource, and the work after preparing
     * runs in the prepared callback.
     */
    private void saveAudioRecorder() {
        String path = recordWavMaster.stop(subName);
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(mp -> {
                binding.txtTimer.post(() -> binding.txtTimer.setText("00:00:00"));
                // Called after the file has been written, so the suggested name moves past the one
                // just saved.
                loadNameFile();
                ContentValues values = Utils.getContentMusic(path, mp.getDuration());
                Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
                // Any existing media-store row with the same _data path is deleted before the
                // insert, so saving over the same path leaves one row instead of two.
                getActivity().getContentResolver().delete(base, "_data" + "=?", new String[]{path});
                getActivity().getContentResolver().insert(base, values);
                mp.release();
                MediaScannerConnection.scanFile(getContext(), new String[]{path}, null,
                        (path1, uri) -> {
                        });
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Sorry, we have encountered an error, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles between pause and resume and updates the icon, but only while recording. Unlike
     * handleRecord, it never starts a recording and never changes which controls are visible.
     */
    private void pauseAndResumeRecording() {
        /*
         *  Pause or resume recording
         */
        if (recordWavMaster.isRecording()) {
            if (recordWavMaster.isPause()) {
                binding.imgRecoder.setImageResource(R.drawable.ic_recorder_pause);
                recordWavMaster.resume();
            } else {
                binding.imgRecoder.setImageResource(R.drawable.ic_recorder);
                recordWavMaster.pause();
            }
        }
    }

    /**
     * Pads the index to three digits, so 7 gives "Audio_007", while 1234 gives "Audio_1234"
     * unchanged.
     */
    private String getFileName(int index) {
        return String.format(Locale.US, "Audio_%03d", index);
    }

    /**
     * Action of the single record button: it starts when idle, resumes when paused and pauses when
     * running. Each branch sets the icon to match, and every press shows the check, close and wave
     * views.
     */
    private void handleRecord() {
        binding.imgCheck.setVisibility(View.VISIBLE);
        binding.imgClose.setVisibility(View.VISIBLE);
        binding.imgPitch.setVisibility(View.GONE);
        binding.waveRecordView.setVisibility(View.VISIBLE);
        if (recordWavMaster.isRecording()) {
            if (recordWavMaster.isPause()) {
                recordWavMaster.resume();
                binding.imgRecoder.setImageResource(R.drawable.ic_recorder_pause);
            } else {
                recordWavMaster.pause();
                binding.imgRecoder.setImageResource(R.drawable.ic_recorder);
            }
        } else {
            recordWavMaster.start(subName);
            binding.imgRecoder.setImageResource(R.drawable.ic_recorder_pause);
        }
    }


    // Looks up whether a recording with this display name is already in the media store
    private Boolean checkFileNameExists(String fileName, Context context) {
        String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};

        // The LIKE pattern limits the query to rows whose file path contains AudioRecorder, so
        // names outside that folder are never compared.
        String selection = MediaStore.Audio.Media.DATA + " like ? ";
        String[] args = new String[]{"%AudioRecorder%"};

        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, args, null);
        try {
            cursor.moveToFirst();
            do {
                // An empty result or a null cursor throws here, and the catch turns that into
                // false. A name only counts as taken when the DATA path contains "AudioRecorder"
                // and DISPLAY_NAME equals fileName + ".wav" exactly, with matching case.
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                if ((fileName + ".wav").equals(displayName)) return true;
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return and
            // the exception path.
            if (cursor != null) cursor.close();
        }
        return false;
    }
}
