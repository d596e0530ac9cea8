package com.monri.android;

/** Part of the Monri SDK stand-in (stubs/monri): the token that a card is to get, with its digest and time. */
public class TokenRequest {
    private final String token;

    public TokenRequest(String token, String digest, String timestamp) {
        // Digest and timestamp are dropped here; the Monri SDK keeps all three.
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
