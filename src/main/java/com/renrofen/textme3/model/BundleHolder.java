/*
 * Wraps one Bundle, possibly null, which getBundle returns as it was given.
 */
package com.renrofen.textme3.model;

import android.os.Bundle;

public class BundleHolder {

    Bundle bundle = null;
    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
