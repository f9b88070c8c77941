/*
 * Builds the reverse sign-up form and forwards its input to a ReverseCountdownSignupPresenter,
 * which runs the countdown and answers through the public show and set methods. The presenter
 * lives in PresenterRegistry under TAG: a form re-created from saved state reuses it, while a new
 * form builds one from its arguments. The view attaches itself and starts the presenter in
 * onViewCreated, then stops and detaches in onDestroyView. The registry entry is dropped only when
 * the fragment is removed.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reverse sign-up form: the user has the time the API gave to finish registering the number
 * picked before, shown as a shrinking bar and a countdown. The presenter checks age, email and
 * password, and signs up.
 */
public class ReverseCountdownSignupFragment extends Fragment {

    public static final String TAG = "ReverseCountdownSignupFragment";

    /**
     * Upper bound of the age list: the selector offers ages 1 to 99.
     */
    private static final int MAX_AGE = 99;

    private ReverseCountdownSignupPresenter presenter;

    private TextView registrationMessage;
    private View progressBar;
    private TextView remainingTime;
    private EditText emailView;
    private EditText passwordView;
    TextInputLayout ageTextInputLayout;
    CheckBox ageSwitch;
    private Spinner ageSelector;
    private Spinner genderSelector;
    private TextView regionView;
    private View profileForm;
    private EditText firstNameView;
    private EditText lastNameView;
    private ProgressBar signUpLoading;
    private TextView errorView;
    private View submitButton;
    /**
     * Kept along with the gender spinner's adapter so selectedGender can map a spinner position
     * back to its value; null until setGenderOptions is called.
     */
    private List<String> genderOptions;

    /**
     * The bundle carries EXTRA_NUMBER, EXTRA_TIMEOUT and EXTRA_MAX_TIMEOUT, which onCreate reads
     * when it makes a new presenter.
     */
    public static ReverseCountdownSignupFragment newInstance(Bundle verification) {
        ReverseCountdownSignupFragment fragment = new ReverseCountdownSignupFragment();
        fragment.setArguments(verification);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The kept presenter carries on a form being re-created; a new form gets its own number's
        presenter = savedInstanceState != null ? (ReverseCountdownSignupPresenter) PresenterRegistry.getInstance().get(TAG) : null;
        if (presenter == null) {
            // When there are no arguments an empty bundle is used, so the number is null and both
            // timeouts are 0 rather than failing.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            presenter = new ReverseCountdownSignupPresenter(null, args.getString("EXTRA_NUMBER"),
                    args.getInt("EXTRA_TIMEOUT"), args.getInt("EXTRA_MAX_TIMEOUT"));
            // Replaces any presenter left under TAG by an earlier form.
            PresenterRegistry.getInstance().put(TAG, presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reverse_countdown_signup, container, false);
        registrationMessage = (TextView) view.findViewById(R.id.countdown_message);
        progressBar = (View) view.findViewById(R.id.countdown_progress);
        remainingTime = (TextView) view.findViewById(R.id.countdown_remaining);
        emailView = (EditText) view.findViewById(R.id.countdown_email);
        passwordView = (EditText) view.findViewById(R.id.countdown_password);
        ageTextInputLayout = (TextInputLayout) view.findViewById(R.id.countdown_age_input);
        ageSwitch = (CheckBox) view.findViewById(R.id.countdown_age_switch);
        ageSelector = (Spinner) view.findViewById(R.id.countdown_age_selector);
        genderSelector = (Spinner) view.findViewById(R.id.countdown_gender);
        regionView = (TextView) view.findViewById(R.id.countdown_region);
        profileForm = (LinearLayout) view.findViewById(R.id.countdown_profile_form);
        firstNameView = (EditText) view.findViewById(R.id.countdown_first_name);
        lastNameView = (EditText) view.findViewById(R.id.countdown_last_name);
        signUpLoading = (ProgressBar) view.findViewById(R.id.countdown_loading);
        errorView = (TextView) view.findViewById(R.id.countdown_error);
        submitButton = (Button) view.findViewById(R.id.countdown_submit);

        // Positions map to ages by adding one: position 0 is age 1, position 98 is age 99.
        List<String> ages = new ArrayList<>();
        for (int age = 1; age <= MAX_AGE; age++) {
            ages.add(String.valueOf(age));
        }
        ageSelector.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item, ages));
        ageSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                presenter.setAge(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the last error so only the answer to this press shows.
                errorView.setVisibility(View.GONE);
                // A visible profile form means the presenter asked for names, so the press goes
                // straight to registration with the names and gender. Otherwise the presenter
                // first checks the age switch, the email and the password.
                if (profileForm.getVisibility() == View.VISIBLE) {
                    presenter.registerUser(null, email(), password(), firstNameView.getText().toString(),
                            lastNameView.getText().toString(), selectedGender());
                } else {
                    presenter.submit(ageSwitch.isChecked(), email(), password());
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is attached before start so the presenter's first updates reach these
        // views.
        presenter.setFragment(this);
        presenter.start();
        // Only on first creation; a form re-created from saved state does not ask again.
        if (savedInstanceState == null) {
            presenter.showLocale();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped and then detached, so the presenter keeps no reference to views that are going
        // away; start in the next onViewCreated resumes it.
        presenter.stop();
        presenter.setFragment(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRemoving is false when the activity is only re-created, so the presenter survives for
        // the new form; a real removal drops it so the next form starts fresh.
        if (isRemoving()) {
            PresenterRegistry.getInstance().remove(TAG);
        }
    }

    private String email() {
        return emailView.getText().toString().trim();
    }

    /**
     * The email is trimmed, but the password is taken as typed, spaces included.
     */
    private String password() {
        return passwordView.getText().toString();
    }

    private String selectedGender() {
        // Null before the presenter supplies options, or while nothing is selected.
        if (genderOptions == null || genderSelector.getSelectedItemPosition() < 0) {
            return null;
        }
        return genderOptions.get(genderSelector.getSelectedItemPosition());
    }

    private void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void setRegistrationMessage(String message) {
        registrationMessage.setText(message);
    }

    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the bar's width in pixels through its layout params; the shrinking bar comes from
     * lowering this value.
     */
    public void setProgressWidth(int width) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = width;
        progressBar.setLayoutParams(params);
    }

    public void setRemainingTime(String remaining) {
        remainingTime.setText(remaining);
    }

    public void showCountdownExpired(String phoneNumber) {
        // Submitting is disabled here; only showSignUpLoading(false) enables the button again.
        submitButton.setEnabled(false);
        showError(getString(R.string.complete_registration_in_time, phoneNumber));
    }

    public void showInvalidEmail() {
        showError(getString(R.string.error_email_invalid));
    }

    public void showInvalidPassword() {
        showError(getString(R.string.invalid_password_format));
    }

    public void showProfileInfoForm() {
        profileForm.setVisibility(View.VISIBLE);
    }

    public void showSignUpLoading(boolean loading) {
        signUpLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The button is off while a request runs, so a second press cannot send another sign-up.
        submitButton.setEnabled(!loading);
    }

    public void showSignUpError(String message) {
        // A null message from the presenter shows the generic unexpected-error text.
        showError(message != null ? message : getString(R.string.error_unexpected));
    }

    /**
     * The API asks for a captcha: it opens in the browser, which comes back to the app when done.
     */
    public void showCaptcha(String captchaUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(captchaUrl)));
    }

    public void setGenderOptions(List<String> options) {
        genderOptions = options;
        // A new adapter replaces any earlier list, and the spinner becomes visible only once
        // options exist.
        genderSelector.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, options));
        genderSelector.setVisibility(View.VISIBLE);
    }

    public void showAgeInput() {
        ageTextInputLayout.setVisibility(View.VISIBLE);
    }

    public void showAgeSwitch() {
        ageSwitch.setVisibility(View.VISIBLE);
    }

    public void showAgeSelector() {
        ageSelector.setVisibility(View.VISIBLE);
    }

    public void showAgeInputError() {
        // The age input shows its error on its own field, while the switch and the selector use
        // the shared error line.
        ageTextInputLayout.setError(getString(R.string.error_age_too_young));
    }

    public void showAgeSwitchError() {
        showError(getString(R.string.error_age_too_young));
    }

    public void showAgeSelectorError() {
        showError(getString(R.string.error_age_too_young));
    }

    /**
     * Prefills the email with the device account's.
     */
    public void setAccountEmail(String email) {
        // Only an empty field is filled, so an address the user already typed is kept.
        if (email != null && emailView.getText().length() == 0) {
            emailView.setText(email);
        }
    }

    public void setRegionCountry(String country) {
        regionView.setText(country);
    }
}
