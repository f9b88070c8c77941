package com.renrofen.textme3.widget.chatHeads;

/**
 * Posted when the app comes to the foreground: the chat heads step aside.
 */
public class ChatHeadsResumeEvent {
}
