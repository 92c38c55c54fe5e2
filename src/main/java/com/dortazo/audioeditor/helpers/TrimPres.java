/*
 * Trims a span of an audio file into a new WAV file through the FFmpeg binary wrapper and reports
 * the job to an ITrimView. trimAudio builds the output path and argument list, then
 * execFFmpegBinary runs them asynchronously. The handler's onStart, onFailure or onSuccess, and
 * onFinish callbacks go through the ITrimPres methods to the view. On success the view also gets
 * the output path, the file name and the duration in milliseconds.
 */
package com.dortazo.audioeditor.helpers;

import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.dortazo.audioeditor.interfaces.ITrimPres;
import com.dortazo.audioeditor.interfaces.ITrimView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class TrimPres implements ITrimPres {

  private final ITrimView iTrimView;
  private FFmpeg fFmpeg;

  public TrimPres(ITrimView iTrimView, FFmpeg fFmpeg) {
    this.iTrimView = iTrimView;
    this.fFmpeg = fFmpeg;
  }

  /**
   * startMs and endMs are in milliseconds; s and e are not read here.
   */
  public void trimAudio(double startMs, double endMs, double s, double e, String mInputPath) {
    String outputFilePath;
    String txtDataFormat;

    // mkdir creates only the last folder, so AudioRecorder must already exist under external
    // storage.
    File outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder/TrimAudio");
    if (!outputDir.exists()) {
      outputDir.mkdir();
    }
    // The name is stamped to the second; -y below lets FFmpeg overwrite a file of the same name.
    txtDataFormat = "cut_audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".wav";
    outputFilePath = new File(outputDir, txtDataFormat).getAbsolutePath();

    // E.g. start 5000 and end 12500 give 7500, passed below as -ss 5.0 and -t 7.5 seconds.
    double duration = endMs - startMs;

    String duration_left = String.valueOf(duration);
    String duration_right = String.valueOf(duration);

    // -ss before -i seeks the input before decoding; the output is a stereo WAV at 22050 Hz.
    String[] complexCommand = {"-ss", "" + startMs / 1000, "-y", "-i",
        mInputPath, "-t", "" + duration / 1000, "-f", "wav", "-b:v",
        "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", outputFilePath};
    Log.d("TestDDDD", "trim duration left : " + duration_left);
    Log.d("TestDDDD", "trim duration right : " + duration_right);
    // The duration goes on as the millisecond string, e.g. "7500.0".
    execFFmpegBinary(complexCommand, outputFilePath, txtDataFormat, duration_left);
  }

  /**
   * Runs asynchronously; if another command is already running, the exception is swallowed and the
   * view gets no callback at all.
   */
  private void execFFmpegBinary(String[] command, final String audioPath, final String name, final String trimDuration) {
    try {
      fFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

        @Override
        public void onFailure(String s) {
          trimAudioFail("Trim Failed");
          Log.d("TestDDDD", "trim onFailure : " + audioPath);
        }

        @Override
        public void onSuccess(String s) {
          // Only a successful run hands the path, name and duration to the view.
          trimAudioSuccess(audioPath, name, trimDuration);
          iTrimView.onBtnOkTrimAudio(audioPath, name, trimDuration);
          Log.d("TestDDDD", "trim onSuccess : " + audioPath);
        }

        @Override
        public void onProgress(String s) {
          Log.d("TestDDDD", "progress : " + s);
        }

        @Override
        public void onStart() {
          trimAudioStart();
          Log.d("TestDDDD", "trim onStart : " + audioPath);
        }

        @Override
        public void onFinish() {
          trimAudioFinish();
          Log.d("TestDDDD", "trim onFinish : " + audioPath);
        }
      });
    } catch (FFmpegCommandAlreadyRunningException e) {
    }
  }

  /**
   * Gives m:ss or h:mm:ss with hours unpadded and not wrapped, truncating partial seconds; e.g.
   * 3,725,000 gives "1:02:05".
   */
  public static String miliSecondToTimer(double milliseconds) {
    String finalTimerString = "";
    String secondsString = "";
    String minString = "";

    int hours = (int) (milliseconds / (1000 * 60 * 60));
    // The cast binds before the division, so this is integer division of the remainder by 60,000.
    int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
    int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

    if (hours > 0) {
      finalTimerString = hours + ":";
    }
    minString = minutes < 10 ? "0" + minutes : "" + minutes;
    secondsString = seconds < 10 ? "0" + seconds : "" + seconds;

    finalTimerString = finalTimerString + minString + ":" + secondsString;

    return finalTimerString;
  }

  /**
   * This and the next two methods are called from the FFmpeg handler and only forward to the view.
   */
  @Override
  public void trimAudioStart() {
    iTrimView.onTrimAudioStart();
  }

  @Override
  public void trimAudioFinish() {
    iTrimView.onTrimAudioFinish();
  }

  @Override
  public void trimAudioFail(@NotNull String mess) {
    iTrimView.onTrimAudioFail(mess);
  }

  @Override
  public void trimAudioSuccess(@NotNull String audioPath, @NotNull String name, @NotNull String trimDuration) {

  }
}
