/*
 * Holds one page of Res_Ride entries with four paging counters stored as text. The counter getters
 * return replaceDotZero of the stored string, while getResult returns the stored list itself, so
 * changes made to it show up in this object.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Rides_List extends CoreBaseResponse implements Serializable {

    /**
     * Starts empty rather than null; only setResult(null) would make getResult return null.
     */
    private ArrayList<Res_Ride> result = new ArrayList<>();
    private String totalHits = "";
    private String pageSize = "";
    private String currentPage = "";
    private String totalPages = "";

    public ArrayList<Res_Ride> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Ride> result) {
        this.result = result;
    }

    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public void setTotalHits(String totalHits) {
        this.totalHits = totalHits;
    }

    /**
     * Like the other counters, pageSize is kept as text and must be parsed by the caller to serve
     * as a number.
     */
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
