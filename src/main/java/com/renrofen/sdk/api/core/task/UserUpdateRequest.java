package com.renrofen.sdk.api.core.task;

public class UserUpdateRequest {
}
