/*
 * The password page reuses the base page's field for the current password and shows two extra
 * fields for the new one. save reads all three and starts the change request. The answer comes
 * back as bus events: onPasswordChanged signs in again and stores the new token before reporting
 * success, and onPasswordChangeRefused reports failure.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.forms.LoginForm;
import com.renrofen.sdk.api.authentication.requests.AccountRequest;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.ErrorResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.AccountHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.profile.PasswordUpdateErrorEvent;
import com.renrofen.textme3.event.profile.PasswordUpdatedEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * The password page: the current password, then the new one twice, go to the API's password
 * change call, which stores the new password on the account. The server then refuses the
 * session's token, so the page signs in again with the new password, under the user's current
 * e-mail (the login typed at sign-in may be one the server no longer knows), before it tells the
 * container; a refused change is told as the update error.
 */
public class PasswordPreferenceFragment extends EditPreferenceFragment {

    public static final String TAG = PasswordPreferenceFragment.class.getSimpleName();

    public static Builder newInstance() {
        return new Builder(new PasswordPreferenceFragment());
    }

    @Override
    int getTitleId() {
        return R.string.profile_password;
    }

    @Override
    int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    String getCurrentValue(CurrentUser user) {
        // Returning null leaves the field empty, so no password is ever pre-filled.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((EditText) view.findViewById(R.id.edit_text)).setHint(R.string.profile_current_password);
        view.findViewById(R.id.new_password).setVisibility(View.VISIBLE);
        view.findViewById(R.id.confirm_password).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    void save(CurrentUser user, String value) {
        // The current password is the value the base class trimmed and checked for being
        // non-empty. The new and confirmation values are read untrimmed, exactly as typed.
        AuthenticationRequests.changePassword(new AccountRequest(getActivity(), TextMeUp.getEventBus(), value,
                text(R.id.new_password), text(R.id.confirm_password)));
    }

    private String text(int id) {
        // This needs the page's view, so it is only called from the done button while the page is
        // shown.
        return ((EditText) getView().findViewById(id)).getText().toString();
    }

    /**
     * The change call's answer, holding the new password.
     */
    @Subscribe
    public void onPasswordChanged(ErrorResponse changed) {
        final Context context = getActivity();
        // Signs in with the stored user's e-mail and the password carried in the answer's message,
        // so the new token matches the changed password.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(context, null, CurrentUser.loadCurrentUser(context).getEmail(), changed.getMessage(), new ApiCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse response) {
                // The token is stored before the success event is posted, so anything reacting to
                // the event already sees the new token.
                AccountHelper.setAuthToken(context, TextMeUp.getAuthTokenType(), response.getToken());
                TextMeUp.getEventBus().post(new PasswordUpdatedEvent());
            }

            @Override
            public void onError(ApiError apiError) {
                TextMeUp.getEventBus().post(new PasswordUpdateErrorEvent());
            }
        }));
    }

    @Subscribe
    public void onPasswordChangeRefused(LoginForm error) {
        // A refused change produces the same error event as a failed sign-in, so the container
        // handles both alike.
        TextMeUp.getEventBus().post(new PasswordUpdateErrorEvent());
    }
}
