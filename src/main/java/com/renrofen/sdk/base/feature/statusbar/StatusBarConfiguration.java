/*
 * Holds a status bar background setting, either a color int or a color resource id, together with
 * the name of its source, and renders them as one line of text. The fields have no setters here,
 * so they are written directly by classes in the same package. toString calls describe without a
 * Context, so ids print as raw ints and no resource lookup runs.
 */
package com.renrofen.sdk.base.feature.statusbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrofen.sdk.base.BaseConfiguration;

import java.util.Locale;

public class StatusBarConfiguration extends BaseConfiguration {

    /**
     * Printed right after "from "; a null source prints as the text null.
     */
    String source;
    /**
     * Has no initializer, so it starts at 0, which describe prints; only -1 is left out.
     */
    int backgroundColor;
    int backgroundColorId;


    public int getBackgroundColorId() {
        return backgroundColorId;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    @Override
    public String toString() {
        return describe(null);
    }

    /**
     * A value of -1 means unset and is left out. With a Context, a set backgroundColorId prints as a
     * resource name rather than an int, and getResourceName throws Resources.NotFoundException for
     * an id it cannot resolve.
     */
    @NonNull
    public String describe(@Nullable Context context) {
        final StringBuilder sb = new StringBuilder(" StatusBarConfiguration { ");
        sb.append("from ").append(source);

        // Both branches of the Context test are the same, so the color line does not depend on a
        // Context, and the "%s" format only passes the string through.
        final String backgoundColorDescription =
                String.format(Locale.getDefault(), "%s", (context != null ?
                        (backgroundColor == -1  ? "" : "BackgroundColor = " + backgroundColor + '\n') :
                        (backgroundColor == -1 ? "" : "BackgroundColor = " + backgroundColor + '\n') ));
        sb.append(backgoundColorDescription);

        final String backgroundColorIdDescription =
                String.format(Locale.getDefault(), "%s", (context != null ?
                        (backgroundColorId == -1 ? "" : "BackgroundColorId = " + context.getResources().getResourceName(backgroundColorId)  + '\n') :
                        (backgroundColorId == -1  ? "" : "BackgroundColorId = " + backgroundColorId + '\n') ));
        sb.append(backgroundColorIdDescription);
        sb.append('}');
        return sb.toString();
    }
}
