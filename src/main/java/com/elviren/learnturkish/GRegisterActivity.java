/*
 * Collects a Turkish and an Arabic display name and checks that neither is blank. It then signs in
 * anonymously with Firebase Auth and, only if that succeeds, saves both names and opens the chat
 * or the training room. The room choice arrives as an int extra read in onCreate and is passed on
 * unchanged to the next screen. This screen then finishes, so back does not return to it.
 */
package com.elviren.learnturkish;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Registration before the chat and the training room: both names are required. The user is signed
 * in anonymously, the names are stored, and the room that EXTRA_CHAT_INT names is opened (1 chat,
 * 2 training).
 */
public class GRegisterActivity extends AppCompatActivity {

    /**
     * The rooms use the same key; the value 2 picks the training room and any other value picks
     * the public chat.
     */
    public static final String EXTRA_CHAT_INT = "EXTRA_CHAT_INT";
    private EditText turkishName, arabName;
    private ZipBaseClass baseClass;
    private int chatInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.g_register_activity);

        turkishName = findViewById(R.id.register_turkish_name);
        arabName = findViewById(R.id.register_arab_name);
        baseClass = new ZipBaseClass(getApplicationContext());
        // Falls back to 1, the public chat, when the caller sets no extra.
        chatInt = getIntent().getIntExtra(EXTRA_CHAT_INT, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void registerDone(View view) {
        // Trimming makes a name of only spaces count as empty.
        String turkish = turkishName.getText().toString().trim();
        String arab = arabName.getText().toString().trim();
        if (turkish.isEmpty() || arab.isEmpty()) {
            baseClass.shortMessage(getString(R.string.register_empty));
            return;
        }
        // Passing the activity ties the listener to its lifecycle, so the listener is dropped if
        // the activity stops before sign-in completes.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // The names are written only after sign-in succeeds; a failed sign-in leaves any
                // stored names as they were.
                SharedPreferences.Editor editor = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).edit();
                editor.putString("Turkish_Username", turkish);
                editor.putString("Arab_Username", arab);
                editor.apply();
                // Only 2 opens the training room; 1 or any other value opens the public chat.
                Intent intent = new Intent(GRegisterActivity.this, chatInt == 2 ? ITrainingActivity.class : HChatActivity.class);
                intent.putExtra(EXTRA_CHAT_INT, chatInt);
                startActivity(intent);
                // Finishing takes this screen out of the back stack, so back from the room skips
                // registration.
                finish();
            } else {
                baseClass.shortMessage(getString(R.string.base_error));
            }
        });
    }
}
