/*
 * Carries one page of Res_Notifications items plus four paging counters kept as strings. The list
 * getter returns the stored list itself, while each counter getter passes its stored text through
 * the inherited replaceDotZero before returning it.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Notifications_List extends CoreBaseResponse implements Serializable {

    /**
     * Starts as an empty list, so getResult returns a list rather than null unless setResult is
     * handed null.
     */
    private ArrayList<Res_Notifications> result = new ArrayList<>();
    private String totalHits = "";
    private String pageSize = "";
    private String currentPage = "";
    private String totalPages = "";

    public ArrayList<Res_Notifications> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Notifications> result) {
        this.result = result;
    }

    /**
     * Reading goes through replaceDotZero, so the text returned is not necessarily the text given
     * to setTotalHits.
     */
    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public void setTotalHits(String totalHits) {
        this.totalHits = totalHits;
    }

    public String getPageSize() {
        return replaceDotZero(pageSize);
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrentPage() {
        return replaceDotZero(currentPage);
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getTotalPages() {
        return replaceDotZero(totalPages);
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

}
