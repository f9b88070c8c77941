package com.renrofen.sdk.api.core.model.callback;

public class ApiCallback {
}
