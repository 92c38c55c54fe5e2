// Stands in for com.google.android.gms.ads.AdRequest (play-services-ads, not served here): an empty ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error an ad listener gets when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
