/*
 * Shows the device contact list in simple mode, set up by chained calls after newInstance that
 * turn on a toolbar, a selection listener or the options menu. The toolbar and listener flags are
 * saved in the instance state and read back in onCreate. onCreateView turns the listener flag into
 * a listener that pops the back stack and posts the picked contact on the event bus. Event posts
 * go through a wrapper that posts only when the otto SDK is enabled.
 */
package com.renrofen.textme3.fragment.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.impl.fragment.contact.BaseContactListFragment;
import com.renrofen.sdk.impl.fragment.contact.listener.OnContactSelectedListener;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.ContactSelection;

/**
 * Simple contact list with a few options
 */
public class SimpleContactListFragment extends BaseContactListFragment {

    public static final String TAG = "com.renrofen.textme3.fragment.contact.a";

    /**
     * Set by withListener and read in onCreateView, so it must be set before the view is created
     * to take effect.
     */
    private boolean listenerEnabled = false;


    /**
     * Return a new instance of SimpleContactListFragment for the given request code
     */
    public static SimpleContactListFragment newInstance(int requestCode) {
        SimpleContactListFragment f = new SimpleContactListFragment();
        f.requestCode = requestCode;
        // Set directly on the new instance; neither value is written to the saved state in this
        // class.
        f.mode = BaseContactListFragment.Mode.SIMPLE;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to false when the bundle lacks them.
        if (savedInstanceState != null) {
            toolbarEnabled = savedInstanceState.getBoolean("WITH_TOOLBAR", false);
            listenerEnabled = savedInstanceState.getBoolean("WITH_LISTENER", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("WITH_LISTENER", listenerEnabled);
        outState.putBoolean("WITH_TOOLBAR", toolbarEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tablet layout flag is only ever switched on here, never cleared.
        if (DeviceHelper.isTabletLayout(getContext())) {
            tabletLayout = true;
        }

        if (toolbarEnabled) {
            toolbarEnabled = true;
        }

        if (listenerEnabled) {
            // Replaces any listener already held in contactSelectedListener before the base view
            // is created.
            contactSelectedListener = createListener();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Create a new Listener
     */
    private OnContactSelectedListener createListener() {
        return new OnContactSelectedListener() {
            @Override
            public void onContactSelected(DeviceContact deviceContact) {
                // The back stack is popped before posting, so this fragment is already removed
                // when the ContactSelection event goes out.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                postIfEnabled(TextMeUp.getEventBus(), new ContactSelection().setContact(deviceContact));
            }
        };
    }

    /**
     * Create the Simple Contact list fragment with toolbar
     */
    public SimpleContactListFragment withToolbar() {
        this.toolbarEnabled = true;
        return this;
    }

    /**
     * Create the simple contact list fragment with listener
     */
    public SimpleContactListFragment withListener() {
        this.listenerEnabled = true;
        return this;
    }

    /**
     * Allow to setup the option menu of the fragment
     */
    public SimpleContactListFragment withOptionsMenu() {
        setOptionsMenuEnabled(true);
        return this;
    }

    /**
     * Allow to specify a custom listener
     */
    public SimpleContactListFragment setListener(BaseContactListFragment.ContactListListener listener) {
        setContactListListener(listener);
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialer item is handled here and consumes the event; any other item goes to the base
        // class.
        if (item.getItemId() == com.renrofen.textme3.R.id.menu_dialer) {
            // The host activity must be MainActivity; any other host fails this cast.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showDialer(null, null, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Post an analytics event from the SimpleContactList on the ad bus
     */
    public Fragment sendMessage(String category, String action, String key, String value) {
        // Posted on the ad bus rather than the main event bus; returns this fragment so calls can
        // be chained.
        postIfEnabled(TextMeUp.getAdBus(), new AnalyticsEvent2(category).setAction(action).putString(key, value));
        return this;
    }

    /**
     * Post an event on the given bus, only when the SDK is enabled
     */
    public static void postIfEnabled(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Without the otto SDK enabled, the event is dropped without any error.
        if (DexBridge.isSDKEnabled("com.squareup.otto")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
            bus.post(event);
            stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        }
    }

}
