// Stand-in for Smaato's FullScreenBanner (Smaato SDK is not served): holds its listener; no banner is ever shown.
package com.smaato.soma;

import android.content.Context;

public class FullScreenBanner {
    private g listener;

    /** setBannerStateListener */
    public void a(g bannerListener) {
        listener = bannerListener;
    }

    /** getBannerStateListener */
    public g d() {
        return listener;
    }

    public static class FullScreenView extends BaseView {
        public FullScreenView(Context context) {
            super(context);
        }
    }
}
