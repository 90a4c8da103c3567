// Stand-in for the app's backend: one route of the stand-in server (returns the whole JSON answer).
package com.solrenia.stub;

import com.google.gson.JsonObject;

interface Handler {
    JsonObject handle(Req r) throws Exception;
}
