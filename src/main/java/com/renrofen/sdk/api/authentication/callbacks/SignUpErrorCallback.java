package com.renrofen.sdk.api.authentication.callbacks;

import android.content.Context;

import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.textme3.R;

import retrofit.Callback;

/**
 * An abstract implementation of Callback<T> from Retrofit to handle translation
 * of the known error messages and rendering them for better user experience.
 *
 */
public abstract class SignUpErrorCallback implements Callback<SignUpResponse> {

    /**
     * The error message, translated when known
     */
    private String errorMessage;

    /**
     * Set the error message from the API if the error message is known
     * we return a translated and known error message instead to help user.
     *
     * <ul>
     *     <li>email_address_already_exists => error_already_existing_email</li>
     *     <li>username_already_exists => error_already_existing_username</li>
     * </ul>
     *
     * @param context
     * @param errorMessage
     */
    public void setErrorCode(Context context, String errorMessage) {
        // A null message skips translation and is stored as null.
        if (errorMessage != null){
            // Matching ignores case, so any casing of the API code maps to the same translated
            // string.
            if (errorMessage.equalsIgnoreCase("email_address_already_exists")) {
                errorMessage = context.getString(R.string.error_already_existing_email);
            }

            // This check sees the value after the email check, so a message already translated
            // there is compared as its localized text.
            if (errorMessage.equalsIgnoreCase("username_already_exists")) {
                errorMessage = context.getString(R.string.error_already_existing_username);
            }
        }

        // Unknown codes are stored verbatim, so callers may get raw API text.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
