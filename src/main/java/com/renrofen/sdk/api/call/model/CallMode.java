package com.renrofen.sdk.api.call.model;

public class CallMode {
}
