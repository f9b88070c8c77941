/*
 * Callback for a native ad load: an error code and message, or the loaded assets.
 */
package com.smaato.soma.nativead;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.NativeAdAssets;

public interface NativeAdLoadListener {
    void onError(ErrorCode errorCode, String errorMessage);

    void onAdLoaded(NativeAdAssets nativeAdAssets);
}
