package com.renrofen.textme3.widget.chatHeads;

/**
 * Posted when the app leaves the foreground: hidden chat heads come back.
 */
public class ChatHeadsPauseEvent {
}
