package com.renrofen.sdk.model;

public class PhoneNumber {
}
