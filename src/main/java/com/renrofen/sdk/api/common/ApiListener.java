package com.renrofen.sdk.api.common;

public class ApiListener {
}
