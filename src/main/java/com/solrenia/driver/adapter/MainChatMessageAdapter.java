/*
 * Renders the driver's fleet chat as a ListView, laid out like the ride chat but with the full
 * date and time under each bubble. Messages from "D_" plus the driver's id go in the driver's
 * bubble with a sent, received or read tick. All other messages go in the other party's bubble.
 * Drawing someone else's unread message marks it read in two Firebase copies under
 * Taxi/Live/Fleet_Chats: one under the receiver's id and one under the sender's id. MyChatUserId
 * is set in getView and read by the marking methods, so they depend on getView having run first.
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

public class MainChatMessageAdapter extends BaseAdapter {

	private Activity act;
	private ArrayList<PojoChatMessage> chatMessage;

	/**
	 * These fields are refreshed on each getView call and then read by the read-marking methods
	 * below.
	 */
	private String MyChatUserId, RideId;
	SingleTonSupport support;

	public MainChatMessageAdapter(Activity act, ArrayList<PojoChatMessage> chatMessage) {
		this.chatMessage = chatMessage;
		this.act = act;
	}

	@Override
	public int getCount() {
		return chatMessage.size();
	}

	@Override
	public Object getItem(int pos) {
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

		// A fresh row is inflated and its views cached in the tag. A recycled row reuses them, so
		// every shown field is set again on each call.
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

		// Read beats received, and received beats sent. For example, an empty read_on with a
		// non-empty receive_on gives "2" and the received tick. Both fields must be non-null.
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
			// Unlike the ride chat, the pattern includes day, month and year before the 12-hour
			// time.
			holder.txtMyMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "dd-MM-yyyy hh:mm a"));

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
			holder.txtOtherMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "dd-MM-yyyy hh:mm a"));
		}

		updateRead(message);

		return view;
	}

	private void updateRead(PojoChatMessage message) {
		if (message.getRead_on().equals("")) { // read_on was not set yet
			if (!message.getSender_id().equals(MyChatUserId)) { // message was NOT sent by me, so mark it as read in both rooms
				// Both ids are passed because each side's copy of the message is stored under that
				// side's id.
				UpdateReadOnFriend(message.getMessage_id(), message.getReceiver_id(), message.getSender_id());
			}
		}
	}

	private void UpdateReadOnFriend(String Message_ID, String receiver_id, String sender_id) {
		// This repeats the caller's sender test, so the method writes nothing if it is called for
		// the driver's own message.
		if (!sender_id.equals(MyChatUserId)) {
			// This is the copy kept under the receiver's id.
			String MyRoomName = "Taxi/Live/Fleet_Chats/" + receiver_id + "/Messages/" + Message_ID;

			MyApplication.getFirebaseRef().child(MyRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {
					try {
						// read_on is written only when the node already holds message_id, so a
						// copy that was never stored is not created with read_on alone. Errors and
						// cancelled reads are ignored.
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

			// The sender's copy gets the same check. Its read_on comes from a separate
			// current-time call, so the two timestamps can differ slightly.
			String FriendRoomName = "Taxi/Live/Fleet_Chats/" + sender_id + "/Messages/" + Message_ID;

			MyApplication.getFirebaseRef().child(FriendRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {
					try {
						if (snapshot.hasChild("message_id")) {
							HashMap<String, Object> updateMessageVal = new HashMap<>();
							updateMessageVal.put("read_on", support.getUTCCurrentTimeMillis());
							MyApplication.getFirebaseRef().child(FriendRoomName).updateChildren(updateMessageVal);
						}
					} catch (Exception ignored) {
					}
				}

				@Override
				public void onCancelled(DatabaseError error) {
				}
			});
		}
	}

	public static class ViewHolder {
		TextView txtMyMessageDate, txtOtherMessageDate, txtChatDate;
		TextView txtMyMessage, txtOtherMessage;
		LinearLayout linearMyMessage, linearOtherMessage;
		ImageView imgMyMessageReadStatus;
	}
}
