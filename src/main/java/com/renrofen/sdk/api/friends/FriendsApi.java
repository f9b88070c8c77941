package com.renrofen.sdk.api.friends;

public class FriendsApi {
}
