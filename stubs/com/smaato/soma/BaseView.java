// Stand-in for BaseView of an ad SDK that no registry serves (com.smaato.soma): referenced by the traceback integrations.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {
    public BaseView(Context context) {
        super(context);
    }
}
