/*
 * Runs the sign-in and sign-up flow as fragments in one container. The welcome fragment comes
 * first, and later steps are pushed onto the back stack through showFragment or showTml. The
 * fragments share the app settings, sign-up options, a pending sign-up response and a signed-up
 * flag through this activity's getters and setters. signUp turns the API's answer into an
 * AuthResponse. onGetAuthTokenResponse stores that response in the account manager and replaces
 * this activity with MainActivity.
 */
package com.renrofen.sdk.authentication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.callbacks.SignUpErrorCallback;
import com.renrofen.sdk.api.authentication.requests.SignUpRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.authentication.model.Credentials;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.api.tml.ui.TMLFragmentRequest;
import com.renrofen.textme3.api.tml.ui.TmlFragment;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.fragment.reversesignup.WelcomeFragment;

import java.util.List;

import butterknife.ButterKnife;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Where a user without an account signs in or signs up. It opens on the welcome screen, keeps the
 * application settings the sign-up screens read, and once the API gives a token it stores the
 * account and opens the main screen.
 */
public class AuthenticationActivity extends AppCompatActivity {

    private static final String TAG = "AuthenticationActivity";
    /**
     * Every TML page is shown under this one tag, which is what closeGdprConsent looks up and pops
     * by.
     */
    private static final String TML_TAG = "TMLFragment";

    /** Bound by AuthenticationActivity$$ViewBinder. */
    Toolbar toolbar;

    /**
     * These fields live only in this activity instance and are never written to saved state. After
     * the activity is recreated they start again as null and false.
     */
    private AppSettingsResponse appSettings;
    private List<String> signUpOptions;
    private SignUpResponse pendingSignUpResponse;
    private boolean signedUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Must run before setSupportActionBar, because toolbar stays null until it is bound.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        FrameLayout container = (FrameLayout) findViewById(R.id.authentication_container);

        // Runs only on first creation. After recreation the fragment manager restores its own
        // fragments, and adding again would stack a second welcome fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new WelcomeFragment(), WelcomeFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate.
        ButterKnife.unbind(this);
    }

    /**
     * Shows a sign-up or sign-in step on top of the current one; back returns to it.
     */
    public void showFragment(Fragment fragment, String tag) {
        // replace takes the current step out of the container, and the back-stack entry brings it
        // back on back. Naming the entry with the tag lets a pop by name find it later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.authentication_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public AppSettingsResponse getAppSettings() {
        return appSettings;
    }

    /**
     * Kept here for the sign-up screens, and by the application for the API environment.
     */
    public void setAppSettings(AppSettingsResponse appSettings) {
        this.appSettings = appSettings;
        // Writes both copies: the activity's for the sign-up fragments and the application's,
        // which outlives this activity.
        AbstractBaseApplication.getInstance().setAppSettings(appSettings);
    }

    public List<String> getSignUpOptions() {
        return signUpOptions;
    }

    public void setSignUpOptions(List<String> signUpOptions) {
        this.signUpOptions = signUpOptions;
    }

    public SignUpResponse getPendingSignUpResponse() {
        return pendingSignUpResponse;
    }

    public void setPendingSignUpResponse(SignUpResponse pendingSignUpResponse) {
        this.pendingSignUpResponse = pendingSignUpResponse;
    }

    public boolean isSignedUp() {
        return signedUp;
    }

    public void setSignedUp(boolean signedUp) {
        this.signedUp = signedUp;
    }

    /**
     * Signs up with the standard form. On success the new account is stored and the main screen
     * opens; on failure the API's message is shown.
     */
    public void signUp(String name, String password, Integer age, boolean isAgeSpinner, String phoneNumber) {
        // The arguments are positional: name fills two places and most others are left null. The
        // final boolean is false while appSettings has not been loaded.
        AuthenticationRequests.signUp(new SignUpRequest(getApplicationContext(), null, name, null, null, null, age, phoneNumber,
                null, null, null, password, name, null, isAgeSpinner, new SignUpErrorCallback() {
            @Override
            public void success(SignUpResponse signUpResponse, Response response) {
                // Set before onGetAuthTokenResponse so that its log line reports signedUp=true.
                setSignedUp(true);
                onGetAuthTokenResponse(toAuthResponse(signUpResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(AuthenticationActivity.this, getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }), appSettings != null && appSettings.isProfileInfoRequired());
    }

    /**
     * Marks the token as refreshed and carries it over. It adds stored credentials from the
     * response's email and password only when TokenHelper cannot get a password out of the token.
     * For example, a token that parses to credentials with a password leaves the store unset.
     */
    private static AuthResponse toAuthResponse(SignUpResponse signUpResponse) {
        AuthResponse authResponse = new AuthResponse();
        authResponse.setTokenRefreshed(true);
        authResponse.setToken(signUpResponse.getToken());
        Credentials credentials = TokenHelper.parseCredentials(signUpResponse.getToken());
        // A token that cannot be parsed, giving null, is handled the same way as one without a
        // password.
        if (credentials == null || credentials.getPassword() == null) {
            authResponse.setStore(new Credentials(signUpResponse.getEmail(), signUpResponse.getPassword()));
        }
        return authResponse;
    }

    /**
     * The API gave a token: the account and its token are stored with the account manager, and
     * the main screen opens in place of this one.
     */
    public void onGetAuthTokenResponse(AuthResponse response) {
        Log.d(TAG, "onGetAuthTokenResponse signedUp=" + signedUp);
        // Stores the account and token before MainActivity starts, so the main screen finds them
        // at once.
        TokenHelper.storeAuthResult(response, this, AbstractBaseApplication.getAccountType(), AbstractBaseApplication.getAuthTokenType());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task. finish
        // removes this activity, so back does not return to sign-up.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a TML page; with clearBackStack the steps shown before are dropped first.
     */
    public void showTml(TMLFragmentRequest request, boolean clearBackStack) {
        if (clearBackStack) {
            // A null name with INCLUSIVE pops every back-stack entry, leaving only the welcome
            // fragment, which was added without a back-stack entry. Immediate makes the pops
            // finish before the new transaction.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showFragment(TmlFragment.Factory.newInstance(request), TML_TAG);
    }

    /**
     * Closes the consent page shown as a TML page, with what was opened above it.
     */
    public void closeGdprConsent() {
        // Checks that a TML page is present first. popBackStack is asynchronous, and it pops every
        // entry back to the one named TML_TAG, that entry included.
        if (getSupportFragmentManager().findFragmentByTag(TML_TAG) != null) {
            getSupportFragmentManager().popBackStack(TML_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
