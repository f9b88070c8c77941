/*
 * Callback invoked when a fragment stack operation has finished.
 */
package com.renrofen.sdk.base.fragment.stack;

public interface CompletionListener {

    public void onComplete();

}
