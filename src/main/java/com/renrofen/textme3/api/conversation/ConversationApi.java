package com.renrofen.textme3.api.conversation;

public class ConversationApi {
}
