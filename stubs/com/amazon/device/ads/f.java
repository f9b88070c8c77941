// Stand-in for Amazon Publisher Services' obfuscated DTBAdRequest (Amazon ads SDK is not served): a load reports no fill to the callback.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class f {
    private final List<h> sizes = new ArrayList<>();

    /** setSizes */
    public void a(h... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }

    /** loadAd */
    public void a(final d callback) {
        // Always reports no fill; the real request asks the ad server and can succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new a_2("No fill"));
            }
        });
    }
}
