// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) FFmpegExecuteResponseHandler,
// whose AAR ships Android-only binaries.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    /** One line of ffmpeg's output. */
    void onProgress(String message);

    /** The whole output, after ffmpeg exited with 0. */
    void onSuccess(String message);

    /** The whole output, after ffmpeg failed or could not be run. */
    void onFailure(String message);

    void onFinish();
}
