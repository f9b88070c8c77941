/*
 * A lazily created singleton. It maps a contact name to one of MaterialColors.colorNames by the
 * name's hash, then resolves that color's primary or dark resource through ColorHelper with the
 * application instance.
 */
package com.renrofen.sdk.widget;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.MaterialColors;
import com.renrofen.sdk.util.support.color.ColorHelper;

/**
 * A contact's colors, picked from the material colors by its name, so a contact keeps the same
 * color everywhere; without a name, the application's color.
 */
public class ContactColors {

    private static ContactColors instance;

    public static ContactColors getInstance() {
        if (instance == null) {
            instance = new ContactColors();
        }
        return instance;
    }

    private static String colorName(String name) {
        if (name == null) {
            return null;
        }
        // The remainder is taken before abs, so a negative hash still lands in range. With 19
        // names, a hash of -40 gives -2 and then index 2. String hashes are fixed by Java, so a
        // name always maps to the same color.
        return MaterialColors.colorNames[Math.abs(name.hashCode() % MaterialColors.colorNames.length)];
    }

    public int getMainColor(String name) {
        // A null name passes a null color name to MaterialColors, whose resource lookup then
        // decides the color.
        return ColorHelper.getColor(AbstractBaseApplication.getInstance(), MaterialColors.getPrimaryColorRes(colorName(name)));
    }

    public int getStatusBarColor(String name) {
        return ColorHelper.getColor(AbstractBaseApplication.getInstance(), MaterialColors.getDarkColorRes(colorName(name)));
    }
}
