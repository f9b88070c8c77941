/*
 * Mutable record of one failed API call: kind, HTTP status, message, localized message, reason
 * phrase and raw body. Each setter returns this, so ApiErrorFactory can fill a fresh instance in
 * one chain. The class is abstract but declares no abstract members, so callers pass a concrete
 * subclass that the factory creates by reflection.
 */
package com.renrofen.sdk.api.network;

public abstract class ApiError {

    /**
     * Identifies the cause of the API error.
     */
    public enum ErrorKind {
        NETWORK, CONVERSION, HTTP, UNEXPECTED
    }

    /**
     * Stays 0 when the factory built the error without a response.
     */
    private int mStatusCode = 0;

    private String mMessage;

    private String mLocalizedMessage;

    private ErrorKind mKind;

    private String mReason;

    /**
     * As filled by ApiErrorFactory this is the response's TypedInput, or null when there was no
     * response.
     */
    private Object mBody;

    public ApiError setKind(ErrorKind kind) {
        this.mKind = kind;
        return this;
    }

    public ApiError setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
        return this;
    }

    public ApiError setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public ApiError setReason(String reason) {
        this.mReason = reason;
        return this;
    }

    public ApiError setBody(Object body) {
        this.mBody = body;
        return this;
    }

    public ApiError setLocalizedMessage(String localizedMessage) {
        this.mLocalizedMessage = localizedMessage;
        return this;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Extract the API error message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Indicates the type of API error.
     */
    public ErrorKind getKind() {
        return mKind;
    }

    /**
     * Get the reason-phrase if this was an HTTP response error.
     */
    public String getReason() {
        return mReason;
    }

    public Object getBody() {
        return mBody;
    }

    public String getLocalizedMessage() {
        return mLocalizedMessage;
    }

}
