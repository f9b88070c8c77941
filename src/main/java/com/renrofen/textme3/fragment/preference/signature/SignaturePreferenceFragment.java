/*
 * Shows the signature rows in a RecyclerView and saves their changes as server settings. The rows'
 * adapter posts the toggle and edit events on the event bus. This page handles them only while it
 * is resumed, because it registers in onResume and unregisters in onPause. Once a setting is
 * saved, SettingsUpdatedEvent leads to the settings being fetched again and the rows being
 * redrawn.
 */
package com.renrofen.textme3.fragment.preference.signature;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.task.SettingsUpdateRequest;
import com.renrofen.sdk.event.SettingsUpdatedEvent;
import com.renrofen.sdk.listener.SettingsListener;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;
import com.squareup.otto.Subscribe;

/**
 * The signature settings page: its rows turn the signature on or off and edit its text. Both are
 * user settings ("signature_enabled", "signature") saved on the server; once saved, the settings
 * are fetched again, so the rows show what the user's settings now hold.
 */
public class SignaturePreferenceFragment extends Fragment {

    public static final String TAG = SignaturePreferenceFragment.class.getSimpleName();

    /**
     * Created with the fragment and reused across view rebuilds, so the rows keep the same
     * adapter.
     */
    private final SignaturePreferenceAdapter adapter = new SignaturePreferenceAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the page is paused its events are not delivered here, so row taps made then have
        // no effect.
        TextMeUp.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        TextMeUp.getEventBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onSignatureEnabled(SignatureEnabledEvent event) {
        // The flag is saved as the string "true" or "false", because every setting is sent as a
        // name and a string value.
        saveSetting("signature_enabled", String.valueOf(event.getEnabled()));
    }

    @Subscribe
    public void onCustomSignature(CustomSignatureEvent event) {
        final EditText input = new EditText(getActivity());
        // The dialog starts with the text carried by the event, and Cancel leaves the setting
        // untouched.
        input.setText(event.getText());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.preference_category_title_signature_custom)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSetting("signature", input.getText().toString());
                    }
                })
                .show();
    }

    @Subscribe
    public void onSettingsUpdated(SettingsUpdatedEvent event) {
        CurrentUser.getCurrentUser().fetchSettings(getActivity(), new SettingsListener() {
            @Override
            public void onSettingsLoaded(SettingsResponse response) {
                // Only a successful fetch redraws the rows. Offline or failed fetches leave them
                // showing the previous values.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOfflineSettings(SettingsResponse response) {
            }

            @Override
            public void onSettingsFailed(SettingsResponse response) {
            }
        });
    }

    private void saveSetting(String name, String value) {
        // The request gets the event bus, which onSettingsUpdated listens on.
        CoreApi.updateSettings(new SettingsUpdateRequest(getActivity(), TextMeUp.getEventBus(), name, value));
    }
}
