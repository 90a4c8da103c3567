/*
 * Holds the installed app's version name, version code and package name, filled through setters.
 * The "" and 0 defaults stand for any value never set.
 */
package com.solrenia.core.pojo;

/**
 * Version and package of the installed app (BaseSupport.getApplicationInfo).
 */
public class Pojo_App_Information {

    private String version_name = "";
    /**
     * An int, unlike version_name, so it holds only the numeric build number.
     */
    private int version_code = 0;
    private String package_name = "";

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        // Stored as given; null is accepted and would then be returned by the getter.
        this.version_name = version_name;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
