/*
 * Hosts the voicemail list inside the call log tabs, joining a lazily created view model, a
 * RecyclerView adapter and the hosting activity as listener. Fragment lifecycle callbacks are
 * forwarded to the adapter once it exists. Otto @Subscribe handlers react to reload, overflow menu
 * and delete events. Outgoing events go through postOnBus, which posts only when the SDK check
 * allows it and times each post.
 */
package com.renrofen.textme3.voicemaillog;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.calllog.CallLogTabHostFragment;
import com.renrofen.textme3.model.ReloadConversationsEvent;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.ToolbarBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoicemailLogFragment extends BaseFragment2 {

    /**
     * Singleton holder whose newInstance builds the same plain fragment as the static newInstance.
     */
    public static final Companion Companion = new Companion();

    // Created on first use, without synchronization
    private VoicemailLogViewModel viewModel;

    private VoicemailLogRecyclerViewAdapter adapter;

    public interface OnVoicemailLogInteractionListener {
        void onConversationSelected(@Nullable Conversation conversation);
    }

    private OnVoicemailLogInteractionListener listener;

    private Toolbar toolbar;

    @NotNull
    private String tag = "javaClass";

    private Menu menu;

    /**
     * Second condition for showing the clear history item; an overflow event alone cannot show it
     * while this is false.
     */
    private boolean showClearHistoryOption = true;

    // Event to setup visbility of overflow menu.
    public static final class ToggleOverflowMenuVisibilityEvent {

        private boolean visible;

        public final boolean isOverflowMenuVisible() {
            return visible;
        }
    }

    /**
     * ViewModelProviders scopes the model to this fragment, so the same instance comes back across
     * configuration changes rather than being rebuilt.
     */
    private VoicemailLogViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of((Fragment) this).get(VoicemailLogViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items of its own to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only on becoming visible does it post the overflow toggle to the app-wide bus, with the
        // value false; becoming hidden posts nothing.
        if (isVisibleToUser) {
            postOnBus(TextMeUp.getEventBus(), new CallLogTabHostFragment.OverflowToggleEvent(false));
        }

    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_call_log, container, false);

        // Set the adapter
        adapter = new VoicemailLogRecyclerViewAdapter(getViewModel(), listener);

        ((RecyclerView) view.findViewById(R.id.callLogs)).setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyDefaultStatusBar();
        // Posts the toolbar set up in dark mode on this fragment's bus, so it only takes effect
        // when the SDK check in postOnBus passes.
        postOnBus(getBus(), new ToolbarBuilder().setToolbar(toolbar).enableDark());
        // The adapter exists only after onCreateView, so every lifecycle forward checks for null
        // first.
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Fails fast on attach if the host does not implement the interface, instead of failing
        // later when a row is selected.
        if (!(context instanceof OnVoicemailLogInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnVoicemailLogInteractionListener");
        }
        listener = (OnVoicemailLogInteractionListener) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the fragment no longer reaches the activity once detached.
        listener = null;
    }

    @Subscribe
    public final void reloadConversation(@NotNull ReloadConversationsEvent event) {
        Log.d(tag, "reloadConversation");
        // Type 2 tells the adapter that a deletion finished, types 3 and 4 are ignored, and any
        // other type (for example 1) reloads the list through the view model.
        switch (event.getUpdateType()) {
            case 2:
                if (adapter != null) {
                    adapter.onDeletionDone();
                }
                break;
            case 3:
            case 4:
                break;
            default:
                getViewModel().getCallLogs(adapter);
                break;
        }
    }

    public final void updateClearHistoryMenu(boolean overflowMenuVisible) {
        if (menu != null) {
            MenuItem clearHistoryItem = menu.findItem(R.id.menu_clear_call_history);
            if (clearHistoryItem != null) {
                // The item is shown only when both flags are true; for example, an event with
                // visible true still hides it when showClearHistoryOption is false.
                clearHistoryItem.setVisible(overflowMenuVisible && showClearHistoryOption);
            }
        }
    }

    @Subscribe
    public final void onToggleOverflowMenuVisibilityEvent(@NotNull ToggleOverflowMenuVisibilityEvent event) {
        boolean visible = event.isOverflowMenuVisible();
        updateClearHistoryMenu(visible);
    }

    @Subscribe
    public final void onDeleteVoicemailEvent(@NotNull final DeleteVoicemailEvent event) {
        // Asks for confirmation first; nothing is deleted until the positive button is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.delete_voicemail_confirmation_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete_voicemail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click handler captures the event, so it deletes the conversation
                        // carried by that event.
                        getViewModel().deleteVoicemail(event.getConversation());
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling clears the position the adapter marked for deletion.
                        if (adapter != null) {
                            adapter.resetDeletePosition();
                        }
                    }
                });
        alertDialog.show();
    }

    // Posts the event only when the Otto SDK is enabled, measuring the call
    public static void postOnBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the SDK is disabled, the event is dropped without being posted.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The measurement wraps only bus.post, so it times how long the bus takes to deliver the
        // event.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    @NotNull
    public static VoicemailLogFragment newInstance() {
        return new VoicemailLogFragment();
    }

    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public final VoicemailLogFragment newInstance() {
            return new VoicemailLogFragment();
        }
    }
}
