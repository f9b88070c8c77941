/*
 * Click listener for an ActionController that calls onViewClicked on the object returned by
 * access$3400 when that object is non-null, and otherwise does nothing.
 */
package com.batch.android.widget;

import android.view.View;

class ActionController$4 implements android.view.View.OnClickListener {
    final /* synthetic */ ActionController this$0;

    ActionController$4(ActionController actionController) {
        this.this$0 = actionController;
    }

    @Override
    public void onClick(View view) {
        if (ActionController.access$3400(this.this$0) != null) {
            ActionController.access$3400(this.this$0).onViewClicked();
        }
    }
}
