package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Surcharge part of a fare breakup. Nothing reads its content.
 */
public class Res_Fare_Breakup_Surcharge extends CoreBaseResponse implements Serializable {
}
