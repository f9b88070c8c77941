/*
 * Holds the list of sign-up options in a ViewModel, so the list outlives the dialog's recreation;
 * it stays null until setOptions is called.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.arch.lifecycle.ViewModel;

import java.util.List;

/**
 * Keeps the sign-up dialog's options across configuration changes.
 */
public class ReverseSignUpViewModel extends ViewModel {

    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
