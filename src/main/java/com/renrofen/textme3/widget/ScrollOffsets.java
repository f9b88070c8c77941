package com.renrofen.textme3.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Estimates scroll distances in pixels for a ScrollView, ListView or RecyclerView. Rows outside
 * the viewport are not measured, so list results assume every row has the height of a visible one.
 */
public class ScrollOffsets {


    /**
     * Compute the offset of a ScrollView, ListView or RecyclerView in order to perform precise scrolling
     *
     * @param scroll  Scroll view
     * @param toStart true for the offset from the start, false for the remaining distance to the bottom
     * @return offset in pixels
     */
    public int getScrollOffset(View scroll, boolean toStart) {

        // A null view has no offset in either direction.
        if (scroll == null) {
            return 0;
        }

        int y = 0;

        if (scroll instanceof ScrollView) {
            if (toStart) {
                return (scroll).getScrollY();
            }

            // get the content view of the scroll view
            View view = ((ScrollView) scroll).getChildAt(0);
            // The remaining distance is content bottom minus the viewport's bottom edge, e.g. 2000
            // - (800 + 500) = 700.
            return view.getBottom()
                    - (scroll.getHeight() + ((ScrollView) scroll).getScrollY());
        } else if (scroll instanceof ListView) {

            ListView listView = ((ListView) scroll);
            // A list with no laid-out children falls through and returns 0.
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }

                // E.g. rows of 100 px, first visible position 3 and first child top -40 give 3 *
                // 100 + 40 = 340.
                if (toStart) {
                    View firstChild = listView.getChildAt(0);
                    // This Y is the current off set of the first child ;-)
                    y = firstChild.getHeight() * listView.getFirstVisiblePosition()
                            - firstChild.getTop();
                    return y;
                }

                // I'm at the end of list, scroll to the top of the last child
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);

                // find out how many elements are "out"
                int childrenOut = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1);

                // Height + offset
                int childrenSize = lastChild.getHeight() * childrenOut;

                // E.g. 20 items with last visible position 15 leaves 4 rows, or 400 px, below the
                // viewport.
                return ((childrenSize + lastChild.getBottom()) - listView.getHeight());
            }
        } else if (scroll instanceof RecyclerView) {

            RecyclerView listView = ((RecyclerView) scroll);
            if (listView.getChildCount() > 0) {

                RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();

                if (listView.getAdapter() == null) {
                    return 0;
                }

                if (toStart) {
                    View firstChild = listView.getChildAt(0);

                    // This Y is the current off set of the first child
                    int firstVisibleChild = listView.getChildLayoutPosition(firstChild);

                    // compute the off set.
                    y = (layoutManager.getDecoratedMeasuredHeight(firstChild) * firstVisibleChild)
                            - layoutManager.getDecoratedTop(firstChild);

                    return y;
                }

                // I'm at the end of list, scroll to the top of the last child
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);

                // find out how many elements are "out"
                int childrenOut = (listView.getAdapter().getItemCount() - listView.getChildLayoutPosition(lastChild) - 1);

                // Height + offset
                int childrenSize = layoutManager.getDecoratedMeasuredHeight(lastChild) * childrenOut;

                return ((childrenSize + layoutManager.getDecoratedBottom(lastChild)) - listView.getHeight());
            }
        }

        // Only reached when a list has no children or the view is of another type.
        return y;
    }
}
