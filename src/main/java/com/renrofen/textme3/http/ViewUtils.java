/*
 * Static helpers for views and window chrome. They turn off child clipping up a view's ancestors,
 * show a hint only while a field has focus, and set or animate toolbar and status bar colors. They
 * also look up resources and colors by name and color the first case-insensitive match of a search
 * string. The status bar methods return early below Lollipop or when the activity is null. Both
 * animations interpolate ARGB values over the platform's medium animation time.
 */
package com.renrofen.textme3.http;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

public class ViewUtils {

    private static final String TAG = ViewUtils.class.getCanonicalName();

    /**
     * Loop into the parents and enable them to overflow parent bounds.
     *
     * @param view the child view to parse the parents of.
     */
    public static void disableClipChildrenUpward(View view) {

        // A view without a parent is left unchanged, even if it is a ViewGroup, and the climb ends
        // there.
        if (view.getParent() == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
        }

        // Each call climbs one level up, and the climb stops at a parent that is not a View.
        if (view.getParent() instanceof View) {
            disableClipChildrenUpward((View) view.getParent());
        }
    }

    /**
     * Set a hint on focus and erase it out
     *
     * @param editText The view to apply the hint on focus to
     * @param hint     The hint to display on focus
     */
    public static void setHintOnFocus(final TextInputEditText editText, final String hint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint appears only when focus lands on an empty field, and the soft keyboard
                // is then asked for implicitly. Losing focus always clears the hint. Gaining focus
                // on a field that already has text changes nothing.
                if (hasFocus && TextUtils.isEmpty(editText.getText())) {
                    editText.setHint(hint);
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                } else if (!hasFocus) {
                    editText.setHint("");
                }
            }
        });
    }

    /**
     * Animate the toolbar background to a new color
     *
     * @param toolbar     The toolbar
     * @param colorTo     The new color
     */
    public static void animateToolbarColor(final Toolbar toolbar, int colorTo) {
        if (toolbar == null) {
            return;
        }

        // Requires the toolbar background to be a ColorDrawable, because the starting color is
        // read from it.
        ColorDrawable drawable = ((ColorDrawable) toolbar.getBackground());
        int colorFrom = drawable.getColor();

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ArgbEvaluator blends each channel separately and returns a boxed Integer, which
                // is unboxed here.
                int value = (int) animator.getAnimatedValue();

                toolbar.setBackgroundColor(value);
            }
        });

        colorAnimation.setDuration(toolbar.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        colorAnimation.start();
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        // Changing the status bar color requires Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The version check comes first, so on older platforms a null activity also just returns.
        if(activity == null) {
            return;
        }


        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The two flag changes above let the window draw its own status bar background, which the
        // color set here needs in order to show.
        window.setStatusBarColor(color);
    }

    /**
     * Animate the top status bar to a new color
     *
     * @param activity The activity to animate the status bar
     */
    public static void animateStatusBarColor(Activity activity, @ColorInt int color) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (activity == null) {
            return;
        }

        final Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The animation starts from the color currently shown, whether it was set by this class or
        // by anything else.
        int colorFrom = window.getStatusBarColor();
        int colorTo = color;

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();

                window.setStatusBarColor(value);
            }
        });

        colorAnimation.setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        colorAnimation.start();
    }

    /**
     * Set the default status bar color primary dark
     */
    public static void applyPrimaryDarkStatusBar(Activity activity) {
        if(activity == null) {
            return;
        }

        // The version check happens inside setStatusBarColor; the null check here is needed before
        // getResources is called.
        setStatusBarColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark));
    }

    public static int getResourceId(Context context, String name, String type) {
        int res = context.getResources().getIdentifier(name, type, context.getPackageName());

        // getIdentifier returns 0 when nothing matches, so an unknown name, type or package gives
        // 0.
        if (res <= 0) {
            return 0;
        }

        return res;
    }


    public static int parseColor(String name) {
        // A null name gives 0, which as an ARGB int is fully transparent black.
        if (name == null)
            return 0;

        return ColorHelper.getNamedColor(name);
    }

    public static void highlightMatch(TextView textView, String constraint, String content) {
        if(constraint == null || constraint.isEmpty()) return;

        String lowerCaseConstraint = constraint.toLowerCase();

        if(content == null) return;
        String lowerCaseContent = content.toLowerCase();
        // Only the first match is colored, and both strings are lowercased so case is ignored.
        // Example: constraint "Ab" with content "xxaBy" gives start 2 and end 4, which colors the
        // characters at indices 2 and 3.
        if(lowerCaseContent.contains(lowerCaseConstraint)) {
            int start = lowerCaseContent.indexOf(lowerCaseConstraint);
            int end = lowerCaseConstraint.length() + start;

            if (start != -1 && end != -1) {
                // The offsets come from content, but the span is set on the text view's current
                // text. The view must therefore already show content for the color to land on the
                // match.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(textView.getText());
                ForegroundColorSpan fcsColor = new ForegroundColorSpan(ColorHelper.getColor(TextMeUp.getAppContext(), R.color.colorPrimary));

                spannable.setSpan(fcsColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            }
        }
    }

    public static int parseColorWithAlpha(String colorString, float alpha) {
        // The name is resolved through parseColor, so a null name becomes 0 before the alpha is
        // applied.
        return ColorHelper.withAlpha(parseColor(colorString), alpha);
    }
}
