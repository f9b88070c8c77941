/*
 * Drives the welcome screen: it loads app settings, chooses between reverse and standard sign-up
 * on WelcomeFragment, keeps US and Canadian area-code lists, posts tracking events, and turns
 * Facebook app-link or Google account data into a campaign sign-up request. loadAppSettings is the
 * entry point; its callback calls handleResponse and fills usAreaCodes and caAreaCodes.
 * showPhoneAndCountry and getAreaCodesForCountry read the inherited data and these lists, so they
 * depend on settings having loaded. Facebook reads and bus posts go through static wrappers gated
 * by DexBridge.isSDKEnabled.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.net.Uri;
import android.util.Log;

import com.facebook.applinks.AppLinkData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.authentication.requests.CampaignBody;
import com.renrofen.sdk.api.authentication.requests.CampaignSignUpRequest;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.CountryAppSettings;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.event.LoginStartedEvent;
import com.renrofen.sdk.authentication.event.RegisterStartedEvent;
import com.renrofen.sdk.authentication.event.StandardSignUpEvent;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;

public class WelcomePresenter extends BaseSignUpPresenter<AppSettingsResponse, WelcomeFragment> {

    public static final String TAG = "i";

    // region loadAppSettings

    /**
     * Load application setting.
     */
    public void loadAppSettings() {

        // Show progress bar
        WelcomeFragment fragment = getFragment();
        if (fragment != null) {
            fragment.showProgress();
        }

        // The request's context comes from getFragment(), so loadAppSettings needs an attached
        // fragment when it is called.
        ReverseSignUpRequest request = new ReverseSignUpRequest(getFragment().getContext(), null, new ApiResponse<AppSettingsResponse>() {

            @Override
            public void onSuccess(Object result) {
                AppSettingsResponse response = (AppSettingsResponse) result;
                // handleResponse runs before data is read below, so the reverseSignUp branch sees
                // whatever handleResponse leaves in data.
                handleResponse(response);
                if (getFragment() != null) {
                    // The host activity is cast to AuthenticationActivity and receives the
                    // settings even when response is null. Sign-up options are forwarded only when
                    // present.
                    AuthenticationActivity authActivity = (AuthenticationActivity) getFragment().getActivity();
                    // Forward API response result to the activity
                    authActivity.setAppSettings(response);
                    if (response != null) {
                        if (response.getSignUpOptions() != null) {
                            authActivity.setSignUpOptions(response.getSignUpOptions());
                        }
                        // The single country settings are applied first, then each entry of the
                        // list, so a list entry for the same country overwrites them. For example,
                        // a US entry with null area codes in the list sets usAreaCodes to null
                        // even if countrySettings had codes. Codes are compared
                        // case-insensitively, codes other than us and ca are ignored, and lists
                        // are copied into new ArrayLists.
                        if (response.getCountrySettings() != null) {

                            CountryAppSettings settings = response.getCountrySettings();

                            if (settings.getCountryCode().equalsIgnoreCase("us")) {
                                usAreaCodes = settings.getAreaCodes() == null ? null : new ArrayList<>(settings.getAreaCodes());
                            } else if (settings.getCountryCode().equalsIgnoreCase("ca")) {
                                caAreaCodes = settings.getAreaCodes() == null ? null : new ArrayList<>(settings.getAreaCodes());
                            }

                        }
                        if (response.getCountrySettingsList() != null) {
                            for (CountryAppSettings settings : response.getCountrySettingsList()) {
                                if (settings.getCountryCode().equalsIgnoreCase("us")) {
                                    usAreaCodes = settings.getAreaCodes() == null ? null : new ArrayList<>(settings.getAreaCodes());
                                } else if (settings.getCountryCode().equalsIgnoreCase("ca")) {
                                    caAreaCodes = settings.getAreaCodes() == null ? null : new ArrayList<>(settings.getAreaCodes());
                                }
                            }
                        }
                    }

                    // The reverse flag decides which sign-up UI is shown; both branches hide the
                    // progress afterwards.
                    if (data.reverseSignUp) {
                        Log.e(TAG, "is reverse sign up");
                        if (getFragment() != null) {
                            WelcomeFragment fragment = getFragment();
                            if (fragment != null) {
                                fragment.showReverseSignUp();
                            }
                            fragment = getFragment();
                            if (fragment != null) {
                                fragment.hideProgress();
                            }
                        }

                    } else {
                        Log.e(TAG, "is standard sign up, not reverse");
                        if (getFragment() != null) {
                            WelcomeFragment fragment = getFragment();
                            if (fragment != null) {
                                fragment.showStandardSignUp();
                            }
                            fragment = getFragment();
                            if (fragment != null) {
                                fragment.hideProgress();
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(ApiError apiError) {

                // Any API error falls back to standard sign-up and hides the progress, if a
                // fragment is attached.
                Log.e(TAG, "Failure, falling back to standard sign up, not reverse");
                if (getFragment() != null) {
                    WelcomeFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.showStandardSignUp();
                    }
                    fragment = getFragment();
                    if (fragment != null) {
                        fragment.hideProgress();
                    }
                }
            }

        });

        CoreApi.getAppSettings2(request);
    }

    // endregion

    //region trackings

    public void postLoginStarted() {
        // The tracking methods only post events on the ad bus, and the postEvent wrapper drops
        // them when Otto is disabled.
        postEvent(TextMeUp.getAdBus(), new LoginStartedEvent());
    }

    public void postRegisterStarted() {
        postEvent(TextMeUp.getAdBus(), new RegisterStartedEvent());
    }

    public void postStandardSignUp() {
        postEvent(TextMeUp.getAdBus(), new StandardSignUpEvent());
    }

    //endregion

    //region view update

    public void showPhoneAndCountry() {
        // Nothing is shown until both data and its countryInfo are set.
        if (getFragment() != null) {
            if (data != null) {
                if (data.countryInfo != null) {
                    WelcomeFragment fragment = getFragment();
                    String code = data.countryInfo.getCountryCode();
                    String phone = data.phoneNumber;
                    if (fragment != null) {
                        fragment.showPhoneAndCountry(code, phone);
                    }
                }
            }
        }
    }

    public void refreshView() {
        WelcomeFragment fragment = getFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    //endregion


    public ArrayList<String> getAreaCodesForCountry() {
        // Returns a list only when the country matches and its stored list is non-empty. Country
        // "CA" with an empty caAreaCodes gives null, as does any country other than us or ca. data
        // and its countryInfo must be set before calling.
        if (data.countryInfo.getCountryCode().equalsIgnoreCase("ca") && caAreaCodes != null && caAreaCodes.size() > 0) {
            return caAreaCodes;
        } else if (data.countryInfo.getCountryCode().equalsIgnoreCase("us") && usAreaCodes != null && usAreaCodes.size() > 0) {
            return usAreaCodes;
        } else {
            return null;
        }
    }

    /**
     * Copied from the settings response in loadAppSettings; it stays null until then, or when the
     * server sends no codes.
     */
    private ArrayList<String> caAreaCodes;
    public ArrayList<String> usAreaCodes;


    public boolean linkHandled = false;

    //region app link handling

    public AppLinkData appLinkData = null;

    /**
     * App-link data takes precedence: when appLinkData is set but its target URI lacks
     * "fb_campaign", the Google account path is not tried. Otherwise the "cid" query parameter
     * becomes the campaign body for provider "facebook".
     */
    public void handleAppLink() {
        if (appLinkData != null) {
            if (getAppLinkTargetUri(appLinkData).toString().contains("fb_campaign")) {
                CampaignBody body = new CampaignBody(getAppLinkTargetUri(appLinkData).getQueryParameter("cid"));
                signUpWithProvider("facebook",
                        body);
            }
        } else if (googleAccountId != null && !googleAccountId.isEmpty()) {
            signUpWithProvider("google", new CampaignBody(googleAccountId));
        }
    }

    public void signUpWithProvider(String provider, CampaignBody body) {
        // The campaign request is not executed here. It is built with the install id and posted on
        // the event bus, not the ad bus, for a subscriber to handle.
        CampaignSignUpRequest request = new CampaignSignUpRequest(null, TextMeUp.getEventBus(), provider, body, AbstractBaseApplication.getInstance().getInstallId(), null);
        postEvent(TextMeUp.getEventBus(), request);
    }

    /**
     * Used by handleAppLink only when no app-link data is present; a null or empty value skips the
     * Google campaign.
     */
    public String googleAccountId;

    //endregion

    // Reads the app link target only while the SDK is enabled
    public static Uri getAppLinkTargetUri(AppLinkData appLinkData) {
        // When the Facebook SDK is disabled, the result comes from DexBridge.generateEmptyObject
        // for the Uri type instead of from appLinkData, so handleAppLink's toString and query
        // reads act on that object.
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
        Uri targetUri = appLinkData.getTargetUri();
        instance.stopMeasure("Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
        return targetUri;
    }

    // Posts on the bus only while the SDK is enabled
    public static void postEvent(com.squareup.otto.Bus bus, Object event) {
        // Uses the same gating as the sign-in presenter's wrapper: it logs the call, returns
        // without posting when Otto is disabled, and otherwise posts between startMeasure and
        // stopMeasure.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
