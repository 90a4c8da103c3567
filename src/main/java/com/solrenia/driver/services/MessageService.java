/*
 * Listens to the chat room of the ride stored in the "ride_id" preference and copies every added
 * or changed message into the local database, stamping Pref_RefreshChat after each. New messages
 * from anyone other than this driver, identified as "D_" plus the stored driver ID, that lack a
 * receive time get one written back to the ride room. With no stored ride id, nothing is attached.
 */
package com.solrenia.driver.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.database.DBAdapter;
import com.solrenia.driver.pojo.PojoChatMessage;
import com.solrenia.driver.utils.SingleTonSupport;

import java.util.HashMap;

public class MessageService extends IntentService {

    String RideId = "";
    String MyUserChatId = "";
    SingleTonSupport support;
    String RoomPath = "";
    ChildEventListener FirebaseMessageListener;
    DBAdapter db;
    public MessageService() {
        super("MessageService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        support = SingleTonSupport.getInstance();
        try {
            db = new DBAdapter(this, this.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {

        }
        StartMessageListener();
        return START_NOT_STICKY;
    }

    private void StartMessageListener() {
        RideId = support.getPref(getApplicationContext(),"ride_id");
        MyUserChatId = "D_"+support.getPref(getApplicationContext(),"Pref_Driver_ID");
        // An empty ride id leaves RoomPath empty, and onDestroy uses that to skip listener
        // removal.
        if(!RideId.equals("")) {
            RoomPath = "Taxi/Live/Chats/" + RideId + "/Messages/";

            // onChildAdded fires for each message already in the room before new ones, so the full
            // ride history is passed to InsertChat on each start.
            FirebaseMessageListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    PojoChatMessage message = snapshot.getValue(PojoChatMessage.class);
                    String message_id = snapshot.getKey();
                    db.InsertChat(message_id, message);
                    updatePref();
                    updateReceive(message);
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    PojoChatMessage message = snapshot.getValue(PojoChatMessage.class);
                    String message_id = snapshot.getKey();
                    db.InsertChat(message_id, message);
                    updatePref();
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    BaseSupport.Logger("error", error.getDetails());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!RoomPath.equals("")) {
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseMessageListener);
        }
    }

    private void updateReceive(PojoChatMessage message) {
        if(message!=null&&message.getReceive_on()!=null&&message.getSender_id()!=null){
            // Example: with MyUserChatId "D_7", a message with an empty receive_on from "D_7" is
            // left alone, while the same message from another sender gets the current time. Only
            // the ride room copy is updated.
            if(message.getReceive_on().equals("")&&!message.getSender_id().equals(MyUserChatId)){
                String MessagePath = "Taxi/Live/Chats/"+ RideId+"/Messages/"+ message.getMessage_id();
                HashMap<String, Object> receiveUpdate = new HashMap<String, Object>();
                receiveUpdate.put("receive_on", support.getCurrentTimeMillis());
                MyApplication.getFirebaseRef().child(MessagePath).updateChildren(receiveUpdate);
            }
        }
    }

    public void updatePref(){
        support.setPref(getApplicationContext(),"Pref_RefreshChat", support.getCurrentTimeMillis());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
