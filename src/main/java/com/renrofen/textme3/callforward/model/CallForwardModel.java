package com.renrofen.textme3.callforward.model;

public class CallForwardModel {
}
