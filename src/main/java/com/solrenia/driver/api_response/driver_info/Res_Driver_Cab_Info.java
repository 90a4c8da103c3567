/*
 * Holds a driver's cab record as strings that start empty: identifiers, names, model year, colour,
 * capacity, and references to images and documents. The getters for the id fields and for capacity
 * pass the stored string through replaceDotZero, inherited from CoreBaseResponse. Every other
 * getter returns its field exactly as stored. The setters store their argument unchanged, so the
 * conversion is applied on each read rather than on write.
 */
package com.solrenia.driver.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Driver_Cab_Info extends CoreBaseResponse
{

    private String cab_id = "";
    private String cab_number = "";
    private String model_id = "";
    private String model_name = "";
    /**
     * This is the only public field, so code can read or assign it directly as well as through
     * getYear and setYear. Both paths see the same value.
     */
    public String year = "";
    private String cab_color = "";
    private String city_id = "";
    private String city_name = "";
    private String vehicle_type_id = "";
    private String vehicle_type_name = "";
    /**
     * category and category_name are separate fields. getCategory returns the raw stored value
     * with no replaceDotZero, unlike the id getters.
     */
    private String category = "";
    private String category_name = "";
    private String vehicle_image = "";
    private String capacity = "";
    private String cab_marker = "";
    private String vehicle_document = "";
    private String vehicle_insurance = "";
    private String vehicle_photo_front = "";
    private String vehicle_photo_rear = "";
    private String passenger_liability = "";

    public String getPassenger_liability() {
        return passenger_liability;
    }

    /**
     * Stores the argument as given, including null, which then replaces the empty default.
     */
    public void setPassenger_liability(String passenger_liability) {
        this.passenger_liability = passenger_liability;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getVehicle_photo_front() {
        return vehicle_photo_front;
    }

    public void setVehicle_photo_front(String vehicle_photo_front) {
        this.vehicle_photo_front = vehicle_photo_front;
    }

    public String getVehicle_photo_rear() {
        return vehicle_photo_rear;
    }

    public void setVehicle_photo_rear(String vehicle_photo_rear) {
        this.vehicle_photo_rear = vehicle_photo_rear;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }

    /**
     * The value is converted on read through replaceDotZero, as are getModel_id, getCity_id and
     * getVehicle_type_id. The matching name getters return their fields unconverted.
     */
    public String getCab_id() {
        return replaceDotZero(cab_id);
    }

    public void setCab_id(String cab_id) {
        this.cab_id = cab_id;
    }

    public String getCab_number() {
        return cab_number;
    }

    public void setCab_number(String cab_number) {
        this.cab_number = cab_number;
    }

    public String getModel_id() {
        return replaceDotZero(model_id);
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    /**
     * Returns year as stored, without replaceDotZero, although the month and year getters in the
     * dashboard classes do apply it.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCab_color() {
        return cab_color;
    }

    public void setCab_color(String cab_color) {
        this.cab_color = cab_color;
    }

    public String getCity_id() {
        return replaceDotZero(city_id);
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Capacity is the only field here, apart from the ids, that is passed through replaceDotZero.
     */
    public String getCapacity() {
        return replaceDotZero(capacity);
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCab_marker() {
        return cab_marker;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    /**
     * The document, insurance, image, photo and marker getters all return the stored string
     * untouched.
     */
    public String getVehicle_document() {
        return vehicle_document;
    }

    public void setVehicle_document(String vehicle_document) {
        this.vehicle_document = vehicle_document;
    }

    public String getVehicle_insurance() {
        return vehicle_insurance;
    }

    public void setVehicle_insurance(String vehicle_insurance) {
        this.vehicle_insurance = vehicle_insurance;
    }
}
