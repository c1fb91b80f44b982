/*
 * Shows an app-open ad when the whole app comes back to the foreground, driven by
 * ProcessLifecycleOwner's start event rather than by any one activity. The activity callbacks keep
 * the most recently started activity as the place to show the ad. A start with no ad in hand only
 * requests one, so the first foreground loads an ad and a later one shows it. Dismissing the ad
 * drops it and requests the next.
 */
package com.lanvotro.espmatrixoffline.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Shows an app-open ad each time the app comes to the foreground. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    /**
     * Set by onActivityStarted and cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * True between the shown and dismissed callbacks, so a start during that window fetches
     * instead of showing again.
     */
    private boolean isShowingAd;
    /**
     * Package-private so same-package tests can inspect it; null until a load completes and again
     * after each dismissal.
     */
    AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // With no ad held, or one already on screen, a start only requests an ad, which is why
        // launch loads and the next foreground shows.
        if (appOpenAd == null || isShowingAd) {
            fetchAd();
            return;
        }
        // The callback is set before show() so the flag and the reload are in place for the ad's
        // own events.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                // Reloading right after dismissal leaves an ad ready for the next foreground.
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    private void fetchAd() {
        // The load callback replaces whatever ad is held with the newly loaded one.
        AppOpenAd.load(application, "ca-app-pub-3940256099942544/9257395921", ad -> appOpenAd = ad);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference; destroying an older activity leaves the
        // newer one in place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
