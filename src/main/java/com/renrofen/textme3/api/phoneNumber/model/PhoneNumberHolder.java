/*
 * Empty model class with no fields or methods.
 */
package com.renrofen.textme3.api.phoneNumber.model;

public class PhoneNumberHolder {

}
