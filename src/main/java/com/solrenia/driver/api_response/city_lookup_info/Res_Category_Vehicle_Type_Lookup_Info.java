/*
 * Holds two lists, one of category types and one of vehicle types, each created empty. A read
 * before any set therefore sees an empty list rather than null.
 */
package com.solrenia.driver.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Category_Vehicle_Type_Lookup_Info extends CoreBaseResponse
{

    private ArrayList<Res_Category_Lookup_Info> category_type = new ArrayList<>();
    private ArrayList<Res_Vehicle_Lookup_Info> vehicle_type = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so a caller that adds to it changes this object.
     * getVehicle_type behaves the same way.
     */
    public ArrayList<Res_Category_Lookup_Info> getCategory_type() {
        return category_type;
    }

    public void setCategory_type(ArrayList<Res_Category_Lookup_Info> category_type) {
        this.category_type = category_type;
    }

    public ArrayList<Res_Vehicle_Lookup_Info> getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(ArrayList<Res_Vehicle_Lookup_Info> vehicle_type) {
        this.vehicle_type = vehicle_type;
    }
}
