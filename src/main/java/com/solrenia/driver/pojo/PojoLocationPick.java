/*
 * Carries a picked place's name, address, coordinates and place id as strings; being Serializable
 * lets it travel as an Intent extra.
 */
package com.solrenia.driver.pojo;

import java.io.Serializable;

/**
 * A picked place, returned as the "places" extra. The first and last values are stored only.
 */
public class PojoLocationPick implements Serializable {

    private String strName;
    private String strAddress;
    /**
     * Coordinates are held as text, not numbers.
     */
    private String strLat;
    private String strLng;
    private String strPlaceId;

    /**
     * All five values are set here; afterwards only the address can change, and name and place id
     * have no getters in this class.
     */
    public PojoLocationPick(String strName, String strAddress, String strLat, String strLng, String strPlaceId) {
        this.strName = strName;
        this.strAddress = strAddress;
        this.strLat = strLat;
        this.strLng = strLng;
        this.strPlaceId = strPlaceId;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrLat() {
        return strLat;
    }

    public String getStrLng() {
        return strLng;
    }
}
