/*
 * Parses a preference-headers XML resource into PreferenceActivity.Header objects and wraps them
 * in a HeaderListAdapter. createAdapter calls loadHeaders, which walks the XML with a pull parser
 * and reads each header's attributes by index from the PreferenceHeader styleable. Nested extra
 * elements are gathered into fragment arguments, and an intent element becomes the header's
 * intent. Titles that come from string resources can be replaced through putTitleOverride, which
 * fills a static map shared by every load, so overrides must be registered before loading. After
 * parsing, the last two headers are kept or removed according to the current user's app settings.
 */
package com.renrofen.sdk.base.feature.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.renrofen.textme3.R;
import com.renrofen.textme3.session.CurrentUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to load header preferences and create a list adapter displaying the preference headers, it also provides the option to override a header title
 *
 * @see PreferenceHeaderLoader#putTitleOverride(int, String)
 */

public class PreferenceHeaderLoader {

    public static final String TAG = "c";

    /**
     * Keyed by the title string resource id, created lazily, and kept for every later call to
     * loadHeaders.
     */
    protected static HashMap<Integer, String> titleOverrides;
    protected static String defaultTitle;

    /**
     * Put a title override for the header identify for {@param titleResId} And assign the override title for {@param title}
     *
     * @param titleResId the title resource id
     * @param title      the title text to override
     */
    public static void putTitleOverride(int titleResId, String title) {
        // The map is created on first use with capacity 1; a second put for the same id replaces
        // the earlier title.
        if (titleOverrides == null) {
            titleOverrides = new HashMap<Integer, String>(1);
        }
        titleOverrides.put(titleResId, title);
    }

    /**
     * Create an {@link HeaderListAdapter}
     *
     * @param context          the current context
     * @param headerResId      the header list resource id
     * @param layoutId         the adapter item layout
     * @param enableSelection  whether the header selection is enable or not
     * @param selectionListener the {@link HeaderListAdapter.HeaderSelectionListener}
     *
     * @return an {@link HeaderListAdapter}
     */
    public static HeaderListAdapter createAdapter(Context context, int headerResId, int layoutId, boolean enableSelection, HeaderListAdapter.HeaderSelectionListener selectionListener) {
        List<PreferenceActivity.Header> headers;
        headers = loadHeaders(context, headerResId);
        HeaderListAdapter adapter = new HeaderListAdapter(context, headers, layoutId, selectionListener);
        // Selection mode preselects row 0 and highlights it unless the screen is in portrait.
        if (enableSelection) {
            adapter.enableSelection();
        }
        return adapter;
    }

    /**
     * Parses the headers loaded as XML
     *
     * @param context the context
     *
     * @return A list of headers
     */
    private static List<PreferenceActivity.Header> loadHeaders(Context context, int preferenceHeaderResId) {
        // Headers added before a caught parse error stay in this list and are still returned.
        List<PreferenceActivity.Header> headers = new ArrayList<PreferenceActivity.Header>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(preferenceHeaderResId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips the prolog to the root element. An empty document leaves getName null, which
            // fails the check below.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
                // Parse next until start tag is found
            }
            String nodeName = parser.getName();
            if (!"preference-headers".equals(nodeName)) {
                // This RuntimeException is not among the caught types, so it propagates to the
                // caller.
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                                + nodeName + " at " + parser.getPositionDescription());
            }
            // One bundle is reused across headers until a header with extras claims it, so a
            // header without extras leaves it empty for the next header.
            Bundle curBundle = null;
            final int outerDepth = parser.getDepth();
            // Ends at the root's closing tag. An END_TAG deeper than outerDepth belongs to a child
            // and is passed over.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }
                nodeName = parser.getName();
                if ("header".equals(nodeName)) {
                    PreferenceActivity.Header header = new PreferenceActivity.Header();
                    // Attribute indices into R.styleable.PreferenceHeader
                    TypedArray sa = context.getResources().obtainAttributes(
                            attrs, R.styleable.PreferenceHeader);
                    // Attribute indices as used here are: 0 icon, 1 id, 2 title, 3 summary, 4
                    // short breadcrumb, 5 breadcrumb and 6 fragment. A missing id gives -1.
                    header.id = sa.getResourceId(1, -1);
                    TypedValue tv = sa.peekValue(2);
                    // A title taken from a resource has a non-zero resourceId and is kept as a
                    // resource id; a literal title is stored as text. An override applies only to
                    // resource titles. Example: a title of @string/foo with
                    // putTitleOverride(R.string.foo, "Bar") leaves titleRes at 0 and title set to
                    // "Bar".
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            if (titleOverrides == null || titleOverrides.get(tv.resourceId) == null) {
                                header.titleRes = tv.resourceId;
                            } else {
                                header.title = titleOverrides.get(tv.resourceId);

                            }
                        } else {
                            header.title = tv.string;
                        }
                    }
                    tv = sa.peekValue(3);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.summaryRes = tv.resourceId;
                        } else {
                            header.summary = tv.string;
                        }
                    }
                    tv = sa.peekValue(5);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.breadCrumbTitleRes = tv.resourceId;
                        } else {
                            header.breadCrumbTitle = tv.string;
                        }
                    }
                    tv = sa.peekValue(4);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.breadCrumbShortTitleRes = tv.resourceId;
                        } else {
                            header.breadCrumbShortTitle = tv.string;
                        }
                    }
                    header.iconRes = sa.getResourceId(0, 0);
                    header.fragment = sa.getString(6);
                    sa.recycle();
                    if (curBundle == null) {
                        curBundle = new Bundle();
                    }
                    // The header's own depth; children are read until the header's end tag.
                    final int innerDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                            && (type != XmlPullParser.END_TAG || parser.getDepth() > innerDepth)) {
                        if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                            continue;
                        }
                        String innerNodeName = parser.getName();
                        switch (innerNodeName) {
                            case "extra":
                                // Adds the extra's name and value to curBundle. skipElement then
                                // consumes the extra's end tag so the loop does not see it.
                                context.getResources().parseBundleExtra("extra", attrs, curBundle);
                                skipElement(parser);
                                break;
                            case "intent":
                                // parseIntent reads the element through its end tag itself, so no
                                // skip follows.
                                header.intent = Intent.parseIntent(context.getResources(), parser,
                                        attrs);
                                break;
                            default:
                                // Unknown children are skipped together with everything nested in
                                // them.
                                skipElement(parser);
                                break;
                        }
                    }

                    // The bundle goes to the header only when it has entries. Nulling curBundle
                    // makes the next header get a new bundle instead of sharing this one.
                    if (curBundle.size() > 0) {
                        header.fragmentArguments = curBundle;
                        curBundle = null;
                    }
                    headers.add(header);

                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException | Resources.NotFoundException | IOException e) {
            // Parse errors are logged, and the partial list continues to the trimming step below.
            android.util.Log.e(TAG, "Error parsing headers", e);
        } finally {
            if (parser != null) {
                // Closes the parser whether parsing finished or failed.
                parser.close();
            }
        }
        // Remove the second-to-last header unless the app settings provide its data
        if (CurrentUser.getCurrentUser() == null || CurrentUser.getCurrentUser().getSettingsFromApp() == null || CurrentUser.getCurrentUser().getSettingsFromApp().getSecondLastHeaderData() == null) {
            // Removal is by index from the end, so which header goes depends on its order in the
            // XML.
            headers.remove(headers.size() - 2);
        }
        // Remove the last header when there is no user, or when the app settings disable it or lack its data
        if (CurrentUser.getCurrentUser() == null || (CurrentUser.getCurrentUser().getSettingsFromApp() != null && (!CurrentUser.getCurrentUser().getSettingsFromApp().isLastHeaderEnabled() || CurrentUser.getCurrentUser().getSettingsFromApp().getLastHeaderData() == null))){
            // After the earlier removal, size - 1 still points at the originally last header.
            // Example: A, B, C, D, E with both conditions true ends as A, B, C. A user without app
            // settings keeps this header but loses the second-to-last one.
            headers.remove(headers.size() - 1);
        }
        return headers;
    }

    /**
     * Called with the parser on a start tag. Reads forward to the matching end tag at the same
     * depth, so nested children are passed over, and leaves the parser on that end tag.
     */
    private static void skipElement(XmlResourceParser parser) throws IOException, XmlPullParserException {
        final int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
        }
    }
}
