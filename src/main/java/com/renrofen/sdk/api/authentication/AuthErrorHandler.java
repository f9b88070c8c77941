/*
 * Turns failed authentication API calls into user feedback. handleError dispatches on the error
 * kind: network errors go to NetworkErrorHandler, conversion errors are only logged, HTTP errors
 * go to showError, and unexpected errors may open a login-failure dialog. showError first posts a
 * progress-dialog dismissal on the ad bus. It then branches on which form type the ApiError is and
 * picks a toast, snackbar, field error or log line from the status code and the server message.
 * True comes back only from the unexpected-error path and from showError branches that reach its
 * final return.
 */
package com.renrofen.sdk.api.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.authentication.forms.CredentialsForm;
import com.renrofen.sdk.api.authentication.forms.EmailForm;
import com.renrofen.sdk.api.authentication.forms.PasswordForm;
import com.renrofen.sdk.api.authentication.forms.TextFieldForm;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.FormSubmitRequest;
import com.renrofen.sdk.api.authentication.requests.SocialLoginRequest;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

public class AuthErrorHandler extends ApiErrorFactory {

    private static final String TAG = "a";

    @Override
    public boolean handleError(ApiError error, AbstractApiRequest request) {

        ApiError.ErrorKind kind = error.getKind();
        // An error with no kind falls through to return false.
        if (kind != null) {
            switch (kind) {
                case NETWORK:
                    NetworkErrorHandler.getInstance().showNetworkError(request);
                    return false;
                case CONVERSION:
                    Log.d(TAG, "Conversion Error");
                    return false;
                case HTTP:
                    Log.d(TAG, "Http Error");
                    return showError(error, request);
                case UNEXPECTED:
                    Log.d(TAG, "Unexpected Error");

                    // Only a message equal to the localized error_login string opens a dialog; any
                    // other unexpected error still returns true and shows nothing.
                    Context context = request.getContext();
                    String errorMessage = error.getMessage();

                    if (errorMessage.equals(context.getString(R.string.error_login))) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                        // The dialog is created from the builder and then configured on the
                        // AlertDialog itself. Its single button only dismisses it.
                        AlertDialog errorDialog = dialog.create();

                        errorDialog.setTitle(context.getResources().getString(R.string.error));
                        errorDialog.setMessage(context.getString(R.string.error_login));
                        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        errorDialog.show();

                        return true;
                    }

                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * Handle the error according to the [ApiError].
     */
    private boolean showError(ApiError apiError, AbstractApiRequest request) {
        // activity stays null for any context that is not an Activity, such as a Service, and a
        // null activity later rules out snackbars.
        Activity activity = null;
        Context context = request.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof Service) {
            // Service
        }

        // Posted before any branching, so the progress dialog is asked to close even on paths that
        // return false.
        safedkBusPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

        if (apiError instanceof PasswordForm) {
            PasswordForm passwordForm = (PasswordForm) apiError;
            // A status code of 0 is treated as no response: the form's handleNoResponse runs and
            // the error counts as unhandled.
            if (apiError.getStatusCode() == 0) {
                passwordForm.handleNoResponse();
                return false;
            } else {
                switch (apiError.getStatusCode()) {
                    case 403:
                        Toast.makeText(context, R.string.error_wrong_username_or_email, Toast.LENGTH_LONG).show();

                        break;
                    // Without an activity no snackbar is shown, yet the method still reaches the
                    // final return true.
                    case 204:
                        // Email Not Found
                        if (activity != null) {
                            Snackbar.make(activity.findViewById(android.R.id.content), R.string.error_no_account_for_this_email_address, Snackbar.LENGTH_LONG).show();
                        }
                        break;
                    // Any status other than 403 or 204 is left unhandled.
                    default:
                        return false;
                }
            }
        } else if (apiError instanceof TextFieldForm) {
            // This branch requires the request to be a FormSubmitRequest; any other request type
            // throws ClassCastException here.
            FormSubmitRequest request1 = (FormSubmitRequest) request;
            TextInputEditText textfield = ((TextFieldForm) apiError).getInputView();

            if (textfield != null) {

                // The getUsername value names the conflicting field. For "email", for example, the
                // input shows error_already_existing_email, while unlisted values leave the field
                // untouched. A null value throws NullPointerException in a string switch. This
                // branch returns false even after setting an error.
                switch (request1.getUsername()) {
                    case "phone":
                        textfield.setError(context.getString(R.string.error_already_existing_phone));
                        break;
                    case "email":
                        textfield.setError(context.getString(R.string.error_already_existing_email));
                        break;
                    case "username":
                        textfield.setError(context.getString(R.string.error_already_existing_username));
                        break;
                }
            }

            return false;
        } else if (apiError instanceof CredentialsForm) {
            // Only a 400 status is interpreted here; for example, a 401 credentials error returns
            // false immediately.
            if (apiError.getStatusCode() != 400) {
                return false;
            }

            // Dismiss the progress dialog
            safedkBusPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

            String errorMessage;
            errorMessage = apiError.getLocalizedMessage();
            if( errorMessage == null ) {
                return false;
            }

            // Matching is by exact English server message text. With an activity, a matched
            // message shows a snackbar and returns false, while an unmatched one falls through to
            // return true without showing anything.
            if( request instanceof AuthTokenRequest) {
                // Wrong username or password
                if (activity != null) {
                    if(errorMessage.equals("Unable to login with provided credentials.")) {
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.error_wrong_credentials, Snackbar.LENGTH_LONG).show();
                        return false;
                    } else if(errorMessage.equals("Enter a valid email address.")) {
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.error_email_invalid, Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    String toastMessage = null;
                    if(errorMessage.equals("Unable to login with provided credentials.")) {
                        toastMessage = context.getResources().getString(R.string.error_wrong_credentials);
                    } else if(errorMessage.equals("Enter a valid email address.")) {
                        toastMessage = context.getResources().getString(R.string.error_email_invalid);
                    }
                    Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                }
            } else if( request instanceof SocialLoginRequest ) {
                // Social login failures are only logged with the provider name; nothing is shown
                // to the user, and the method returns true.
                SocialLoginRequest request1 = (SocialLoginRequest) request;
                String socialProvider = request1.getSocialAuthProvider();
                if(errorMessage.equals("unsupported_social_backend")) {
                    Log.e(TAG, context.getString(R.string.error_unsupported_backend) + " " + socialProvider);
                } else if(errorMessage.equals("unable_to_fetch_social_info")) {
                    Log.e(TAG, context.getString(R.string.error_unable_to_fetch_social_info) + " - Social provider: " + socialProvider);
                }
            }

        } else {
            // EmailForm errors and every other unlisted error type end here as unhandled.
            if (apiError instanceof EmailForm) {
                // Nothing is shown for this form
            }
            return false;
        }

        return true;
    }

    // Posts the event on the bus only when the Otto SDK is enabled, measuring the call
    public static void safedkBusPost(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the Otto SDK is disabled the event is dropped, so subscribers such as the progress
        // dialog never receive it.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
