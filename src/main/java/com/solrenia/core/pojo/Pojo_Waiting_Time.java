/*
 * Holds one waiting period of a ride: a row id, the ride id and the start and end times, all
 * strings. The times are stored and returned as given, with no ordering check between them.
 */
package com.solrenia.core.pojo;

/**
 * One waiting period of a ride, as kept in the local waiting_time table.
 */
public class Pojo_Waiting_Time {

    private String Id = "";
    private String Ride_ID = "";
    /**
     * From_Time and To_Time are independent; a period still open may have only From_Time set,
     * leaving To_Time "".
     */
    private String From_Time = "";
    private String To_Time = "";

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setRide_ID(String Ride_ID) {
        // Links the period to its ride; nothing checks that the id matches an existing ride.
        this.Ride_ID = Ride_ID;
    }

    public String getFrom_Time() {
        return From_Time;
    }

    public void setFrom_Time(String From_Time) {
        this.From_Time = From_Time;
    }

    public String getTo_Time() {
        return To_Time;
    }

    public void setTo_Time(String To_Time) {
        this.To_Time = To_Time;
    }
}
