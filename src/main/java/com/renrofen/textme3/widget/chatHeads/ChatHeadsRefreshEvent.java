package com.renrofen.textme3.widget.chatHeads;

/**
 * Posted when a new message arrives: the open chat heads redraw their messages.
 */
public class ChatHeadsRefreshEvent {
}
