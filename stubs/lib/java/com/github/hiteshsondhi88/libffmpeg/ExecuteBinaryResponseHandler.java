// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) ExecuteBinaryResponseHandler,
// whose AAR ships Android-only binaries.
package com.github.hiteshsondhi88.libffmpeg;

/** Does nothing on every callback; override the ones needed. */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onFinish() {
    }
}
