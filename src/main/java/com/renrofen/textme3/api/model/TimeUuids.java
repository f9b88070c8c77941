package com.renrofen.textme3.api.model;

public class TimeUuids {
}
