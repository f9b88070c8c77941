/*
 * Shows the settings of one of the user's phone numbers under a header naming it, with one button
 * that asks the API to delete the number's voicemail greeting. The number comes after creation
 * through setPhoneNumber, which must be called before the view is built, since onCreateView reads
 * it only once.
 */
package com.renrofen.textme3.fragment.preference.voicemail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.voicemail.DeletePhoneVoiceMailRequest;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Voicemail of one of the user's numbers: the greeting can be put back to the default one.
 */
public class VoicemailSettingsFragment extends BaseFragment {

    public static final String TAG = VoicemailSettingsFragment.class.getSimpleName();

    private Long userId;
    private PhoneNumber phoneNumber;

    public static VoicemailSettingsFragment newInstance(Long userId) {
        VoicemailSettingsFragment fragment = new VoicemailSettingsFragment();
        fragment.userId = userId;
        return fragment;
    }

    /**
     * Returns the fragment itself so the call can be chained after newInstance.
     */
    public VoicemailSettingsFragment setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText(getString(R.string.voicemail_settings_title,
                phoneNumber != null ? phoneNumber.getNumber() : ""));
        // With no number the header gets an empty string and the button is hidden, so the click
        // handler below can only be reached while phoneNumber is set.
        Button reset = (Button) view.findViewById(R.id.btn_action);
        reset.setVisibility(phoneNumber != null ? View.VISIBLE : View.GONE);
        reset.setText(R.string.voicemail_settings_default);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown right after the request is handed to CoreApi, without waiting
                // for the API's answer.
                CoreApi.deletePhoneVoiceMail(new DeletePhoneVoiceMailRequest(getActivity(), TextMeUp.getApiBus(), phoneNumber.getNumber()));
                Toast.makeText(getActivity(), R.string.voicemail_settings_default_done, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
