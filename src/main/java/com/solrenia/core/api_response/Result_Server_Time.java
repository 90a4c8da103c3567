/*
 * Wraps one Res_Server_Time in a public data field that starts as a new instance; Java
 * serialization also needs Res_Server_Time to be serializable.
 */
package com.solrenia.core.api_response;

import java.io.Serializable;

public class Result_Server_Time extends BaseResponse implements Serializable {
    public Res_Server_Time getData() {
        return data;
    }

    public void setData(Res_Server_Time data) {
        this.data = data;
    }

    public Res_Server_Time data = new Res_Server_Time();
}
