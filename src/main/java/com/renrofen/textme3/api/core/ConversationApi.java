package com.renrofen.textme3.api.core;

public class ConversationApi {
}
