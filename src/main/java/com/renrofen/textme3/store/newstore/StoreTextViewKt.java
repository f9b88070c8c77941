package com.renrofen.textme3.store.newstore;

import android.graphics.Typeface;
import android.widget.TextView;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.TypefaceCache;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TextView extensions for the new store fragment
 */
public final class StoreTextViewKt {

    public static void setStoreTextResponse$default(TextView receiver, StoreTextResponse storeTextResponse, String priceString, int mask, Object marker) {
        // Bit 2 of mask means priceString was omitted and becomes null, and marker is unused. For
        // example, mask 2 gives a null price and mask 0 keeps the given one.
        setStoreTextResponse(receiver, storeTextResponse, (mask & 2) != 0 ? (String) null : priceString);
    }

    public static final void setStoreTextResponse(@NotNull TextView receiver, @NotNull StoreTextResponse storeTextResponse, @Nullable String priceString) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$setStoreTextResponse");
        Intrinsics.checkParameterIsNotNull(storeTextResponse, "storeTextResponse");
        // The text is set first, and the price substitution reads it back from the view.
        receiver.setText(storeTextResponse.getText());
        // Without a price, "<product.price>" stays in the text unchanged.
        if (priceString != null) {
            CharSequence text = receiver.getText();
            Intrinsics.checkExpressionValueIsNotNull((Object) text, "text");
            // Replace the price placeholder with the given price
            if (StringsKt.contains(text, (CharSequence) "<product.price>", false)) {
                receiver.setText(StringsKt.replace(receiver.getText().toString(), "<product.price>", priceString, false));
            }
        }
        receiver.setTextColor(storeTextResponse.getTextColor());
        // With no font family, the current typeface is kept.
        if (storeTextResponse.getFontFamily() != null) {
            StoreTextResponse.FontFamily fontFamily = storeTextResponse.getFontFamily();
            if (fontFamily != null) {
                switch (fontFamily) {
                    case TEXT_FONT_FAMILY_MEDIUM:
                        AbstractBaseApplication shared = TextMeUp.getShared();
                        Intrinsics.checkExpressionValueIsNotNull((Object) shared, "TextMeUp.getShared()");
                        // Medium weight loads the "Roboto-Medium" face through TypefaceCache with
                        // the application context.
                        receiver.setTypeface(TypefaceCache.getTypeface(shared.getApplicationContext(), "Roboto-Medium"));
                        break;
                    case TEXT_FONT_FAMILY_REGULAR:
                        receiver.setTypeface(Typeface.DEFAULT);
                        break;
                }
            } else {
                receiver.setTypeface(Typeface.DEFAULT);
            }
        }
        // -1 means no size was given, so the view keeps its size. Other values are taken as sp by
        // setTextSize.
        if (storeTextResponse.getTextSize() != -1) {
            receiver.setTextSize(storeTextResponse.getTextSize());
        }
    }
}
