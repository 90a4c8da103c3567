package com.solrenia.driver.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * A cab near a vehicle type. Nothing reads its content.
 */
public class Res_NearBy_Cabs extends CoreBaseResponse implements Serializable {
}
