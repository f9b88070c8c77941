/*
 * Subclasses the credits CreditsAndPlansFragment with no behaviour of its own, only its own TAG
 * and factory.
 */
package com.renrofen.textme3.fragment.store;

/**
 * The credits and plans screen under the name the activity opens it by.
 */
public class CreditsAndPlansFragment extends com.renrofen.textme3.fragment.credits.CreditsAndPlansFragment {

    public static final String TAG = CreditsAndPlansFragment.class.getSimpleName();

    public static CreditsAndPlansFragment newInstance() {
        return new CreditsAndPlansFragment();
    }
}
