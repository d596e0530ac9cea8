package com.monri.android.model;

/** Part of the Monri SDK stand-in (stubs/monri). */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
