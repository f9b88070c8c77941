package com.renrofen.textme3.api.store.response.InAppProduct;

public class InAppProduct {
}
