package com.renrofen.textme3.store;

public class SkuDetailsHelper {
}
