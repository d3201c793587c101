/*
 * Shows one Firebase Realtime Database room as a live list and adds new messages to it. onCreate
 * attaches a value listener limited to the newest MessagesCount children. Each change rebuilds two
 * parallel lists, names and texts, which the inner adapter reads by position, and onDestroy hands
 * the listener back to the room reference. chatSend pushes a map under a newly generated key, and
 * the listener then brings the updated room back into the list. Subclasses change only the node
 * name and the toolbar title through the two protected hooks.
 */
package com.elviren.learnturkish;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The public chat room: a node under BMainActivity.FIRE_BASE. It lists the last "MessagesCount"
 * messages with their senders' two names, live, and sends the typed text with the user's names
 * and ANDROID_ID (the id the Blacklist node lists). ITrainingActivity is the same screen on the
 * training room's node.
 */
public class HChatActivity extends AppCompatActivity {

    private static final String CHAT_ACTIVITY_TAG = "CHAT_TAG";
    /**
     * Runs in step with messagesArray: index i in each list belongs to the same message, and both
     * are cleared and refilled together.
     */
    private final ArrayList<String> namesArray = new ArrayList<>();
    private final ArrayList<String> messagesArray = new ArrayList<>();
    /**
     * Kept as a field so onDestroy can reach the same reference the listener was attached through.
     */
    private DatabaseReference room;
    /**
     * Holds the listener that addValueEventListener returns, for removal in onDestroy.
     */
    private ValueEventListener roomListener;
    private EditText messageEdit;
    private ZipBaseClass baseClass;

    /** The room's node under BMainActivity.FIRE_BASE. */
    protected String roomName() {
        return "Public Chat";
    }

    /**
     * The string resource id for the toolbar title; a subclass overrides it together with
     * roomName.
     */
    protected int roomTitle() {
        return R.string.main_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the Activity to use up all the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.h_chat_activity);

        Toolbar toolbar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(roomTitle()));

        messageEdit = findViewById(R.id.chat_edit);
        baseClass = new ZipBaseClass(getApplicationContext());
        ListView chatList = findViewById(R.id.chat_list);
        MyChatAdapter adapter = new MyChatAdapter();
        chatList.setAdapter(adapter);

        // Falls back to 50 when the preference is unset.
        int messagesCount = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).getInt("MessagesCount", 50);
        room = FirebaseDatabase.getInstance().getReference().child(BMainActivity.FIRE_BASE).child(roomName());
        // limitToLast keeps only the newest children by key order, and push keys sort by creation
        // time; with 2 and three messages sent, only the second and third remain.
        roomListener = room.limitToLast(messagesCount).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each event carries the whole limited set, so the lists are rebuilt rather than
                // appended to.
                namesArray.clear();
                messagesArray.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // A missing name child becomes the text "null" through string concatenation.
                    namesArray.add(ds.child("Turkish_Username").getValue() + " " + ds.child("Arab_Username").getValue());
                    // String.valueOf turns a missing Message into "null" instead of throwing.
                    messagesArray.add(String.valueOf(ds.child("Message").getValue()));
                }
                // Makes the ListView read getCount and getView again after the rebuild.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Errors such as a permission denial are only logged, and the list keeps its last
                // contents.
                Log.d(CHAT_ACTIVITY_TAG, databaseError.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the room reference to drop the stored listener when the screen is destroyed.
        room.removeEventListener(roomListener);
    }

    public void chatSend(View view) {
        String text = messageEdit.getText().toString().trim();
        // Blank input, including input of only spaces, sends nothing.
        if (text.isEmpty()) {
            baseClass.shortMessage(getString(R.string.chat_empty));
            return;
        }
        SharedPreferences preferences = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
        Map<String, Object> message = new HashMap<>();
        // Falls back to a placeholder name when no name was registered.
        message.put("Turkish_Username", preferences.getString("Turkish_Username", "Unknown User:"));
        message.put("Arab_Username", preferences.getString("Arab_Username", "\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641:"));
        message.put("Message", text);
        // Each message carries the device's ANDROID_ID.
        message.put("idd", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // push() adds a child under a new unique, time-ordered key, so several senders never
        // overwrite each other; the code does not wait for the write to finish.
        room.push().setValue(message);
        // The field is cleared at once, without waiting for the write.
        messageEdit.setText("");
    }

    public void chatBack(View view) {
        onBackPressed();
    }

    /**
     * One row per message: the sender's names over the text.
     */
    private class MyChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messagesArray.size();
        }

        @Override
        public Object getItem(int position) {
            return messagesArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing the view passed in.
            view = getLayoutInflater().inflate(R.layout.private_design_chat, null);
            TextView names = view.findViewById(R.id.design_chat_names);
            TextView message = view.findViewById(R.id.design_chat_message);
            names.setText(namesArray.get(position));
            message.setText(messagesArray.get(position));
            return view;
        }
    }
}
