/*
 * Keeps one process-wide registry that maps string tags to sign-up presenters. getInstance creates
 * the single instance and its map the first time it is called, and put, get and remove all act on
 * that shared map without any synchronization.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.support.v4.util.ArrayMap;

public class PresenterRegistry {

    ArrayMap<String, BaseSignUpPresenter> presenters;
    static PresenterRegistry instance;

    public static PresenterRegistry getInstance() {
        if (instance == null) {
            instance = new PresenterRegistry();
            instance.presenters = new ArrayMap<>();
        }
        return instance;
    }


    public void put(String tag, BaseSignUpPresenter presenter) {
        presenters.put(tag, presenter);
    }

    public BaseSignUpPresenter get(String tag) {
        return presenters.get(tag);
    }

    public void remove(String tag) {
        presenters.remove(tag);
    }

}
