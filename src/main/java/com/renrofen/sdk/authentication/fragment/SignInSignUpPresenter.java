/*
 * Drives the sign-up form. It gets app settings from the presenter, then from the host
 * AuthenticationActivity, then from a network fetch, and uses them to choose which age control and
 * which country codes the fragment shows. It then validates the submitted email, password and age
 * before handing them to the activity's signUp. Fetched settings are saved in both the presenter
 * and the activity, so a fetch made by loadAppSettings or by signUpWhenReady is reused by the
 * other. signUpWhenReady holds back validation until settings exist, because performSignUp reads
 * them without a null check. Bus events and Crashlytics logs go through wrappers that first ask
 * DexBridge whether that SDK is enabled.
 */
package com.renrofen.sdk.authentication.fragment;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.AgeValidator;
import com.renrofen.sdk.authentication.AuthFormatter;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.fragment.reversesignup.BaseSignUpPresenter;
import com.renrofen.textme3.fragment.reversesignup.ReverseSignUpRequest;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.List;

public class SignInSignUpPresenter extends BaseSignUpPresenter<AppSettingsResponse, SignInSignUpFragment> {

    /**
     * Tag for the log line written when no activity is available at sign-up, and for the
     * Crashlytics message when fetching settings fails.
     */
    public final static String TAG = "a";

    /**
     * Compared with minimumAge in the spinner branch of performSignUp to decide whether the
     * spinner age is accepted. Only setAttemptCount writes it, so it stays 0 until that call.
     */
    int attemptCount = 0;

    /**
     * Used only in the spinner branch of performSignUp, to turn the spinner text into the age sent
     * with sign-up.
     */
    AgeValidator ageValidator;

    /**
     * Formats the phone number for display in setPhoneNumber; the unformatted value is what signUp
     * receives.
     */
    AuthFormatter authSession;

    /**
     * Passed as is to the activity's signUp; it stays null if setPhoneNumber was never called.
     */
    String phoneNumber;

    /**
     * Minimum age, can be override by app settings
     */
    private int minimumAge;

    /**
     * True if age is required, can be override by app settings
     */
    private boolean ageRequired;

    /**
     * The fragment must already be attached to an AuthenticationActivity, because the constructor
     * casts getActivity() and reads its settings straight away.
     */
    public SignInSignUpPresenter(SignInSignUpFragment fragment) {
        super();
        setFragment(fragment);
        ageValidator = new AgeValidator();
        authSession = new AuthFormatter();
        final AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
        setAppSettings(activity.getAppSettings());
        // ageRequired and minimumAge start from whatever settings the activity holds at
        // construction. Settings fetched later are applied to both through setAppSettings.
        if (activity.getAppSettings() != null) {
            ageRequired = activity.getAppSettings().isAgeRequired();
            minimumAge = activity.getAppSettings().getMinimumAge();
        } else {
            ageRequired = false;
            // Defaults used until non-null settings arrive; getAgeRequired and getMinimumAge
            // report these values until then.
            minimumAge = 13;
        }
    }

    /** The app settings the form follows; null until loaded. */
    AppSettingsResponse appSettings;

    /**
     * A null argument clears appSettings but keeps the last ageRequired and minimumAge. For
     * example, a minimum of 18 from earlier settings survives setAppSettings(null) and never falls
     * back to 13.
     */
    void setAppSettings(AppSettingsResponse appSettings) {
        this.appSettings = appSettings;
        if (appSettings != null) {
            ageRequired = appSettings.isAgeRequired();
            minimumAge = appSettings.getMinimumAge();
        }
    }

    public boolean getAgeRequired() {
        return ageRequired;
    }

    /**
     * Looks for settings in three places: the presenter field, then the activity's copy, then a
     * network fetch. It applies them to the fragment as soon as one place yields them; after a
     * fetch, applying waits for the response callback.
     */
    public void loadAppSettings() {

        if (appSettings == null) {
            // load app settings if not loaded in the activity
            final AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
            setAppSettings(activity.getAppSettings());
        }

        if (appSettings != null) {
            applyAppSettings();
        } else {
            // Call the API
            final ReverseSignUpRequest request = new ReverseSignUpRequest(getFragment().getContext(), null, new ApiResponse<AppSettingsResponse>() {
                @Override
                public void onSuccess(Object o) {
                    final AppSettingsResponse settingsResponse = (AppSettingsResponse) o;
                    // The settings are stored before the fragment check. A response that arrives
                    // while getFragment() is null still saves them for the next sign-up attempt,
                    // but nothing is shown.
                    setAppSettings(settingsResponse);
                    if (getFragment() != null) {
                        ((AuthenticationActivity) getFragment().getActivity()).setAppSettings(settingsResponse);
                        applyAppSettings();
                    }
                }

                @Override
                public void onError(ApiError apiError) {

                    // Unable to load the app settings, show message.
                    if (getFragment() != null) {
                        // On failure appSettings stays null, so the next call to loadAppSettings
                        // or signUpWhenReady sends the request again.
                        Snackbar.make(getFragment().getView(), R.string.network_error, Snackbar.LENGTH_LONG).show();
                    }
                }
            });

            CoreApi.getAppSettings2(request);

        }
    }

    /**
     * Needs non-null appSettings with non-null sign-up settings, because both helpers read them
     * without a check.
     */
    private void applyAppSettings() {
        showRequiredFields();
        showCountryList();
    }

    /**
     * Only the first enabled control is shown, tested in the order edit text, opt-in, spinner;
     * with none enabled no age control appears. performSignUp validates the same control that is
     * shown here.
     */
    private void showRequiredFields() {

        if (appSettings.getSignUpSettings().isAgeEditTextEnabled()) {

            // Show age
            if (getFragment() != null) {
                final SignInSignUpFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showAgeField();
                }
            }
        } else if (appSettings.getSignUpSettings().isAgeOptInEnabled()) {
            // Show age opt-in
            if (getFragment() != null) {
                final SignInSignUpFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showAgeOptIn();
                }
            }
        } else if (appSettings.getSignUpSettings().isAgeSpinnerEnabled()) {

            // show age spinner
            if (getFragment() != null) {
                final SignInSignUpFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showAgeSpinner();
                }
            }
        }

    }

    private void showCountryList() {

        // When the settings have no country codes, the fragment keeps its current list. A non-null
        // list, even an empty one, is passed on by reference.
        if (appSettings.getSignUpSettings().getCountryCodes() != null) {
            final SignInSignUpFragment fragment = getFragment();
            // Loads the country codes
            List<String> purchasable = appSettings.getSignUpSettings().getCountryCodes();
            if (fragment != null) {
                fragment.setCountryCodes(purchasable);
            }
        }
    }

    /**
     * Continue to sign up after retreiving app settings, then call {@link com.renrofen.sdk.authentication.activity.AuthenticationActivity#signUp( String, String, Integer, boolean, String)}
     */
    @Override
    protected void signUpWhenReady(final String username, final String passwordAgain) {

        // Uses the same lookup as loadAppSettings, but continues with performSignUp. The callback
        // captures username and passwordAgain, so a sign-up that waits for a fetch uses the values
        // submitted before the fetch began.
        if (appSettings == null) {
            // load app settings if not loaded in the activity
            final AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
            setAppSettings(activity.getAppSettings());
        }

        if (appSettings == null) {
            // Call the API
            final ReverseSignUpRequest request = new ReverseSignUpRequest(getFragment().getContext(), null, new ApiResponse<AppSettingsResponse>() {
                @Override
                public void onSuccess(Object o) {
                    final AppSettingsResponse settingsResponse = (AppSettingsResponse) o;
                    setAppSettings(settingsResponse);
                    if (getFragment() != null) {
                        ((AuthenticationActivity) getFragment().getActivity()).setAppSettings(settingsResponse);
                        // If the fragment is gone when the settings arrive, the sign-up is dropped
                        // without any message.
                        performSignUp(username, passwordAgain);
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    // Unable to load the app settings, show message.
                    if (getFragment() != null) {
                        Snackbar.make(getFragment().getView(), R.string.network_error, Snackbar.LENGTH_LONG).show();
                        // A failed fetch abandons this sign-up: the user sees the network error
                        // and must submit again. The log uses a fixed text when apiError is null.
                        logToCrashlytics(Log.ERROR, TAG, apiError != null ? apiError.getMessage() : "Unable to get app settings");
                    }
                }

                // Logs to Crashlytics only when the SDK is enabled
                public void logToCrashlytics(int priority, String tag, String message) {
                    Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
                    // When Crashlytics is disabled the message is dropped. Otherwise the log call
                    // runs between startMeasure and stopMeasure, keyed by its method descriptor.
                    if (!DexBridge.isSDKEnabled("com.crashlytics")) {
                        return;
                    }
                    StartTimeStats stats = StartTimeStats.getInstance();
                    stats.startMeasure("com.crashlytics",
                            "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
                    Crashlytics.log(priority, tag, message);
                    stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
                }
            });

            CoreApi.getAppSettings2(request);

        } else {
            performSignUp(username, passwordAgain);
        }


    }

    /**
     * Needs non-null appSettings. It works out age, ageValid and isAgeSpinner from whichever age
     * control the settings enable, then checks email, password and age before handing off to the
     * activity.
     */
    private void performSignUp(String username, String passwordAgain) {
        // check to see if age is valid
        boolean ageValid = true;
        Integer age = null;
        boolean isAgeSpinner = false;

        // The spinner is read only when it is the only enabled age control, the same case in which
        // showRequiredFields shows it.
        if (appSettings.getSignUpSettings().isAgeSpinnerEnabled() && !appSettings.getSignUpSettings().isAgeEditTextEnabled() && !appSettings.getSignUpSettings().isAgeOptInEnabled()) {
            // It's age spinner
            if (attemptCount >= minimumAge) {
                if (ageValidator != null) {
                    age = ageValidator.parseAge(getFragment().ageSpinnerEditText.getText().toString());
                }
            } else {
                ageValid = false;
            }

            // Tells signUp that the age came from the spinner; it is set even when ageValid is
            // false.
            isAgeSpinner = true;
        } else if (appSettings.getSignUpSettings().isAgeEditTextEnabled()) {
            // It's an age edit text
            try {
                // Example with minimumAge 13: "12" gives age 12 and ageValid false, and "13"
                // passes. An empty or non-numeric field throws NumberFormatException, leaving age
                // null and ageValid false.
                age = Integer.parseInt(getFragment().ageEditText.getText().toString());
                if (age < minimumAge) {
                    ageValid = false;
                }
            } catch (NumberFormatException e) {
                ageValid = false;
            }
        } else if (appSettings.getSignUpSettings().isAgeOptInEnabled()) {
            // It's an opt-in
            if (!getFragment().ageOptInCheckBox.isChecked()) {
                // The opt-in only confirms age, so age stays null and signUp receives null.
                ageValid = false;
            }
        } else {
            // With no age control enabled the age is invalid only when age is required. None
            // of the age error branches matches, so no age message is shown.
            ageValid = !ageRequired;
        }

        // Post an event for the current activity on the bus
        postToBus(TextMeUp.getAdBus(), new ActivityRequest(getFragment().getActivity()).enableFlag());

        // Nothing is validated or sent, and no error is shown, unless both the password field and
        // the opt-in checkbox exist. Inside this block the username field is used without a check.
        if (getFragment().mEditTextPassword != null && getFragment().ageOptInCheckBox != null) {
            // Reset errors.
            getFragment().mEditTextPassword.setError(null);
            getFragment().mEditTextUsernameOrEmail.setError(null);

            // Check valid email pattern.
            String name = username;
            String password = passwordAgain;
            boolean cancel = false;

            // Only the first failing check shows an error, in the order email, then password, then
            // age. A password of 6 to 40 characters is accepted, so 5 or 41 characters fail.
            // Example: a valid email, a 5-character password and an invalid age show only the
            // password error.
            if (!StringUtils.isEmail(username) || password.length() < 6 || password.length() > 40 || !ageValid) {

                if (!StringUtils.isEmail(username)) {

                    // Show message.
                    final SignInSignUpFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.showInvalidEmailError();
                    }

                } else if (password.length() < 6 || password.length() > 40) {

                    // Show message.
                    final SignInSignUpFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.showInvalidPasswordError();
                    }

                } else if (!ageValid) {

                    // Show age message depending on the app settings
                    if (appSettings.getSignUpSettings().isAgeOptInEnabled()) {
                        // It's an opt-in
                        final SignInSignUpFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.showAgeOptInError();
                        }
                    } else if (appSettings.getSignUpSettings().isAgeEditTextEnabled()) {
                        // It's edit text
                        final SignInSignUpFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.showAgeError();
                        }
                    } else if (appSettings.getSignUpSettings().isAgeSpinnerEnabled()) {
                        // Reached only when neither the opt-in nor the edit text is enabled, which
                        // is the case in which the spinner branch above set ageValid.
                        final SignInSignUpFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.showAgeSpinnerError();
                        }
                    }

                }
            } else if (cancel) {

                // Show message.
                Snackbar.make(getFragment().getView(), R.string.error_unexpected, Snackbar.LENGTH_LONG).show();
            } else {
                // The analytics event is posted just before signUp, and only for a form that
                // passed every check. Age can be null here in the opt-in and no-control cases.
                final AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
                if (activity != null) {
                    // Tracks the SignUp event
                    postToBus(TextMeUp.getAdBus(), new AnalyticsEvent2("signup_register").putString("type", "regular"));
                    // Activate SignUp
                    activity.signUp(name, password, age, isAgeSpinner, phoneNumber);
                } else {
                    // Without an activity the sign-up is only logged; the user sees nothing.
                    Log.e(TAG, "Unable to signUp -> activity is null");

                }
            }
        }
    }

    /**
     * The only writer of attemptCount. It must be called before a spinner sign-up, because
     * performSignUp compares that value with minimumAge.
     */
    public void setAttemptCount(int count) {
        this.attemptCount = count;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        SignInSignUpFragment signInSignUpFragment = (SignInSignUpFragment) getFragment();
        // Formatting runs even when getFragment() returns null; only the display step depends on
        // the fragment.
        final String formatted = authSession.formatPhoneNumber(phoneNumber);
        if (signInSignUpFragment != null) {
            signInSignUpFragment.displayPhoneNumber(formatted);
        }
    }

    /**
     * Returns the value from the last non-null settings, or 13 when neither the constructor nor
     * setAppSettings ever saw settings.
     */
    public int getMinimumAge() {
        return minimumAge;
    }

    // Posts the event on the bus only when the Otto SDK is enabled
    public static void postToBus(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When Otto is disabled the event is dropped and no subscriber sees it. Otherwise bus.post
        // runs between startMeasure and stopMeasure.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
