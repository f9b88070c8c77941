package com.renrofen.sdk.model;

public class Country {
}
