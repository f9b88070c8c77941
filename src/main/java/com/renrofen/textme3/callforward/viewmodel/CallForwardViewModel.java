package com.renrofen.textme3.callforward.viewmodel;

public class CallForwardViewModel {
}
