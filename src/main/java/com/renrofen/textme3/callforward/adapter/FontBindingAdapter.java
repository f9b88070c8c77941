package com.renrofen.textme3.callforward.adapter;

public class FontBindingAdapter {
}
