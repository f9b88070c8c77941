/*
 * The callbacks a composer screen implements: panel transitions as ComposerEvent and the finished
 * composition as SendComposition.
 */
package com.renrofen.textme3.listener;

import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.SendComposition;

/**
 * What the message composer tells its screen: its panels open and close (with the animation to
 * play along), and the user sends what was composed.
 */
public interface ComposerEventListener {

    void onTransition(ComposerEvent event);

    void sendComposition(SendComposition composition);
}
