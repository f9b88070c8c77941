/*
 * Click listener made for one item: it captures the item's index and ProgressItem at construction.
 * On click it passes both unchanged to onItemClicked of the object that access$3400 returns, and
 * skips the call when that object is null.
 */
package com.batch.android.widget;

import android.view.View;

import com.batch.android.ui.model.ProgressItem;

class ActionController$3 implements android.view.View.OnClickListener {
    final /* synthetic */ int val$index;
    final /* synthetic */ ProgressItem val$item;
    final /* synthetic */ ActionController this$0;

    ActionController$3(ActionController actionController, int index, ProgressItem progressItem) {
        this.this$0 = actionController;
        this.val$index = index;
        this.val$item = progressItem;
    }

    @Override
    public void onClick(View view) {
        if (ActionController.access$3400(this.this$0) != null) {
            ActionController.access$3400(this.this$0).onItemClicked(this.val$index, this.val$item);
        }
    }
}
