package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Admin info (master/admin-info). Nothing reads its content.
 */
public class Res_Admin extends CoreBaseResponse {
}
