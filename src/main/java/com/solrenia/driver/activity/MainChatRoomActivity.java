/*
 * Runs a one-to-one chat screen between the driver and a fleet contact, with both ids taken from
 * the launching intent. Messages shown in the list come from the local database and are reloaded
 * on resume and whenever the shared preference key Pref_RefreshChat changes. Each edit of the
 * input writes a typing marker under the contact's Typing node, while a Firebase listener on this
 * driver's own Typing node shows a typing indicator for 2 seconds per change. Sending writes the
 * same message record under both participants' Messages nodes and also posts it to the server API.
 * The preference listener is registered in onResume and removed in onDestroy, and so is the typing
 * listener once RefreshRoom has attached it.
 */
package com.solrenia.driver.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.MainChatMessageAdapter;
import com.solrenia.driver.pojo.PojoChatMessage;
import com.solrenia.driver.pojo.PojoChatTyping;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainChatRoomActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgSend;
    TextView txtRiderName, txtTyping;
    ListView listMessages;
    EditText edtMessage;

    SharedPreferences sharedpreferences;
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    /**
     * Chat ids are the raw ids with a role prefix, e.g. driver_id "7" gives strMyChatId "D_7" and
     * fleet_id "12" gives strFriendChatId "F_12"; all stay "" when the intent has no extras.
     */
    String strMyId = "";
    String strMyChatId = "";
    
    String strFriendId = "";
    String strFriendChatId = "";
    String strName = "";

    /**
     * Replaced by a fresh list on every getMessageList call, so it always holds the latest
     * database snapshot.
     */
    ArrayList<PojoChatMessage> listChat = new ArrayList<>();
    /**
     * Kept together with TypingPath so onDestroy can detach exactly the listener StartTypeListener
     * attached.
     */
    ChildEventListener FirebaseTypingListener;
    String TypingPath;
    /**
     * Static, so one timer thread is shared by every instance of this screen and outlives any
     * single one.
     */
    static Timer timer = new Timer();
    /**
     * Guards StartTypeListener so repeated onResume calls attach only one typing listener per
     * activity instance.
     */
    boolean TypeListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        sharedpreferences = getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        activity = MainChatRoomActivity.this;

        // set strFriendId, strFriendChatId, strMyId, strMyChatId, strName
        PrepareBundleData();

        // Initialize Views
        imgAppBack = findViewById(R.id.imgAppBack);
        txtRiderName = findViewById(R.id.txtRiderName);
        edtMessage = findViewById(R.id.edtMessage);
        imgSend = findViewById(R.id.imgSend);
        listMessages = findViewById(R.id.listMessages);
        txtTyping = findViewById(R.id.txtTyping);

        // init List
        listChat = new ArrayList<>();
        // Must run after listMessages is bound, since it sets the adapter on that view.
        getMessageList();

        txtRiderName.setText(strName);
        /**
         * Listen values Event *
         */
        listener = (sharedPreferences, key) -> {
            if ("Pref_RefreshChat".equals(key)) {
                getMessageList();
            }
        };

        imgAppBack.setOnClickListener(view -> finish());

        /** Edit box event to check on Typing **/
        edtMessage.addTextChangedListener(new TextWatcher() {
            // Also fires for the setText("") done after sending, so clearing the field writes a
            // typing marker too.
            public void afterTextChanged(Editable s) {
                // SEND TYPING EVENT TO FIREBASE
                SendTypingToFriend();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        imgSend.setOnClickListener(this);
    }

    private void PrepareBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strFriendId = extras.getString("fleet_id");
            strFriendChatId = "F_" + extras.getString("fleet_id");
            strMyId = extras.getString("driver_id");
            strMyChatId = "D_" + extras.getString("driver_id");
            strName = extras.getString("name");
        }
    }

    /**
     * Writes under the contact's node with the two chat ids in the opposite order to the path
     * StartTypeListener watches, e.g. Fleet_Chats/F_12/Typing/D_7. Each call overwrites the record
     * with a new datetime; failures are only printed.
     */
    private void SendTypingToFriend() {
        String reference_url = "Taxi/Live/Fleet_Chats/" + strFriendChatId + "/Typing/" + strMyChatId;
        PojoChatTyping pojoChatTyping = new PojoChatTyping();
        pojoChatTyping.setDatetime(support.getCurrentUTCTimeFormat());
        MyApplication.getFirebaseRef().child(reference_url).setValue(pojoChatTyping).
                addOnSuccessListener(aVoid -> {
                }).addOnCompleteListener(task -> { }).addOnFailureListener(e -> e.printStackTrace());
    }

    @Override
    protected void onResume() {
        startMainMessageService();
        // Reloads on every resume so messages stored while the screen was paused appear.
        getMessageList();
        RefreshRoom();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        // Null until RefreshRoom has run, e.g. if the activity is destroyed before its first
        // resume.
        if (FirebaseTypingListener != null)
            MyApplication.getFirebaseRef().child(TypingPath).removeEventListener(FirebaseTypingListener);
        super.onDestroy();
    }

    /**
     * Get Messages from Databases *
     */
    public void getMessageList() {
        // Builds a new adapter over the new list each time rather than updating the existing one.
        listChat = db.AccessMainMessage();
        MainChatMessageAdapter adapter = new MainChatMessageAdapter(MainChatRoomActivity.this, listChat);
        listMessages.setAdapter(adapter);
    }

    public void RefreshRoom() {
        if (!TypeListener) {
            TypeListener = true;
            StartTypeListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSend:
                // Read before clearing the field, which happens even when the text is blank.
                final String send_message = edtMessage.getText().toString();
                edtMessage.setText("");
                // Whitespace-only input is dropped with no write and no API call.
                if (!send_message.trim().equals("")) {
                    // Current millis plus the contact's chat id, e.g. 1234 and "F_12" give
                    // "1234_F_12"; the same id keys both copies below.
                    String message_id = support.getCurrentTimeMillis() + "_" + strFriendChatId;
                    String message_url = "Taxi/Live/Fleet_Chats/" + strMyChatId + "/Messages/" + message_id;
                    String opponent_message_url = "Taxi/Live/Fleet_Chats/" + strFriendChatId + "/Messages/" + message_id;

                    PojoChatMessage pojoChatMessage = new PojoChatMessage();
                    pojoChatMessage.setMessage_id(message_id);
                    pojoChatMessage.setRead_on("");
                    pojoChatMessage.setReceive_on("");
                    pojoChatMessage.setMessage(send_message);
                    pojoChatMessage.setSender_id(strMyChatId); // MySelf
                    pojoChatMessage.setType("1");
                    pojoChatMessage.setRide_id("0");
                    pojoChatMessage.setReceiver_id(strFriendChatId); // Sending to
                    pojoChatMessage.setSent_on(support.getUTCCurrentTimeMillis());

                    // Both writes are fire-and-forget, so one copy can succeed while the other
                    // fails.
                    MyApplication.getFirebaseRef().child(message_url).setValue(pojoChatMessage);
                    MyApplication.getFirebaseRef().child(opponent_message_url).setValue(pojoChatMessage);
                    // Uses the unprefixed contact id for the server call, unlike the Firebase
                    // paths.
                    getRetro_SendMessages(support.buildAccessToken(MainChatRoomActivity.this), strFriendId, "driver", send_message);
                }
                break;
        }
    }

    private void StartTypeListener() { // FirebaseListener
        // Children of this node are the fields of the typing record, so a rewrite with a new
        // datetime arrives as onChildChanged; the very first write arrives as onChildAdded, which
        // does nothing.
        TypingPath = "Taxi/Live/Fleet_Chats/" + strMyChatId + "/Typing/" + strFriendChatId;
        FirebaseTypingListener = MyApplication.getFirebaseRef().child(TypingPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    // appear typing
                    txtTyping.setVisibility(View.VISIBLE);
                    txtTyping.setText(getString(R.string.typing));
                    // Scheduled tasks are not cancelled; each one hides the indicator 2000 ms
                    // after its own change. The hide is posted back with runOnUiThread because
                    // TimerTask runs on the timer's thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // disappear typing
                            runOnUiThread(() -> updateOffTyping());
                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void updateOffTyping() {
        txtTyping.setText("");
        txtTyping.setVisibility(View.GONE);
    }

    /**
     * The server response is ignored on both success and failure.
     */
    public void getRetro_SendMessages(String accesstoken, String userid, final String type, String message) {

        API_Calls.getRetro_Call(MainChatRoomActivity.this, API_Calls.service_development.getSendFleetMessage(support.buildDBString(MainChatRoomActivity.this), accesstoken, userid, message), false,
                new API_Calls.OnApiResult() {

                    @Override
                    public void onSuccess(Object object) {
                    }

                    @Override
                    public void onFailure(String strError) {
                    }
                });
    }
}
