/*
 * Turns an app-scheme URI that carries an "action" query parameter into in-app behaviour. The
 * constructor rewrites tel: and placeholder-scheme URIs and reads the action once, and
 * executeWithActivity dispatches on that action. The targets are MainActivity or
 * AuthenticationActivity methods, singleton managers, or events posted on the app's Otto buses.
 * needsActivity, opensInMainActivity and runsImmediately sort the actions, so that a link arriving
 * without an activity is either stashed on TextMeUp for a later consume() or reported on the ad
 * bus. The static helpers open, toSchemeUri and isDeepLink build and recognise such URIs from
 * plain URLs or bare queries. The trailing *Tracked methods wrap each library call so that it runs
 * only when DexBridge reports that library enabled, timed by StartTimeStats.
 */
package com.renrofen.textme3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.task.TitledRequest;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.listener.SettingsListener;
import com.renrofen.sdk.monetization.MediationManager;
import com.renrofen.sdk.util.CustomTabsHelper;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.filter.SingleShotLocationProvider;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberDeleteRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberUpdateRequest;
import com.renrofen.textme3.api.tml.ui.TMLFragmentRequest;
import com.renrofen.textme3.billing.BillingSubscriber;
import com.renrofen.textme3.chat.view.ChatFragmentRequest;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.fragment.sponsoredData.SponsoredDataProductsFragment;
import com.renrofen.textme3.model.ActivityLabel;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.CallSource;
import com.renrofen.textme3.model.CancelEvent;
import com.renrofen.textme3.model.DialEvent;
import com.renrofen.textme3.model.FlaggedLabel;
import com.renrofen.textme3.model.FlaggedText;
import com.renrofen.textme3.model.FlaggedUri;
import com.renrofen.textme3.model.HideEvent;
import com.renrofen.textme3.model.LabelHolder;
import com.renrofen.textme3.model.LoadEvent2;
import com.renrofen.textme3.model.TextHolder;
import com.renrofen.textme3.model.TokenHolder;
import com.renrofen.textme3.model.UriHolder;
import com.renrofen.textme3.model.UrlHolder;
import com.renrofen.textme3.overlay.OverlayData;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.phone.SipCallManager;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.ShareBottomSheet;
import com.renrofen.textme3.store.billing.StorePageResponse;
import com.renrofen.textme3.http.PhoneNumbers;
import com.renrofen.textme3.http.SambaLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles deep links and provides static helpers around them.
 * Deep Link:
 * - Action
 * - Params as GET
 */
public class DeepLinkHandler {

    /**
     * Used as the log tag and also passed as the source string inside the CallSource and
     * ActivityLabel-related ad events built in the interstitial cases.
     */
    private static final String TAG = "com.renrofen.textme3.d";

    // Uri passed with the handler
    private final Uri uri;

    // Action supported
    private String action = null;

    private boolean pending = false;

    /**
     * Only the "android.intent.action.SEND" case reads this; set it with setIntent before
     * executing, or that case breaks out without doing anything.
     */
    private Intent intent = null;

    /**
     * Needed in the constructor to resolve the app scheme string. execute() also reuses it as the
     * activity when it happens to be an Activity instance.
     */
    private Context context = null;

    /**
     * Start from string
     */
    public DeepLinkHandler(Context context, String uri) {
        this(context, Uri.parse(uri));
    }

    /**
     * Only stored and returned by this class; nothing in executeWithActivity reads it.
     */
    private boolean coldLaunch;

    /** Marks a deep link that came with the launch of the app rather than a new intent. */
    public DeepLinkHandler setColdLaunch(boolean coldLaunch) {
        // Returns this so the call can be chained onto the constructor before execute or before
        // stashing.
        this.coldLaunch = coldLaunch;
        return this;
    }

    public boolean isColdLaunch() {
        return coldLaunch;
    }

    /** Runs the deep link that was kept for later. */
    public boolean consume() {
        // Goes through execute(), so the stored context is used as the activity only if it is an
        // Activity. Otherwise the same needs-activity checks run again and can stash or report the
        // link a second time.
        return execute();
    }

    /**
     * Returns this for chaining. The intent must be attached before execute for the share case to
     * read its type and extras.
     */
    public DeepLinkHandler setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * Start from uri, converting tel: and SCHEME:// uris to the app scheme
     */
    public DeepLinkHandler(Context context, Uri uri) {
        this.context = context;
        // A dial link is rewritten into an app-scheme "call" action. For example, "tel:+1 555
        // 0100" loses the prefix and spaces and has "+" encoded, giving
        // "<scheme>://?action=call&phone_number=%2B15550100". getQueryParameter later decodes the
        // number back to "+15550100".
        if (uri != null && uri.toString().startsWith("tel:")) {
            logTracked(Log.DEBUG, TAG, "tel: uri detected");
            try {
                String toDial = uri.toString().replace("tel:", "").replace(" ", "").replace("+", "%2B");
                uri = Uri.parse(context.getString(R.string.intent_filter_scheme_app) + "://?action=call&phone_number=" + toDial);
            } catch (Exception e) {
                logExceptionTracked(e);
            }
        }
        // Only the exact upper-case placeholder is replaced here; toSchemeUri matches it
        // case-insensitively.
        if (uri != null && uri.toString().startsWith("SCHEME://")) {
            uri = Uri.parse(uri.toString().replace("SCHEME://", context.getString(R.string.intent_filter_scheme_app) + "://"));
        }
        this.uri = uri;
        // getQueryParameter throws on opaque URIs such as "mailto:x", and a null uri throws here
        // too. Both are caught and logged, leaving action null so that execute returns false.
        try {
            this.action = this.uri.getQueryParameter("action");
        } catch (Exception e) {
            logMessageTracked(String.valueOf(uri));
            logExceptionTracked(e);
        }
    }

    /**
     * Execute the deep link
     */
    public boolean execute() {
        // Falls back to a null activity when the context is not an Activity; actions that need one
        // then take the stash-or-report path.
        return this.executeWithActivity(context instanceof Activity ? (Activity) context : null);
    }

    public boolean execute(Activity activity) {
        return this.executeWithActivity(activity);
    }

    /**
     * Execute with the active context (activity) if available
     *
     * @return success or failure
     */
    public boolean executeWithActivity(Activity activity) {

        // A URI with a foreign scheme such as https is opened in a custom tab when an activity
        // exists, or reported on the ad bus as a FlaggedUri otherwise. Either way it returns
        // false. A URI with no scheme at all, such as "?action=back", skips this block and is
        // dispatched by its action.
        if (this.uri.getScheme() != null && !this.uri.getScheme().equals(TextMeUp.getAppContext().getString(R.string.intent_filter_scheme_app))) {
            // Other scheme, an activity is necessary to open it
            if (activity == null) {
                Log.w(TAG, "Activity is required for " + this.uri.toString());
                postTracked(TextMeUp.getAdBus(), new FlaggedUri(this.uri));
                return false;
            }
            Log.d(TAG, "Opening " + this.uri);
            CustomTabsHelper.launchUrl(activity, this.uri.toString());
            return false;
        }

        // No action parameter, or a query that could not be read, means nothing to dispatch.
        if (this.action == null) {
            return false;
        }

        // Check if the activity is necessary to run the deeplink
        if ((activity == null && this.needsActivity()) && (action.equals("interstitial_load"))) {
            Log.d(TAG, "stash it " + this.toString());
            TextMeUp.getInstance().setPendingDeepLink(this);
            postTracked(TextMeUp.getAdBus(), new UriHolder(this.uri));
            return false;

        } else if ((activity == null && this.needsActivity())) {
            Log.w(TAG, "Activity is required for " + this.uri.toString());
            postTracked(TextMeUp.getAdBus(), new FlaggedUri(this.uri, opensInMainActivity()));
            return false;
        }

        // Batch analytics
        if (uri.getBooleanQueryParameter("batch", false)) {
            postTracked(TextMeUp.getAdBus(), new AnalyticsEvent2("deeplink_" + action, new ArrayList(Arrays.asList("batch"))).setAction(action));
        }

        // Track source
        if (uri.getQueryParameter("source") != null) {
            postTracked(TextMeUp.getAdBus(), new AnalyticsEvent2("deeplink." + action, new ArrayList(Arrays.asList("deeplink"))).putString("source", uri.getQueryParameter("source")));
        }

        Log.d(TAG, action);

        // Execute the action with its params
        switch (action) {
            case "reload_settings": {
                // The settings fetch is started only for a signed-in user. Its listener ignores
                // every outcome, so this case only triggers the refresh.
                if (CurrentUser.loadCurrentUser(context) != null) {
                    CurrentUser.loadCurrentUser(context).fetchSettings(context, new SettingsListener() {
                        @Override
                        public void onSettingsLoaded(SettingsResponse response) {
                        }

                        @Override
                        public void onOfflineSettings(SettingsResponse response) {
                        }

                        @Override
                        public void onSettingsFailed(SettingsResponse response) {
                        }
                    });
                }
            }
            break;
            case "choose_phone_number": {
                // A "+" is prepended to the raw parameter, so phone_number=15550100 becomes
                // "+15550100". That value is used both for the ISO lookup and for the update
                // request.
                String phoneNumber = "+" + uri.getQueryParameter("phone_number");
                String nextUrl = uri.getQueryParameter("next");

                PhoneNumberApi2.choosePhoneNumber(new PhoneNumberUpdateRequest(
                        TextMeUp.getAppContext(),
                        TextMeUp.getEventBus(),
                        PhoneNumbers.getIsoCode(context, phoneNumber),
                        phoneNumber,
                        0,
                        nextUrl
                ));

            }
            break;
            // Both actions cast the activity to MainActivity. needsActivity guarantees it is
            // non-null, but any other Activity type fails the cast.
            case "call":
            case "dialer": {
                String phone = uri.getQueryParameter("phone_number");
                String iso = uri.getQueryParameter("iso_code");
                ((MainActivity) activity).openDialer(iso, phone, true);
            }
            break;
            case "hangup": // Stop all the calls
                PhoneManager.getInstance().terminateCurrentCall();
                break;
            case "tml":
            case "wizard": {
                // When the "json" parameter parses to at least one page, the first page is
                // re-serialised and passed on. Whether that page has a header then replaces the
                // "header" query flag.
                List<StorePageResponse> pages = StorePageResponse.fromJson2(uri.getQueryParameter("json"));
                String json = null;
                boolean isHeader = uri.getBooleanQueryParameter("header", false);
                if (pages != null && pages.size() > 0) {
                    json = new Gson().toJson(pages.get(0));
                    isHeader = pages.get(0).getHeader() != null;
                }

                // The second argument is the negation of the "required" flag: required=true passes
                // false, and a missing flag passes true.
                TMLFragmentRequest request = new TMLFragmentRequest(uri.getQueryParameter("url"),
                        !uri.getBooleanQueryParameter("required", false),
                        true,
                        isHeader,
                        json,
                        null,
                        uri.getBooleanQueryParameter("hideBottonNavigation", false));

                // Only these two activity types can show the request. Any other activity leaves
                // the request unused while execute still returns true.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showTml(request,
                            uri.getBooleanQueryParameter("clearbackstack", false));
                } else if (activity instanceof AuthenticationActivity) {
                    ((AuthenticationActivity) activity).showTml(request,
                            uri.getBooleanQueryParameter("clearbackstack", false));
                }
            }
            break;
            case "edit_phonenumber": {
                ((MainActivity) activity).editPhoneNumber(uri);
            }
            break;
            case "burn": {
                ((MainActivity) activity).burn(uri);
            }
            break;
            // The settings flag is set inside a try so that a missing user or settings object only
            // prints a stack trace and the service still starts.
            case "hotspot_service_start":
                if(activity != null) {
                    try {
                        // getCurrentUser() is used here, whereas most other cases call
                        // loadCurrentUser with a context.
                        CurrentUser.getCurrentUser().getSettingsFromApp().setHotspotEnabled(true);
                    } catch(Exception e) {
                        e.printStackTrace();

                    }
                    ((MainActivity) activity).startHotspotService(uri);
                }
                break;
            case "new_phonenumber": {
                ((MainActivity) activity).showNewPhoneNumber(true);
            }
            break;
            // needsActivity requires an activity for this action, and that activity is handed to
            // the request.
            case "reload_phonenumbers": {
                PhoneNumberApi2.getMyPhoneNumberList(new PhoneNumberDeleteRequest(
                        activity, TextMeUp.getEventBus()
                ));
            }
            break;
            case "share": {
                // The "data" parameter is the shared content and invite=true switches the sheet's
                // invite mode. Missing values give null data and false.
                ShareBottomSheet bottomSheet = new ShareBottomSheet(activity)
                        .setData(uri.getQueryParameter("data"))
                        .setInvite(uri.getBooleanQueryParameter("invite", false));
                bottomSheet.show();
            }
            break;
            case "edit_phonenumbers": {
                ((MainActivity) activity).showNewPhoneNumber(false);
            }
            break;
            case "recap": {
                ((MainActivity) activity).showRecap(uri);
            }
            break;
            case "change_number_color": {
                // findPhoneNumber returns null for a missing or empty phone_number, so
                // MainActivity receives a null PhoneNumber in that case. The same applies to the
                // next four cases.
                String color = uri.getQueryParameter("color");
                ((MainActivity) activity).changeNumberColor(findPhoneNumber(uri.getQueryParameter("phone_number")), color);
            }
            break;
            case "change_number_label": {
                ((MainActivity) activity).changeNumberLabel(findPhoneNumber(uri.getQueryParameter("phone_number")));
            }
            break;
            case "call_forward": {
                ((MainActivity) activity).showCallForward(findPhoneNumber(uri.getQueryParameter("phone_number")));
            }
            break;
            case "mute_number": {
                ((MainActivity) activity).muteNumber(findPhoneNumber(uri.getQueryParameter("phone_number")));
            }
            break;
            case "number_voicemail": {
                ((MainActivity) activity).showNumberVoicemail(findPhoneNumber(uri.getQueryParameter("phone_number")));
            }
            break;
            case "buy_credits": {
                ((MainActivity) activity).showBuyCredits();
            }
            break;
            case "inapp_purchase": {
                // Guards against a null activity even though needsActivity already requires one
                // for this action.
                if (activity == null) {
                    break;
                }
                // buy=true opens the purchase flow directly; otherwise only the in-app purchase
                // page is shown.
                boolean openDialog = uri.getBooleanQueryParameter("buy", false);
                if (openDialog) {
                    ((MainActivity) activity).purchaseInApp(uri);
                } else {
                    ((MainActivity) activity).showInAppPurchase(uri);
                }
            }
            break;
            case "inapp_updated": {
                // Refresh the in-app products available
                BillingSubscriber.getInstance(activity).requestStoreProducts();
                postTracked(TextMeUp.getKeyBus(), new CancelEvent());
            }
            break;
            case "placement_load": {
                String placementId = uri.getQueryParameter("placement_id");
                OverlayData message = null;
                // The optional "json" parameter is decoded into OverlayData and passed along with
                // the placement request. Without a placement_id nothing is requested.
                if (uri.getQueryParameter("json") != null) {
                    message = OverlayData.fromJson(uri.getQueryParameter("json"));
                }
                if (placementId != null) {
                    MediationManager.getInstance(null).requestPlacement(context, placementId, false, message);
                }
            }
            break;
            case "placement_show": {
                String placementId = uri.getQueryParameter("placement_id");
                if (placementId != null) {
                    // The third argument is true here, while the load case above passes false for
                    // its boolean.
                    MediationManager.getInstance(null).showPlacement(context, placementId, true);
                }
            }
            break;
            case "offerwall_1":
                // loadCurrentUser is called again for the id, so each call rereads the current
                // user.
                if (CurrentUser.loadCurrentUser(activity) != null) {
                    MediationManager.getInstance(null).showFirstOffer(activity, CurrentUser.loadCurrentUser(activity).getIdString());
                }
                break;
            case "offerwall":
                CurrentUser currentUser = CurrentUser.loadCurrentUser(activity);
                if (currentUser != null) {

                    // onStart runs on the same MediationManager instance, keyed by the base URL,
                    // before the chooser is shown. Keep that order when moving these calls.
                    MediationManager.getInstance(ApiClientFactory.getBaseUrl(activity)).onStart(activity, (ViewGroup) null);
                    MediationManager.getInstance(ApiClientFactory.getBaseUrl(activity)).showOfferChooser(activity, currentUser.getIdString());

                }
                break;
            case "video": {
                if (CurrentUser.loadCurrentUser(activity) != null) {
                    MediationManager.getInstance(null).showVideoAd(activity, null, CurrentUser.loadCurrentUser(activity).getIdString());
                }
            }
            break;
            case "video_premium":
                SambaLauncher.launchSamba(activity);
                break;
            case "refill":
                ((MainActivity) activity).showRefill();
                break;
            case "accept_eula_hotspot": {
                // Only a next_url is forwarded, wrapped in a UrlHolder on the event bus. A link
                // error raised in this block is logged rather than propagated.
                try {
                    String url = uri.getQueryParameter("next_url");
                    if (url != null) {
                        UrlHolder navigateEvent = new UrlHolder(url);
                        postTracked(TextMeUp.getEventBus(), navigateEvent);
                    }
                } catch (UnsatisfiedLinkError err) {
                    Log.e(TAG, "Failed to initialize DeviceScape " + err.getMessage());
                }
            }
            break;
            case "store":
                ((MainActivity) activity).showStore(uri.getQueryParameter("json"));
                break;
            case "open":
            case "navigate": {
                CustomTabsHelper.launchUrl(activity, uri.getQueryParameter("url"));
            }
            break;
            case "enable_location": {
                SingleShotLocationProvider.requestLocationWithPermission(activity, true);
            }
            break;
            // The token's credentials supply the username. An account whose name equals it,
            // ignoring case, is treated as already signed in: a toast asks to log out first and
            // execute returns true at once.
            case "login": {
                Account account = AuthHelper.getAccount();
                String type = context.getString(R.string.account_type);
                String token = uri.getQueryParameter("token");

                if (token != null) {
                    String username = TokenHelper.parseCredentials(token).getUsername();

                    AccountManager am = AccountManager.get(context);

                    if (account != null && username.equalsIgnoreCase(account.name)) {
                        Toast.makeText(context, R.string.logout_first, Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // An existing account under a different username gets the new auth token. When
                    // no account exists, one is created with the app's account type before the
                    // token is stored.
                    if (account != null) {
                        am.setPassword(account, "NOTMYPASSWORD");
                        am.setAuthToken(account, "com.renrofen.textme", token);
                    } else {
                        account = new Account(username, type);
                        am.addAccountExplicitly(account, "NOTMYPASSWORD", null);
                        am.setAuthToken(account, "com.renrofen.textme", token);
                    }


                }

            }
            break;
            case "accept_gdpr_consent": {
                // Consent is recorded through CoreApi first. Any exception from the ad library's
                // consent grant is only logged, so the first step stands on its own.
                CoreApi.acceptGdprConsent(TextMeUp.getAppContext());
                try
                {
                    // When the ad library is disabled, the manager is null, but
                    // grantConsentTracked checks the same flag and returns before using it.
                    PersonalInfoManager manager = getPersonalInfoManagerTracked();
                    grantConsentTracked(manager);
                } catch (Exception e){
                    logExceptionTracked(e);
                }
                 break;
            }
            case "close_gdpr_consent": {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).closeGdprConsent();
                } else if (activity instanceof AuthenticationActivity) {
                    ((AuthenticationActivity) activity).closeGdprConsent();
                }
            }
            break;
            case "lookup_from_conversation": {
                postTracked(TextMeUp.getEventBus(), new DialEvent());
            }
            break;
            case "invite": {
                ((MainActivity) activity).showInvite();
            }
            break;
            case "invite_from_conversation": {
                String content = uri.getQueryParameter("msg");
                postTracked(TextMeUp.getEventBus(), new TextHolder(content));
            }
            break;
            case "interstitial_load": {
                // The call state is first reset to -1 and overwritten only when call_min_length is
                // present; for example, "30" sets 30. A non-numeric value makes Integer.parseInt
                // throw out of execute.
                String minLenght = uri.getQueryParameter("call_min_length");
                SipCallManager.getInstance().setCallState(-1);
                if (minLenght != null) {
                    int timeSeconds = Integer.parseInt(minLenght);
                    SipCallManager.getInstance().setCallState(timeSeconds);
                }

                // Sources are tried in order: placement_id, then adunit_id, then the INCALL_FB
                // placement resolved from settings, then a bare CallSource. With adunit_id,
                // nonnat=true sends a CallSource on the ad bus instead of a LabelHolder on the
                // call bus.
                if (uri.getQueryParameter("placement_id") != null) {
                    postTracked(TextMeUp.getCallBus(), new TokenHolder(uri.getQueryParameter("placement_id")));
                } else if (uri.getQueryParameter("adunit_id") != null) {

                    if (!uri.getBooleanQueryParameter("nonnat", false)) {
                        postTracked(TextMeUp.getCallBus(), new LabelHolder(uri.getQueryParameter("adunit_id")));
                    } else {
                        postTracked(TextMeUp.getAdBus(), new CallSource(TAG, activity, uri.getQueryParameter("adunit_id")));
                    }

                } else if (ResponseResolver.resolve(context, AdUnitConfig.AdPlacement.INCALL_FB) != null) {
                    postTracked(TextMeUp.getCallBus(), new TokenHolder(ResponseResolver.resolve(context, AdUnitConfig.AdPlacement.INCALL_FB)));
                } else {
                    postTracked(TextMeUp.getAdBus(), new CallSource(TAG, activity));
                }
            }
            break;
            case "interstitial_show": {

                // Follows the same priority as the load case, but uses FlaggedText, FlaggedLabel
                // and ActivityLabel events. Any no_upgrade parameter, whatever its value, skips
                // the resolved placement and falls back to the generic ActivityLabel.
                if (uri.getQueryParameter("placement_id") != null) {
                    postTracked(TextMeUp.getCallBus(), new FlaggedText(uri.getQueryParameter("placement_id")));
                } else if (uri.getQueryParameter("adunit_id") != null) {

                    if (!uri.getBooleanQueryParameter("nonnat", false)) {
                        postTracked(TextMeUp.getCallBus(), new FlaggedLabel(uri.getQueryParameter("adunit_id")));
                    } else {
                        postTracked(TextMeUp.getAdBus(), new ActivityLabel(activity, uri.getQueryParameter("adunit_id")));
                    }
                } else {
                    if (ResponseResolver.resolve(context, AdUnitConfig.AdPlacement.INCALL_FB) != null && uri.getQueryParameter("no_upgrade") == null) {
                        postTracked(TextMeUp.getCallBus(), new FlaggedText(ResponseResolver.resolve(context, AdUnitConfig.AdPlacement.INCALL_FB)));
                    } else {
                        postTracked(TextMeUp.getAdBus(), new ActivityLabel(activity));
                    }
                }
            }
            break;
            case "manage_subscriptions": {
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                setDataTracked(myAppLinkToMarket, Uri.parse("market://details?id=" + activity.getPackageName()));
                startActivityTracked(activity, myAppLinkToMarket);
            }
            break;
            case "edit_account": {
                ((MainActivity) activity).editAccount();
            }
            break;
            case "unlock": {
                // promo_id becomes the title and h the subtitle of the TitledRequest posted on the
                // phone bus.
                String promoId = uri.getQueryParameter("promo_id");
                String hash = uri.getQueryParameter("h");
                if (hash == null || promoId == null) {
                    logTracked(Log.ERROR, TAG, "hash and promotion Id are required");
                }
                postTracked(TextMeUp.getPhoneBus(), new TitledRequest(activity, TextMeUp.getAdBus()).setTitle(promoId).setSubtitle(hash));
            }
            break;
            case "closeoverlay": {
                postTracked(TextMeUp.getCallBus(), new HideEvent());
                break;
            }
            case "data": {
                SponsoredDataProductsFragment.show(context, uri);
                break;
            }
            case "overlay": {
                // OverlayData is decoded from the "json" parameter and shown through the
                // application's overlay manager with the handler's context, not the activity.
                TextMeUp.getOverlayManager().showOverlay(context, OverlayData.fromJson(uri.getQueryParameter("json")));
                break;
            }
            case "rate_finder": {
                ((MainActivity) activity).showRateFinder();
            }
            break;
            case "back": {
                // Only presses back when an activity exists; needsActivity already requires one
                // for this action.
                if(activity != null) {
                    activity.onBackPressed();
                }
            }
            break;
            case "export_discussion": {
                postTracked(TextMeUp.getEventBus(), new LoadEvent2());
            }
            break;
            // Reached when the handler was built with this string as its action, and it reads the
            // attached intent rather than the URI.
            case "android.intent.action.SEND": {

                if (intent == null) break;

                Uri imagesd = null;
                Uri videosd = null;
                Uri audiosd = null;
                String message = null;
                // Text and message types take EXTRA_TEXT, while audio, video and image types take
                // EXTRA_STREAM as a Uri. Only one of these media slots is ever filled for a given
                // MIME type, and an unknown or null type leaves all of them null.
                String type = getTypeTracked(intent);

                if (type != null) {
                    if (type.startsWith("text/") || type.startsWith("message/")) {
                        message = getStringExtraTracked(intent, Intent.EXTRA_TEXT);
                    } else if (type.startsWith("audio/")) {
                        audiosd = (Uri) getParcelableExtraTracked(intent, Intent.EXTRA_STREAM); // Handle a single audio
                    } else if (type.startsWith("video/")) {
                        videosd = (Uri) getParcelableExtraTracked(intent, Intent.EXTRA_STREAM); // Handle a single video
                    } else if (type.startsWith("image/")) {
                        imagesd = (Uri) getParcelableExtraTracked(intent, Intent.EXTRA_STREAM); // Handle a single image
                        // On devices where DeviceHelper.isAmazonDevice() is true, a shared image
                        // can also carry caption text in EXTRA_TEXT. That text is copied into the
                        // message.
                        if (DeviceHelper.isAmazonDevice()) {
                            Bundle extras = getExtrasTracked(intent);
                            if (extras != null && extras.get(Intent.EXTRA_TEXT) != null) {
                                message = extras.getString(Intent.EXTRA_TEXT);
                            }
                        }
                    }
                }

                // A direct-share conversation id in the extras opens that existing conversation
                // with type 2. Otherwise a new chat is opened prefilled with the same text and
                // media.
                if (getExtrasTracked(intent).getString("EXTRA_DIRECT_SHARE_CONVERSATION_ID") != null) {
                    ((MainActivity) activity).showChatWithConversation(new ChatFragmentRequest()
                            .setType(2)
                            .setConversationId(getExtrasTracked(intent).getString("EXTRA_DIRECT_SHARE_CONVERSATION_ID"))
                            .setText(message)
                            .setAudioUri(audiosd == null ? null : audiosd.toString())
                            .setVideoUri(videosd == null ? null : videosd.toString())
                            .setImageUri(imagesd == null ? null : imagesd.toString()));
                } else {
                    ((MainActivity) activity).showChat(new ChatFragmentRequest()
                            .setText(message)
                            .setAudioUri(audiosd == null ? null : audiosd.toString())
                            .setVideoUri(videosd == null ? null : videosd.toString())
                            .setImageUri(imagesd == null ? null : imagesd.toString()));

                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Determine if the deeplink is going to be opened within the context of the MainActivity ( as a Fragment for example )
     *
     * @see #needsActivity()
     */
    public boolean opensInMainActivity() {
        // No activity required
        if (!needsActivity()) {
            // Actions that need no activity never count as opening in MainActivity. For example,
            // "overlay" returns false here without reaching the switch.
            return false;
        }

        if (action == null) {
            return false;
        }

        // The cases are grouped for readability only: every group ends in either true or false.
        // Unknown actions, and actions such as "back", "video" or the interstitials that need an
        // activity but run elsewhere, return false.
        switch (action) {
            case "export_discussion":
            case "edit_phonenumber":
            case "invite_from_conversation":
            case "lookup_from_conversation":
            case "close_gdpr_consent":
                return true;
            // All fragments that needs activity
            case "store":
            case "buy_credits":
            case "invite":
            case "inapp_purchase":
            case "dialer":
            case "call":
            case "new_phonenumber":
            case "edit_phonenumbers":
                // Recap
            case "recap":
            case "refill":
            case "navigate":
            case "open":
            case "wizard":
            case "tml":
            case "edit_account":
            case "accept_eula_hotspot":
            case "hotspot_service_start":
            case "share":
            case "burn":
                return true;
            // Not in the main activity
            case "back":
            case "enable_location":
            case "offerwall":
            case "offerwall_1":
            case "video":
            case "video_premium":
            case "manage_subscriptions":
                return false;
            // Start in a separate activity
            case "interstitial_load":
            case "interstitial_show":
                return false;

            // Just open the chooser
            case "unlock":
                return false;
            case "rate_finder":
            {
                return true;
            }
            case "call_forward":
            case "mute_number":
            case "number_voicemail":
            case "change_number_color":
            case "change_number_label":
            case "reload_phonenumbers":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if the deepLink runs immediately before opening the activity, if not, the action can take place within the activity ( such as opening overlays, dialogs, playing sounds, dashboard .. )
     */
    public boolean runsImmediately() {
        // No caller appears in this class; the result classifies the action for code that decides
        // whether to run the link before opening an activity.
        if (action == null) {
            return false;
        }
        // Only the ten actions in the first group return true. The default label sits inside the
        // false group, so any action not listed also returns false.
        switch (action) {
            case "closeoverlay":
            case "inapp_updated":
            case "call":
            case "dialer":
            case "reload_phonenumbers":
            case "choose_phone_number":
            case "interstitial_load":
            case "hangup":
            case "reload_settings":
            case "placement_load":
                return true;
            default:
            case "placement_show":
            case "interstitial_show":
            case "overlay":
            case "offerwall_1":
            case "store":
            case "login":
            case "accept_eula_hotspot":
            case "manage_subscriptions":
            case "close_gdpr_consent":
            case "invite_from_conversation":
            case "tml":
            case "rate_finder":
            case "data":
            case "refill":
            case "edit_phonenumbers":
            case "edit_phonenumber":
            case "buy_credits":
            case "lookup_from_conversation":

            case "invite":
            case "accept_gdpr_consent":
            case "inapp_purchase":
            case "recap":
            case "hotspot_service_start":
            case "navigate":
            case "open":
            case "offerwall":
            case "video":
            case "video_premium":
            case "back":
            case "burn":
            case "unlock":
            case "edit_account":
            case "export_discussion":
                return false;
        }
    }

    /**
     * Check if the deeplink needs an activity to run ( some deeplink doesn't need an activity to run )
     *
     * @return boolean
     */
    private boolean needsActivity() {
        // A null or unrecognised action returns false. executeWithActivity then proceeds even
        // without an activity, reaches the default branch, and returns true.
        if (action == null) {
            return false;
        }
        // The first two groups, such as "hangup" or "login", act through buses, managers, the
        // account store or the application context. Everything in the third group reads or casts
        // the activity in executeWithActivity.
        switch (action) {
            case "hangup":
            case "closeoverlay":
            case "overlay":
            case "data":
            case "inapp_updated":
            case "placement_load":
            case "placement_show":
                return false;
            case "accept_gdpr_consent":
            case "choose_phone_number":
            case "login":
            case "reload_settings":
                return false;
            case "burn":
            case "hotspot_service_start":
            case "change_number_color":
            case "change_number_label":
            case "call_forward":
            case "mute_number":
            case "number_voicemail":
            case "edit_account":
            case "recap":
            case "call":
            case "dialer":
            case "reload_phonenumbers":
            case "share":
            case "edit_phonenumbers":
            case "edit_phonenumber":
            case "buy_credits":
            case "wizard":
            case "back":
            case "rate_finder":
            case "manage_subscriptions": // Go to Play store
            case "tml":
            case "invite":
            case "inapp_purchase":
            case "offerwall":
            case "offerwall_1":
            case "video":
            case "video_premium":
            case "refill":
            case "invite_from_conversation":
            case "new_phonenumber":
            case "enable_location":
            case "navigate":
            case "open":
            case "store":
            case "lookup_from_conversation":
            case "close_gdpr_consent":
            case "unlock":
            case "export_discussion":
            case "interstitial_load":
            case "interstitial_show":
            case "accept_eula_hotspot":
                return true;
            default:
                return false;
        }
    }

    /**
     * Find the phone number from the current user
     */
    private PhoneNumber findPhoneNumber(String phoneNumber) {
        // A null or empty value skips the lookup and yields null. Otherwise the number string is
        // resolved against the application context.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            return PhoneNumber.fromNumber(TextMeUp.getAppContext(), phoneNumber);
        }
        return null;
    }

    /**
     * Open a deep link
     */
    public static void open(Context context, String uri) {
        // A null link is ignored. Anything else is normalised by toSchemeUri and executed with the
        // given context as the only possible activity.
        if (uri == null) return;
        String schemeUrl = DeepLinkHandler.toSchemeUri(context, uri);
        DeepLinkHandler handler = new DeepLinkHandler(context, schemeUrl);
        handler.execute();
    }

    /**
     * Convert a url or a query to a uri using the app scheme
     */
    public static String toSchemeUri(Context context, String url) {

        // Starts as the input and keeps it unchanged when it already begins with the app scheme.
        String schemeUrl = url;

        // Create a navigate action
        if (url.startsWith("http://") || url.startsWith("https://")) {
            schemeUrl = context.getString(R.string.intent_filter_scheme_app) + "://" + "?action=navigate&url=" + Uri.encode(url);
        } else if (url.startsWith(context.getString(R.string.intent_filter_scheme_app))) {
            // Don't do anything.. already scheme.
        } else if (url.toLowerCase().startsWith("SCHEME://".toLowerCase())) {
            // Replace the placeholder scheme, whatever its case
            schemeUrl = url.replaceFirst("(?i)SCHEME", context.getString(R.string.intent_filter_scheme_app));
        } else {
            // A bare query gains "?" and then the scheme prefix. For example, "action=back"
            // becomes "<scheme>://?action=back", and "?action=back" gets only the prefix. A null
            // url throws at the first startsWith.
            if (!url.startsWith("?")) {
                url = "?" + url;
            }
            if (!url.startsWith(context.getString(R.string.intent_filter_scheme_app) + "://")) {
                url = context.getString(R.string.intent_filter_scheme_app) + "://" + url;
            }
            // treat it as a default url;
            schemeUrl = url;
        }
        return schemeUrl;
    }


    /**
     * Check if a url is a deep link
     */
    public static boolean isDeepLink(String url) {
        // The application context is fetched before the empty check, so it must be available even
        // for empty input.
        Context context = TextMeUp.getInstance().getApplicationContext();

        if (TextUtils.isEmpty(url)) return false;

        return url.startsWith("SCHEME://") ||
                url.startsWith("://") ||
                url.startsWith("?") ||
                url.startsWith(context.getString(R.string.intent_filter_scheme_app));
    }

    /**
     * Check if the deeplink leads to an interstitial placement
     */
    public boolean isInterstitialShow() {
        // Calling equalsIgnoreCase on the literal keeps this false rather than throwing when
        // action is null.
        return "interstitial_show".equalsIgnoreCase(action);
    }

    @Override
    public String toString() {
        // Prints the possibly rewritten uri, so a tel: link shows up as its call-action form in
        // logs.
        if (this.uri != null) {
            return this.uri.toString();
        }
        return super.toString();
    }

    /**
     * The Logger.d trace is written first, then a null intent is ignored. Otherwise it is a plain
     * startActivity on the owner.
     */
    public static void startActivityTracked(android.app.Activity owner,
                                            android.content.Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        owner.startActivity(intent);
    }

    /**
     * Returns before logging unless DexBridge reports the crash-reporting library enabled. When
     * enabled, the call is wrapped in start and stop measurements keyed by the same method
     * signature.
     */
    public static void logExceptionTracked(java.lang.Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        com.crashlytics.android.Crashlytics.logException(throwable);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * Uses the same enable check and timing as logExceptionTracked, forwarding priority, tag and
     * message unchanged.
     */
    public static void logTracked(int priority,
                                  java.lang.String tag,
                                  java.lang.String msg) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        com.crashlytics.android.Crashlytics.log(priority, tag, msg);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Single-argument variant of logTracked with the same enable check and timing around the call.
     */
    public static void logMessageTracked(java.lang.String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        com.crashlytics.android.Crashlytics.log(message);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }

    /**
     * For a null intent it returns DexBridge.generateEmptyObject's result for Bundle rather than
     * calling on null. Otherwise it returns getExtras as is, which can be null when the intent has
     * no extras.
     */
    public static android.os.Bundle getExtrasTracked(android.content.Intent owner) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (owner == null) {
            return (android.os.Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }

        return owner.getExtras();
    }

    /**
     * Same null handling as getExtrasTracked, but for a named Parcelable extra. The share case
     * casts the result to Uri.
     */
    public static android.os.Parcelable getParcelableExtraTracked(android.content.Intent owner,
                                                                  java.lang.String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getParcelableExtra(Ljava/lang/String;)Landroid/os/Parcelable;");
        if (owner == null) {
            return (android.os.Parcelable) DexBridge.generateEmptyObject("Landroid/os/Parcelable;");
        }

        return owner.getParcelableExtra(name);
    }

    /**
     * Same null handling, for a named String extra; this is used for EXTRA_TEXT in the share case.
     */
    public static java.lang.String getStringExtraTracked(android.content.Intent owner,
                                                         java.lang.String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (owner == null) {
            return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        return owner.getStringExtra(name);
    }

    /**
     * Returns the intent's MIME type, which the share case dispatches on by prefix. A null intent
     * gets DexBridge's placeholder String instead.
     */
    public static String getTypeTracked(android.content.Intent owner) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getType()Ljava/lang/String;");
        if (owner == null) {
            return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        return owner.getType();
    }

    /**
     * Returns the intent from setData for chaining, or DexBridge's placeholder Intent when the
     * owner is null.
     */
    public static android.content.Intent setDataTracked(android.content.Intent owner,
                                                        android.net.Uri data) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (owner == null) {
            return (android.content.Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }

        return owner.setData(data);
    }

    /**
     * Returns null whenever the ad library is disabled. Callers must either check for null or,
     * like grantConsentTracked, check the same enable flag themselves.
     */
    public static com.mopub.common.privacy.PersonalInfoManager getPersonalInfoManagerTracked() {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/common/MoPub;->getPersonalInformationManager()Lcom/mopub/common/privacy/PersonalInfoManager;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return null;
        }

        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/common/MoPub;->getPersonalInformationManager()Lcom/mopub/common/privacy/PersonalInfoManager;");
        com.mopub.common.privacy.PersonalInfoManager result = MoPub.getPersonalInformationManager();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/common/MoPub;->getPersonalInformationManager()Lcom/mopub/common/privacy/PersonalInfoManager;");
        return result;
    }

    /**
     * The early return on the same enable flag keeps this from dereferencing the null manager that
     * getPersonalInfoManagerTracked returns when the library is off.
     */
    public static void grantConsentTracked(PersonalInfoManager owner) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/common/privacy/PersonalInfoManager;->grantConsent()V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/common/privacy/PersonalInfoManager;->grantConsent()V");
        owner.grantConsent();
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/common/privacy/PersonalInfoManager;->grantConsent()V");
    }

    /**
     * When the event bus library is reported disabled, the event is silently dropped. Every bus
     * post in this class goes through here, so a disabled bus makes all event-based actions do
     * nothing while execute still returns true.
     */
    public static void postTracked(Bus owner, java.lang.Object event) {

        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        owner.post(event);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
