/*
 * Collects an email and password and hands them to a ReverseSignInPresenter, which checks them and
 * answers through setEmail and showError. The presenter is kept in PresenterRegistry under TAG and
 * reused whenever one is present. The fragment attaches itself in onViewCreated and detaches in
 * onDestroyView, so a presenter that outlives the view holds no reference to it.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * Sign-in with email and password. The presenter checks the input, asks the API for a token and
 * hands it to the activity; errors show under the form.
 */
public class ReverseSignInFragment extends Fragment {

    public static final String TAG = "ReverseSignInFragment";

    private ReverseSignInPresenter presenter;
    private EditText emailView;
    private EditText passwordView;
    private TextView errorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (ReverseSignInPresenter) PresenterRegistry.getInstance().get(TAG);
        if (presenter == null) {
            presenter = new ReverseSignInPresenter();
            PresenterRegistry.getInstance().put(TAG, presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reverse_sign_in, container, false);
        emailView = (EditText) view.findViewById(R.id.sign_in_email);
        passwordView = (EditText) view.findViewById(R.id.sign_in_password);
        errorView = (TextView) view.findViewById(R.id.sign_in_error);
        ((Button) view.findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                // The email is trimmed but the password is passed as typed; the error line is
                // hidden first so only this attempt's outcome shows.
                presenter.attemptSignIn(emailView.getText().toString().trim(), passwordView.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setFragment(this);
        // Only on first creation; a form restored from saved state does not ask for the device
        // country again.
        if (savedInstanceState == null) {
            presenter.showDeviceCountry();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before the view goes, so later answers from the presenter find no fragment.
        presenter.setFragment(null);
        super.onDestroyView();
    }

    public void setEmail(String email) {
        // A null email leaves the field as it is.
        if (email != null) {
            emailView.setText(email);
        }
    }

    public void showError(String message) {
        // The error stays visible until the next sign-in press hides it.
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
