package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

/** A request to the app's back end; it names the response that the back end's answer is read into. */
public abstract class TaxiMessage {
    /**
     * SendMessageTask calls this once per send and fills the result through fromJson.
     */
    public abstract TaxiMessageResponse createResponse();
}
