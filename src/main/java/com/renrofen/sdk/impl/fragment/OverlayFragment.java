/*
 * Shows HTML taken from the fragment arguments under "OVERLAY" in a WebView, and any link the page
 * tries to open ends by finishing the host activity. A link ending in "://closeoverlay" only
 * closes. A link with the app's own scheme is wrapped in a DeepLinkHandler, posted on the event
 * bus and then closes. Any other link is opened through an ACTION_VIEW intent and then closes.
 * Between onStart and onStop the fragment is registered on the Otto bus, so a posted HideEvent
 * also closes it; the static wrappers skip registration when the SDK check reports Otto disabled.
 */
package com.renrofen.sdk.impl.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.HideEvent;

public class OverlayFragment extends Fragment {
    public static final String TAG = "com.renrofen.sdk.impl.fragment.c";

    /**
     * HTML read from the arguments in each onResume; null until the first resume, and while null
     * nothing is loaded.
     */
    String overlayHtml = null;

    /**
     * Assigned in onCreateView; onResume checks it for null, so a resume before the view exists
     * loads nothing.
     */
    WebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this != null) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and not attached, so the root's layout_ attributes from XML
        // are not applied.
        View view = inflater.inflate(R.layout.overlay_fragment, null, false);

        webView = (WebView) view.findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String deepLinkUrl) {
                if (deepLinkUrl != null && deepLinkUrl.endsWith("://closeoverlay")) {
                    try {
                        if (OverlayFragment.this != null) {
                            // Passing null stands in for the bus event; closeOverlay ignores its
                            // argument and finishes the host activity if one is attached.
                            closeOverlay(null);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                    // Returning true stops the WebView from loading the URL itself, in every
                    // branch.
                    return true;
                } else if (deepLinkUrl != null && deepLinkUrl.startsWith(view.getContext().getResources().getString(R.string.intent_filter_scheme_app) + "://")) {
                    // Run with no activity: the overlay's closes; one opening in the main screen goes there
                    DeepLinkHandler handler = new DeepLinkHandler(TextMeUp.getAppContext(), deepLinkUrl);
                    // The handler gets the application context, not this fragment's; acting on the
                    // link is left to whatever subscribes to that bus, and the overlay closes
                    // right after posting.
                    TextMeUp.getEventBus().post(handler);
                    if (OverlayFragment.this != null) {
                        closeOverlay(null);
                    }
                    return true;
                } else {
                    // Every other URL becomes a view intent. If no installed app handles it, the
                    // exception is swallowed inside startActivitySafely and the overlay still
                    // closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                    startActivitySafely(view.getContext(), intent);
                    try {
                        if (OverlayFragment.this != null) {
                            closeOverlay(null);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                    return true;
                }

            }

            // Logs the call and starts the activity unless the intent is null
            public void startActivitySafely(Context context, Intent intent) {
                // The log runs before the null check, so a null intent is logged as well.
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                try {
                    // Only ActivityNotFoundException is caught here; any other exception reaches
                    // shouldOverrideUrlLoading outside its try block.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE blocks scrolling and dragging inside the page, while down
                // and up events pass through, so taps on links still work.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // On the first view creation this is still null and onResume does the loading; when the
        // view is recreated after an earlier resume, the stored HTML is shown right away.
        if (overlayHtml != null) {
            webView.loadData(overlayHtml, "text/html", "utf-8");
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (this != null) {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (this != null) {
            super.onAttach(activity);
        }
    }


    @Override
    public void onStart() {
        if (this != null) {
            super.onStart();
        }
        // Registration is paired with onStop, so HideEvents arrive only while the fragment is
        // started. Both wrappers use the same enabled check, which keeps them paired; Otto's
        // unregister rejects an object that was never registered.
        registerOnBus(TextMeUp.getBus(), this);
    }

    @Override
    public void onStop() {
        if (this != null) {
            super.onStop();
        }
        unregisterFromBus(TextMeUp.getBus(), this);
    }

    /**
     * Otto calls this for each posted HideEvent while registered; the link handler calls it
     * directly with null. It finishes the whole host activity rather than removing the fragment.
     */
    @Subscribe
    public void closeOverlay(@Nullable HideEvent hideEvent) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        if (this != null) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (this != null) {
            super.onResume();
        }

        // Requires arguments to be set: getArguments() is dereferenced without a check. The page
        // is reloaded on every resume, so it starts over each time the screen returns.
        overlayHtml = getArguments().getString("OVERLAY", null);

        if (overlayHtml != null && webView != null) {
            webView.loadData(overlayHtml, "text/html", "utf-8");
        }
    }

    @Override
    public void onDestroy() {
        if (this != null) {
            super.onDestroy();
        }
    }

    // Registers the subscriber only while the Otto SDK is enabled, measuring the call
    public static void registerOnBus(Bus bus, Object subscriber) {
        // Logged before the enabled check, so skipped calls are logged too.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        // When "com.squareup.otto" is reported disabled, the subscriber is never registered and no
        // HideEvent will reach it.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The timing wraps only the register call.
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    // Unregisters the subscriber only while the Otto SDK is enabled, measuring the call
    public static void unregisterFromBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        // Same check as registerOnBus, so a subscriber skipped there is also skipped here.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }
}
