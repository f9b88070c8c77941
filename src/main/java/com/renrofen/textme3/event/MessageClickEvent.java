package com.renrofen.textme3.event;

public class MessageClickEvent {

    private int position;

    public MessageClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
