package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One cancel reason. selection is the tick in the reason list, set by the app.
 */
public class Res_Cancel_Reason extends CoreBaseResponse {

    private String id = "";
    private String reason_name = "";
    private boolean selection = false;

    public String getId() {
        return replaceDotZero(id);
    }

    public String getReason_name() {
        return reason_name;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
