package com.renrofen.sdk.impl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.sdk.impl.fragment.OverlayFragment;

/**
 * Shows an overlay page full screen; the page closes it (its close link finishes the activity).
 */
public class OverlayActivity extends AppCompatActivity {

    public static final String EXTRA_OVERLAY = "OVERLAY";

    /**
     * Opens the overlay page (html).
     */
    public static void start(Context context, String overlay) {
        Intent intent = new Intent(context, OverlayActivity.class).putExtra(EXTRA_OVERLAY, overlay);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            OverlayFragment fragment = new OverlayFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_OVERLAY, getIntent().getStringExtra(EXTRA_OVERLAY));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, OverlayFragment.TAG).commit();
        }
    }
}
