/*
 * Immutable result handed to every IabHelper listener; isSuccess and isFailure both derive from
 * the stored code.
 */
package com.dortazo.audioeditor.ads.util;

/**
 * The outcome of a billing operation: a response code (0 is success) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Non-zero codes are appended to the message: code 1 with "User canceled." reads "User
        // canceled. (response: 1)".
        mMessage = response == IabHelper.BILLING_RESPONSE_RESULT_OK
                ? message : message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
