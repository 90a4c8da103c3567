/*
 * A plain data holder for one error report: who, which screen and where, a title and message, and
 * the API input and response text. The fields are public and also have getters and setters, so
 * both routes read and write the same values, with no checks.
 */
package com.solrenia.core.utils;

public class PojoErrorMessage {
    /**
     * Every field is a String that stays null until set, so readers must null-check.
     */
    public String driver_id;
    public String error_screen;
    public String error_location;
    public String error_title;
    public String error_message;
    public String api_input;
    public String api_response;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getError_screen() {
        return error_screen;
    }

    public void setError_screen(String error_screen) {
        this.error_screen = error_screen;
    }

    public String getError_location() {
        return error_location;
    }

    public void setError_location(String error_location) {
        this.error_location = error_location;
    }

    public String getError_title() {
        return error_title;
    }

    public void setError_title(String error_title) {
        this.error_title = error_title;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getApi_input() {
        return api_input;
    }

    public void setApi_input(String api_input) {
        this.api_input = api_input;
    }

    public String getApi_response() {
        return api_response;
    }

    public void setApi_response(String api_response) {
        this.api_response = api_response;
    }
}
