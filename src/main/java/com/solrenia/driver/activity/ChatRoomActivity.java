package com.solrenia.driver.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.ChatMessageAdapter;
import com.solrenia.driver.pojo.PojoChatMessage;
import com.solrenia.driver.utils.API_Calls;

import java.util.ArrayList;

/**
 * Chat of one ride between this driver and the passenger (or the booking company), on the
 * Firebase node Taxi/Live/Chats/{ride_id}/Messages. Incoming messages are stored by
 * MessageService (started by the map screen for the current ride), which stamps
 * Pref_RefreshChat; this screen then reloads the ride's messages from the local store.
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgSend;
    TextView txtRiderName, txtTyping;
    ListView listMessages;
    EditText edtMessage;

    SharedPreferences sharedpreferences;
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    String strMyChatId = "";
    String strRideId = "";
    String strPassengerId = "";
    String strPassengerChatId = "";
    String strName = "";

    ArrayList<PojoChatMessage> listChat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        sharedpreferences = getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);
        activity = ChatRoomActivity.this;

        PrepareBundleData();

        imgAppBack = findViewById(R.id.imgAppBack);
        txtRiderName = findViewById(R.id.txtRiderName);
        edtMessage = findViewById(R.id.edtMessage);
        imgSend = findViewById(R.id.imgSend);
        listMessages = findViewById(R.id.listMessages);
        txtTyping = findViewById(R.id.txtTyping);

        txtRiderName.setText(strName);
        txtTyping.setVisibility(View.GONE);

        listener = (sharedPreferences, key) -> {
            if ("Pref_RefreshChat".equals(key)) {
                getMessageList();
            }
        };

        imgAppBack.setOnClickListener(view -> finish());
        imgSend.setOnClickListener(this);
    }

    /**
     * The driver's chat id is "D_" + driver_id as in MessageService; the passenger's is
     * "R_" + passenger_id. The ride id also goes to the "ride_id" preference, the room that
     * ChatMessageAdapter writes read receipts to.
     */
    private void PrepareBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strMyChatId = "D_" + extras.getString("driver_id");
            strRideId = extras.getString("ride_id", "");
            strPassengerId = extras.getString("passenger_id", "");
            strPassengerChatId = "R_" + strPassengerId;
            strName = extras.getString("name", "");
        }
        support.setPref(activity, "ride_id", strRideId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageList();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onPause() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        markMessagesRead();
        super.onPause();
    }

    public void getMessageList() {
        if (db == null)
            return;
        listChat = db.AccessRideMessage(strRideId);
        ChatMessageAdapter adapter = new ChatMessageAdapter(ChatRoomActivity.this, listChat);
        listMessages.setAdapter(adapter);
        if (listChat.size() > 0)
            listMessages.setSelection(listChat.size() - 1);
    }

    /**
     * The messages shown here count as read in the local store, so the unread badge of the map
     * screen is cleared when it resumes. The adapter has already sent their read receipts.
     */
    private void markMessagesRead() {
        if (db == null)
            return;
        for (PojoChatMessage message : listChat) {
            if (message.getRead_on().equals("") && !strMyChatId.equals(message.getSender_id())) {
                message.setRead_on(support.getUTCCurrentTimeMillis());
                db.InsertChat(message.getMessage_id(), message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSend:
                final String send_message = edtMessage.getText().toString();
                edtMessage.setText("");
                if (!send_message.trim().equals("") && !strRideId.equals("")) {
                    String message_id = support.getCurrentTimeMillis() + "_" + strPassengerChatId;
                    String message_url = "Taxi/Live/Chats/" + strRideId + "/Messages/" + message_id;

                    PojoChatMessage pojoChatMessage = new PojoChatMessage();
                    pojoChatMessage.setMessage_id(message_id);
                    pojoChatMessage.setRead_on("");
                    pojoChatMessage.setReceive_on("");
                    pojoChatMessage.setMessage(send_message);
                    pojoChatMessage.setSender_id(strMyChatId);
                    pojoChatMessage.setType("1");
                    pojoChatMessage.setRide_id(strRideId);
                    pojoChatMessage.setReceiver_id(strPassengerChatId);
                    pojoChatMessage.setSent_on(support.getUTCCurrentTimeMillis());

                    MyApplication.getFirebaseRef().child(message_url).setValue(pojoChatMessage);
                    // Stored at once too; MessageService's copy of the same id overwrites it
                    if (db != null)
                        db.InsertChat(message_id, pojoChatMessage);
                    getMessageList();
                    getRetro_SendMessages(support.buildAccessToken(ChatRoomActivity.this), strRideId, strPassengerId, send_message);
                }
                break;
        }
    }

    public void getRetro_SendMessages(String accesstoken, String rideId, String riderId, String message) {

        API_Calls.getRetro_Call(ChatRoomActivity.this, API_Calls.service_development.getSendMessage(support.buildDBString(ChatRoomActivity.this), accesstoken, rideId, riderId, message), false,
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
