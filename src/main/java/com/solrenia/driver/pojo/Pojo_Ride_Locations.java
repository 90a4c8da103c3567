/*
 * Plain holder for one ride location record: a ride ID, latitude, longitude and reach date-time,
 * all kept as strings with a getter and setter each; nothing here parses or checks them.
 */
package com.solrenia.driver.pojo;

public class Pojo_Ride_Locations {
    String Ride_ID;
    String Lat;
    String Lng;
    String Reach_Date_Time;

    public String getRide_ID() {
        return Ride_ID;
    }

    public void setRide_ID(String ride_ID) {
        Ride_ID = ride_ID;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getReach_Date_Time() {
        return Reach_Date_Time;
    }

    public void setReach_Date_Time(String reach_Date_Time) {
        Reach_Date_Time = reach_Date_Time;
    }
}
