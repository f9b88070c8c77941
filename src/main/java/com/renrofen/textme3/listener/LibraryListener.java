/*
 * One callback receiving the user's chosen media as a MediaSelection.
 */
package com.renrofen.textme3.listener;

import com.renrofen.textme3.event.MediaSelection;

/**
 * Told when the user picked a photo or video (from the camera or the library) to attach.
 */
public interface LibraryListener {

    void onMediaSelected(MediaSelection media);
}
