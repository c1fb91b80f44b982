package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served). */
public abstract class FullScreenContentCallback {
    public abstract void onAdShowedFullScreenContent();

    public abstract void onAdDismissedFullScreenContent();
}
