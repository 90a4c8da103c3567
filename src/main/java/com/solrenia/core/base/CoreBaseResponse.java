package com.solrenia.core.base;

/**
 * Base of the nested Res_* classes. Gson turns a JSON number into "12.0" once callers re-serialise
 * the parsed Object, so the getters of ids and counters pass their value through replaceDotZero.
 */
public class CoreBaseResponse {

    /**
     * Drops a trailing ".0" (or ".00"), so "12.0" gives "12" while "10.05" stays as it is. Null
     * gives "".
     */
    public String replaceDotZero(String str) {
        return str != null ? str.trim().replaceAll("\\.0+$", "") : "";
    }
}
