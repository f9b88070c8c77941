package com.renrofen.textme3.security;

public class SecretKeySpecWrapper {
}
