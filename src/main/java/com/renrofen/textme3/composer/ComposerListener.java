/*
 * Adapts ComposerFragment.ComposerListener to the two methods an implementer writes: the default
 * methods forward a panel transition to onEvent and a send to onSendRequested, so an implementer
 * overrides only those two.
 */
package com.renrofen.textme3.composer;

import com.renrofen.textme3.event.ComposerEvent;
import com.renrofen.textme3.event.SendComposition;
import com.renrofen.textme3.fragment.ComposerFragment;

/**
 * What a composer screen tells its container: composer panel changes, and a composition to send.
 * It is the composer's listener under the names containers implement.
 */
public interface ComposerListener extends ComposerFragment.ComposerListener {

    void onEvent(ComposerEvent event);

    void onSendRequested(SendComposition composition);

    @Override
    default void onTransition(ComposerEvent event) {
        onEvent(event);
    }

    @Override
    default void sendComposition(SendComposition composition) {
        onSendRequested(composition);
    }
}
