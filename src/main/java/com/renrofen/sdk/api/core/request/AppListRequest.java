package com.renrofen.sdk.api.core.request;

public class AppListRequest {
}
