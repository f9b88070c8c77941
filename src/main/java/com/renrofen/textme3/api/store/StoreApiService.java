package com.renrofen.textme3.api.store;

public class StoreApiService {
}
