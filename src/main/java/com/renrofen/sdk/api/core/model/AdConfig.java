package com.renrofen.sdk.api.core.model;

public class AdConfig {
}
