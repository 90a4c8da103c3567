/*
 * Wraps one page of Res_Wallet_History records and four paging counters held as strings. Each
 * counter getter returns the inherited replaceDotZero applied to its stored value, and getResult
 * returns the stored list without copying.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Wallet_History_List extends CoreBaseResponse implements Serializable {

    /**
     * Initialised to an empty list so callers can iterate it straight away; only setResult(null)
     * can make it null.
     */
    private ArrayList<Res_Wallet_History> result = new ArrayList<>();
    private String totalHits = "";
    private String pageSize = "";
    private String currentPage = "";
    private String totalPages = "";

    public ArrayList<Res_Wallet_History> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Wallet_History> result) {
        this.result = result;
    }

    /**
     * Counters default to "" rather than a number, so a caller parsing getTotalHits must handle
     * the empty case.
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
