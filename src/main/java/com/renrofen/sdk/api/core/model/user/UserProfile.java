package com.renrofen.sdk.api.core.model.user;

public class UserProfile {
}
