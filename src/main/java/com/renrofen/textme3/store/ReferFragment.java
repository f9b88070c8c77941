/*
 * Builds the invite screen and hands its text to the share sheet. onCreateView inflates the
 * layout, puts the invitation into the message view, and wires the share button to open a
 * ShareBottomSheet with that same text, flagged as an invite so the sheet records the send. The
 * invitation is computed once per created view and captured by the click listener.
 */
package com.renrofen.textme3.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * Invite-friends screen: the invitation (the app's name and the link to get it) and a button
 * that shares it through the app the user picks.
 */
public class ReferFragment extends Fragment {

    public static final String TAG = "ReferFragment";

    public static ReferFragment newInstance() {
        return new ReferFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        // Final so the anonymous listener can capture it, which keeps the text shown and the text
        // shared identical.
        final String invitation = getInvitation();
        ((TextView) view.findViewById(R.id.refer_message)).setText(invitation);
        view.findViewById(R.id.refer_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setInvite(true) is what makes the sheet post its analytics event after the send.
                new ShareBottomSheet(getActivity())
                        .setData(invitation)
                        .setInvite(true)
                        .show();
            }
        });
        return view;
    }

    private String getInvitation() {
        // The store listing link ends with the running package name, so it names whichever package
        // is installed.
        String link = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        // The invitation string resource takes two format arguments: the app name first, then the
        // link.
        return getString(R.string.refer_invitation, getString(R.string.app_name), link);
    }
}
