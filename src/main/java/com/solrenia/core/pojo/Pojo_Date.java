/*
 * Holds one date already split into display parts, each kept as a string set by its caller.
 * Nothing here parses or checks the parts, so they stay consistent only if they are set together
 * from one source.
 */
package com.solrenia.core.pojo;

/**
 * A date split into the parts shown on screen (BaseSupport.formatCustomDate).
 */
public class Pojo_Date {

    private String date = "";
    private String month = "";
    private String year = "";
    private String day = "";
    /**
     * Time is a separate part; setting the date does not change it.
     */
    private String time = "";

    public String getDate() {
        // Returns "" until setDate is called, never a derived value.
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
