/*
 * Holds one chat message's ids, type, text and its sent, received and read times, all as strings
 * that start as "" so an unset field reads as empty rather than null.
 */
package com.solrenia.driver.pojo;

/**
 * One chat message, as stored in Firebase and in the local chatmessage table.
 */
public class PojoChatMessage {

    /**
     * Each field has a matching getter and setter pair, the shape that bean-style mappers such as
     * Firebase's use to read and write fields by name.
     */
    private String message_id = "";
    private String ride_id = "";
    private String sender_id = "";
    private String receiver_id = "";
    private String type = "";
    private String message = "";
    /**
     * The three time fields are plain strings, so this class fixes no format for them.
     */
    private String sent_on = "";
    private String receive_on = "";
    private String read_on = "";

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSent_on() {
        return sent_on;
    }

    public void setSent_on(String sent_on) {
        this.sent_on = sent_on;
    }

    public String getReceive_on() {
        return receive_on;
    }

    public void setReceive_on(String receive_on) {
        this.receive_on = receive_on;
    }

    public String getRead_on() {
        return read_on;
    }

    public void setRead_on(String read_on) {
        this.read_on = read_on;
    }
}
