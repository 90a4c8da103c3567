/*
 * Adds no fields or methods of its own to BaseResponse.
 */
package com.solrenia.driver.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Common extends BaseResponse {
}
