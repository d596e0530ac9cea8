package com.monri.android;

import com.monri.android.model.Token;

/** Part of the Monri SDK stand-in (stubs/monri). */
public interface TokenCallback {
    void onSuccess(Token token);

    void onError(Exception error);
}
