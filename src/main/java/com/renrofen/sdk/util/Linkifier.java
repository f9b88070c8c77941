/*
 * Finds web links, custom-scheme links, e-mail addresses, phone numbers and map addresses in
 * Spannable text and attaches a URLSpan to each. addLinks first clears existing URLSpans. It then
 * runs the gatherers chosen by a Linkify mask, which fill one list of LinkSpec records, drops
 * overlapping records in pruneOverlaps and applies the rest with applySpan. linkTextView wraps
 * this for a TextView and switches it to link movement. Phone-number work goes through the static
 * accessors at the end, each of which checks DexBridge before calling libphonenumber and times the
 * call with StartTimeStats.
 */
package com.renrofen.sdk.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util for applying hyperlinks to text.
 */
public class Linkifier {

         /**
          * Platform web URL pattern, always paired with noAtSignFilter so that the domain part of
          * an e-mail address is not also linked as a web URL.
          */
         public static final Pattern webUrl = Patterns.WEB_URL;

    /**
     * Regex pattern for the app's custom-scheme links
     */
    public static final Pattern textme3Pattern = Pattern.compile(
            "textme3:\\/\\/\\?[a-zA-Z0-9%=&_@#-\\.]+\\b|$");

    /**
     * Regex pattern for the app's custom-scheme links
     */
    public static final Pattern textmePattern = Pattern.compile(
            "textme:\\/\\/\\?[a-zA-Z0-9%=&_@#-\\.]+\\b|$");

    /**
     * Regex pattern for the app's custom-scheme links
     */
    public static final Pattern freetonePattern = Pattern.compile(
            "freetone:\\/\\/\\?[a-zA-Z0-9%=&_@#-\\.]+\\b|$");

    public static final MatchFilter noAtSignFilter = new MatchFilter() {
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            if (start == 0) return true;
            if (s.charAt(start - 1) == '@') return false;
            return true;
        }
    };


    public static final MatchFilter digitCountFilter = new MatchFilter() {
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            int digits = 0;

            for (int i = start; i < end; i++) {
                if (Character.isDigit(s.charAt(i))) digits++;
                if (digits >= 5) return true;
            }

            return false;
        }
    };

    public static final MatchTransform phoneNumberTransform = new MatchTransform() {
        public final String transformMatch(Matcher m, String url) {
            return Patterns.digitsAndPlusOnly(m);
        }
    };


    /**
     * Callback for transforming a match into the URL of its link.
     */
    public interface MatchTransform {
        /**
         * Apply a transformation to the match found by a regular expression.
         *
         * @param match The {@link java.util.regex.Matcher regular expression matcher}
         * @param url   The {@link URLSpan url} to apply
         * @return the transformed URL.
         */
        public String transformMatch(Matcher match, String url);
    }

    /**
     * Decides whether a match should become a link.
     */
    public interface MatchFilter {
        /**
         * Examine the character span matched by the pattern and determine if the match
         * should be turned into a link.
         *
         * @param s     The text for checking a match
         * @param start The index of the start of the matched text.
         * @param end   The index of the end of the matched text.
         * @return Whether this match should be turned into a link.
         */
        public boolean acceptMatch(CharSequence s, int start, int end);
    }


    /**
     * Scans the provided text, removes its existing URL spans and turns all occurrences
     * of the link types indicated in the mask into clickable links.
     *
     * @param text The text to link together.
     * @param mask The kind mask to apply to the enclosed text.
     * @return True if at least one link was added.
     */
    public static final boolean addLinks(Spannable text, int mask) {
        // A zero mask returns before any span is removed, so the text keeps its current links.
        if (mask == 0) {
            return false;
        }

        // Every URLSpan over the whole text is taken off first, so only links found in this pass
        // remain; spans of other types stay.
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();

        // Each web-type pattern is passed an empty scheme list and no transform, so applyScheme
        // returns the matched text unchanged as the URL.
        if ((mask & Linkify.WEB_URLS) != 0) {
            gatherMatches(links, text, webUrl, new String[]{},
                    noAtSignFilter, null);
            gatherMatches(links, text, textme3Pattern, new String[]{},
                    noAtSignFilter, null);
            gatherMatches(links, text, textmePattern, new String[]{},
                    noAtSignFilter, null);
            gatherMatches(links, text, freetonePattern, new String[]{},
                    noAtSignFilter, null);
        }

        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            // No filter is given here, so gatherMatches keeps empty matches too; any zero-length
            // one later gets no span in applySpan.
            gatherMatches(links, text, Patterns.EMAIL_ADDRESS,
                    new String[]{},
                    null, null);
        }

        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
            gatherPhoneNumbers(links, text);
        }

        if ((mask & Linkify.MAP_ADDRESSES) != 0) {
            gatherAddresses(links, text);
        }

        // Pruning runs only after every gatherer, because matches from different kinds are
        // collected independently and may cover the same characters.
        pruneOverlaps(links);

        // False when nothing survives pruning; in that case the old URLSpans have still been
        // removed.
        if (links.size() == 0) {
            return false;
        }

        for (LinkSpec link : links) {
            applySpan(link.url, link.start, link.end, text);
        }

        return true;
    }


    /**
     * Scans the text of the provided TextView and turns all occurrences of the
     * link types indicated in the mask into clickable links.  If matches are
     * found the movement method for the TextView is set to
     * {@link android.text.method.LinkMovementMethod}.
     *
     * @param text The text view to link.
     * @param mask The kind mask to apply to the enclosed text.
     * @return True if at least one link was added.
     */
    public static final boolean linkTextView(TextView text, int mask) {
        if (mask == 0) {
            return false;
        }

        CharSequence t = text.getText();

        // Spannable text is linked in place, so no setText is needed. Other text is copied into a
        // SpannableString, and the copy is set back on the view only when links were added.
        if (t instanceof Spannable) {
            if (addLinks((Spannable) t, mask)) {
                enableLinkMovement(text);
                return true;
            } else return false;
        } else {
            SpannableString string = SpannableString.valueOf(t);

            if (addLinks(string, mask)) {
                enableLinkMovement(text);
                text.setText(string);

                return true;
            } else return false;
        }
    }


    private static final void enableLinkMovement(TextView text) {
        MovementMethod mm = text.getMovementMethod();

        // The movement method is replaced only when it is not already a LinkMovementMethod and the
        // view reports its links as clickable. Without LinkMovementMethod the spans are drawn, but
        // tapping them does nothing.
        if ((mm == null || !(mm instanceof LinkMovementMethod)) && text.getLinksClickable()) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Ranges where end is not after start get no span. This covers empty matches and the 0,0 range
     * the phone accessors return when the library is disabled. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the link.
     */
    private static final void applySpan(String url, final int start, final int end, Spannable text) {
        // add the span with the url if not empty
        if (end > start) {
            URLSpan span = new URLSpan(url);
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    private static final String applyScheme(String url, String[] schemes,
                                            Matcher match, MatchTransform transform) {
        if (transform != null) {
            url = transform.transformMatch(match, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < schemes.length; i++) {
            if (url.regionMatches(true, 0, schemes[i], 0,
                    schemes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, schemes[i], 0,
                        schemes[i].length())) {
                    url = schemes[i] + url.substring(schemes[i].length());
                }

                break;
            }
        }

        // need to add scheme, if one is given
        if (hasPrefix == false && schemes.length > 0) {

            // Only the first scheme is prepended, and only when none of the schemes matched.
            url = schemes[0] + url;
        }

        return url;
    }


    /**
     * Adds one LinkSpec per accepted match, with the match's start and end offsets in s, to the
     * shared list; nothing is applied to the text here.
     */
    private static final void gatherMatches(ArrayList<LinkSpec> links, Spannable s,
                                            Pattern pattern, String[] schemes,
                                            MatchFilter matchFilter, MatchTransform matchTransform) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // A null filter accepts every match; otherwise the filter sees the whole text and the
            // match bounds, so it can look at the characters around the match.
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {

                String group = m.group(0);
                // Empty matches are only skipped when a filter is given
                if (matchFilter == null || !TextUtils.isEmpty(group)) {
                    LinkSpec spec = new LinkSpec();
                    String url = applyScheme(m.group(0), schemes, m, matchTransform);

                    spec.url = url;
                    spec.start = start;
                    spec.end = end;

                    links.add(spec);
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    private static final void gatherPhoneNumbers(ArrayList<LinkSpec> links, Spannable s) {
        // When the library is disabled this is null, but findNumbers makes the same check and
        // returns before it uses util.
        PhoneNumberUtil util = getPhoneNumberUtil();
        // The region comes from the default locale's country, leniency is POSSIBLE, and
        // Long.MAX_VALUE places no practical limit on the number of tries.
        Iterable<PhoneNumberMatch> matches = (Iterable<PhoneNumberMatch>) findNumbers(util, s.toString(),
                Locale.getDefault().getCountry(), getPossibleLeniency(), Long.MAX_VALUE);

        for (PhoneNumberMatch match : matches) {
            LinkSpec spec = new LinkSpec();
            // The URL keeps only the digits and '+' of the raw match, so "(555) 123-4567" gives
            // "5551234567".
            spec.url = "" + PhoneNumberNormalizer.normalizeNumber(getMatchRawString(match));
            // Offsets come from the match itself, so they index s; when the library is disabled
            // both are 0 and applySpan skips the link.
            spec.start = getMatchStart(match);
            spec.end = getMatchEnd(match);

            links.add(spec);
        }
    }

    private static final void gatherAddresses(ArrayList<LinkSpec> links, Spannable s) {
        String string = s.toString();
        String address;
        int base = 0;

        try {
            // findAddress is called on the shrinking remainder, so base holds the offset of that
            // remainder in the original text. For example, an address of length 10 found at 5
            // gives start 5, end 15 and base 15; a following one of length 4 found at 3 in the
            // remainder gives 18 to 22.
            while ((address = WebView.findAddress(string)) != null) {
                // If the returned address does not occur literally in the remainder, scanning
                // stops, because no offset can be derived for it.
                int start = string.indexOf(address);

                if (start < 0) {
                    break;
                }

                LinkSpec spec = new LinkSpec();
                int length = address.length();
                int end = start + length;

                spec.start = base + start;
                base += end;
                spec.end = base;

                // Cutting off everything up to the end of the address keeps findAddress from
                // returning the same address again.
                string = string.substring(end);

                String encodedAddress = null;

                try {
                    encodedAddress = URLEncoder.encode(address, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // A failed encoding skips only this address; base and the remainder have
                    // already moved past it, so later offsets stay correct.
                    continue;
                }

                spec.url = "" + encodedAddress;
                links.add(spec);
            }
        } catch (UnsupportedOperationException e) {
            // findAddress may throw on platforms without a WebView; no address links are added then.
            return;
        }
    }

    private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
        Comparator<LinkSpec> c = new Comparator<LinkSpec>() {
            // Orders by start ascending and, for equal starts, by end descending, so the longer of
            // two links with the same start comes first. Example: [0,10) sorts before [0,4), which
            // sorts before [2,6).
            public final int compare(LinkSpec a, LinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }

                if (a.start > b.start) {
                    return 1;
                }

                if (a.end < b.end) {
                    return 1;
                }

                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }

            public final boolean equals(Object o) {
                return false;
            }
        };

        Collections.sort(links, c);

        int len = links.size();
        int i = 0;

        // Only neighbours in sorted order are compared. len is kept in step with every removal so
        // the loop stays within the list.
        while (i < len - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;

            // The pair overlaps when b starts inside a. If b lies wholly within a, b goes.
            // Otherwise the shorter link goes: for [0,6) and [4,12), lengths 6 and 8, a is
            // removed. Partial overlaps of equal length are both kept.
            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    // The index stays where it is, so the link that now sits at i or i+1 is
                    // compared again with its new neighbour.
                    continue;
                }
            }

            i++;
        }
    }

    // SafeDK-instrumented accessors to libphonenumber

    public static PhoneNumberUtil.Leniency getPossibleLeniency() {
        // Every accessor follows the same steps: it logs a fixed label, returns a fallback when
        // DexBridge reports the library disabled, and otherwise wraps the real library access in a
        // StartTimeStats start and stop using that label.
        Logger.d("LibPhoneNumber|SafeDK: SField> Lcom/google/i18n/phonenumbers/j$a;->POSSIBLE:Lcom/google/i18n/phonenumbers/j$a;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            // The fallback comes from DexBridge.generateEmptyObject rather than the library's
            // POSSIBLE value.
            return (PhoneNumberUtil.Leniency) DexBridge.generateEmptyObject("Lcom/google/i18n/phonenumbers/j$a;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j$a;->POSSIBLE:Lcom/google/i18n/phonenumbers/j$a;");
        PhoneNumberUtil.Leniency leniency = PhoneNumberUtil.Leniency.POSSIBLE;
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/j$a;->POSSIBLE:Lcom/google/i18n/phonenumbers/j$a;");
        return leniency;
    }

    public static int getMatchStart(PhoneNumberMatch match) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/h;->a()I");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            // A start of 0 together with the 0 from getMatchEnd gives an empty range, which
            // applySpan skips.
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/h;->a()I");
        int start = match.start();
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/h;->a()I");
        return start;
    }

    public static int getMatchEnd(PhoneNumberMatch match) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/h;->b()I");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/h;->b()I");
        int end = match.end();
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/h;->b()I");
        return end;
    }

    public static String getMatchRawString(PhoneNumberMatch match) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/h;->c()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers", "Lcom/google/i18n/phonenumbers/h;->c()Ljava/lang/String;");
        String raw = match.rawString();
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/h;->c()Ljava/lang/String;");
        return raw;
    }

    /**
     * The raw Iterable is cast back to Iterable<PhoneNumberMatch> by gatherPhoneNumbers, which is
     * why that method suppresses unchecked warnings.
     */
    public static Iterable findNumbers(PhoneNumberUtil util, CharSequence text, String region,
                                       PhoneNumberUtil.Leniency leniency, long maxTries) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;Lcom/google/i18n/phonenumbers/j$a;J)Ljava/lang/Iterable;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (Iterable) DexBridge.generateEmptyObject("Ljava/lang/Iterable;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;Lcom/google/i18n/phonenumbers/j$a;J)Ljava/lang/Iterable;");
        Iterable<PhoneNumberMatch> matches = util.findNumbers(text, region, leniency, maxTries);
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;Lcom/google/i18n/phonenumbers/j$a;J)Ljava/lang/Iterable;");
        return matches;
    }

    public static PhoneNumberUtil getPhoneNumberUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            // Null is returned here without any measurement; callers in this class reach
            // findNumbers, which checks DexBridge the same way before using the argument.
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        stats.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return util;
    }
}
