/*
 * Shows a list of call log entries in a RecyclerView, backed by a CallLogViewModel that is
 * obtained lazily through ViewModelProviders with a factory receiving the optional call type from
 * the fragment arguments. The host context must implement OnCallLogInteractionListener. It is
 * captured in onAttach and handed to the adapter in onCreateView, so attaching must come before
 * view creation. Lifecycle callbacks forward resume, pause and ad teardown to the adapter. Otto
 * events drive reloads: ReloadConversationsEvent picks refresh, clear or reload by its update
 * type, and CallLogModifiedEvent reloads the list when a different adapter changed the data.
 */
package com.renrofen.textme3.calllog;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.model.ReloadConversationsEvent;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fragment showing the call log list.
 * The context it is attached to must implement {@link OnCallLogInteractionListener}.
 */
public final class CallLogFragment extends BaseFragment2 {

    /**
     * Created in onCreateView, so it is null until the first view exists; every use below either
     * checks for null or passes it to view model methods that accept null.
     */
    private CallLogAdapter adapter;
    private OnCallLogInteractionListener listener;
    private HashMap viewCache;

    private final String tag = "javaClass";

    public static final CallLogFragmentFactory factory = new CallLogFragmentFactory();

    /**
     * Argument key under which newInstance(String) stores the call type the view model uses to
     * filter rows.
     */
    private final static String argCallType = "CALL_TYPE";

    /**
     * Lazy holder without thread safety, so getViewModel is meant for the main thread; the first
     * access runs ViewModelLazyInitializer.
     */
    private final Lazy viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelLazyInitializer());

    public interface OnCallLogInteractionListener {
        void onConversationSelected(@Nullable Conversation conversation);
    }

    public static final String getArgCallTypeKey() {
        return argCallType;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        // onAttach has already run, so the adapter receives the host's listener; this may also be
        // the first call that creates the view model.
        adapter = new CallLogAdapter(this.getViewModel(), listener);
        ((RecyclerView) view.findViewById(R.id.callLogs)).setAdapter((RecyclerView.Adapter) this.adapter);
        return view;
    }

    @Override
    public void onResume() {
        if (this != null) {
            super.onResume();
        }

        CallLogAdapter adp = this.adapter;
        if (adp != null) {
            adp.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (this != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        // The visibility hint can arrive before the fragment is added; the isAdded check keeps
        // getViewModel, which resolves through ViewModelProviders against this fragment, from
        // running while it is detached.
        if (isVisibleToUser) {
            // Post item count
            if (this.isAdded()) {
                this.getViewModel().postLogState();
            }
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        if (this != null) {
            super.onAttach(context);
        }

        // Fails fast with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof CallLogFragment.OnCallLogInteractionListener) {
            this.listener = (CallLogFragment.OnCallLogInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        if (this != null) {
            super.onPause();
        }

        CallLogAdapter adp = this.adapter;
        if (adp != null) {
            adp.onPause();
        }
    }

    @Override
    public void onStop() {
        if (this != null) {
            super.onStop();
        }

        CallLogAdapter adp = this.adapter;
        if (adp != null) {
            // Stopping releases the adapter's ad, while pausing only pauses the adapter.
            adp.destroyAd();
        }
    }

    @Override
    public void onDetach() {
        if (this != null) {
            super.onDetach();
        }

        this.listener = null;
    }

    /**
     * Dispatches on update type: 2 refreshes the adapter in place, 3 clears call history through
     * the view model, 4 is ignored, and any other value reloads rows from the database. The
     * adapter may still be null here, which the view model methods accept.
     */
    @Subscribe
    public final void reloadConversation(@NotNull ReloadConversationsEvent event) {
        Log.d(this.tag, "reloadConversation");
        switch (event.getUpdateType()) {
            case 2:
                CallLogAdapter adp = this.adapter;
                if (adp != null) {
                    adp.refresh();
                }
                break;
            case 3:
                CallLogViewModel clearingModel = this.getViewModel();
                CallLogAdapter clearingAdapter = this.adapter;
                clearingModel.clearCallHistory(clearingAdapter);
                break;
            case 4:
                // Noop or break.
                break;
            default:
                CallLogViewModel loadingModel = this.getViewModel();
                CallLogAdapter loadingAdapter = this.adapter;
                loadingModel.loadCallLogs(loadingAdapter);
        }
    }

    /**
     * Reloads only when the change came from a different adapter, or from a null adapter while
     * this one exists. The fragment whose adapter cleared the history therefore skips a second
     * reload, while another instance, such as one filtered by another call type, refreshes its
     * rows.
     */
    @Subscribe
    public final void otherCallLogModifiedEvent(@NotNull CallLogModifiedEvent event) {
        CallLogAdapter sourceAdapter = event.getAdapter();
        if (sourceAdapter == null ? this.adapter != null : !sourceAdapter.equals(this.adapter)) {
            CallLogViewModel model = this.getViewModel();
            CallLogAdapter currentAdapter = this.adapter;
            model.loadCallLogs(currentAdapter);
        }
    }

    @NotNull
    public final CallLogViewModel getViewModel() {
        Lazy lazy = this.viewModel$delegate;
        return (CallLogViewModel) lazy.getValue();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        if (this != null) {
            super.onDestroyView();
            if (this == null) {
                return;
            }
        }

        this.clearViewCache();
    }

    /**
     * newInstance() sets no arguments, so the view model gets a null call type and loads calls of
     * every type; newInstance(String) stores the type under the argument key.
     */
    public static final class CallLogFragmentFactory {

        @NotNull
        public final CallLogFragment newInstance() {
            return new CallLogFragment();
        }

        @NotNull
        public final CallLogFragment newInstance(@NotNull String callType) {
            Bundle bundle = new Bundle();
            bundle.putString(CallLogFragment.argCallType, callType);

            CallLogFragment fragment = new CallLogFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Builds the view model through a CallLogViewModelFactory carrying the shared application and
     * the call type read from the arguments, or null when there are none. ViewModelProviders keeps
     * one instance per fragment scope, so the factory runs only when none exists yet.
     */
    private final class ViewModelLazyInitializer implements Function0<CallLogViewModel> {
        @Override
        public CallLogViewModel invoke() {
            CallLogFragment fragment = CallLogFragment.this;
            CallLogViewModelFactory.Factory factories = CallLogViewModelFactory.FACTORY;
            AbstractBaseApplication application = TextMeUp.getShared();

            Bundle bundle = getArguments();
            String callType = bundle != null ? bundle.getString(CallLogFragment.argCallType) : null;

            ViewModelProvider.Factory factory = (ViewModelProvider.Factory) factories.newFactory(application, callType);
            return ViewModelProviders.of((Fragment) fragment, factory).get(CallLogViewModel.class);
        }

        ViewModelLazyInitializer() {
            super();
        }
    }
}
