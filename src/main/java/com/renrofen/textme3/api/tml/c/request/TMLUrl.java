/*
 * Holds a full link and derives two views of it: a parsed Uri and a base URL without its query, so
 * the query parameters can be read from getUri and sent apart from the base.
 */
package com.renrofen.textme3.api.tml.c.request;

import android.net.Uri;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.TextMeUp;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TMLUrl extends AbstractApiRequest {
    @NotNull
    private String fullUrl;

    public TMLUrl(@NotNull String str) {
        super(TextMeUp.getAppContext(), TextMeUp.getEventBus());
        Intrinsics.checkParameterIsNotNull(str, "fullUrl");
        this.fullUrl = str;
    }

    @NotNull
    public final Uri getUri() {
        // The string is parsed again on each call; nothing is cached.
        Uri parse = Uri.parse(this.fullUrl);
        Intrinsics.checkExpressionValueIsNotNull(parse, "Uri.parse(fullUrl)");
        return parse;
    }

    @NotNull
    public final String getBaseUrl() {
        Uri uri = getUri();
        String built = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).fragment(uri.getFragment()).build().toString();
        Intrinsics.checkExpressionValueIsNotNull(built, "Uri.Builder().scheme(uri\u2026gment).build().toString()");
        // The built string is percent-encoded, and decoding returns characters such as spaces in
        // raw form.
        String decode = Uri.decode(built);
        Intrinsics.checkExpressionValueIsNotNull(decode, "Uri.decode(s)");
        return decode;
    }
}
