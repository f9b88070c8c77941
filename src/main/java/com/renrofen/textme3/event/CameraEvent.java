/*
 * Holds one flag that is fixed at construction and has no setter, so a receiver cannot change a
 * request after it is posted.
 */
package com.renrofen.textme3.event;

/**
 * Asks the camera to switch to the front (true) or back camera.
 */
public class CameraEvent {

    private boolean frontFacing;

    public CameraEvent(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

}
