// Stand-in for SafeDK's inMobiPimBridge: registers the content observer.
package com.safedk.android.internal.partials;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class inMobiPimBridge {
    public static void contentResolverRegisterContentObserver(ContentResolver resolver, Uri uri, boolean descendants,
                                                              ContentObserver observer) {
        resolver.registerContentObserver(uri, descendants, observer);
    }
}
