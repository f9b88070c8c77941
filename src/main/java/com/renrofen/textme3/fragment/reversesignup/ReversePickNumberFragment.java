/*
 * Lists phone numbers offered by the API and lets the user pick one. Each time the view is
 * created, it reads the device's number and country code from the AuthenticationActivity's app
 * settings and asks the presenter to fetch numbers. The presenter answers through the public show
 * and on methods. A click shows the progress bar and asks the presenter to reserve the number. A
 * success hands the lookup answer to the presenter, which leads to startVerification opening the
 * countdown form. The presenter is shared through PresenterRegistry under TAG.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The reverse sign-up's first step: the user picks a phone number near the device's own, which
 * the API then reserves; the sign-up form follows with the time left to complete it.
 */
public class ReversePickNumberFragment extends Fragment {

    public static final String TAG = "ReversePickNumberFragment";

    private ReversePickNumberPresenter presenter;
    private ProgressBar progress;
    private TextView hintView;
    private TextView statusView;
    private ArrayAdapter<String> numbersAdapter;
    /**
     * Saved in onViewCreated and sent with each number request; null when the settings or their
     * country info are missing.
     */
    private String countryCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored presenter is reused whenever one exists, whether or not the fragment is being
        // restored.
        presenter = (ReversePickNumberPresenter) PresenterRegistry.getInstance().get(TAG);
        if (presenter == null) {
            presenter = new ReversePickNumberPresenter();
            PresenterRegistry.getInstance().put(TAG, presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reverse_pick_number, container, false);
        progress = (ProgressBar) view.findViewById(R.id.pick_number_progress);
        hintView = (TextView) view.findViewById(R.id.pick_number_hint);
        statusView = (TextView) view.findViewById(R.id.pick_number_status);
        ListView list = (ListView) view.findViewById(R.id.pick_number_list);
        // Starts empty; showNumbers fills it once the presenter has the list.
        numbersAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(numbersAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showProgress();
                // The item's text is sent as the number, exactly as it was shown in the list.
                presenter.requestNumber(countryCode, numbersAdapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setFragment(this);
        // The cast requires this fragment to be hosted by an AuthenticationActivity.
        AppSettingsResponse settings = ((AuthenticationActivity) getActivity()).getAppSettings();
        String number = settings != null ? settings.phoneNumber : null;
        countryCode = settings != null && settings.countryInfo != null ? settings.countryInfo.getCountryCode() : null;
        // Runs on every view creation, so returning to this screen fetches the list again.
        presenter.fetchReverseNumbers(getContext(), number, countryCode);
    }

    @Override
    public void onDestroyView() {
        presenter.setFragment(null);
        super.onDestroyView();
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        // The status line is hidden while a request runs, so an earlier error does not stay beside
        // the spinner.
        statusView.setVisibility(View.GONE);
    }

    public void clearNumbers() {
        numbersAdapter.clear();
    }

    public void showNumberHint(String callingCode, String formattedNumber) {
        hintView.setText(formattedNumber);
    }

    public void showNumbers(List<String> numbers, String number) {
        numbersAdapter.clear();
        // A null list leaves the list empty.
        if (numbers != null) {
            numbersAdapter.addAll(numbers);
        }
    }

    /**
     * status is "success" or "failed".
     */
    public void onRequestFinished(String status) {
        progress.setVisibility(View.GONE);
        // Any status other than "failed" only hides the progress bar.
        if ("failed".equals(status)) {
            statusView.setText(R.string.error_unexpected);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The number is reserved: the API's lookup answer starts the verification.
     */
    public void onNumberRequested(GetReverseNumbersResponse response) {
        presenter.handleResponse(response);
    }

    public void onNumberRequestFailed(String number) {
        progress.setVisibility(View.GONE);
        // The failure line is the request_error text, a space, and the number that could not be
        // reserved.
        statusView.setText(getString(R.string.request_error) + " " + number);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the sign-up form for the reserved number, with its time limits (EXTRA_NUMBER,
     * EXTRA_COUNTRY_CODE, EXTRA_TIMEOUT, EXTRA_MAX_TIMEOUT).
     */
    public void startVerification(Bundle bundle) {
        // The countdown form gets the bundle as its arguments and reads the number and the
        // timeouts from it.
        progress.setVisibility(View.GONE);
        ((AuthenticationActivity) getActivity()).showFragment(ReverseCountdownSignupFragment.newInstance(bundle), ReverseCountdownSignupFragment.TAG);
    }
}
