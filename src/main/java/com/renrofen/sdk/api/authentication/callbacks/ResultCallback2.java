package com.renrofen.sdk.api.authentication.callbacks;

/**
 * Callback delivering a single result.
 *
 */
public interface ResultCallback2<SocialAuthenticationResponse> {
    /**
     * The type parameter is a generic variable, so any response type can be bound to it.
     */
    void onResult(SocialAuthenticationResponse response);
}
