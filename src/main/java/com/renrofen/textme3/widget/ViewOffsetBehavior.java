/*
 * A CoordinatorLayout behavior that lets the parent lay out the child, then hands the child to a
 * ViewOffsetHelper and applies any offsets recorded as pending.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

class ViewOffsetBehavior<V extends View> extends
		CoordinatorLayout.Behavior<V> {

	private int pendingTopOffset;
	private int pendingLeftOffset;
	public static final String TAG_NAME = ViewOffsetBehavior.class.getName();

	private ViewOffsetHelper offsetHelper;

	public ViewOffsetBehavior() {
		this.pendingTopOffset = 0;
		this.pendingLeftOffset = 0;

	}

	public ViewOffsetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pendingTopOffset = 0;
		this.pendingLeftOffset = 0;
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, V child,
			int layoutDirection) {
		parent.onLayoutChild(child, layoutDirection);
		// The helper is created on the first layout and then reused, so it stays tied to the first
		// child laid out with this behavior.
		if (this.offsetHelper == null) {
			this.offsetHelper = new ViewOffsetHelper(child);
		}
		this.offsetHelper.onViewLayout();
		// Zero means nothing is pending; each pending offset is applied once and then reset.
		if (this.pendingTopOffset != 0) {
			this.offsetHelper.setTopOffset(this.pendingTopOffset);
			this.pendingTopOffset = 0;
		}

		if (this.pendingLeftOffset != 0) {
			this.offsetHelper.setLeftOffset(this.pendingLeftOffset);
			this.pendingLeftOffset = 0;
		}
		// Returning true tells CoordinatorLayout that the child has already been laid out here.
		return true;
	}

}
