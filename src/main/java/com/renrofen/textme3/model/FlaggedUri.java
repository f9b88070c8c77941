/*
 * Pairs an immutable Uri with a boolean flag. Constructing it with only the Uri sets the flag to
 * false.
 */
package com.renrofen.textme3.model;

import android.net.Uri;

public class FlaggedUri {

    private final Uri uri;
    private final boolean flag;

    public boolean getFlag() {
        return flag;
    }


    public Uri getUri() {
        return uri;
    }

    public FlaggedUri(Uri uri) {
        this.uri = uri;
        this.flag =  false;
    }

    public FlaggedUri(Uri uri, boolean flag) {
        this.uri = uri;
        this.flag =  flag;
    }

}
