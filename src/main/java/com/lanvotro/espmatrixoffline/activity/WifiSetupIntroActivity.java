/*
 * Wi-Fi setup intro holding a single slide, a fresh LoginFragment, added in onCreate after the
 * base class is set up.
 */
package com.lanvotro.espmatrixoffline.activity;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;

public class WifiSetupIntroActivity extends IntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(LoginFragment.newInstance());
    }
}
