package com.renrofen.sdk.model.contact;

public class DeviceContact {
}
