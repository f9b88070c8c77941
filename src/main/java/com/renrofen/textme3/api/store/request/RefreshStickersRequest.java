package com.renrofen.textme3.api.store.request;

public class RefreshStickersRequest {
}
