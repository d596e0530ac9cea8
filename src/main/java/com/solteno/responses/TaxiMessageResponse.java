package com.solteno.responses;

import org.json.JSONObject;

/** The back end's answer: response 0 means that it handled the request. */
public class TaxiMessageResponse {
    protected int response;

    public void fromJson(JSONObject o) {
        // -1 means either that there was no answer or that the answer had no Response field.
        response = o == null ? -1 : o.optInt("Response", -1);
    }
}
