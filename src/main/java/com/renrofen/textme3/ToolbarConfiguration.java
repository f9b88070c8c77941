package com.renrofen.textme3;

public class ToolbarConfiguration {
}
