/*
 * Reads the bound username and password fields, checks them and turns them into an authentication
 * request. submitForm is the entry point: it posts an activity request event and checks the
 * password length. checkPasswordAndLogin then rejects an empty password with a dialog or calls
 * login. login records an analytics event and sends the request with a retry. Every bus post goes
 * through safedkPostEvent, which drops the event when the Otto SDK is disabled.
 */
package com.renrofen.sdk.authentication.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.authentication.AuthenticationApi;
import com.renrofen.sdk.api.authentication.request.AuthenticationRequest;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;

public abstract class AbstractAuthenticationFragment extends BaseFragment2 {

    // Tag
    private static final String TAG = AbstractAuthenticationFragment.class.getName();

    @Bind(R.id.editTextUserName)
    TextInputEditText mEditTextUsernameOrEmail;

	@Bind(R.id.editTextPassword)
	TextInputEditText mEditTextPassword;

    protected Switch optionSwitch;

	protected String savedUsername = null;
	protected String savedPassword = null;


	protected void submitForm() {
		// Posted before any validation, so it goes out even when the form is then rejected.
		safedkPostEvent(getBus(), new ActivityRequest(getActivity()).enableFlag());

        // If the password field is missing or hidden, only the event above is sent and no login
        // happens.
        if (mEditTextPassword != null
                && mEditTextPassword.getVisibility() == View.VISIBLE) {
            // Accepted lengths are 4 to 40 characters inclusive, so 3 or 41 characters shows the
            // error and returns.
            if (mEditTextPassword.length() < 4
					|| mEditTextPassword.length() > 40) {
                View v = getView();
                // A Snackbar needs the fragment's view, which can be null, so a toast on the
                // activity is shown in that case.
                if (v != null) {
                    Snackbar.make(v,
                            R.string.error_please_check_fields_values,
                            Snackbar.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.error_please_check_fields_values,
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
            checkPasswordAndLogin();
        }
	}

	private void checkPasswordAndLogin() {
        // Reset errors.
        String error = null;

        // Check Password
        if (mEditTextPassword.getText().length() == 0) {
            error = getResources().getString(R.string.enter_password);
            mEditTextPassword.setError(error);
        }

        // A non-null error means a check failed, so a dialog is shown whose OK button only
        // dismisses it, and no login is attempted.
        if (error != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .create();
            alertDialog.setTitle(getResources()
                    .getString(R.string.missing_info));
            alertDialog.setMessage(error);
            alertDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        } else {
            safedkPostEvent(TextMeUp.getAdBus(), new AnalyticsEvent2("login_start").putString("type", "regular"));
			// The username is trimmed, but the password is passed exactly as typed, including any
			// surrounding spaces.
			String username = mEditTextUsernameOrEmail.getText().toString().trim();
			String password = mEditTextPassword.getText().toString();
            login(username, password);
        }
    }

    public void login(String username, String password) {
        safedkPostEvent(TextMeUp.getAdBus(), new AnalyticsEvent2("login_register").putString("type", "regular"));
        AuthenticationApi.authenticationRequest(new AuthenticationRequest(getActivity(), TextMeUp.getQueueBus(), username, password, null).withRetry(R.string.connecting));
    }

    // Bus call through SafeDK; skipped when the Otto SDK is disabled.
    public static void safedkPostEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When disabled, the event is silently dropped, so no subscriber receives it and the
        // caller gets no signal.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
