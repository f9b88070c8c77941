/*
 * Drives the welcome screen. A presenter kept in PresenterRegistry outlives the fragment. It is
 * attached once the view exists, told to load the app settings, and detached when the view is
 * destroyed. Through the public show and hide methods the presenter toggles the progress, picks
 * the sign-up mode and fills in the phone line. The button listeners read the stored mode when the
 * user taps, so a tap always follows the latest mode set.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.fragment.SignInSignUpFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.CarouselViewPagerAdapter;

/**
 * The first screen of a user without an account: loads the application settings, then offers to
 * sign up (the reverse flow, picking a number first, when the settings ask for it; the standard
 * form otherwise) or to sign in.
 */
public class WelcomeFragment extends Fragment {

    /**
     * Also the key under which the presenter is kept in PresenterRegistry, so a recreated fragment
     * finds the same presenter.
     */
    public static final String TAG = "WelcomeFragment";

    private WelcomePresenter presenter;
    private ProgressBar progress;
    private Button signUpButton;
    private Button signInButton;
    private TextView phoneView;
    /**
     * False until showReverseSignUp runs, so Sign up opens the standard form until the reverse
     * mode is set.
     */
    private boolean reverseSignUp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry lookup lets a fragment rebuilt after a configuration change reuse the
        // presenter and its state instead of starting over; only the first creation registers a
        // new one.
        presenter = (WelcomePresenter) PresenterRegistry.getInstance().get(TAG);
        if (presenter == null) {
            presenter = new WelcomePresenter();
            PresenterRegistry.getInstance().put(TAG, presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        progress = (ProgressBar) view.findViewById(R.id.welcome_progress);
        signUpButton = (Button) view.findViewById(R.id.welcome_sign_up);
        signInButton = (Button) view.findViewById(R.id.welcome_sign_in);
        phoneView = (TextView) view.findViewById(R.id.welcome_phone);
        // The four slides of the welcome carousel
        ((ViewPager) view.findViewById(R.id.welcome_carousel)).setAdapter(new CarouselViewPagerAdapter(getContext(), 4, this));

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register-started post comes before the branch, so both flows report it; only
                // the standard branch also posts postStandardSignUp.
                presenter.postRegisterStarted();
                if (reverseSignUp) {
                    authenticationActivity().showFragment(new ReversePickNumberFragment(), ReversePickNumberFragment.TAG);
                } else {
                    presenter.postStandardSignUp();
                    authenticationActivity().showFragment(new SignInSignUpFragment(), SignInSignUpFragment.class.getSimpleName());
                }
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.postLoginStarted();
                // Sign in always opens ReverseSignInFragment, whatever the sign-up mode.
                authenticationActivity().showFragment(new ReverseSignInFragment(), ReverseSignInFragment.TAG);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is attached before loadAppSettings, so a settings result can reach the
        // views made in onCreateView.
        presenter.setFragment(this);
        presenter.loadAppSettings();
    }

    @Override
    public void onDestroyView() {
        // Detaching before the view goes means the presenter outliving this fragment holds no
        // destroyed views; the show methods below touch views and need an attached, created view.
        presenter.setFragment(null);
        super.onDestroyView();
    }

    private AuthenticationActivity authenticationActivity() {
        return (AuthenticationActivity) getActivity();
    }

    /**
     * Both buttons are disabled while loading, so neither flow can start before the mode is known;
     * hideProgress enables them again.
     */
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        signUpButton.setEnabled(false);
        signInButton.setEnabled(false);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
        signUpButton.setEnabled(true);
        signInButton.setEnabled(true);
    }

    /**
     * The presenter is asked for the phone and country, which show through showPhoneAndCountry;
     * the standard mode hides that line instead.
     */
    public void showReverseSignUp() {
        reverseSignUp = true;
        presenter.showPhoneAndCountry();
    }

    public void showStandardSignUp() {
        reverseSignUp = false;
        phoneView.setVisibility(View.GONE);
    }

    /**
     * Shows the number the device was found to have, with its country.
     */
    public void showPhoneAndCountry(String countryCode, String phoneNumber) {
        // With no number the line is hidden, so a number shown earlier does not linger.
        if (phoneNumber == null) {
            phoneView.setVisibility(View.GONE);
            return;
        }
        // For example "0612" with country "fr" shows "0612 (FR)".
        phoneView.setText(String.format("%s (%s)", phoneNumber, countryCode.toUpperCase()));
        phoneView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies the current mode to the views, as after the view is rebuilt; the reverse mode
     * asks the presenter for the phone again.
     */
    public void refresh() {
        if (reverseSignUp) {
            showReverseSignUp();
        } else {
            showStandardSignUp();
        }
    }
}
