/*
 * Base for the sign-up presenters. It keeps the API's last answer, the user's parameters and the
 * fragment to update. It also provides empty start and signUpWhenReady hooks for subclasses to
 * override.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Base of the sign-up presenters: holds the data the API gave (D), the parameters the user
 * entered (D as well), and a weak reference to the fragment (F) it updates, which is null while
 * no fragment is attached.
 */
public abstract class BaseSignUpPresenter<D, F extends Fragment> {

    protected D data;

    protected D params;

    /**
     * Starts as an empty reference, so getFragment returns null rather than throwing before any
     * fragment is attached; the weak reference does not keep a destroyed fragment alive.
     */
    private WeakReference<F> fragment = new WeakReference<>(null);

    public F getFragment() {
        return fragment.get();
    }

    public void setFragment(F fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    public void setParams(D params) {
        this.params = params;
    }

    /**
     * Keeps the API's answer as the presenter's data.
     */
    public void handleResponse(D response) {
        this.data = response;
    }

    /**
     * Called by the fragment once its views exist; a presenter with timed work starts it here.
     */
    public void start() {
    }

    /**
     * Called to sign up once the presenter's settings are loaded; presenters that sign up
     * implement it.
     */
    protected void signUpWhenReady(String username, String password) {
    }
}
