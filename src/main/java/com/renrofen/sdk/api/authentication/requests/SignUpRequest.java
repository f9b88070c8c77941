/*
 * An immutable holder for every sign-up field, plus the Retrofit callback that receives the
 * SignUpResponse. The constructor hands context and bus to AbstractApiRequest, then copies the
 * other fourteen arguments unchanged into final fields. The getters only return those fields, so
 * whatever sends the sign-up reads its body values here. Nothing is checked or normalised: any
 * reference argument may be null and is passed on as null.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.content.Context;

import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

import retrofit.Callback;

/**
 * The fields of a sign-up (AuthApi.signUp) and where its result goes.
 */
public class SignUpRequest extends AbstractApiRequest {

    private final String username;
    private final String socialToken;
    private final String socialBackend;
    private final String countryCode;
    /**
     * Boxed Integer, so an age that was not given can be kept as null; getAge returns that null to
     * callers.
     */
    private final Integer age;
    private final String phoneNumber;
    private final String firstName;
    private final String verificationToken;
    private final String lastName;
    private final String password;
    private final String email;
    private final String gender;
    /**
     * A primitive, so it is always true or false even when age is null.
     */
    private final boolean ageRange;
    private final Callback<SignUpResponse> callback;

    /**
     * Argument order matters: many neighbouring parameters are Strings (for example firstName,
     * verificationToken, lastName), so two swapped arguments still compile and land in the wrong
     * fields.
     */
    public SignUpRequest(Context context, Bus bus, String username, String socialToken, String socialBackend, String countryCode,
                         Integer age, String phoneNumber, String firstName, String verificationToken, String lastName,
                         String password, String email, String gender, boolean ageRange, Callback<SignUpResponse> callback) {
        super(context, bus);
        this.username = username;
        this.socialToken = socialToken;
        this.socialBackend = socialBackend;
        this.countryCode = countryCode;
        this.age = age;
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.verificationToken = verificationToken;
        this.lastName = lastName;
        this.password = password;
        this.email = email;
        this.gender = gender;
        this.ageRange = ageRange;
        this.callback = callback;
    }

    public String getUsername() { return username; }
    public String getSocialToken() { return socialToken; }
    public String getSocialBackend() { return socialBackend; }
    public String getCountryCode() { return countryCode; }
    public Integer getAge() { return age; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getFirstName() { return firstName; }
    public String getVerificationToken() { return verificationToken; }
    public String getLastName() { return lastName; }
    public String getPassword() { return password; }
    public String getEmail() { return email; }
    public String getGender() { return gender; }
    public boolean isAgeRange() { return ageRange; }
    /**
     * The Retrofit callback is stored as given; this class never calls it.
     */
    public Callback<SignUpResponse> getCallback() { return callback; }
}
