package com.renrofen.textme3.api.conversation.request;

public class UpdateMessagesRequest {
}
