// Stand-in for the albinmathew transitions library's FragmentTransition (not served; b.b is the shrunk name its callers use): with(fragment).duration(ms).to(view).start(bundle) records the shared view's place and size in the bundle, for the pre-Lollipop enter animation.
package com.albinmathew.transitions.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public final class b {
    private int duration;
    private View view;
    private Bundle bundle;

    private b() {
    }

    // with(fragment)
    public static b a(Fragment fragment) {
        return new b();
    }

    // duration(ms)
    public b a(int duration) {
        this.duration = duration;
        return this;
    }

    // to(view)
    public b a(View view) {
        this.view = view;
        return this;
    }

    // start(bundle)
    public b a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    // build(): writes the view's screen place, size and the duration into the bundle.
    public void a() {
        if (view == null || bundle == null) return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bundle.putInt("transition_left", location[0]);
        bundle.putInt("transition_top", location[1]);
        bundle.putInt("transition_width", view.getWidth());
        bundle.putInt("transition_height", view.getHeight());
        bundle.putInt("transition_duration", duration);
    }
}
