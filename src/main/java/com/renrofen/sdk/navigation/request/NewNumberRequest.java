/*
 * Holds the Context the request is made from. build returns the same instance unchanged, so it
 * only closes a builder-style call chain.
 */
package com.renrofen.sdk.navigation.request;

import android.content.Context;

/**
 * Asks for the screen where the user gets a new phone number.
 */
public class NewNumberRequest {

    private final Context context;

    public NewNumberRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public NewNumberRequest build() {
        return this;
    }
}
