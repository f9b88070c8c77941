/*
 * One method whose flag says which way to switch.
 */
package com.renrofen.sdk.base.fragment.listener;

/**
 * A screen that its container can switch to and from full screen.
 */
public interface FullScreenListener {

    void setFullScreen(boolean fullScreen);
}
