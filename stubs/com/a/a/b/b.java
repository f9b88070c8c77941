// Stand-in for the obfuscated pre-Lollipop fragment transition library (not served): grows the target view in on first entry.
package com.a.a.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class b {

    private final Fragment fragment;
    private int duration;
    private View target;
    private Bundle savedInstanceState;

    private b(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The transition of a fragment's view. */
    public static b a(Fragment fragment) {
        return new b(fragment);
    }

    /** Duration in milliseconds. */
    public b a(int duration) {
        this.duration = duration;
        return this;
    }

    /** The view that moves in. */
    public b a(View target) {
        this.target = target;
        return this;
    }

    /** The fragment's saved state: a restored fragment is shown without the transition. */
    public b a(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return this;
    }

    /** Runs the transition. */
    public void a() {
        if (target == null || savedInstanceState != null || fragment.getActivity() == null) {
            return;
        }
        target.setScaleX(0f);
        target.setScaleY(0f);
        target.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
    }
}
