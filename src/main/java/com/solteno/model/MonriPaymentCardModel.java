/*
 * Holds a saved payment card for sending to the back end. The card number is kept only as its
 * SHA-512 hex digest, alongside the Monri token and owner details; cardToken and the default flag
 * are set afterwards.
 */
package com.solteno.model;

import com.monri.android.MonriTextUtils;
import com.monri.android.model.Card;

/** A card that the user saved: its number's SHA-512 digest, the Monri token, the owner and the back end's PAN token. */
public class MonriPaymentCardModel {
    private String number;
    private String token;
    private String ownerName;
    private String ownerAddress;
    private String ownerCity;
    private String ownerZipCode;
    private String cardToken;
    private boolean defaultPaymentCard;

    public MonriPaymentCardModel(Card card, String token, String ownerName, String ownerAddress,
                                 String ownerCity, String ownerZipCode) {
        // Hashing here means the model never holds the raw card number; equal numbers give equal
        // 128-character digests.
        this.number = MonriTextUtils.sha512HashInput(card.getNumber());
        this.token = token;
        this.ownerName = ownerName;
        this.ownerAddress = ownerAddress;
        this.ownerCity = ownerCity;
        this.ownerZipCode = ownerZipCode;
    }

    public String getNumber() {
        return number;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setDefaultPaymentCard(boolean defaultPaymentCard) {
        this.defaultPaymentCard = defaultPaymentCard;
    }
}
