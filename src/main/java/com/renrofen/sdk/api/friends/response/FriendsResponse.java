package com.renrofen.sdk.api.friends.response;

public class FriendsResponse {
}
