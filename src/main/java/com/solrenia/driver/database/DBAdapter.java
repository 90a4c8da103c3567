/*
 * Keeps a prebuilt SQLite database, shipped as the asset sqlite/taxi_2.db, copied to a file in a
 * given directory. It reads and writes that file's chat, waiting-time, ride-location and country
 * tables. prepareDatabase must run before the other methods: it copies the asset when the file is
 * missing, or when the version saved in preferences differs from DATABASE_VERSION. Each query
 * method opens the file at pathToSaveDBFile itself, builds SQL by concatenating values passed
 * through ManageText, and closes the connection before returning. The SQLiteOpenHelper callbacks
 * do no schema work, since the tables come from the asset.
 */
package com.solrenia.driver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrenia.core.pojo.Pojo_Waiting_Time;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.driver.country_picker.Pojo_Country_Picker;
import com.solrenia.driver.pojo.PojoChatMessage;
import com.solrenia.driver.pojo.Pojo_Ride_Locations;
import com.solrenia.driver.utils.SingleTonSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	/**
	 * Used both as the asset name under sqlite/ and as the file name of the on-disk copy.
	 */
	private static final String DATABASE_NAME = "taxi_2.db";
	/**
	 * Compared with the version saved in preferences. Changing it makes prepareDatabase delete the
	 * on-disk file and copy the asset again, dropping any rows written since.
	 */
	private static final int DATABASE_VERSION = 2;
	private final Context mContext;
	/**
	 * Full path of the on-disk copy, built in the constructor as path + "/" + DATABASE_NAME. Every
	 * method opens this path directly with SQLiteDatabase.openDatabase.
	 */
	private String pathToSaveDBFile = "";
	/**
	 * Supplies preference access, integer parsing and the date formatting and subtraction used for
	 * waiting times.
	 */
	SingleTonSupport support;

	public DBAdapter(Context context, String path) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		pathToSaveDBFile = path + "/" + DATABASE_NAME;
		support = SingleTonSupport.getInstance();
	}

	/**
	 * Turns null into an empty string and doubles each single quote, so the value stays inside a
	 * quoted SQL literal; for example it's becomes it''s.
	 */
	public String ManageText(String strText) {
		if (strText == null) {
			strText = "";
		}
		return strText.replace("'", "''");
	}

	/**
	 * When the file exists and the versions match, nothing happens. Copy failures of type
	 * IOException are logged and not rethrown.
	 */
	public void prepareDatabase() {
		if (checkDataBase()) {
			// Any mismatch deletes and recopies the file, including the "0" default read when no
			// version has been saved yet.
			if (DATABASE_VERSION != getVersionId()) {
				deleteDb();
				try {
					copyDataBase();
				} catch (IOException e) {
					BaseSupport.Logger(TAG, e.getMessage());
				}
			}
		} else {
			try {
				copyDataBase();
			} catch (IOException e) {
				BaseSupport.Logger(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Only the file's existence is checked; its contents and version are left to the caller.
	 */
	private boolean checkDataBase() {
		boolean checkDB = false;
		try {
			File file = new File(pathToSaveDBFile);
			checkDB = file.exists();
		} catch (SQLiteException e) {
			BaseSupport.Logger(TAG, e.getMessage());
		}
		return checkDB;
	}

	/**
	 * Streams the asset in 1024-byte chunks, writing over any file already at the path. The loop
	 * ends once read returns 0 or -1.
	 */
	private void copyDataBase() throws IOException {
		OutputStream myOutput = new FileOutputStream(pathToSaveDBFile);
		InputStream myInput = mContext.getAssets().open("sqlite/" + DATABASE_NAME);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myInput.close();
		myOutput.flush();
		myOutput.close();
		// The copy is opened and closed once before setVersionId runs. The version is recorded
		// only if the copy and this open finish without an exception.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		db.close();
		setVersionId();
	}

	/**
	 * The result of delete is not checked, and the log line is written after the call either way.
	 */
	private void deleteDb() {
		File file = new File(pathToSaveDBFile);
		if (file.exists()) {
			file.delete();
			BaseSupport.Logger(TAG, "Database deleted.");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BaseSupport.Logger(TAG, "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The table name is concatenated into the statement as given. WHERE 1 is always true, so every
	 * row is removed.
	 */
	public void ClearTable(String stringTableName) {
		SQLiteDatabase myDataBase;
		myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		myDataBase.execSQL("DELETE FROM " + stringTableName+ " WHERE 1");
		myDataBase.close();
	}

	public void ClearRideTable() {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		// Keeps general chat, whose RideId is 0, and drops every message tied to a ride.
		myDataBase.execSQL("DELETE FROM chatmessage WHERE RideId!=" + 0);
		myDataBase.close();
	}

	/**
	 * Returns the number of matching rows as a decimal string. A message counts as unread when
	 * ReadOn is an empty string. If the query throws, the result stays "0".
	 */
	public String AccessRideUnreadCount(String receiver_id,String ride_id) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		String Count="0";
		try{
			String strQuery = "SELECT * FROM chatmessage WHERE ReceiverId = '"+ManageText(receiver_id)+"'" +
					" AND ReadOn = '' " +
					"AND RideId = '" + ManageText(ride_id) + "'";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);
			Count=cursor.getCount()+"";
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return Count;
	}

	/**
	 * Same count as AccessRideUnreadCount, limited to general chat stored with RideId '0'.
	 */
	public String AccessMainUnreadCount(String receiver_id) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		String Count="0";
		try{
			String strQuery = "SELECT * FROM chatmessage WHERE ReceiverId = '"+ManageText(receiver_id)+"'" +
					" AND ReadOn = '' " +
					"AND RideId = '0'";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);
			Count=cursor.getCount()+"";
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return Count;
	}

	/**
	 * Builds one record per country_picker row from columns 0, 1 and 2, following the SELECT order
	 * of name, code and phone code. If an exception occurs, the rows read before it are still
	 * returned.
	 */
	public ArrayList<Pojo_Country_Picker> accessCountryPickerList() {
		ArrayList<Pojo_Country_Picker> listCountry = new ArrayList<>();
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		try{
			Cursor cursor = myDataBase.rawQuery("SELECT country_name, country_code, phone_code FROM country_picker", null);
			while (cursor.moveToNext()) {
				listCountry.add(new Pojo_Country_Picker(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return listCountry;
	}

	/**
	 * Opens a waiting period for a ride. From_Time is the given time and To_Time is an empty
	 * string, which is how AccessOpenWaitingTime recognises an open period.
	 */
	public void StartWaitingTime(String id, String time) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		try{
			String query = "INSERT INTO waiting_time" +
					" (Ride_ID, From_Time, To_Time) VALUES ('" +
					ManageText(id) + "','"+
					ManageText(time) + "','"+
					ManageText("") +
					"');";
			myDataBase.execSQL(query);
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
	}

	/**
	 * The id is matched against the row's Id column, not Ride_ID, so the argument must be a row
	 * Id, such as one from AccessOpenWaitingTime.
	 */
	public void EndWaitingTime(String id, String time) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		try{
			String query = "UPDATE waiting_time" +
                    " SET To_Time = '"+ManageText(time)+"'"+
                    " WHERE Id = '"+ManageText(id)+"';";
            myDataBase.execSQL(query);
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
	}

	/**
	 * Sums all waiting periods of a ride and returns whole minutes as a string; a ride with no
	 * rows gives "0".
	 */
	public String AccessAllWaitingTimeCalculation(String id) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		ArrayList<Pojo_Waiting_Time> listWaitingTime=new ArrayList<>();
		try{
			String strQuery = "SELECT * FROM waiting_time WHERE" +
                    " Ride_ID = '"+ManageText(id)+"'";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);

			if (cursor.moveToFirst()) {
				do {
					Pojo_Waiting_Time objWaitingTime=new Pojo_Waiting_Time();
					objWaitingTime.setId(cursor.getString(cursor.getColumnIndex("Id")));
					objWaitingTime.setRide_ID(cursor.getString(cursor.getColumnIndex("Ride_ID")));
					objWaitingTime.setFrom_Time(cursor.getString(cursor.getColumnIndex("From_Time")));
					objWaitingTime.setTo_Time(cursor.getString(cursor.getColumnIndex("To_Time")));

					listWaitingTime.add(objWaitingTime);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();

		long milisec=0;
		for (int i = 0; i < listWaitingTime.size(); i++) {
			// Both stored times are formatted by support with the same pattern. subtractDate then
			// takes end minus start, and that difference is added to milisec.
			String endDate=""+support.formatDateTimeFromMilliSec(listWaitingTime.get(i).getTo_Time(),"yyyy-MM-dd HH:mm:ss");
			String startDate=""+support.formatDateTimeFromMilliSec(listWaitingTime.get(i).getFrom_Time(),"yyyy-MM-dd HH:mm:ss");
			milisec+=support.subtractDate(endDate,startDate);
		}

		// Integer division truncates to whole minutes; a total of 150000 ms gives "2".
		return ""+(milisec/(60*1000));
	}

	/**
	 * Returns the ride's periods whose To_Time is still empty, meaning started by StartWaitingTime
	 * and not yet ended by EndWaitingTime.
	 */
	public ArrayList<Pojo_Waiting_Time> AccessOpenWaitingTime(String id) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		ArrayList<Pojo_Waiting_Time> listWaitingTime=new ArrayList<>();
		try{
			String strQuery = "SELECT * FROM waiting_time WHERE" +
					" Ride_ID = '"+ManageText(id)+"'"+
					" AND To_Time = ''";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);

			if (cursor.moveToFirst()) {
				do {
					Pojo_Waiting_Time objWaitingTime=new Pojo_Waiting_Time();
					objWaitingTime.setId(cursor.getString(cursor.getColumnIndex("Id")));
					objWaitingTime.setRide_ID(cursor.getString(cursor.getColumnIndex("Ride_ID")));
					objWaitingTime.setFrom_Time(cursor.getString(cursor.getColumnIndex("From_Time")));
					objWaitingTime.setTo_Time(cursor.getString(cursor.getColumnIndex("To_Time")));

					listWaitingTime.add(objWaitingTime);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return listWaitingTime;
	}

	/**
	 * General chat only, ordered oldest first by SentOn. An empty list comes back when there are
	 * no rows or the query throws.
	 */
	public ArrayList<PojoChatMessage> AccessMainMessage() {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		ArrayList<PojoChatMessage> listMessage=new ArrayList<>();
		try{
			String strQuery = "SELECT * FROM chatmessage WHERE RideId = '0' Order BY SentOn ASC";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);

			if (cursor.moveToFirst()) {
				do {
					PojoChatMessage pojoMessage=new PojoChatMessage();
					pojoMessage.setMessage_id(cursor.getString(cursor.getColumnIndex("MessageID")));
					pojoMessage.setSender_id(cursor.getString(cursor.getColumnIndex("SenderId")));
					pojoMessage.setReceiver_id(cursor.getString(cursor.getColumnIndex("ReceiverId")));
					pojoMessage.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
					pojoMessage.setRead_on(cursor.getString(cursor.getColumnIndex("ReadOn")));
					pojoMessage.setSent_on(cursor.getString(cursor.getColumnIndex("SentOn")));
					pojoMessage.setType(cursor.getString(cursor.getColumnIndex("Type")));
					pojoMessage.setReceive_on(cursor.getString(cursor.getColumnIndex("ReceiveOn")));
					pojoMessage.setRide_id(cursor.getString(cursor.getColumnIndex("RideId")));

					listMessage.add(pojoMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return listMessage;
	}

	public ArrayList<PojoChatMessage> AccessRideMessage(String rideId) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		// Before reading, deletes every message whose RideId differs from rideId, which includes
		// general chat unless rideId is "0". This runs outside the try, so an exception here
		// reaches the caller.
		myDataBase.execSQL("DELETE FROM chatmessage WHERE RideId != '" + ManageText(rideId) + "'");
		ArrayList<PojoChatMessage> listMessage=new ArrayList<>();
		try{
			String strQuery = "SELECT * FROM chatmessage WHERE RideId = '" + ManageText(rideId) + "' Order BY SentOn ASC";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);

			if (cursor.moveToFirst()) {
				do {
					PojoChatMessage pojoMessage=new PojoChatMessage();
					pojoMessage.setMessage_id(cursor.getString(cursor.getColumnIndex("MessageID")));
					pojoMessage.setSender_id(cursor.getString(cursor.getColumnIndex("SenderId")));
					pojoMessage.setReceiver_id(cursor.getString(cursor.getColumnIndex("ReceiverId")));
					pojoMessage.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
					pojoMessage.setRead_on(cursor.getString(cursor.getColumnIndex("ReadOn")));
					pojoMessage.setSent_on(cursor.getString(cursor.getColumnIndex("SentOn")));
					pojoMessage.setType(cursor.getString(cursor.getColumnIndex("Type")));
					pojoMessage.setReceive_on(cursor.getString(cursor.getColumnIndex("ReceiveOn")));
					pojoMessage.setRide_id(cursor.getString(cursor.getColumnIndex("RideId")));

					listMessage.add(pojoMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return listMessage;
	}

	/**
	 * Upserts by MessageID: a count of 0 inserts a row with every field, and otherwise the
	 * existing row is updated. RideId is written only on insert and is not changed by the update.
	 */
	public void InsertChat(String id,PojoChatMessage pojoMessage) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		try{
			String strQuery = "SELECT Count(*) AS Existing FROM chatmessage WHERE MessageID = '"+ManageText(id)+"'";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);
			cursor.moveToFirst();
			// Count(*) always returns exactly one row, so moveToFirst lands on it and the count is
			// compared as the string "0".
			if(cursor.getString(cursor.getColumnIndex("Existing")).equals("0")){
				String query = "INSERT INTO chatmessage" +
						" (MessageID, RideId, SenderId, ReceiverId, Type, Message, SentOn, ReceiveOn, ReadOn) VALUES ('" +
						ManageText(id) + "','"+
						ManageText(pojoMessage.getRide_id()) + "','"+
						ManageText(pojoMessage.getSender_id()) + "','"+
						ManageText(pojoMessage.getReceiver_id()) + "','"+
						ManageText(pojoMessage.getType()) + "','"+
						ManageText(pojoMessage.getMessage()) + "','"+
						ManageText(pojoMessage.getSent_on()) + "','"+
						ManageText(pojoMessage.getReceive_on()) + "','"+
						ManageText(pojoMessage.getRead_on()) +
						"');";
				myDataBase.execSQL(query);
			} else {
				String query = "UPDATE chatmessage" +
						" SET SenderId = '"+ManageText(pojoMessage.getSender_id())+"'," +
						" ReceiverId = '"+ManageText(pojoMessage.getReceiver_id())+"'," +
						" Type = '"+ManageText(pojoMessage.getType())+"'," +
						" Message = '"+ManageText(pojoMessage.getMessage())+"'," +
						" SentOn = '"+ManageText(pojoMessage.getSent_on())+"'," +
						" ReceiveOn = '"+ManageText(pojoMessage.getReceive_on())+"'," +
						" ReadOn = '"+ManageText(pojoMessage.getRead_on())+"'" +
						" WHERE MessageID = '"+ManageText(id)+"';";
				myDataBase.execSQL(query);
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
	}

	/**
	 * Appends one point; Ride_ID, Lat, Lng and Reach_Date_Time are stored as text exactly as the
	 * getters return them.
	 */
	public void InsertRideLocation(Pojo_Ride_Locations pojoLocation) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		try{
			String query = "INSERT INTO ride_locations" +
					" (Ride_ID, Lat, Lng, Reach_Date_Time) VALUES ('" +
					ManageText(pojoLocation.getRide_ID()) + "','"+
					ManageText(pojoLocation.getLat()) + "','"+
					ManageText(pojoLocation.getLng()) + "','"+
					ManageText(pojoLocation.getReach_Date_Time()) +
					"');";
			myDataBase.execSQL(query);
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
	}

	public ArrayList<Pojo_Ride_Locations> AccessRideLocation(String id) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		// Like AccessRideMessage, first deletes the points of every other ride, outside the try.
		// The SELECT has no ORDER BY, so rows come back in whatever order SQLite returns.
		myDataBase.execSQL("DELETE FROM ride_locations WHERE Ride_ID != '" + ManageText(id) + "'");
		ArrayList<Pojo_Ride_Locations> listLoct=new ArrayList<>();
		try{
			String strQuery = "SELECT * FROM ride_locations WHERE Ride_ID = '" + ManageText(id) + "'";
			Cursor cursor = myDataBase.rawQuery(strQuery,null);

			if (cursor.moveToFirst()) {
				do {
					Pojo_Ride_Locations pojoLocation=new Pojo_Ride_Locations();
					pojoLocation.setRide_ID(cursor.getString(cursor.getColumnIndex("Ride_ID")));
					pojoLocation.setLat(cursor.getString(cursor.getColumnIndex("Lat")));
					pojoLocation.setLng(cursor.getString(cursor.getColumnIndex("Lng")));
					pojoLocation.setReach_Date_Time(cursor.getString(cursor.getColumnIndex("Reach_Date_Time")));

					listLoct.add(pojoLocation);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		myDataBase.close();
		return listLoct;
	}

	/**
	 * Deletes the rows with this MessageID; an id that matches nothing leaves the table unchanged.
	 */
	public void RemoveMessage(String messageId) {
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
		myDataBase.execSQL("DELETE FROM chatmessage WHERE MessageID = '" + ManageText(messageId) + "'");
		myDataBase.close();
	}

	/**
	 * Reads the version saved under Pref_Current_DB_Version, using "0" when nothing has been
	 * saved.
	 */
	private int getVersionId() {
		return support.convertToInteger(support.getPrefDefault(mContext, "Pref_Current_DB_Version", "0"));
	}

	/**
	 * Called only from copyDataBase, after the asset has been written and opened.
	 */
	private void setVersionId() {
		support.setPref(mContext, "Pref_Current_DB_Version", DATABASE_VERSION + "");
	}
}
