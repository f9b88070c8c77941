package com.renrofen.sdk.api.invitation;

public class RemoteContact {
}
