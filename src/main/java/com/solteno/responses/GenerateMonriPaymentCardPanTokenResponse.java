/*
 * Holds a card transaction status and PAN token read from a JSON reply, on top of the fields the
 * base response parses.
 */
package com.solteno.responses;

import org.json.JSONObject;

public class GenerateMonriPaymentCardPanTokenResponse extends TaxiMessageResponse {
    private int transactionStatus;
    private String panToken;

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public String getPanToken() {
        return panToken;
    }

    @Override
    public void fromJson(JSONObject o) {
        super.fromJson(o);
        // A nonzero inherited response or a null object yields status -1 and an empty token, the
        // same defaults used for missing keys.
        if (response == 0 && o != null) {
            transactionStatus = o.optInt("InitialCardTransactionStatus", -1);
            panToken = o.optString("PanToken", "");
        }else {
            transactionStatus = -1;
            panToken = "";
        }
    }
}
