package com.renrofen.textme3.api.store.response;

public class ReceiptResponse {
}
