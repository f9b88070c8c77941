package com.renrofen.textme3.phone;

public class KeepAliveReceiver {
}
