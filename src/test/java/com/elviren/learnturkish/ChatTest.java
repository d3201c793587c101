/*
 * Robolectric tests of registration and the two chat rooms, run against the Firebase Auth and
 * Realtime Database instances the app uses. stored reads a room once from the database, shown
 * reads what the chat screen's adapter currently holds, and send types into the edit box and taps
 * Send. The tests compare both sides to check that the database and the list agree.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The Message texts stored in a room, oldest first. */
    private static List<String> stored(String room) {
        // The callback fills this list, and it is returned only after idle() has let the
        // single-value event run.
        List<String> messages = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(BMainActivity.FIRE_BASE).child(room)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot message : snapshot.getChildren()) {
                            messages.add(String.valueOf(message.child("Message").getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        return messages;
    }

    private static void send(HChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        // The tap goes through chatSend, so blank text is rejected there just as it would be for a
        // user.
        tap(chat, "Send");
    }

    private static List<String> shown(HChatActivity chat) {
        ListView list = chat.findViewById(R.id.chat_list);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getItem returns only the Message text, so the names are not part of this list.
            messages.add((String) list.getAdapter().getItem(i));
        }
        return messages;
    }

    @Test
    public void aDefaultNamedUserRegistersAndLandsInTheChat() {
        BMainActivity main = start(BMainActivity.class);
        tap(main, "Public chat");
        GRegisterActivity register = follow(main, GRegisterActivity.class);
        // The public chat button passes 1 as the room extra.
        assertEquals(1, register.getIntent().getIntExtra("EXTRA_CHAT_INT", 0));

        ((EditText) register.findViewById(R.id.register_turkish_name)).setText("Ayşe");
        tap(register, "Register");
        // Only the Turkish name is filled in, so registration stops with the empty-name message
        // before anything is written.
        assertEquals(string(R.string.register_empty), toast());
        // The stored Turkish name is still Unknown User:, the value present before registration.
        assertEquals("Unknown User:", prefs().getString("Turkish_Username", null));

        ((EditText) register.findViewById(R.id.register_arab_name)).setText("عائشة");
        tap(register, "Register");
        assertEquals("Ayşe", prefs().getString("Turkish_Username", null));
        assertEquals("عائشة", prefs().getString("Arab_Username", null));
        // A current user shows that the anonymous sign-in completed.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The register screen finished itself when it opened the chat.
        assertTrue(register.isFinishing());
        HChatActivity chat = follow(register, HChatActivity.class);
        assertEquals(1, chat.getIntent().getIntExtra("EXTRA_CHAT_INT", 0));
    }

    @Test
    public void aSentMessageIsStoredAndListedWithItsSendersNames() {
        prefs().edit().putString("Turkish_Username", "Ali").putString("Arab_Username", "علي").apply();
        HChatActivity chat = start(HChatActivity.class);

        send(chat, "Merhaba herkese");

        List<String> stored = stored("Public Chat");
        // The new message is the last child, since push keys sort by time.
        assertEquals("Merhaba herkese", stored.get(stored.size() - 1));
        List<String> shown = shown(chat);
        assertEquals("Merhaba herkese", shown.get(shown.size() - 1));
        ListView list = chat.findViewById(R.id.chat_list);
        android.view.View row = list.getAdapter().getView(shown.size() - 1, null, list);
        // A row's names join the Turkish and Arabic names with one space.
        assertEquals("Ali علي", ((android.widget.TextView) row.findViewById(R.id.design_chat_names)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());

        // This text is only spaces, so trimming leaves it empty: the empty-chat message shows and
        // the room gains no child.
        send(chat, "   ");
        assertEquals(string(R.string.chat_empty), toast());
        assertEquals(stored.size(), stored("Public Chat").size());
    }

    @Test
    public void theChatListsOnlyTheLastMessagesCountMessages() {
        prefs().edit().putInt("MessagesCount", 2).apply();
        HChatActivity chat = start(HChatActivity.class);

        send(chat, "bir");
        send(chat, "iki");
        send(chat, "üç");

        // With MessagesCount 2, bir falls outside the limited query and only the newest two
        // remain.
        assertEquals(List.of("iki", "üç"), shown(chat));
    }

    @Test
    public void aRegisteredUserGoesStraightToTheTrainingRoomWhichKeepsItsOwnMessages() {
        BMainActivity main = start(BMainActivity.class);
        // Because the user is signed in and both names are already stored, the Training room
        // button skips registration, which the follow to ITrainingActivity confirms.
        FirebaseAuth.getInstance().signInAnonymously();
        prefs().edit().putString("Turkish_Username", "Ali").putString("Arab_Username", "علي").apply();

        tap(main, "Training room");
        ITrainingActivity training = follow(main, ITrainingActivity.class);
        // The training button passes 2, and the value is forwarded into the room.
        assertEquals(2, training.getIntent().getIntExtra("EXTRA_CHAT_INT", 0));
        send(training, "Antrenman zamanı");

        // Each room is its own node, so the message appears only under Training Room.
        assertTrue(stored("Training Room").contains("Antrenman zamanı"));
        assertFalse(stored("Public Chat").contains("Antrenman zamanı"));
        assertEquals("Antrenman zamanı", shown(training).get(shown(training).size() - 1));
    }
}
