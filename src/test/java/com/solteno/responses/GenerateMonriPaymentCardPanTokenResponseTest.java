/*
 * Checks that a non-zero Response makes the parsed answer drop its status and token.
 */
package com.solteno.responses;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenerateMonriPaymentCardPanTokenResponseTest {
    @Test
    public void aRefusedRequestGivesNoStatusAndNoToken() throws Exception {
        GenerateMonriPaymentCardPanTokenResponse response = new GenerateMonriPaymentCardPanTokenResponse();
        // Response 1 marks a refusal, so status and PAN token read as -1 and empty even though the
        // JSON carries 0 and pan_1.
        response.fromJson(new JSONObject("{\"Response\":1,\"InitialCardTransactionStatus\":0,\"PanToken\":\"pan_1\"}"));
        assertEquals(-1, response.getTransactionStatus());
        assertEquals("", response.getPanToken());
    }
}
