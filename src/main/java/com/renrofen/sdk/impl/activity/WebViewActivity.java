/*
 * Hosts the web view fragment full screen in a container made in code, adding it once on first
 * creation and passing along the URL extra.
 */
package com.renrofen.sdk.impl.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.sdk.base.fragment.WebViewFragment;

/**
 * Shows a web page full screen: the page's URL comes in the intent (key EXTRA_URL) and is handed
 * to the web view fragment as its argument.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "com.renrofen.sdk.impl.activity.WebViewActivity.URl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Skipped on recreation because the fragment manager restores the fragment already added;
        // a missing extra is passed on as null.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
            fragment.setArguments(args);
            // Plain commit is fine here because onCreate runs before any state is saved.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, WebViewFragment.TAG4).commit();
        }
    }
}
