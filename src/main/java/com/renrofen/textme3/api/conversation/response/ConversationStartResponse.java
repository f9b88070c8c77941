package com.renrofen.textme3.api.conversation.response;

public class ConversationStartResponse {
}
