/*
 * Maps a color name string to the color and string resources behind the app's theme choices. Each
 * lookup turns a null name into a fixed string and switches on exact, case-sensitive values. Every
 * name in colorNames has its own primary, dark and accent resource, while an unknown name falls
 * back to defaults that AbstractBaseApplication supplies at call time. getColor and getColorMap
 * resolve resource ids to color ints through ColorHelper, and getColorNameRes gives the
 * display-name string. No state is kept between calls.
 */
package com.renrofen.sdk.util;

import android.content.Context;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;

import java.util.HashMap;

public class MaterialColors {
    
    /**
     * Lists the 21 names that the primary, dark and accent switches all recognize. The
     * display-name switch has no case for the last two, and getColorMap leaves out four of them.
     */
    public static final String[] colorNames = new String[]{"GREY", "RED", "PINK", "PURPLE", "DEEP_PURPLE", "INDIGO",
            "BLUE", "LIGHT_BLUE", "CYAN", "TEAL", "GREEN", "LIGHT_GREEN", "LIME", "YELLOW", "AMBER",
            "ORANGE", "DEEP_ORANGE", "BROWN", "BLUE_GREY", "TEXTME", "FREETONE"};

    public static int getColor(Context context, String colorName) {
        // Uses the defaulting overload, so an unknown or null name gives the application's default
        // primary color rather than the -1 sentinel.
        return ColorHelper.getColor(context, MaterialColors.getPrimaryColorRes(colorName));
    }

    /**
     * With defaultColor false, an unknown name returns -1, so such callers must check before using
     * the id in a resource lookup. With true, the sentinel is replaced by the application default.
     */
    public static int getPrimaryColorRes(String colorName, boolean defaultColor) {
        int resid;

        // null falls through to the default branch
        if (colorName == null) {
            // A switch on a null String throws NullPointerException, so null is swapped for the
            // empty string, which matches no case.
            colorName = "";
        }

        // Matching is exact: "TEAL" gives teal_500, while "teal" or " TEAL" reach the default
        // branch.
        switch (colorName) {
            case "RED":
                resid = R.color.red_500;
                break;
            case "PINK":
                resid = R.color.pink_500;
                break;
            case "PURPLE":
                resid = R.color.purple_500;
                break;
            case "DEEP_PURPLE":
                resid = R.color.deep_purple_500;
                break;
            case "INDIGO":
                resid = R.color.indigo_500;
                break;
            case "BLUE":
                resid = R.color.blue_500;
                break;
            case "LIGHT_BLUE":
                resid = R.color.light_blue_500;
                break;
            case "CYAN":
                resid = R.color.cyan_500;
                break;
            case "TEAL":
                resid = R.color.teal_500;
                break;
            case "GREEN":
                resid = R.color.green_500;
                break;
            case "LIGHT_GREEN":
                resid = R.color.light_green_500;
                break;
            case "LIME":
                resid = R.color.lime_500;
                break;
            case "YELLOW":
                resid = R.color.yellow_500;
                break;
            case "AMBER":
                resid = R.color.amber_500;
                break;
            case "ORANGE":
                resid = R.color.orange_500;
                break;
            case "DEEP_ORANGE":
                resid = R.color.deep_orange_500;
                break;
            case "BROWN":
                resid = R.color.brown_500;
                break;
            case "GREY":
                resid = R.color.grey_500;
                break;
            case "BLUE_GREY":
                resid = R.color.blue_grey_500;
                break;
            case "TEXTME":
                resid = R.color.blue_textme;
                break;
            case "FREETONE":
                resid = R.color.blue_freetone;
                break;
            default:
                resid = -1;
                break;
        }

        // Only the -1 sentinel triggers the fallback. For example, ("MAGENTA", true) returns the
        // application default, while ("MAGENTA", false) returns -1.
        if (defaultColor && resid == -1) {
            resid = AbstractBaseApplication.getInstance().getDefaultPrimaryColorRes();
        }

        return resid;
    }

    public static int getPrimaryColorRes(String colorName) {
        return MaterialColors.getPrimaryColorRes(colorName, true);
    }

    /**
     * Unlike getPrimaryColorRes, an unknown or null name always resolves to the application's
     * default dark color; this method has no sentinel and no flag.
     */
    public static int getDarkColorRes(String colorName) {
        int resid;

        // null falls through to the default branch
        if (colorName == null) {
            colorName = "";
        }

        // Each case returns the darker shade of the same hue that getPrimaryColorRes uses, e.g.
        // "INDIGO" gives indigo_700.
        switch (colorName) {
            case "RED":
                resid = R.color.red_700;
                break;
            case "PINK":
                resid = R.color.pink_700;
                break;
            case "PURPLE":
                resid = R.color.purple_700;
                break;
            case "DEEP_PURPLE":
                resid = R.color.deep_purple_700;
                break;
            case "INDIGO":
                resid = R.color.indigo_700;
                break;
            case "BLUE":
                resid = R.color.blue_700;
                break;
            case "LIGHT_BLUE":
                resid = R.color.light_blue_700;
                break;
            case "CYAN":
                resid = R.color.cyan_700;
                break;
            case "TEAL":
                resid = R.color.teal_700;
                break;
            case "GREEN":
                resid = R.color.green_700;
                break;
            case "LIGHT_GREEN":
                resid = R.color.light_green_700;
                break;
            case "LIME":
                resid = R.color.lime_700;
                break;
            case "YELLOW":
                resid = R.color.yellow_700;
                break;
            case "AMBER":
                resid = R.color.amber_700;
                break;
            case "ORANGE":
                resid = R.color.orange_700;
                break;
            case "DEEP_ORANGE":
                resid = R.color.deep_orange_700;
                break;
            case "BROWN":
                resid = R.color.brown_700;
                break;
            case "GREY":
                resid = R.color.grey_700;
                break;
            case "BLUE_GREY":
                resid = R.color.blue_grey_700;
                break;
            case "TEXTME":
                resid = R.color.blue_textme_dark;
                break;
            case "FREETONE":
                resid = R.color.blue_freetone_dark;
                break;
            default:
                // The default is read from the application instance on every call, so it follows
                // whatever that instance reports at that moment.
                resid = AbstractBaseApplication.getInstance().getDefaultDarkColorRes();
                break;
        }

        return resid;
    }

    /**
     * Accent pairings are fixed per name and not unique. PINK, DEEP_PURPLE and BROWN all give
     * teal_A700, RED, LIGHT_BLUE and GREY give pink_A200, and CYAN and TEAL share one case.
     */
    public static int getAccentColorRes(String colorName) {
        int resid;

        // null falls through to the default branch
        if (colorName == null) {
            colorName = "";
        }

        switch (colorName) {
            case "RED":
                resid = R.color.pink_A200;
                break;
            case "PINK":
                resid = R.color.teal_A700;
                break;
            case "PURPLE":
                resid = R.color.green_A700;
                break;
            case "DEEP_PURPLE":
                resid = R.color.teal_A700;
                break;
            case "INDIGO":
                resid = R.color.amber_A700;
                break;
            case "BLUE":
                resid = R.color.red_A200;
                break;
            case "LIGHT_BLUE":
                resid = R.color.pink_A200;
                break;
            case "CYAN":
            case "TEAL":
                resid = R.color.deep_orange_A200;
                break;
            case "GREEN":
                resid = R.color.red_A200;
                break;
            case "LIGHT_GREEN":
                resid = R.color.pink_400;
                break;
            case "LIME":
                resid = R.color.purple_400;
                break;
            case "YELLOW":
                resid = R.color.deep_purple_A200;
                break;
            case "AMBER":
                resid = R.color.indigo_A200;
                break;
            case "ORANGE":
                resid = R.color.light_blue_600;
                break;
            case "DEEP_ORANGE":
                resid = R.color.cyan_A700;
                break;
            case "BROWN":
                resid = R.color.teal_A700;
                break;
            case "GREY":
                resid = R.color.pink_A200;
                break;
            case "BLUE_GREY":
                resid = R.color.red_A200;
                break;
            case "TEXTME":
                resid = R.color.blue_textme_accent;
                break;
            case "FREETONE":
                resid = R.color.blue_freetone_accent;
                break;
            default:
                // An unknown or null name takes the application's default accent, matching
                // getDarkColorRes rather than the -1 sentinel of getPrimaryColorRes.
                resid = AbstractBaseApplication.getInstance().getDefaultAccentColorRes();
                break;
        }

        return resid;
    }

    /**
     * Builds a new map on each call with 17 entries that map a name to its resolved primary color
     * int. LIGHT_BLUE, YELLOW and the last two names of colorNames are not keys, so get returns
     * null for them, and unboxing that null into an int throws. HashMap iteration follows no fixed
     * order; walk colorNames when order matters.
     */
    public static HashMap<String, Integer> getColorMap(Context context) {
        HashMap<String, Integer> hashMap = new HashMap();
        hashMap.put("RED", ColorHelper.getColor(context, R.color.red_500));
        hashMap.put("PINK", ColorHelper.getColor(context, R.color.pink_500));
        hashMap.put("PURPLE", ColorHelper.getColor(context, R.color.purple_500));
        hashMap.put("DEEP_PURPLE", ColorHelper.getColor(context, R.color.deep_purple_500));
        hashMap.put("INDIGO", ColorHelper.getColor(context, R.color.indigo_500));
        hashMap.put("BLUE", ColorHelper.getColor(context, R.color.blue_500));
        hashMap.put("CYAN", ColorHelper.getColor(context, R.color.cyan_500));
        hashMap.put("TEAL", ColorHelper.getColor(context, R.color.teal_500));
        hashMap.put("GREEN", ColorHelper.getColor(context, R.color.green_500));
        hashMap.put("LIGHT_GREEN", ColorHelper.getColor(context, R.color.light_green_500));
        hashMap.put("LIME", ColorHelper.getColor(context, R.color.lime_500));
        hashMap.put("AMBER", ColorHelper.getColor(context, R.color.amber_500));
        hashMap.put("ORANGE", ColorHelper.getColor(context, R.color.orange_500));
        hashMap.put("DEEP_ORANGE", ColorHelper.getColor(context, R.color.deep_orange_500));
        hashMap.put("BROWN", ColorHelper.getColor(context, R.color.brown_500));
        hashMap.put("GREY", ColorHelper.getColor(context, R.color.grey_500));
        hashMap.put("BLUE_GREY", ColorHelper.getColor(context, R.color.blue_grey_500));

        return hashMap;
    }

    /**
     * A null name is treated as "TEXTME", which has no case of its own. Like "FREETONE" and any
     * unknown name, it lands on textme_color_name.
     */
    public static int getColorNameRes(String colorName) {
        int resid;

        if (colorName == null) {
            colorName = "TEXTME";
        }

        switch (colorName) {
            case "RED":
                resid = R.string.red;
                break;
            case "PINK":
                resid = R.string.pink;
                break;
            case "PURPLE":
                resid = R.string.purple;
                break;
            case "DEEP_PURPLE":
                resid = R.string.deep_purple;
                break;
            case "INDIGO":
                resid = R.string.indigo;
                break;
            case "BLUE":
                resid = R.string.blue;
                break;
            case "LIGHT_BLUE":
                resid = R.string.light_blue;
                break;
            case "CYAN":
                resid = R.string.cyan;
                break;
            case "TEAL":
                resid = R.string.teal;
                break;
            case "GREEN":
                resid = R.string.green;
                break;
            case "LIGHT_GREEN":
                resid = R.string.light_green;
                break;
            case "LIME":
                resid = R.string.lime;
                break;
            case "YELLOW":
                resid = R.string.yellow;
                break;
            case "AMBER":
                resid = R.string.amber;
                break;
            case "ORANGE":
                resid = R.string.orange;
                break;
            case "DEEP_ORANGE":
                resid = R.string.deep_orange;
                break;
            case "BROWN":
                resid = R.string.brown;
                break;
            case "GREY":
                resid = R.string.grey;
                break;
            case "BLUE_GREY":
                resid = R.string.blue_grey;
                break;
            default:
                resid = R.string.textme_color_name;
                break;
        }

        return resid;
    }
}
