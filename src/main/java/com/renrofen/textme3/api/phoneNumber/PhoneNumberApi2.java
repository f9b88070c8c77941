/*
 * Bridges request objects to the Retrofit phone-number web service and routes the results back out
 * over Otto buses. Most handlers follow one path: check connectivity, build a client with
 * createService, pass the authorization header from getAuthToken, then on the callback post the
 * response to the request's own response bus. They also refresh cached layouts on CurrentUser,
 * update the local PhoneNumber table, post PageList events on the event bus and dismiss the
 * progress dialog on the ad bus. When offline, most handlers hand the request to
 * NetworkErrorHandler. Every bus post goes through postOnBus, so none happen while the Otto SDK
 * check fails.
 */
package com.renrofen.textme3.api.phoneNumber;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.core.response.models.PhoneNumber2;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.config.TextOption;
import com.renrofen.sdk.util.DateUtils2;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.model.MuteInfo;
import com.renrofen.textme3.api.phoneNumber.request.ContactSyncRequest;
import com.renrofen.textme3.api.phoneNumber.request.CountryNumbersRequest;
import com.renrofen.textme3.api.phoneNumber.request.NumberNormalizationRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberDeleteRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberListRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberPairRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberUpdateRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberVerifyRequest;
import com.renrofen.textme3.api.phoneNumber.request.ReverseNumbersRequest;
import com.renrofen.textme3.api.phoneNumber.response.ChoosePhoneNumberResponse;
import com.renrofen.textme3.api.phoneNumber.response.CountryListResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersLayoutResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersResponse;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberListResponse;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberProperties;
import com.renrofen.textme3.api.phoneNumber.response.SetPropertiesResponse;
import com.renrofen.textme3.api.request.CredentialsRequest;
import com.renrofen.textme3.api.request.StringRequest;
import com.renrofen.textme3.api.tml.model.PageList;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.http.ProfileSync;
import com.renrofen.textme3.model.DialogHolder;
import com.renrofen.textme3.model.PhoneNumberHolder;
import com.renrofen.textme3.session.CurrentUser;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;

/**
 * Holds only static members, so the handlers share no state of their own; the state they touch is
 * the CurrentUser cache, the DatabaseManager tables and the TextMeUp buses.
 */
public class PhoneNumberApi2 {

    /**
     * Used both as the log tag and as the owner key of every ProgressDialogConfiguration built
     * here, so the dismiss calls below refer to dialogs opened under this same key.
     */
    private final static String TAG = "com.renrofen.textme3.api.phoneNumber.c";

    /*
      Subscribable Methods. These methods receive Request from the bus,
      call the PhoneNumberApi methods and handle the results.
     */

    /**
     * Call the API to Get My Phone Number List, it is called with the OttoBus
     */
    @Subscribe
    public static void getMyPhoneNumberList(PhoneNumberDeleteRequest phoneNumberDeleteRequest) {
        // Dereferences the context before the network check, so a request without a context fails
        // here rather than reaching the service.
        Log.d(TAG, "get my Phone Number List for : " + phoneNumberDeleteRequest.getContext().getClass().getSimpleName());

        final Context context = phoneNumberDeleteRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {

            PhoneNumberApi phoneNumberApi = createService(context);
            // The device identifier from TextMeUp is sent with the auth header, so the server can
            // answer for this device.
            phoneNumberApi.getMyPhoneNumberList(getAuthToken(context), TextMeUp.getInstance().getDeviceIdentifier(), new Callback<NumbersLayoutResponse>() {
                @Override
                public void success(NumbersLayoutResponse phoneNumberListResponse, Response response) {
                    Log.d(TAG, "Success");

                    // The raw response reaches the requester before any caching happens, so
                    // subscribers on the response bus may run before the layouts below are stored.
                    postOnBus(phoneNumberDeleteRequest.getResponseBus(), phoneNumberListResponse);

                    // Store items are synced even when the top-level layout is null, while the
                    // PageList event for it is posted only when the layout exists.
                    ProfileSync.syncStoreItems(phoneNumberListResponse.getLayout());
                    if (phoneNumberListResponse.getLayout() != null) {
                        postOnBus(TextMeUp.getEventBus(), new PageList(phoneNumberListResponse.getLayout()));
                    }

                    // Saving the number list needs both a logged-in user and a non-null list; with
                    // no current user the numbers are neither saved nor cached.
                    if (CurrentUser.getCurrentUser() != null && phoneNumberListResponse.getNumbers() != null)
                        CurrentUser.getCurrentUser().savePhoneNumbers(context, phoneNumberListResponse.getNumbers());

                    if (phoneNumberListResponse.getNumbers() != null) {
                        // For each returned number, its layout is cached under the user's cacheKey
                        // for that number's preference key, even when the layout is null. A page
                        // event is posted only for a non-empty layout, so a number with an empty
                        // list caches the empty list but triggers no PageList.
                        for (PhoneNumber2 phoneNumber : phoneNumberListResponse.getNumbers()) {
                            // Cache layouts
                            if (CurrentUser.getCurrentUser() != null)
                                CurrentUser.getCurrentUser().saveCache(context, CurrentUser.getCurrentUser().cacheKey(phoneNumber.getPreferenceKey()), phoneNumber.getLayout());

                            if (phoneNumber.getLayout() != null && phoneNumber.getLayout().size() > 0) {
                                postOnBus(TextMeUp.getEventBus(), new PageList(phoneNumber.getLayout()));
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures only show a toast; nothing is posted to the response bus, so a
                    // waiting requester gets no event.
                    Toast.makeText(context, context.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberDeleteRequest);
        }
    }

    /**
     * Call the API to get country list where we can drop a phone number, it is called with the OttoBus
     */
    @Subscribe
    public static void getAvailableCountryList(ContactSyncRequest getAvailablePhoneNumberRequest) {

        // Only the auth header is sent; the request object supplies nothing but its context and
        // response bus.
        final Context context = getAvailablePhoneNumberRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            ws.getAvailableCountryList(getAuthToken(context), new Callback<CountryListResponse>() {
                @Override
                public void success(CountryListResponse phoneNumberListResponse, Response response) {
                    Log.d(TAG, "Success");
                    postOnBus(getAvailablePhoneNumberRequest.getResponseBus(), phoneNumberListResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "failure");
                    // The context is checked before the toast here because the callback runs
                    // later, possibly after the request has given up its context.
                    if (context != null)
                        Toast.makeText(context, context.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(getAvailablePhoneNumberRequest);
        }
    }

    /**
     * Call the API to get a phone number list for a specific country, it is called with the OttoBus
     */
    @Subscribe
    public static void getAvailablePhoneNumberList(PhoneNumberVerifyRequest phoneNumberVerifyRequest) {
        // Fetches candidate numbers using the request's number and code as query values, and
        // answers with a NumbersResponse on the response bus.
        Log.d(TAG, "getAvailablePhoneNumberList for : " + phoneNumberVerifyRequest.getContext().getClass().getSimpleName());

        final Context context = phoneNumberVerifyRequest.getContext();

        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            ws.getAvailablePhoneNumberList(getAuthToken(context), phoneNumberVerifyRequest.getNumber(), phoneNumberVerifyRequest.getCode(), new Callback<NumbersResponse>() {
                @Override
                public void success(NumbersResponse phoneNumberListResponse, Response response) {
                    Log.d(TAG, "Success");
                    // A null body on success counts as "no numbers for this country": the progress
                    // dialog is dismissed and the user is told, and nothing is posted to the
                    // response bus.
                    if (phoneNumberListResponse != null) {
                        postOnBus(phoneNumberVerifyRequest.getResponseBus(), phoneNumberListResponse);
                    } else {
                        postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
                        Toast.makeText(context, context.getString(R.string.no_phone_number_for_this_country), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Both the empty-success and the failure paths close the dialog opened under
                    // TAG; the non-null success path leaves it open.
                    Toast.makeText(context, context.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberVerifyRequest);
        }

    }

    /**
     * Call the API to get the properties for a phone number, it is called with the OttoBus
     */
    @Subscribe
    public static void getProperties(NumberNormalizationRequest phoneNumberNormalizationRequest) {
        // Looks up server-side properties for one number string, together with the device
        // identifier.
        Log.d(TAG, "get Phone Number Properties for : " + phoneNumberNormalizationRequest.getContext().getClass().getSimpleName());

        final Context context = phoneNumberNormalizationRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            ws.getProperties(getAuthToken(context), phoneNumberNormalizationRequest.getNumber(), TextMeUp.getInstance().getDeviceIdentifier(), new Callback<PhoneNumberProperties>() {
                @Override
                public void success(PhoneNumberProperties phoneNumberProperties, Response response) {
                    Log.d(TAG, "Success");
                    postOnBus(phoneNumberNormalizationRequest.getResponseBus(), phoneNumberProperties);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged, so the requester sees neither an event nor a
                    // toast.
                    Log.e(TAG, error.toString());
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberNormalizationRequest);
        }
    }

    /**
     * Sets the properties of a single phone number and returns an Observable.
     */
    @Subscribe
    public static Observable<SetPropertiesResponse> setProperties(PhoneNumberPairRequest phoneNumberPairRequest) {
        // Unlike the other handlers, this one returns an Observable, and it returns null when
        // offline, so callers must null-check before subscribing. The first element of the pair is
        // the number's earlier state and the second is the edited number whose values are sent.
        Log.d(TAG, "set Phone Number Properties for : " + phoneNumberPairRequest.getContext().getClass().getSimpleName());

        final Context context = phoneNumberPairRequest.getContext();

        final PhoneNumber number = phoneNumberPairRequest.getSecond();

        // A HashMap is used because it accepts null values, which some keys below carry
        // deliberately.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("color", number.getColor());
        params.put("label", number.getLabel());

        // With no call-forward object, call_forward_enabled is sent as null; otherwise it is the
        // literal "true" or "false".
        if (number.getCallForward() == null) {
            params.put("call_forward_enabled", null);
        } else {
            params.put("call_forward_enabled", (number.getCallForward().isEnabled() ? "true" : "false"));
        }

        // The forwarding number is included only when call forwarding exists and has a non-empty
        // number; otherwise the key is left out of the map altogether.
        if (number.getCallForward() != null && !TextUtils.isEmpty(number.getCallForward().getPhoneNumber())) {
            params.put("call_forward_phone_number", (number.getCallForward() == null ? null : number.getCallForward().getPhoneNumber()));
        }

        // muted_until is sent in whole seconds: a mutedUntil of 90,000 ms becomes "90". If the
        // edited number has no mute date, a missing earlier state sends "0", and an earlier state
        // sends its own mute date in seconds, or null if that is unset too.
        if (number.getMutedUntil() != null) {
            params.put("muted_until", String.valueOf(number.getMutedUntil().getTime() / 1000));
        } else if (phoneNumberPairRequest.getFirst() == null) {
            params.put("muted_until", "0");
        } else {
            params.put("muted_until", phoneNumberPairRequest.getFirst().getMutedUntil() == null ? null : String.valueOf(phoneNumberPairRequest.getFirst().getMutedUntil().getTime() / 1000));
        }

        if (NetworkUtils.isNetworkAvailable(context)) {

            // The "saving" dialog opens before the call and is closed inside the map step, so it
            // closes only if a subscriber makes the Observable emit.
            postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).setProgressMessageId(R.string.saving));

            PhoneNumberApi ws = createService(context);
            // The number is sent without its plus sign, so "+100" becomes "100" in the request
            // path.
            Observable<SetPropertiesResponse> os = ws.setProperties(getAuthToken(context), number.getNumber().replace("+", ""), params);
            // The map step runs once per emitted response, and only after a caller subscribes;
            // building the Observable by itself sends nothing.
            return os.map(setPropertiesResponse -> {
                // Update cache with layout
                if (setPropertiesResponse.getNumberListLayout() != null && setPropertiesResponse.getNumberListLayout().size() > 0) {
                    // The number-list layout replaces the cached list only when it is non-empty,
                    // so an empty reply keeps the old cache.
                    CurrentUser.getCurrentUser().saveCache(context, CurrentUser.getCurrentUser().getPhoneNumberListKey(), setPropertiesResponse.getNumberListLayout());
                }
                if (setPropertiesResponse.getMutedUntil() != null) {
                    // A mute date from the server overrides the local one on the same PhoneNumber
                    // object the caller passed in, and that object is attached to the response.
                    number.setMutedUntil(DateUtils2.parseDate(setPropertiesResponse.getMutedUntil()));
                }
                setPropertiesResponse.setUpdatedNumber(number);

                // Sync the layouts from the number properties

                if (setPropertiesResponse.getLayout() != null && setPropertiesResponse.getLayout().size() > 0) {
                    // The per-number layout is cached under the key derived from the number's
                    // preference key, using the same keying as getMyPhoneNumberList.
                    CurrentUser.getCurrentUser().saveCache(context, CurrentUser.getCurrentUser().cacheKey(number.getPreferenceKey()), setPropertiesResponse.getLayout());
                }
                // Both PageList events are posted even when their layouts are null or empty,
                // unlike the cache writes above.
                postOnBus(TextMeUp.getEventBus(), new PageList(setPropertiesResponse.getLayout()));
                postOnBus(TextMeUp.getEventBus(), new PageList(setPropertiesResponse.getNumberListLayout()));
                // Close dialog
                postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

                // The same response instance is passed downstream, now carrying the updated
                // number.
                return setPropertiesResponse;
            });

        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberPairRequest);
            return null;
        }

    }

    /**
     * Call API to set its properties for a list of phone numbers, it is called by the OttoBus
     */
    @Subscribe
    public static void setProperties(PhoneNumberListRequest phoneNumberListRequest) {
        // Sends one prebuilt payload covering a whole list of numbers rather than one call per
        // number.
        Log.d(TAG, "setProperties for : " + phoneNumberListRequest.getContext().getClass().getSimpleName());

        final Context context = phoneNumberListRequest.getContext();

        // The list is captured before the call so the callback can attach the exact objects the
        // caller sent.
        final List<PhoneNumber> phoneNumbers = phoneNumberListRequest.getPhoneNumbers();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            ws.setProperties(getAuthToken(context), phoneNumberListRequest.getBuildPayload(), new Callback<PhoneNumberListResponse>() {
                @Override
                public void success(PhoneNumberListResponse phoneNumberListResponse, Response response) {
                    Log.d(TAG, "Success");
                    // The server reply is given the caller's local list before posting, so
                    // subscribers receive both together.
                    phoneNumberListResponse.setPhoneNumbers(phoneNumbers);
                    postOnBus(phoneNumberListRequest.getResponseBus(), phoneNumberListResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged; no event or toast follows.
                    Log.d(TAG, "failure ");
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberListRequest);
        }

    }

    public static void requestReverseNumber(ReverseNumbersRequest reverseNumbersRequest) {
        chooseNumberReverse2(reverseNumbersRequest);
    }

    /**
     * No auth header is sent here, and the caller's own callback goes straight to the client, so
     * success and failure handling rest with that caller.
     */
    public static void chooseNumberReverse2(ReverseNumbersRequest reverseNumbersRequest) {
        final Context context = reverseNumbersRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            ws.chooseNumberReverse(
                    reverseNumbersRequest.getRegion(),
                    reverseNumbersRequest.getLabel(),
                    reverseNumbersRequest.getCountryCode(),
                    reverseNumbersRequest.getNumber(),
                    reverseNumbersRequest.getPrefix(),
                    reverseNumbersRequest.getCallback()
            );
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(reverseNumbersRequest);
        }
    }

    /**
     * Call the choosePhoneNumber, it is called by the OttoBus
     */
    @Subscribe
    public static void choosePhoneNumber(PhoneNumberUpdateRequest phoneNumberUpdateRequest) {

        // The context is null-checked only for logging; the network check below still receives
        // whatever context the request holds.
        if (phoneNumberUpdateRequest.getContext() != null) {
            Log.d(TAG, "choosePhoneNumber for : " + phoneNumberUpdateRequest.getContext().getClass().getSimpleName());
        }

        final Context context = phoneNumberUpdateRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(context);
            // Claims the chosen number for the region, sending the device identifier and auth
            // header.
            ws.choosePhoneNumber(getAuthToken(context), phoneNumberUpdateRequest.getNumber(), phoneNumberUpdateRequest.getRegion(), TextMeUp.getInstance().getDeviceIdentifier(), new Callback<ChoosePhoneNumberResponse>() {
                @Override
                public void success(ChoosePhoneNumberResponse choosePhoneNumberResponse, Response response) {
                    Log.d(TAG, "Success");
                    if (choosePhoneNumberResponse != null) {
                        // The request's timestamp is stored as the number id and its extra as the
                        // owner id before the response is posted, so subscribers can match the
                        // reply to their request.
                        choosePhoneNumberResponse.setNumberId(phoneNumberUpdateRequest.getTimestamp());
                        choosePhoneNumberResponse.setOwnerId(phoneNumberUpdateRequest.getExtra());
                        postOnBus(phoneNumberUpdateRequest.getResponseBus(), choosePhoneNumberResponse);
                    } else {
                        Toast.makeText(context, "Unable to choose this number", Toast.LENGTH_SHORT).show();
                    }
                    // Every callback path closes the progress dialog; a null body also shows the
                    // failure toast instead of posting.
                    postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
                }

                @Override
                public void failure(RetrofitError error) {
                    postOnBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
                    Toast.makeText(context, "Unable to choose this number", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(phoneNumberUpdateRequest);
        }
    }

    /**
     * Call to burn a phone number, it is called by the OttoBus
     */
    @Subscribe
    public static void burnNumber(final StringRequest phoneRequest) {
        // Call service
        final Context context = phoneRequest.getContext();
        // When offline this returns with no network-error handling, unlike most handlers above.
        if (NetworkUtils.isNetworkAvailable(context)) {
            String token = getAuthToken(context);
            Callback<SetPropertiesResponse> cb = new retrofit.Callback<SetPropertiesResponse>() {
                @Override
                public void success(SetPropertiesResponse setPropertiesResponse, Response response) {
                    // The local row is looked up by the value exactly as given, plus sign
                    // included, while the service call below strips the plus sign.
                    PhoneNumber localNumber = DatabaseManager.getInstance(phoneRequest.getContext()).getPhoneNumberDao().queryBuilder()
                            .where(PhoneNumberDao.Properties.Number.eq(phoneRequest.getValue())).unique();
                    Log.d(TAG, "Feel the bern, burned " + localNumber.getNumber() + " with success");
                    // The row is deleted before listeners are notified, so PhoneNumberHolder
                    // carries an entity that is no longer stored.
                    DatabaseManager.getInstance(phoneRequest.getContext()).getPhoneNumberDao().delete(localNumber);
                    postOnBus(TextMeUp.getNotifyBus(), new PhoneNumberHolder(localNumber));
                    Toast.makeText(phoneRequest.getContext(), localNumber.getNumber() + " was burned", Toast.LENGTH_LONG).show();

                    // Unlike setProperties, this writes the number-list cache and posts its
                    // PageList without checking the layout for null or emptiness, then posts a
                    // TextOption with null and false on the event bus.
                    CurrentUser.getCurrentUser().saveCache(phoneRequest.getContext(), CurrentUser.getCurrentUser().getPhoneNumberListKey(), setPropertiesResponse.getNumberListLayout());
                    postOnBus(TextMeUp.getEventBus(), new PageList(setPropertiesResponse.getNumberListLayout()));
                    postOnBus(TextMeUp.getEventBus(), new TextOption(null, false));

                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "FAIL the bern, unable to burn " + phoneRequest.getValue() + " " + error);
                }
            };
            PhoneNumberApi ws = createService(context);
            // The callback is built first so the single call passes the token, the number without
            // "+", and the handler together.
            ws.burnNumber(token, phoneRequest.getValue().replace("+", ""), cb);
        }
    }

    /**
     * Call the API to mute a certain number, it is called by the OttoBus
     */
    @Subscribe
    public static void toggleMuteNumber(CredentialsRequest muteNumberRequest) {
        // Call service
        final Context context = muteNumberRequest.getContext();
        // Returns silently when offline.
        if (NetworkUtils.isNetworkAvailable(context)) {
            String token = getAuthToken(context);
            Callback<MuteInfo> cb = new retrofit.Callback<MuteInfo>() {
                @Override
                public void success(MuteInfo muteInfo, Response response) {
                    updateMutedNumber(muteNumberRequest.getContext(), muteInfo);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Mute number failure " + error);
                }
            };
            PhoneNumberApi ws = createService(context);
            // The request's token, with "+" stripped, and its secret are the two values passed to
            // updatePhoneNumberPropertyString; success hands the MuteInfo to updateMutedNumber.
            ws.updatePhoneNumberPropertyString(token, muteNumberRequest.getToken().replace("+", ""), muteNumberRequest.getSecret(), cb);
        }
    }

    /**
     * Direct call to the API
     */
    public static void getReverseNumberList2(CountryNumbersRequest countryNumbersRequest) {
        // Sends no auth header and does nothing when offline; the result goes only to the caller's
        // callback.
        if (NetworkUtils.isNetworkAvailable(countryNumbersRequest.getContext())) {
            PhoneNumberApi ws = createService(countryNumbersRequest.getContext());
            ws.getReverseNumberList(countryNumbersRequest.getCountryCode(), countryNumbersRequest.getNumber(), countryNumbersRequest.getCallback());
        }
    }

    /**
     * Direct call to the API
     */
    public static void requestAvailablePhoneNumberList(PhoneNumberVerifyRequest phoneNumberVerifyRequest) {
        // Same service call as the subscriber getAvailablePhoneNumberList, but results go to the
        // request's own callback instead of a bus, with no toast or dialog handling.
        final Context context = phoneNumberVerifyRequest.getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            PhoneNumberApi ws = createService(phoneNumberVerifyRequest.getContext());
            ws.getAvailablePhoneNumberList(getAuthToken(context), phoneNumberVerifyRequest.getNumber(), phoneNumberVerifyRequest.getCode(), phoneNumberVerifyRequest.getCallback());
        }
    }

    /*
     * Direct Request Methods to perform directly the API
     */

    /**
     * Creates the phone number web API client.
     */
    public static PhoneNumberApi createService(final Context context) {
        // Builds a new client on each call from the context's base URL and basic request
        // interceptor; no client is reused between calls.
        return PhoneNumberApiFactory.createPhoneNumberApi(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    private static String getAuthToken(final Context context) {
        // Returns the authorization header value, which every authenticated call here passes as
        // its first argument.
        return ApiClientFactory.getAuthorizationHeader(context);
    }

    private static void updateMutedNumber(Context context, MuteInfo muteInfo) {
        // The server's mute string is parsed once, and the same Date is logged and stored.
        Date muteDate = DateUtils2.parseDate(muteInfo.getMutedUntil());
        Log.d(TAG, "Muted number " + muteInfo.getPhoneNumber() + " until " + muteDate);
        // Matches the local row by the number string from MuteInfo; if no row matches, the
        // database is left alone.
        PhoneNumber phoneNumber = DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder()
                .where(PhoneNumberDao.Properties.Number.eq(muteInfo.getPhoneNumber())).unique();
        if (phoneNumber != null) {
            phoneNumber.setMutedUntil(muteDate);
            DatabaseManager.getInstance(context).getPhoneNumberDao().update(phoneNumber);
        }
        // DialogHolder(null) is posted on the notify bus whether or not a row was updated.
        postOnBus(TextMeUp.getNotifyBus(), new DialogHolder(null));
    }

    /**
     * Posts an event through SafeDK's Otto instrumentation; nothing is posted while the SDK is disabled.
     */
    public static void postOnBus(Bus bus, Object event) {
        // Logs, checks the SDK flag and times the post in that order, so when the Otto SDK check
        // fails the event is dropped after logging and no timing is recorded.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The measurement brackets only bus.post, so it covers the time subscribers take to run
        // synchronously inside the post.
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
