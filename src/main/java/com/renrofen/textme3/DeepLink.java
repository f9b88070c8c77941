package com.renrofen.textme3;

public class DeepLink {
}
