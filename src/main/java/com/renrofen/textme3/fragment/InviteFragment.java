/*
 * Shows the user's invite text and shares it. Each resume posts a GetInviteMessageRequest on the
 * API bus that names the fragment bus for the reply. The fragment is registered on that bus
 * through createLayoutConfig, so onGetInviteMessage receives the response and fills messageView.
 * The share button sends whatever messageView holds at the time of the tap.
 */
package com.renrofen.textme3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.invite.request.GetInviteMessageRequest;
import com.renrofen.sdk.api.invite.response.GetInviteMessageResponse;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

/**
 * Invite friends: fetches the user's invite text from the API and shares it through the apps the
 * user picks.
 */
public class InviteFragment extends BaseFragment {

    public static final String TAG = InviteFragment.class.getSimpleName();

    private ColorSet colorSet;
    private TextView messageView;

    public static InviteFragment newInstance(ColorSet colorSet) {
        InviteFragment fragment = new InviteFragment();
        fragment.colorSet = colorSet;
        return fragment;
    }

    /**
     * Shows this screen over the parent's content, on its back stack.
     */
    public void attachTo(Fragment parent, String tag, int enterAnimation, int exitAnimation) {
        // The same animation pair is used for the pop, so Back plays the enter and exit animations
        // again; the back-stack entry carries the tag, and Back removes the screen.
        parent.getChildFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation)
                .add(R.id.fragment_container, this, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The screen's bus, which BaseFragment registers it on while it is started.
     */
    @Override
    public com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration createLayoutConfig(@android.support.annotation.NonNull com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation orientation) {
        return new com.renrofen.sdk.base.fragment.config.FragmentBuilder().setBuses(new com.squareup.otto.Bus[]{TextMeUp.getFragmentBus()});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        messageView = (TextView) view.findViewById(R.id.message_content);
        // Without a colour set the button keeps the layout's colour.
        if (colorSet != null) {
            view.findViewById(R.id.btn_action).setBackgroundColor(colorSet.getPrimaryColor());
        }
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the response has not arrived yet, this shares the layout's initial text.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, messageView.getText().toString());
                startActivity(Intent.createChooser(share, getString(R.string.invite_action_bar_title)));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so the text is fetched again each time the screen comes back.
        TextMeUp.getApiBus().post(new GetInviteMessageRequest(getActivity(), TextMeUp.getFragmentBus()));
    }

    @Subscribe
    public void onGetInviteMessage(GetInviteMessageResponse response) {
        // A response without a message, or one that comes before the view exists, is ignored.
        if (response != null && response.getMessage() != null && messageView != null) {
            messageView.setText(response.getMessage());
        }
    }
}
