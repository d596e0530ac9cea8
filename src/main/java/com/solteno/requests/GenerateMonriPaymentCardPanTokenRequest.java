/*
 * Request asking the back end for a PAN token for a saved card, sent with the user's id.
 */
package com.solteno.requests;

import com.solteno.model.MonriPaymentCardModel;
import com.solteno.responses.GenerateMonriPaymentCardPanTokenResponse;
import com.solteno.responses.TaxiMessageResponse;

public class GenerateMonriPaymentCardPanTokenRequest extends TaxiMessage {
    private int idAppUser;
    private MonriPaymentCardModel monriPaymentCard;

    public void setIdAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public void setMonriPaymentCard(MonriPaymentCardModel monriPaymentCard) {
        this.monriPaymentCard = monriPaymentCard;
    }

    /**
     * Binds this request to its response type, which SendMessageTask fills from the back end's
     * JSON.
     */
    @Override
    public TaxiMessageResponse createResponse() {
        return new GenerateMonriPaymentCardPanTokenResponse();
    }
}
