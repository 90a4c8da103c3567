package com.solrenia.core.pojo;

/**
 * One language offered by the app: its code and its display name.
 */
public class Pojo_Language {

    private String language_code = "";
    private String language_name = "";

    public String getLanguage_code() {
        return language_code;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage(String language_code, String language_name) {
        this.language_code = language_code;
        this.language_name = language_name;
    }
}
