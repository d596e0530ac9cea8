package com.monri.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.monri.android.model.Card;
import com.monri.android.model.MonriApiOptions;
import com.monri.android.model.Token;

/**
 * Stand-in for the Monri Android SDK's entry point, which no registry here serves. Monri's
 * tokenization is a payment service: this one reaches no network. It checks the card and answers
 * on the main thread with a token whose id is the request's token, or an error for a card that
 * fails its checks.
 */
public class Monri {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Monri(Context context, MonriApiOptions options) {
    }

    public void createToken(TokenRequest request, Card card, TokenCallback callback) {
        mainHandler.post(() -> {
            if (card.validateCard()) {
                callback.onSuccess(new Token(request.getToken()));
            } else {
                callback.onError(new IllegalArgumentException("The card is not valid"));
            }
        });
    }
}
