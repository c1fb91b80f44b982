/*
 * Robolectric tests of the start-up flow. The splash hands off to the card list and finishes, the
 * Wi-Fi card opens the intro with the login slide on screen, and the app-open ad is loaded on the
 * first foreground and shown on the second.
 */
package com.lanvotro.espmatrixoffline.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanvotro.espmatrixoffline.EspMatrixApplication;
import com.lanvotro.espmatrixoffline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launchOpensMainScreen() {
        // setup() drives the splash to resumed, and the started intent is read straight afterwards
        // with no further idling.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SimpleListCardsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the next screen from the captured intent checks that it can be created from
        // that intent.
        Robolectric.buildActivity(SimpleListCardsActivity.class, next).setup();
    }

    @Test
    public void wifiSetupCardOpensSetupSlide() {
        Activity main = Robolectric.buildActivity(SimpleListCardsActivity.class).setup().get();
        main.findViewById(R.id.card_wifi_setup).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        WifiSetupIntroActivity intro = Robolectric.buildActivity(WifiSetupIntroActivity.class, next).setup().get();
        // The intro places its slide in the content view, so the fragment is looked up there.
        assertTrue(intro.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);
    }

    @Test
    public void firstStartLoadsAdAndNextStartShowsIt() {
        // Robolectric doesn't create manifest providers
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AppOpenManager manager = ((EspMatrixApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        // First foreground: no ad is held yet, so onStart only loads one.
        startAndStop();
        AppOpenAd loaded = manager.appOpenAd;
        assertNotNull(loaded);
        // Second foreground shows the held ad on this activity, and the dismissal that follows
        // loads a replacement.
        Activity again = startAndStop();
        assertTrue(ShadowLog.getLogsForTag("AppOpenAd").stream().anyMatch(log -> log.msg.equals("shown on " + again)));
        assertNotNull(manager.appOpenAd);
        // A different instance shows that the reload after dismissal replaced the ad that was
        // shown.
        assertNotSame(loaded, manager.appOpenAd);
    }

    /**
     * Runs one foreground-and-background cycle of the card screen and returns the activity it
     * used.
     */
    private static Activity startAndStop() {
        ActivityController<?> controller = Robolectric.buildActivity(SimpleListCardsActivity.class).setup();
        controller.pause().stop();
        // ProcessLifecycleOwner reports the stop after a 700 ms delay. Idling 800 ms passes it, so
        // the next cycle counts as a new foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return controller.get();
    }
}
