package com.renrofen.textme3.overlay;

/**
 * Posted when an overlay is waiting to be shown by the main screen.
 */
public class OverlayEvent {
}
