// Stand-in for Smaato's ToasterLayout (Smaato SDK is not served): a banner view that never receives an ad.
package com.smaato.soma.toaster;

import android.content.Context;

import com.smaato.soma.BaseView;

public class ToasterLayout extends BaseView {
    public ToasterLayout(Context context) {
        super(context);
    }
}
