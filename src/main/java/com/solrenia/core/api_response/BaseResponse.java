package com.solrenia.core.api_response;

/**
 * The envelope of every app-server answer: {"status":"true"|"false","message":"…","data":…}.
 * The Result_* subclasses add data.
 */
public class BaseResponse {

    public String status = "";
    public String message = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
