package com.renrofen.sdk.api.core.response.models;

public class AdResponse {
}
