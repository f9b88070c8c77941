package com.renrofen.textme3.api.core.request;

public class StartConversationRequest {
}
