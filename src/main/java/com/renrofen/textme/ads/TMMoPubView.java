package com.renrofen.textme.ads;

public class TMMoPubView {
}
