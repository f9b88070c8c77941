package com.renrofen.textme3.api.tml.viewmodel;

public class TMLViewModel {
}
