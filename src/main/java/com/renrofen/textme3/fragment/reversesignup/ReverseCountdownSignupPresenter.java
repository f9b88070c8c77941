/*
 * Runs a timed reverse sign-up screen and turns the form input into a sign-up request. start loads
 * the app settings from the host AuthenticationActivity. startCountdown then sets up the fragment,
 * animates a progress bar that shrinks from a share of the screen width to zero, and runs a
 * CountDownTimer. Each tick stores remainingMillis, and the finish marks the countdown as over.
 * submit checks age, expiry, email and password, then either shows the profile form or calls
 * registerUser. registerUser builds the username and age, calls AuthenticationRequests.signUp, and
 * passes a success to handleSignUpResponse. stop cancels the timer and animator but keeps
 * remainingMillis, so a later start resumes from where it stopped.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.callbacks.SignUpErrorCallback;
import com.renrofen.sdk.api.authentication.requests.SignUpRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.authentication.AuthFormatter;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.events.ResendByCallEvent;
import com.renrofen.sdk.authentication.events.ResendBySmsEvent;
import com.renrofen.sdk.authentication.model.Credentials;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.http.AccountHelper;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReverseCountdownSignupPresenter extends BaseSignUpPresenter<Map<String, String>, ReverseCountdownSignupFragment> {

    public static final String TAG = "";
    private final String givenName;
    private final String phoneNumber;

    CountDownTimer countDownTimer;
    ValueAnimator animator;

    private boolean countdownFinished = false;
    /**
     * -1 means no tick has happened yet. After the first tick it holds the milliseconds left, and
     * startCountdown and getElapsedSeconds read it.
     */
    private long remainingMillis = -1;

    /**
     * Length of this countdown in seconds. It is multiplied by 1000 in int arithmetic, so values
     * above about 2,147,483 seconds overflow.
     */
    private int countdownSeconds;
    /**
     * Span that the full-width bar represents. A countdownSeconds smaller than this starts the bar
     * partly filled.
     */
    private final int totalSeconds;
    AppSettingsResponse settings;
    /**
     * Stays 0 until setAge is called, so with the age selector config the minimum-age check fails
     * unless an age has been set.
     */
    private int age = 0;
    AuthFormatter formatter;
    /**
     * Stays null until setRegion is called. It is sent as-is in the sign-up request.
     */
    private String region = null;

    public ReverseCountdownSignupPresenter(String givenName, String phoneNumber, int countdownSeconds, int totalSeconds) {
        this.givenName = givenName;
        this.phoneNumber = phoneNumber;
        this.countdownSeconds = countdownSeconds;
        this.totalSeconds = totalSeconds;
        formatter = new AuthFormatter();

        // The params map starts empty. registerUser stores the generated or supplied username
        // under USERNAME_KEY here.
        setParams(new ArrayMap<String, String>());
    }

    @Override
    public void start() {
        if (settings == null) {
            // Settings are fetched only once, and the host activity is assumed to be an
            // AuthenticationActivity.
            settings = ((AuthenticationActivity) getFragment().getActivity()).getAppSettings();
        }
        startCountdown();
    }

    private void startCountdown() {

        // refreshView reads settings, so it only works after start has loaded them.
        refreshView();

        // Update texts
        String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber);
        String signupIdMessage = String.format(AbstractBaseApplication.getInstance().getApplicationContext().getString(R.string.complete_registration_in_time), formattedNumber);

        ReverseCountdownSignupFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setRegistrationMessage(signupIdMessage);
        }

        // Show the progress bar
        ReverseCountdownSignupFragment fragment1 = getFragment();
        if (fragment1 != null) {
            fragment1.showProgressBar(true);
        }

        // Start animator
        // Get screen size
        WindowManager windowManager = (WindowManager) getFragment().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point progressPoint = new Point();
        display.getSize(progressPoint);

        // Compute from which length to start the count down
        if (this.remainingMillis == -1) {
            // First timer
            if (countdownSeconds < totalSeconds) {
                // Check how much of the progress should be filled
                float toFill = (((float)(countdownSeconds*1000)) / ((float)(totalSeconds*1000)));
                int px = (int) ((float)progressPoint.x * ((float) toFill));
                animator = ValueAnimator.ofInt(px, 0);
                animator.setDuration(countdownSeconds * 1000);
            }
            else {
                // When the countdown is at least as long as the total span, the bar starts at full
                // screen width.
                animator = ValueAnimator.ofInt(progressPoint.x, 0);
                animator.setDuration(countdownSeconds * 1000);
            }
        }
        else {
            // On resume the remaining time is scaled by the total span. Example: 30000 ms left of
            // 120 s on 1080 px gives 0.25, which is 270 px, animated over 30000 ms.
            float toFill = ((float) remainingMillis) / ((float) (totalSeconds*1000));
            int pxToFill = (int) ((float) progressPoint.x * (float) toFill);
            animator = ValueAnimator.ofInt(pxToFill, 0);
            animator.setDuration(remainingMillis);
        }

        // On each frame, the animated pixel value becomes the fragment's progress bar width.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                if (getFragment() != null) {
                    ReverseCountdownSignupFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.setProgressWidth(animatedValue);
                    }
                }
            }
        });
        animator.start();


        // Create the countdown timer
        if (countDownTimer == null) {
            // A timer is built only when none exists. stop clears it, so after a stop the new
            // timer starts from remainingMillis, but a second start without stop keeps the old
            // timer and only replaces the animator.
            countDownTimer = new CountDownTimer(remainingMillis == -1 ? (countdownSeconds*1000) : remainingMillis, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Saving the time left lets a later startCountdown resume and lets
                    // getElapsedSeconds measure progress.
                    remainingMillis = millisUntilFinished;

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // Splits the time into whole minutes and the seconds within that minute.
                    // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds.
                    String remaining = String.format("",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                    if (getFragment() != null) {
                        ReverseCountdownSignupFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.setRemainingTime(remaining);
                        }
                    }

                }

                @Override
                public void onFinish() {
                    // Only raises the flag. submit checks it and then shows the expired message
                    // instead of registering.
                    setCountdownFinished();
                }
            };
            countDownTimer.start();

        }
    }

    public void setCountdownFinished() {
        countdownFinished = true;
    }

    protected long getElapsedSeconds() {
        // Example: countdownSeconds 60 with 45000 ms left gives (60000 - 45000) / 1000 = 15.
        // Before the first tick remainingMillis is -1, so the result is 60001 / 1000 = 60.
        return ((countdownSeconds * 1000) - remainingMillis) / 1000;
    }

    public void submit(boolean ageChecked, String email, String password) {
        // Check age
        if (!(ageChecked || settings.ageConfig.isAgeSelector() || settings.ageConfig.isAgeInput())) {
            showAgeError();
            return;
        }
        // With the age selector, the age stored by setAge must reach the configured minimum.
        if (settings.ageConfig.isAgeSelector() && age < settings.getMinimumAge()) {
            showAgeError();
            return;
        }
        // With age input, checkAgeRequirement shows its own error, so this branch returns without
        // calling showAgeError again.
        if (settings.ageConfig.isAgeInput() && !checkAgeRequirement()) {
            return;
        }

        // Check if countdown timer has finished
        if (countdownFinished) {
            ReverseCountdownSignupFragment fragment = getFragment();
            String phoneNumber = this.phoneNumber;
            if (fragment != null) {
                fragment.showCountdownExpired(phoneNumber);
            }
            return;
        }

        // Validate email and password
        if (!AccountHelper.isValidEmail(email)) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showInvalidEmail();
            }
            return;
        }
        if (!AccountHelper.isValidPassword(password)) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showInvalidPassword();
            }
            return;

        }
        // When profile info is required, only the form is shown here and no request is sent.
        if (settings.isProfileInfoRequired()) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showProfileInfoForm();
            }
        } else { // Register the new user to the network and display loading view
            postOnBus(TextMeUp.getAdBus(), new AnalyticsEvent2("signup_register").putString("type", "reverse"));
            registerUser(null, email, password, null, null, null);
        }
    }

    /**
     * Make a registration request
     *
     * @param username
     * @param email
     * @param password
     */
    public void registerUser(String username, String email, String password, @Nullable String firstName, @Nullable String lastName, @Nullable String gender) {

        // Create a generated username if empty
        if (params.get("USERNAME_KEY") == null) {
            String newUsername = makeUsername(email);
            params.put("USERNAME_KEY", newUsername);
        }

        // A non-empty username from the caller replaces any generated one.
        if (!TextUtils.isEmpty(username)) {
            params.put("USERNAME_KEY", username);
        }

        Integer ageToSubmit = null;
        // Settings are loaded here as well, in case this method runs before start.
        if (settings == null) {
            AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
            settings = activity.getAppSettings();
        }
        if (settings.ageConfig.isAgeSelector()) {
            ageToSubmit = age;
        } else if (settings.ageConfig.isAgeInput()) {
            // Age input is checked again here because this method can also be reached without
            // going through submit.
            if (!checkAgeRequirement()) {
                return;
            }
            ageToSubmit = Integer.parseInt(((ReverseCountdownSignupFragment) getFragment()).ageTextInputLayout.getEditText().getText().toString());
        }

        // The countdown bar is hidden and the loading view shown while the request runs. The
        // failure callback reverses both.
        ReverseCountdownSignupFragment fragment = getFragment();
        if (fragment != null) {
            fragment.showProgressBar(false);
        }
        ReverseCountdownSignupFragment fragment1 = getFragment();
        if (fragment1 != null) {
            fragment1.showSignUpLoading(true);
        }

        // Sends the stored username, region, age, names, password, email and gender. It also
        // passes the sign-up config's age-selector flag and, as the second argument, whether
        // profile info is required.
        AuthenticationRequests.signUp(new SignUpRequest(AbstractBaseApplication.getInstance().getApplicationContext(), null, params.get("USERNAME_KEY"), null, null, region, ageToSubmit, null, firstName, null, lastName, password, email, gender, settings.getSignUpConfig().isAgeSelector(), new SignUpErrorCallback() {
            @Override
            public void success(SignUpResponse signUpResponse, Response response) {
                handleSignUpResponse(signUpResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                ReverseCountdownSignupFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showProgressBar(true);
                }
                ReverseCountdownSignupFragment fragment1 = getFragment();
                if (fragment1 != null) {
                    fragment1.showSignUpLoading(false);
                }
                ReverseCountdownSignupFragment fragment2 = getFragment();
                String errorMessage = getErrorMessage();
                if (fragment2 != null) {
                    fragment2.showSignUpError(errorMessage);
                }
                // Clearing the stored username makes the next attempt generate a new one with a
                // fresh random suffix.
                if (params != null && params.containsKey("USERNAME_KEY")) {
                    params.remove("USERNAME_KEY");
                }
            }
        }), settings.isProfileInfoRequired());
    }

    private String makeUsername(String email) {
        String generatedUsername = null;
        if (email != null) {
            // Takes the text before the first '@' as the base, and appends a random string from
            // StringUtils. A null email gives a null username.
            String emailPrefix = email.split("@")[0];
            String processedPrefix = emailPrefix.replaceAll("", "");
            generatedUsername = processedPrefix + StringUtils.randomString(4, "");
        }
        if (generatedUsername != null) {
            // The result is lowercased, and any occurrence of the literal text in the replace call
            // is removed.
            return generatedUsername.replace("exampleapp", "").toLowerCase();
        }
        return null;
    }

    private void handleSignUpResponse(SignUpResponse signUpResponse) {
        Log.d(TAG, "onSignUpSuccess ");
        // A verification URL means a captcha must be passed before the sign-up completes.
        if (signUpResponse.getVerificationUrl() != null) {
            // Captcha required
            AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
            if (activity != null) {
                // The response is kept in the activity so the flow can continue once the captcha
                // redirect returns.
                activity.setPendingSignUpResponse(signUpResponse);
            }
            // Launch captcha with redirection back to the app
            String captchaUrl = signUpResponse.getVerificationUrl() + "&redirect=" + getFragment().getContext().getPackageName() + ".authenticationactivity:///captcha";
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showCaptcha(captchaUrl);
            }
        } else {
            // Set the token and save the credentials
            AuthResponse authResponse = new AuthResponse();
            authResponse.setTokenRefreshed(true);
            authResponse.setToken(signUpResponse.getToken());
            Credentials credentials = TokenHelper.parseCredentials(signUpResponse.getToken());
            // The email and password from the response are attached only when the token yields no
            // credentials or no password.
            if (credentials == null || credentials.getPassword() == null) {
                authResponse.setCredentials(new Credentials(signUpResponse.getEmail(), signUpResponse.getPassword()));
            }
            AuthenticationActivity activity = (AuthenticationActivity) getFragment().getActivity();
            if (activity != null) {
                // The activity is marked as signed up before it receives the token response.
                activity.setSignedUp(true);
                activity.onGetAuthTokenResponse(authResponse);
            }
        }
    }

    public void showLocale() {
        // Reads the account email from AccountHelper and passes it to the fragment.
        String accountEmail = AccountHelper.getAccountEmail(getFragment().getContext());
        ReverseCountdownSignupFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setAccountEmail(accountEmail);
        }
    }

    public void resendBySms() {
        // The age rule must pass before the resend event goes to the event bus's subscribers.
        if (!checkAgeRequirement()) {
            return;
        }
        postOnBus(TextMeUp.getEventBus(), new ResendBySmsEvent());

    }

    private boolean checkAgeRequirement() {
        // Check the age requirement
        if (settings.getSignUpConfig().isAgeSwitch()) {
            if (!((ReverseCountdownSignupFragment) getFragment()).ageSwitch.isChecked()) {
                showAgeError();
                return false;
            }
        } else if (settings.getSignUpConfig().isAgeSelector()) {
            if (age < settings.getMinimumAge()) {
                showAgeError();
                return false;
            }
        } else if (settings.getSignUpConfig().isAgeInput()) {
            try {
                // Example: with a minimum of 13, typing 12 fails the check. Non-numeric text such
                // as "abc" throws NumberFormatException, which is also treated as failing.
                int askedAge = Integer.parseInt(((ReverseCountdownSignupFragment) getFragment()).ageTextInputLayout.getEditText().getText().toString());
                if (askedAge < settings.getMinimumAge()) {
                    showAgeError();
                    return false;
                }
            }
            catch (NumberFormatException e) {
                showAgeError();
                return false;
            }
        }
        return true;
    }

    public void resendByCall() {
        if (!checkAgeRequirement()) {
            return;
        }
        // Sent only after the same age check as resendBySms.
        postOnBus(TextMeUp.getEventBus(), new ResendByCallEvent());
    }

    public void refreshView() {
        updateAgeVisibility();
        updateGenderOptions();
    }

    private void updateGenderOptions() {
        // Gender options are pushed to the fragment only when the config provides a list.
        if (settings.getSignUpConfig().getGenderOptions() != null && getFragment() != null) {
            ReverseCountdownSignupFragment fragment = getFragment();
            List<String> options = settings.getSignUpConfig().getGenderOptions();
            if (fragment != null) {
                fragment.setGenderOptions(options);
            }
        }
    }

    private void updateAgeVisibility() {
        // The age widgets are chosen in the order input, switch, then selector, so only the first
        // enabled one is shown.
        if (settings.ageConfig.isAgeInput()) {
            if (getFragment() != null) {
                ReverseCountdownSignupFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showAgeInput();
                }
            }
        } else if (settings.ageConfig.isAgeSwitch()) {
            if (getFragment() != null) {
                ReverseCountdownSignupFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showAgeSwitch();
                }
            }
        } else if (settings.ageConfig.isAgeSelector()) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showAgeSelector();
            }
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    private void showAgeError() {
        // The error is shown on the same age widget that the config enables, checked in the order
        // switch, input, then selector.
        if (settings.ageConfig.isAgeSwitch()) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showAgeSwitchError();
            }
        } else if (settings.ageConfig.isAgeInput()) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showAgeInputError();
            }
        } else if (settings.ageConfig.isAgeSelector()) {
            ReverseCountdownSignupFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showAgeSelectorError();
            }
        }

    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setRegion(String region) {
        this.region = region;
        ReverseCountdownSignupFragment fragment = getFragment();
        // The region is kept for the request, and the fragment shows its country name as formatted
        // by AuthFormatter.
        String regionCountry = formatter.getCountryName(region);
        if (fragment != null) {
            fragment.setRegionCountry(regionCountry);
        }
    }


    public void stop() {
        if (countDownTimer != null) {
            // The timer is set to null so the next start builds a fresh one from remainingMillis.
            // countdownFinished is left unchanged.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (animator != null) {
            // The animator is only cancelled here, and the next startCountdown replaces it.
            animator.cancel();
        }
    }

    // Posts through SafeDK's Otto instrumentation; nothing is posted when the SDK is disabled
    public static void postOnBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The post call is wrapped between startMeasure and stopMeasure, so its duration is
        // recorded under the Otto SDK name.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
