/*
 * Shows the current user's credit balance in a header, with the in-app store hosted below it as a
 * child fragment. The balance is read again from the stored user on every resume, so it is current
 * whenever the screen comes back to the front. The close button exists only if setListener ran
 * before the view was built.
 */
package com.renrofen.textme3.fragment.credits;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.InAppStoreFragment;

/**
 * Credits and plans: the user's credit balance above the store's products.
 */
public class CreditsAndPlansFragment extends BaseFragment {

    public static final String TAG = CreditsAndPlansFragment.class.getSimpleName();

    public interface CreditsAndPlansListener {
        void onClose();
    }

    private CreditsAndPlansListener listener;

    public static CreditsAndPlansFragment newInstance() {
        return new CreditsAndPlansFragment();
    }

    public CreditsAndPlansFragment setListener(CreditsAndPlansListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits_and_plans, container, false);
        View close = view.findViewById(R.id.close_button);
        // Visibility is decided once, when the view is created, so a listener set later leaves the
        // button hidden. Because a hidden button takes no taps, onClose is only reached when a
        // listener was present.
        close.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        // After a configuration change the child manager restores the existing store fragment, and
        // this tag check keeps a second copy from being placed over it.
        if (getChildFragmentManager().findFragmentByTag(InAppStoreFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, InAppStoreFragment.newInstance(false), InAppStoreFragment.TAG)
                    .commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showBalance();
    }

    private void showBalance() {
        CurrentUser user = CurrentUser.loadCurrentUser(getActivity());
        // With no stored user, or a null credit count, the header falls back to the plain credits
        // label instead of a formatted amount.
        Integer credits = user != null ? user.getCredits() : null;
        ((TextView) getView().findViewById(R.id.balance_status)).setText(
                credits != null ? user.formatCredits(getActivity(), credits) : getString(R.string.credits));
    }

    /**
     * Nothing inside this screen to close: the press is left to the host.
     */
    public boolean onBackPressed() {
        return false;
    }
}
