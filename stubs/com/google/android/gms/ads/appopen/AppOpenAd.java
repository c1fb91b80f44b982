package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;

/** Stand-in for the Google Mobile Ads SDK (not served), plain: no ad service. */
public class AppOpenAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AppOpenAdLoadCallback loadCallback) {
        // Succeeds at once, unlike the SDK, which loads asynchronously and can fail.
        loadCallback.onAdLoaded(new AppOpenAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i("AppOpenAd", "shown on " + activity);
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }

    public interface AppOpenAdLoadCallback {
        void onAdLoaded(AppOpenAd ad);
    }
}
