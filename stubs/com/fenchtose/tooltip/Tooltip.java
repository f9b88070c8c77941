// Stand-in for the fenchtose Tooltip library (not served; members carry the shrunk names their callers use): a content view shown in a container next to an anchor view, on a rounded background in the tip's color.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Tooltip extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    Tooltip(Context context) {
        super(context);
    }

    // Tip: the pointer's size, the background color and the corner radius.
    public static class c {
        final int width;
        final int height;
        final int color;
        final int radius;

        public c(int width, int height, int color, int radius) {
            this.width = width;
            this.height = height;
            this.color = color;
            this.radius = radius;
        }
    }

    // Builder
    public static class a_2 {
        private final Context context;
        private View anchor;
        private int position = TOP;
        private View content;
        private ViewGroup container;
        private boolean autoAdjust;
        private int padding;
        private c tip;
        private b animation;

        public a_2(Context context) {
            this.context = context;
        }

        // anchor(view, position)
        public a_2 a(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        // animate(animation)
        public a_2 a(b animation) {
            this.animation = animation;
            return this;
        }

        // autoAdjust(keepInside)
        public a_2 b(boolean autoAdjust) {
            this.autoAdjust = autoAdjust;
            return this;
        }

        // content(view), then into(container): the first view given is the content, the next the container.
        public a_2 a(View view) {
            if (content == null) content = view;
            else container = (ViewGroup) view;
            return this;
        }

        // autoCancel: the stand-in tooltip stays until its container drops it.
        public a_2 a(boolean cancelable) {
            return this;
        }

        // withPadding
        public a_2 a(int padding) {
            this.padding = padding;
            return this;
        }

        // withTip
        public a_2 a(c tip) {
            this.tip = tip;
            return this;
        }

        // show
        public Tooltip b() {
            Tooltip tooltip = new Tooltip(context);
            tooltip.setPadding(padding, padding, padding, padding);
            // No pointer is drawn: the tip's width is unused and its height only spaces the
            // tooltip from the anchor, while the fenchtose library draws the tip as a pointer
            // toward the anchor.
            if (tip != null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(tip.color);
                background.setCornerRadius(tip.radius);
                tooltip.setBackground(background);
            }
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            tooltip.addView(content);
            tooltip.setVisibility(INVISIBLE);
            container.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tooltip.post(() -> place(tooltip));
            return tooltip;
        }

        private void place(Tooltip tooltip) {
            int[] at = new int[2];
            int[] origin = new int[2];
            anchor.getLocationInWindow(at);
            container.getLocationInWindow(origin);
            float ax = at[0] - origin[0];
            float ay = at[1] - origin[1];
            int gap = tip != null ? tip.height : 0;
            float x;
            float y;
            switch (position) {
                case LEFT: x = ax - tooltip.getWidth() - gap; y = ay + (anchor.getHeight() - tooltip.getHeight()) / 2f; break;
                case RIGHT: x = ax + anchor.getWidth() + gap; y = ay + (anchor.getHeight() - tooltip.getHeight()) / 2f; break;
                case BOTTOM: x = ax + (anchor.getWidth() - tooltip.getWidth()) / 2f; y = ay + anchor.getHeight() + gap; break;
                default: x = ax + (anchor.getWidth() - tooltip.getWidth()) / 2f; y = ay - tooltip.getHeight() - gap; break;
            }
            if (autoAdjust) {
                x = Math.max(0, Math.min(x, container.getWidth() - tooltip.getWidth()));
                y = Math.max(0, Math.min(y, container.getHeight() - tooltip.getHeight()));
            }
            tooltip.setX(x);
            tooltip.setY(y);
            tooltip.setVisibility(VISIBLE);
            if (animation != null) {
                tooltip.setAlpha(0f);
                tooltip.animate().alpha(1f).setDuration(animation.duration).start();
            }
        }
    }
}
