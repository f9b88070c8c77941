/*
 * CoordinatorLayout behavior that slides a floating action button vertically as a
 * SwipeRefreshLayout sibling moves. layoutDependsOn adds SwipeRefreshLayout to the base
 * dependencies, so the layout calls onDependentViewChanged when that view changes. That call goes
 * on to updateFabPosition, which scales a translation by the refresh layout's Y relative to the
 * theme's action bar height.
 */
package com.renrofen.textme3;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior {

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    public boolean dependsOnRefresh(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof SwipeRefreshLayout;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Both overrides cast the child to FloatingActionButton, so attaching this behavior to any
        // other view type throws ClassCastException.
        return dependsOnRefresh(parent, (FloatingActionButton) child, dependency);
    }

    public boolean updateFabPosition(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

        // The base result is returned unchanged; the translation below is applied only as a side
        // effect.
        boolean value = super.onDependentViewChanged(parent, child, dependency);

        if(dependency instanceof SwipeRefreshLayout) {

            SwipeRefreshLayout layout = (SwipeRefreshLayout) dependency;

            // The translation is updated only when the first child is a RecyclerView; otherwise
            // the button keeps whatever translation it had.
            if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof RecyclerView) {

                RecyclerView recyclerView = (RecyclerView) layout.getChildAt(0);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

                int fabBottomMargin = params.bottomMargin;

                int shift = child.getHeight() + fabBottomMargin;
                int toolbarHeight = getToolbarHeight(child.getContext());
                // When the action bar size can't be resolved, the height is 0 and the ratio is
                // forced to 0, which avoids dividing by zero and leaves the button unshifted.
                float ratio = toolbarHeight > 0 ? dependency.getY() / toolbarHeight : 0f;

                // The button moves up by its height plus its bottom margin, times the dependency's
                // Y as a fraction of the toolbar height. For example, height 56 and margin 16 give
                // a shift of 72, so a Y of 0 leaves it in place and a Y equal to the toolbar
                // height moves it to -72.
                child.setTranslationY(-shift * ratio);
            }
        }

        return value;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateFabPosition(parent, (FloatingActionButton) child, dependency);
    }

    /**
     * Resolves the theme's actionBarSize attribute to whole pixels for the current display, or
     * returns 0 when the theme does not define it.
     */
    private static int getToolbarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
