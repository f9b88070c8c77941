/*
 * Bundles a phone number with its map of views and a list position. The map is kept by reference,
 * so later changes to it show through.
 */
package com.renrofen.textme3.model;

import android.view.View;

import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.HashMap;

public class ContactViewInfo {

    private PhoneNumber phoneNumber;
    private HashMap<String, View> views;
    private int position;

    public int getPosition() {
        return position;
    }

    public ContactViewInfo(PhoneNumber phoneNumber, HashMap<String, View> views, int position) {
        this.phoneNumber = phoneNumber;
        this.views = views;
        this.position = position;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
