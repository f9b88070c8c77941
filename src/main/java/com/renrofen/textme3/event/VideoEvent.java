/*
 * Holds a recording flag fixed at construction. An optional file path and thumbnail are attached
 * through setters that return this, and both stay null until they are set.
 */
package com.renrofen.textme3.event;

public class VideoEvent {

    private boolean recording;

    public VideoEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }


    private String path;
    private android.graphics.Bitmap thumbnail;

    public VideoEvent setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public VideoEvent setThumbnail(android.graphics.Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public android.graphics.Bitmap getThumbnail() {
        return thumbnail;
    }
}
