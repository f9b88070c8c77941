/*
 * Shows a dialog holding a list of radio options, and picks the list adapter from where its
 * options came from. onCreate gets a ReverseSignUpViewModel scoped to this fragment. On first
 * creation it reads the arguments and pushes the options field into the view model, so setOptions
 * must run before onCreate for the options to survive recreation. onActivityCreated then shows the
 * title and fills the list: a GenderSelectionAdapter when options exist, otherwise an
 * AgeSelectionAdapter. Between onStart and onStop the dialog is registered on the UI bus, so a
 * CloseDialogEvent posted there dismisses it.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.authentication.AgeSelectionAdapter;
import com.renrofen.sdk.authentication.CloseDialogEvent;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.binding.RecyclerDialogBinding;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RadioSelectionDialogFragment extends DialogFragment {

    public static final String TAG = "";
    private Bundle arguments;
    private boolean showAgeOptions;
    private List<String> options;
    private RecyclerDialogBinding binding;
    private String title;
    private ReverseSignUpViewModel viewModel;
    // Bound by the ButterKnife view binder when a host binds it
    TextView titleView;
    RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        // A null saved state means first creation, so the options come from setOptions and the
        // arguments come from getArguments().
        if (savedInstanceState == null){
            Bundle arguments = getArguments();
            readArguments(arguments);
            viewModel.setOptions(options);
        } else {
            readArguments(savedInstanceState.getBundle("BUNDLE"));
            // The view model outlives a configuration change, so its list is preferred here. The
            // saved copy is the fallback when the view model comes back empty, for example after
            // the process was killed.
            options = viewModel.getOptions() != null ? viewModel.getOptions() : savedInstanceState.getStringArrayList("OPTIONS");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same bundle that readArguments stored, so a later recreation reads back
        // identical title and age flag.
        outState.putBundle("BUNDLE", arguments);
        // putStringArrayList needs an ArrayList, so any other List implementation is copied. A
        // null list is saved as null, which selects the age adapter after restore.
        outState.putStringArrayList("OPTIONS", options != null ? new ArrayList<>(options) : null);
    }

    private void readArguments(Bundle arguments) {
        // The bundle is kept even when it is null, so onSaveInstanceState can save it back
        // unchanged.
        this.arguments = arguments;
        if (arguments != null) {
            // Missing key or missing bundle leaves the age-options flag false, and that flag only
            // matters when the age adapter is used.
            showAgeOptions = arguments.getBoolean("", false);
            title = arguments.getString("TITLE");
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ReverseSignUpViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The data binding object is kept so that showTitle, setupList and setupListeners can
        // reach the views. Those run in onActivityCreated, which comes after this.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_radio_selection, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTitle();
        setupList();
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events only arrive while the dialog is started.
        registerOnBus(TextMeUp.getUiBus(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFromBus(TextMeUp.getUiBus(), this);
    }

    private void showTitle() {
        binding.dialogTitle.setText(title);
    }

    private void setupListeners() {
        // The cancel button and the package-private no-argument onCancelClicked both end in
        // dismissDialog.
        binding.cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void onCancelClicked(View view) {
        dismissDialog();
    }

    void onCancelClicked() {
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    private void setupList() {
        RecyclerView recyclerView = binding.recyclerView;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A null options list means no custom choices were supplied, so the age list is shown. Any
        // non-null list, even an empty one, selects the gender adapter.
        if (options == null){
            regularAdapter(recyclerView);
        } else {
            customAdapter(recyclerView);
        }
    }

    private void customAdapter(RecyclerView recyclerView) {
        GenderSelectionAdapter adapter = new GenderSelectionAdapter(options);
        recyclerView.setAdapter(adapter);
    }

    private void regularAdapter(RecyclerView recyclerView) {
        AgeSelectionAdapter adapter = new AgeSelectionAdapter(showAgeOptions);
        recyclerView.setAdapter(adapter);
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    @Subscribe
    public void onCloseDialogEvent(CloseDialogEvent event){
        dismissDialog();
    }

    // Registers through SafeDK's Otto instrumentation; skipped when the SDK is disabled
    public static void registerOnBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        // When the SDK check fails, the subscriber is never registered, so onCloseDialogEvent will
        // not be called for this dialog.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The register call is wrapped between startMeasure and stopMeasure, so its duration is
        // recorded under the Otto SDK name.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    // Unregisters through SafeDK's Otto instrumentation; skipped when the SDK is disabled
    public static void unregisterFromBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        // Returns without unregistering when disabled, which matches registerOnBus having skipped
        // registration under the same check.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

}
