package com.renrofen.textme3.push;

public class FCMService {
}
