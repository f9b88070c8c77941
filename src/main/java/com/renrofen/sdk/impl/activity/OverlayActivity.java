/*
 * Shows an overlay fragment in a container built in code, using html carried in the starting
 * intent. When the extra looks like an http(s) url, the page is fetched on a background thread.
 * The result is handed back to the UI thread, which either closes the activity or adds the
 * fragment. Only the first creation loads anything; on recreation the fragment manager restores
 * the fragment that was already added.
 */
package com.renrofen.sdk.impl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.sdk.impl.fragment.OverlayFragment;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Shows an overlay page full screen; the page closes it (its close link finishes the activity).
 * The overlay is the page's html, or the http(s) url it is fetched from (pushes and syncs give a url).
 */
public class OverlayActivity extends AppCompatActivity {

    /**
     * This key is used both for the intent extra and for the fragment argument that carries the
     * html.
     */
    public static final String EXTRA_OVERLAY = "OVERLAY";

    /**
     * Opens the overlay page (html).
     */
    public static void start(Context context, String overlay) {
        Intent intent = new Intent(context, OverlayActivity.class).putExtra(EXTRA_OVERLAY, overlay);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        // The generated id gives the fragment transaction a container it can target; without an
        // id, the add has nowhere to go.
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the added fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            final String overlay = getIntent().getStringExtra(EXTRA_OVERLAY);
            if (overlay != null && overlay.matches("(?i)https?://.*")) {
                // Android refuses network calls on the main thread, so the fetch runs on its own
                // thread and posts the result back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String page;
                        try {
                            Response response = new OkHttpClient().newCall(new Request.Builder().url(overlay).build()).execute();
                            // A non-2xx status or any thrown error leaves page null.
                            page = response.isSuccessful() ? response.body().string() : null;
                        } catch (Exception e) {
                            page = null;
                        }
                        final String html = page;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no page the activity closes; a page arriving after the user
                                // left is dropped, because a finishing activity gets no fragment.
                                if (html == null) {
                                    finish();
                                } else if (!isFinishing()) {
                                    showPage(container, html);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                showPage(container, overlay);
            }
        }
    }

    private void showPage(FrameLayout container, String html) {
        OverlayFragment fragment = new OverlayFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_OVERLAY, html);
        fragment.setArguments(args);
        // Allowing state loss lets the add go through when the fetch ends after the activity saved
        // its state, where plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, OverlayFragment.TAG).commitAllowingStateLoss();
    }
}
