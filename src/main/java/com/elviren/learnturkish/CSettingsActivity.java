/*
 * A settings menu shown full-screen in immersive mode, with click handlers that each take the
 * clicked View and open the notification settings, open the sound settings, or go back.
 */
package com.elviren.learnturkish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

/**
 * The settings menu: leads to the notification settings and to the sound settings.
 */
public class CSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.c_settings_activity);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if there is no action bar; once setSupportActionBar has
        // run, the action bar is this toolbar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.main_settings));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are set again on every resume, because the system can clear them while another
        // screen or the system bars were in front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void settingsNotifications(View view) {
        Intent intent = new Intent(CSettingsActivity.this, DNotificationSettingsActivity.class);
        startActivity(intent);
    }

    public void settingsSound(View view) {
        Intent intent = new Intent(CSettingsActivity.this, ESoundSettingsActivity.class);
        startActivity(intent);
    }

    public void settingsBack(View view) {
        // Uses the normal back handling, so this screen finishes and the screen that opened it
        // shows again.
        onBackPressed();
    }
}
