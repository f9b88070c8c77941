/*
 * Drives the reverse sign-up number picker: it asks the server for numbers that match a typed
 * number, shows them in ReversePickNumberFragment, then requests the chosen number and hands the
 * fragment a Bundle that starts verification. fetchReverseNumbers and fetchAlternateNumbers do the
 * same preparation (progress, cleared list, formatted hint) but send different requests and read
 * different response shapes. requestNumber either passes the response to onNumberRequested when it
 * carries reverse numbers, or goes straight to sendBundleToFragment. handleResponse later feeds a
 * response through the same bundle path. Every UI call re-fetches the fragment and skips it when
 * null, because callbacks can arrive after the fragment is gone.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.CountryNumbersRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberVerifyRequest;
import com.renrofen.textme3.api.phoneNumber.request.ReverseNumbersRequest;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersResponse;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReversePickNumberPresenter extends BaseSignUpPresenter<GetReverseNumbersResponse, ReversePickNumberFragment> {

    public static final String TAG = "g";

    //region fetchReverseNumbers

    /**
     * Retrieve reverse numbers for number and country code
     *
     * @param context     for api
     * @param number      number to get reverse numbers for
     * @param countryCode country code the number belongs to
     */
    public void fetchReverseNumbers(Context context, String number, String countryCode) {

        // Preparation runs only while a fragment is attached, but the request below is sent either
        // way, so a response can arrive with no view to update.
        if (getFragment() != null) {

            ReversePickNumberFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showProgress();
            }
            fragment = getFragment();
            if (fragment != null) {
                fragment.clearNumbers();
            }
            String callingCode = countryCode;


            // The template is the calling code followed by seven fives; for example, countryCode
            // "1" gives "15555555". It is passed with the typed number to PhoneNumber.formatNumber
            // to build the hint.
            final String phoneNumberTemplate = callingCode + "5555555";
            String result = PhoneNumber.formatNumber(number, phoneNumberTemplate);
            // An empty formatting result is replaced by the localized unknown string, so the hint
            // is not left blank.
            if (result.isEmpty()) {
                result = context.getResources().getString(R.string.unknown);
            }
            fragment = getFragment();
            if (fragment != null) {
                fragment.showNumberHint(callingCode, result);
            }


        }

        Callback<GetReverseNumbersResponse> numberListCallback = new Callback<GetReverseNumbersResponse>() {
            @Override
            public void success(GetReverseNumbersResponse response, Response result) {
                // The response is stored in the inherited data field before any fragment check, so
                // it is kept even when the view has gone. A null response leaves both the list and
                // the finish state untouched.
                data = response;
                if (getFragment() != null && data != null) {
                    ReversePickNumberFragment fragment = getFragment();
                    List<String> numberList = data.numbers;
                    // number is the method parameter captured by the callback, so the list is
                    // shown against the number the request was made for.
                    String num = number;
                    if (fragment != null) {
                        fragment.showNumbers(numberList, num);
                    }
                    fragment = getFragment();
                    if (fragment != null) {
                        // In the code shown, "success" and "failed" are the only outcome strings
                        // this presenter passes to onRequestFinished.
                        fragment.onRequestFinished("success");
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                if (getFragment() != null) {
                    ReversePickNumberFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.onRequestFinished("failed");
                    }
                }

            }
        };

        // CountryNumbersRequest takes the country code before the number, while
        // PhoneNumberVerifyRequest below takes the number first; keep the argument order of each
        // constructor when editing.
        CountryNumbersRequest request = new CountryNumbersRequest(context, null, countryCode, number, numberListCallback);
        PhoneNumberApi2.getReverseNumberList2(request);
    }

    /**
     * Does the same preparation as fetchReverseNumbers, but asks PhoneNumberApi2 for available
     * numbers through a PhoneNumberVerifyRequest and does not store the response in data.
     */
    public void fetchAlternateNumbers(Context context, String number, String countryCode) {
        if (getFragment() != null) {

            ReversePickNumberFragment fragment = getFragment();
            if (fragment != null) {
                fragment.showProgress();
            }
            fragment = getFragment();
            if (fragment != null) {
                fragment.clearNumbers();
            }
            String callingCode = countryCode;


            final String phoneNumberTemplate = callingCode + "5555555";
            String result = PhoneNumber.formatNumber(number, phoneNumberTemplate);
            if (result.isEmpty()) {
                result = context.getResources().getString(R.string.unknown);
            }
            fragment = getFragment();
            if (fragment != null) {
                fragment.showNumberHint(callingCode, result);
            }


        }

        Callback<NumbersResponse> numberListCallback = new Callback<NumbersResponse>() {
            @Override
            public void success(NumbersResponse response, Response result) {
                // There are three outcomes: a response with numbers shows them and reports
                // "success"; a null response reports "failed"; and a response whose getNumbers()
                // is null reports nothing to the fragment.
                if (response != null) {
                    if (getFragment() != null) {
                        if (response.getNumbers() != null) {
                            ReversePickNumberFragment fragment = getFragment();
                            List<String> numberList = response.getNumbers();
                            String num = number;
                            if (fragment != null) {
                                fragment.showNumbers(numberList, num);
                            }
                            fragment = getFragment();
                            if (fragment != null) {
                                fragment.onRequestFinished("success");
                            }
                        }

                    }
                } else if (getFragment() != null) {
                    ReversePickNumberFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.onRequestFinished("failed");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                if (getFragment() != null) {
                    ReversePickNumberFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.onRequestFinished("failed");
                    }
                }
            }
        };

        PhoneNumberVerifyRequest request = new PhoneNumberVerifyRequest(context, null, number, countryCode, numberListCallback);
        PhoneNumberApi2.requestAvailablePhoneNumberList(request);
    }

    //endregion

    /**
     * Requests the chosen number; without reverse numbers in the answer the verification is started directly.
     */
    public void requestNumber(String countryCode, String number) {
        Callback<GetReverseNumbersResponse> requestCallback = new Callback<GetReverseNumbersResponse>() {
            @Override
            public void success(GetReverseNumbersResponse response, Response result) {
                // A null body is treated as a failed request for this number rather than as an
                // empty result.
                if (response == null) {
                    ReversePickNumberFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.onNumberRequestFailed(number);
                    }
                    return;
                }
                if (response.getReverseNumbers() != null) {
                    // The number and country code are written onto the response so that the
                    // response alone carries them when it later reaches handleResponse.
                    response.setNumber(number);
                    response.setCountryCode(countryCode);
                    if (getFragment() != null) {
                        ReversePickNumberFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.onNumberRequested(response);
                        }
                    }
                } else {
                    // Without reverse numbers, the method parameters are used directly and the
                    // fragment's onNumberRequested step is skipped.
                    sendBundleToFragment(number, countryCode, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                if (getFragment() != null) {
                    ReversePickNumberFragment fragment = getFragment();
                    String num = number;
                    if (fragment != null) {
                        fragment.onNumberRequestFailed(num);
                    }
                }
            }
        };

        // The request carries the application id, the device id taken from the fragment's context,
        // the app version, the country code and the number.
        ReverseNumbersRequest request = new ReverseNumbersRequest(TextMeUp.getAppContext(), null, TextMeUp.getInstance().getApplicationId(),
                DeviceHelper.getDeviceId(getFragment().getContext()), TextMeUp.getInstance().getAppVersion(), countryCode, number, requestCallback);
        PhoneNumberApi2.requestReverseNumber(request);
    }


    /**
     * Overrides the base presenter hook so that a response goes straight to the verification
     * bundle.
     */
    @Override
    public void handleResponse(GetReverseNumbersResponse response) {
        deliverResult(response);
    }

    private void deliverResult(GetReverseNumbersResponse response) {
        // The verification bundle carries the number and country code requestNumber set on the answer.
        sendBundleToFragment(response.getNumber(), response.getCountryCode(), response);
    }

    /**
     * The timeouts come from the response fields, and the number and country code come from the
     * caller. For example, number "5551234" with countryCode "1" gives EXTRA_NUMBER "5551234" and
     * EXTRA_COUNTRY_CODE "1". With no fragment attached, the bundle is dropped after an error log
     * and verification does not start.
     */
    private void sendBundleToFragment(String number, String countryCode, GetReverseNumbersResponse response) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TIMEOUT", response.timeout);
        bundle.putInt("EXTRA_MAX_TIMEOUT", response.maxTimeout);
        bundle.putString("EXTRA_NUMBER", number);
        bundle.putString("EXTRA_COUNTRY_CODE", countryCode);
        if (getFragment() != null) {
            ReversePickNumberFragment fragment = getFragment();
            if (fragment != null) {
                fragment.startVerification(bundle);
            }
        } else {
            Log.e(TAG, "ReversePickNumberFragment is paused or destroyed");
        }
    }
}
