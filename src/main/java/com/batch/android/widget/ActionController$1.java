/*
 * Click listener bound to one ActionController; every click is forwarded to that controller's
 * access$2900 method, and the clicked view is ignored.
 */
package com.batch.android.widget;

import android.view.View;

class ActionController$1 implements android.view.View.OnClickListener {
    final /* synthetic */ ActionController this$0;

    ActionController$1(ActionController actionController) {
        this.this$0 = actionController;
    }

    @Override
    public void onClick(View view) {
        ActionController.access$2900(this.this$0);
    }
}
