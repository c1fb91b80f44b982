/*
 * Main card screen. Tapping the Wi-Fi setup card starts the Wi-Fi setup intro, whose slide is the
 * login fragment.
 */
package com.lanvotro.espmatrixoffline.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvotro.espmatrixoffline.R;

public class SimpleListCardsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list_cards);
        findViewById(R.id.card_wifi_setup).setOnClickListener(v ->
                startActivity(new Intent(this, WifiSetupIntroActivity.class)));
    }
}
