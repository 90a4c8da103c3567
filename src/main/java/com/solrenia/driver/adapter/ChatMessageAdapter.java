/*
 * Renders one ride's chat as a ListView. Each message goes into either the driver's bubble or the
 * other party's bubble, depending on whether its sender id equals "D_" plus the driver's id. The
 * driver's own messages get a tick for sent, received or read, based on which timestamps are
 * filled. Drawing someone else's unread message sets its read_on in the Firebase realtime
 * database, under the ride stored in the "ride_id" preference. getView fills MyChatUserId and
 * RideId before updateRead and UpdateReadOnFriend read them, so those methods depend on a getView
 * having run first.
 */
package com.solrenia.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrenia.driver.MyApplication;
import com.solrenia.driver.R;
import com.solrenia.driver.pojo.PojoChatMessage;
import com.solrenia.driver.utils.SingleTonSupport;
import com.solrenia.driver.utils.Vars;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageAdapter extends BaseAdapter {

	private Activity act;
	private ArrayList<PojoChatMessage> chatMessage;

	/**
	 * These fields are shared between getView and the read-marking methods, and are recomputed on
	 * every getView call rather than at construction.
	 */
	private String MyChatUserId, RideId;
	SingleTonSupport support;

	public ChatMessageAdapter(Activity act, ArrayList<PojoChatMessage> chatMessage) {
		this.chatMessage = chatMessage;
		this.act = act;
	}

	@Override
	public int getCount() {
		return chatMessage.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns no item here and id 0 below for every row. Messages are reached only through the
		// list passed in.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = act.getLayoutInflater();
		ViewHolder holder;
		support = SingleTonSupport.getInstance();

		// A fresh row is inflated and its views cached in a ViewHolder tag. A recycled row reuses
		// the cached views, so every field shown must be set again below.
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.list_chat_message, null);
			holder.linearOtherMessage = view.findViewById(R.id.linearOtherMessage);
			holder.linearMyMessage = view.findViewById(R.id.linearMyMessage);

			holder.imgMyMessageReadStatus = view.findViewById(R.id.imgMyMessageReadStatus);

			holder.txtOtherMessage = view.findViewById(R.id.txtOtherMessage);
			holder.txtOtherMessageDate = view.findViewById(R.id.txtOtherMessageDate);
			holder.txtMyMessage = view.findViewById(R.id.txtMyMessage);
			holder.txtMyMessageDate = view.findViewById(R.id.txtMyMessageDate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MyChatUserId = "D_" + Vars.staDriverInfo.getId();
		RideId = support.getPref(act, "ride_id");

		PojoChatMessage message = chatMessage.get(position);
		String sender_id = message.getSender_id();
		String messageStr = message.getMessage();
		String sent_on = message.getSent_on();
		String receive_on = message.getReceive_on();
		String read_on = message.getRead_on();

		// Picks the furthest stage reached, with read beating received and received beating sent.
		// For example, an empty read_on with a non-empty receive_on gives "2" and the received
		// tick. Both fields must be non-null.
		String readStatus;
		if (!read_on.equals("")) {
			readStatus = "3";
		} else if (!receive_on.equals("")) {
			readStatus = "2";
		} else {
			readStatus = "1";
		}

		if(MyChatUserId.equals(sender_id)){
			holder.linearMyMessage.setVisibility(View.VISIBLE);
			holder.linearOtherMessage.setVisibility(View.GONE);

			holder.txtMyMessage.setText(messageStr);
			holder.txtMyMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "hh:mm a"));

			if (readStatus.equals("1")) { // 1 - Sent, 2 - Received, 3 - Read
				holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_sent_24);
			}
			if (readStatus.equals("2")) { // 1 - Sent, 2 - Received, 3 - Read
				holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_received_24);
			}
			if (readStatus.equals("3")) { // 1 - Sent, 2 - Received, 3 - Read
				holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_read_24);
			}
		} else {
			holder.linearMyMessage.setVisibility(View.GONE);
			holder.linearOtherMessage.setVisibility(View.VISIBLE);

			holder.txtOtherMessage.setText(messageStr);
			holder.txtOtherMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "hh:mm a"));
		}

		updateRead(message);

		return view;
	}

	/**
	 * Runs on every draw of the row, so a message can get several write attempts until the list
	 * holds a copy with read_on filled.
	 */
	private void updateRead(PojoChatMessage message) {
		if (message.getRead_on().equals("")) { // read_on was not set yet
			if (!message.getSender_id().equals(MyChatUserId)) { // message was NOT sent by me, so mark it as read
				UpdateReadOnFriend(message.getMessage_id());
			}
		}
	}

	private void UpdateReadOnFriend(String Message_ID) {
		// The path is Taxi/Live/Chats/<ride id>/Messages/<message id>, so the write targets only
		// this ride's chat.
		String MyRoomName = "Taxi/Live/Chats/" + RideId + "/Messages/" + Message_ID;

		MyApplication.getFirebaseRef().child(MyRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				try {
					// Writing only when message_id exists stops updateChildren from creating a
					// stub node holding just read_on for a message that is gone. Failures and
					// cancelled reads are dropped without any report.
					if (snapshot.hasChild("message_id")) {
						HashMap<String, Object> updateMessageVal = new HashMap<>();
						updateMessageVal.put("read_on", support.getUTCCurrentTimeMillis());
						MyApplication.getFirebaseRef().child(MyRoomName).updateChildren(updateMessageVal);
					}
				} catch (Exception ignored) {
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
	}

	public static class ViewHolder {
		TextView txtMyMessageDate, txtOtherMessageDate, txtChatDate;
		TextView txtMyMessage, txtOtherMessage;
		LinearLayout linearMyMessage, linearOtherMessage;
		ImageView imgMyMessageReadStatus;
	}
}
