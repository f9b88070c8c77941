/*
 * Passes the loading dots view and the loading flag unchanged to the shared adapter, so both
 * binding entries start and stop the dots the same way.
 */
package com.renrofen.textme3.callforward.binding;

import com.eyalbira.loadingdots.LoadingDots;

/**
 * Binding entry for the loading dots; the work is in {@link BindingAdapters#setLoading}.
 */
public class LoadingDotsHelper {

    public static void setLoading(LoadingDots loadingDots, boolean loading) {
        BindingAdapters.setLoading(loadingDots, loading);
    }
}
