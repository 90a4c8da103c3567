package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Ride "offer". Nothing reads its content.
 */
public class Res_Ride_Offer extends CoreBaseResponse implements Serializable {
}
