package com.renrofen.textme3.composer;

import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.SendComposition;

/**
 * What a composer screen tells its container: composer panel changes, and a composition to send.
 */
public interface ComposerListener {

    void onEvent(ComposerEvent event);

    void onSendRequested(SendComposition composition);
}
