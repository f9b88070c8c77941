// Stand-in for Smaato's BannerView (Smaato SDK is not served): a banner view that never receives an ad.
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
    public BannerView(Context context) {
        super(context);
    }
}
