package com.renrofen.textme3.event;

public class VideoEvent {

    private boolean recording;

    public VideoEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

}
