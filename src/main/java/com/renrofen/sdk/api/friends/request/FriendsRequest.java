package com.renrofen.sdk.api.friends.request;

public class FriendsRequest {
}
