package com.renrofen.textme3.callforward.binding;

public class LoadingDotsHelper {
}
