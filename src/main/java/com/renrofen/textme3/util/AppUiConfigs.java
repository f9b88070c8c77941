package com.renrofen.textme3.util;

public class AppUiConfigs {
}
