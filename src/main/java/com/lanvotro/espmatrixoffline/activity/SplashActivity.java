/*
 * Starts SimpleListCardsActivity at creation, blocks the main thread for one second, then finishes
 * so the splash screen leaves the back stack.
 */
package com.lanvotro.espmatrixoffline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this, SimpleListCardsActivity.class);
        startActivity(intent);
        SystemClock.sleep(1000);
        finish();
    }
}
