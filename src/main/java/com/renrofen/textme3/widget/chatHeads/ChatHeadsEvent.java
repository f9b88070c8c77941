package com.renrofen.textme3.widget.chatHeads;

/**
 * Posted on logout: the chat heads close and forget their conversations.
 */
public class ChatHeadsEvent {
}
