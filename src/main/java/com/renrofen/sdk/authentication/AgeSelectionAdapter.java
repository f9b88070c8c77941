/*
 * Fills the inherited radio-button adapter with age choices. The flag picks either six fixed range
 * labels or every single age from 13 to 99.
 */
package com.renrofen.sdk.authentication;

import com.renrofen.textme3.fragment.reversesignup.GenderSelectionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sign-up dialog's age choices, one radio button each: age ranges, or single ages from 13.
 */
public class AgeSelectionAdapter extends GenderSelectionAdapter {

    public AgeSelectionAdapter(boolean showAgeRanges) {
        super(showAgeRanges ? Arrays.asList("13-17", "18-24", "25-34", "35-44", "45-54", "55+") : ages());
    }

    private static List<String> ages() {
        List<String> ages = new ArrayList<>();
        // The bounds are 13 inclusive and 100 exclusive, which gives the 87 labels "13" to "99".
        for (int age = 13; age < 100; age++) {
            ages.add(String.valueOf(age));
        }
        return ages;
    }
}
