/*
 * Holds the profile fields of one update, together with the ApiResponse callback that TaskBase
 * keeps. Every field except the birth date is fixed when the request is built. setBirthDate
 * returns the same request, so the birth date can be chained onto the constructor call before the
 * request is handed on.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

import java.util.Date;

/**
 * Updates the user's profile; fields left null are not changed.
 */
public class UserUpdateRequest extends TaskBase {

    private final Long userId;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phoneNumber;
    private final String pinCode;
    /**
     * This is the only field that is neither final nor set by the constructor. It stays null,
     * which the class rule treats as unchanged, unless setBirthDate is called.
     */
    private Date birthDate;

    public UserUpdateRequest(Context context, Bus bus, Long userId, String firstName, String lastName, String email, String phoneNumber, String pinCode, ApiResponse callback) {
        super(context, bus, callback);
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.pinCode = pinCode;
    }

    /**
     * Returns this, so a caller can write new UserUpdateRequest(...).setBirthDate(date) as one
     * expression.
     */
    public UserUpdateRequest setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinCode() {
        return pinCode;
    }

    public Date getBirthDate() {
        return birthDate;
    }
}
