package com.monri.android.model;

/** Part of the Monri SDK stand-in (stubs/monri): its options name no service, since it reaches none. */
public class MonriApiOptions {
    public static MonriApiOptions create(String authenticityToken, boolean developmentMode) {
        // Both arguments are ignored here; the Monri SDK keeps them.
        return new MonriApiOptions();
    }
}
