/*
 * Lets the user set the speech speed with a 20-step seek bar, saves each new value to shared
 * preferences and shows it in a label. onCreate reads the stored float once to place the thumb.
 * After that, each progress change turns the step back into a speed, saves it with apply() and
 * updates the label through showSpeed.
 */
package com.elviren.learnturkish;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

/**
 * The speech speed that every speaking screen reads: "Speech_Speed" in LearnTurkishDatabase, a
 * float from 0.1 to 2.0 (default 0.8). Seek bar step n stands for the speed (n + 1) / 10.
 */
public class ESoundSettingsActivity extends AppCompatActivity {

    private TextView speedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.e_sound_settings_activity);

        Toolbar toolbar = findViewById(R.id.sound_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.settings_sound));

        speedText = findViewById(R.id.sound_speed_text);
        SeekBar seekBar = findViewById(R.id.sound_seekbar);

        // ***** Speech Seekbar Speed Section *******
        float speed = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE).getFloat("Speech_Speed", 0.8f);
        // Steps 0 to 19 cover speeds 0.1 to 2.0 under the (n + 1) / 10 rule.
        seekBar.setMax(19);
        // This is the inverse of that rule: 0.8 gives round(8.0) - 1 = 7, and rounding absorbs
        // float error such as 0.3f * 10 coming out just under 3.
        seekBar.setProgress(Math.round(speed * 10) - 1);
        // The label starts from the stored value as read, not from a value rebuilt from the step.
        showSpeed(speed);
        // The listener is attached after setProgress, so placing the first thumb position does not
        // write the preference back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Step 7 gives 8 / 10f = 0.8; dividing by a float literal avoids integer division,
                // which would give 0.
                float newSpeed = (progress + 1) / 10f;
                SharedPreferences.Editor editor = getSharedPreferences("LearnTurkishDatabase", MODE_PRIVATE).edit();
                editor.putFloat("Speech_Speed", newSpeed);
                // apply() writes in the background, so dragging the bar does not wait on a disk
                // write for each step.
                editor.apply();
                showSpeed(newSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSpeed(float speed) {
        // The sound_speed resource takes the float as its format argument.
        speedText.setText(getString(R.string.sound_speed, speed));
    }

    public void soundBack(View view) {
        onBackPressed();
    }
}
