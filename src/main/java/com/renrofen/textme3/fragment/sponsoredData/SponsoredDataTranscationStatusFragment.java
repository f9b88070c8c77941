/*
 * Shows the result of a sponsored-data purchase. newInstance stores the caller's arguments,
 * onCreate reads the "EXTRA_STATUS" string from them, and onCreateView inflates the result layout,
 * binds its views and fills them in for a failure or for any other status, using the current
 * user's balance. On a tablet in portrait it also asks the parent fragment to adjust its layout.
 * The close button hands control back to the activity's back handling.
 */
package com.renrofen.textme3.fragment.sponsoredData;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.util.device.ScreenUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.sponsoredData.parent.SponsoredDataFragment;
import com.renrofen.textme3.session.CurrentUser;

public class SponsoredDataTranscationStatusFragment extends BaseFragment {

    public static final String TAG = SponsoredDataTranscationStatusFragment.class.getSimpleName();

    @Bind(R.id.status_image)
    ImageView statusImageView;

    @Bind(R.id.transaction_status)
    TextView transactionStatusTextView;

    @Bind(R.id.further_instructions)
    TextView furtherInstructionsTextView;

    @Bind(R.id.balance_status)
    TextView balanceStatusTextView;

    @Bind(R.id.close_button)
    Button closeButton;

    private String status;


    /**
     * The args bundle must carry an "EXTRA_STATUS" string, because onCreate reads it and
     * onCreateView calls equals on it.
     */
    public static SponsoredDataTranscationStatusFragment newInstance(Bundle args) {

        SponsoredDataTranscationStatusFragment fragment = new SponsoredDataTranscationStatusFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status is read here so it is set before onCreateView, which branches on it.
        status = getArguments().getString("EXTRA_STATUS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_purchase_result, container, false);
        // Binding must come before any of the view fields are touched below.
        ButterKnife.bind(this, view);

        // Only the exact string "FAILURE" picks this branch. Any other value, for example
        // "SUCCESS", keeps the layout's own image and status texts and sets only the balance line.
        if (status.equals("FAILURE")) {
            statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_confirmation_failed));
            transactionStatusTextView.setText(getResources().getString(R.string.data_transaction_failed));
            furtherInstructionsTextView.setText(getResources().getString(R.string.please_try_again_later));
            // The balance is formatted into the string resource, so that resource needs a format
            // specifier that fits the type getBalance returns.
            balanceStatusTextView.setText(String.format(getResources().getString(R.string.dont_worry_balance_remains), CurrentUser.get(getContext()).getBalance()));
        } else {
            balanceStatusTextView.setText(String.format(getResources().getString(R.string.your_new_balance_is), CurrentUser.get(getContext()).getBalance()));
        }

        if (ScreenUtils.isTablet(getContext()) && ScreenUtils.Screen.DeviceOrientation.isPortrait(getActivity())) {

            //adjust the layout
            SponsoredDataFragment parentFragment = (SponsoredDataFragment) getParentFragment();
            // The cast above assumes this fragment sits inside a SponsoredDataFragment. It is done
            // only on a tablet in portrait.
            parentFragment.adjustLayout();

        }

        return view;
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        // Closing behaves exactly like pressing back in the hosting activity.
        getActivity().onBackPressed();
    }
}
