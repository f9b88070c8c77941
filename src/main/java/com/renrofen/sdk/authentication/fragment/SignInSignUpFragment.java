/*
 * Inflates the sign-up layout, binds its fields and hands the button's input to a
 * SignInSignUpPresenter created once the view exists. The presenter then loads the app settings.
 * The remaining public methods let a caller reveal optional controls (age field, age spinner, age
 * opt-in, country list, phone number) and flag invalid input on the matching field. Every show
 * method only turns a control visible, and nothing here hides one again.
 */
package com.renrofen.sdk.authentication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrofen.textme3.R;

import java.util.List;

/**
 * The e-mail sign-up form: e-mail, password and the age control the app settings ask for; its
 * presenter checks the form and signs up through AuthenticationActivity.
 */
public class SignInSignUpFragment extends Fragment {

    /**
     * These five fields have package access, unlike the private ones below, so code in this
     * package can read them directly.
     */
    EditText mEditTextUsernameOrEmail;
    EditText mEditTextPassword;
    EditText ageEditText;
    EditText ageSpinnerEditText;
    CheckBox ageOptInCheckBox;
    private TextView phoneNumberView;
    private Spinner countrySpinner;
    private SignInSignUpPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_sign_up, container, false);
        mEditTextUsernameOrEmail = (EditText) view.findViewById(R.id.sign_up_email);
        mEditTextPassword = (EditText) view.findViewById(R.id.sign_up_password);
        ageEditText = (EditText) view.findViewById(R.id.sign_up_age);
        ageSpinnerEditText = (EditText) view.findViewById(R.id.sign_up_age_spinner);
        ageOptInCheckBox = (CheckBox) view.findViewById(R.id.sign_up_age_opt_in);
        phoneNumberView = (TextView) view.findViewById(R.id.sign_up_phone);
        countrySpinner = (Spinner) view.findViewById(R.id.sign_up_country);
        view.findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is sent exactly as typed, so leading or
                // trailing spaces count as part of the password.
                presenter.signUpWhenReady(mEditTextUsernameOrEmail.getText().toString().trim(), mEditTextPassword.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after onCreateView has bound every field and set the
        // click listener. A click can only arrive once the view is shown, so the listener never
        // finds presenter null.
        presenter = new SignInSignUpPresenter(this);
        presenter.loadAppSettings();
    }

    public void showAgeField() {
        ageEditText.setVisibility(View.VISIBLE);
    }

    public void showAgeOptIn() {
        ageOptInCheckBox.setVisibility(View.VISIBLE);
    }

    public void showAgeSpinner() {
        ageSpinnerEditText.setVisibility(View.VISIBLE);
    }

    public void setCountryCodes(List<String> countryCodes) {
        // The codes appear in the order given, using the platform's simple drop-down row layout.
        // The spinner becomes visible only once it has an adapter.
        countrySpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, countryCodes));
        countrySpinner.setVisibility(View.VISIBLE);
    }

    public void displayPhoneNumber(String phoneNumber) {
        phoneNumberView.setText(phoneNumber);
        phoneNumberView.setVisibility(View.VISIBLE);
    }

    public void showInvalidEmailError() {
        // setError shows the message on the field and requestFocus moves the cursor there, so the
        // user lands on the field to correct.
        mEditTextUsernameOrEmail.setError(getString(R.string.error_email_invalid));
        mEditTextUsernameOrEmail.requestFocus();
    }

    public void showInvalidPasswordError() {
        mEditTextPassword.setError(getString(R.string.invalid_password_format));
        mEditTextPassword.requestFocus();
    }

    public void showAgeError() {
        // All three age errors share the same "too young" string, whichever age control is in use.
        ageEditText.setError(getString(R.string.error_age_too_young));
        ageEditText.requestFocus();
    }

    public void showAgeSpinnerError() {
        ageSpinnerEditText.setError(getString(R.string.error_age_too_young));
        ageSpinnerEditText.requestFocus();
    }

    public void showAgeOptInError() {
        // Unlike the other error methods, this one does not request focus. A check box is not
        // edited, so only the error marker is shown.
        ageOptInCheckBox.setError(getString(R.string.error_age_too_young));
    }
}
