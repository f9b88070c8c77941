/*
 * Bundles what a composer transition needs: its type, the focus mode to end in and the animator
 * that drives it. ComposerFragment builds a new one for each transition and hands it to its
 * listener.
 */
package com.renrofen.textme3.event;

/**
 * The composer opened, closed or changed focus.
 */
public class ComposerEvent {

    private ComposerEventType type;
    private com.renrofen.textme3.widget.Mode focusState;
    private android.animation.Animator animator;

    public ComposerEvent(ComposerEventType type, com.renrofen.textme3.widget.Mode focusState, android.animation.Animator animator) {
        this.type = type;
        this.focusState = focusState;
        this.animator = animator;
    }

    public ComposerEventType getType() {
        return type;
    }

    public com.renrofen.textme3.widget.Mode getFocusState() {
        return focusState;
    }

    public android.animation.Animator getAnimator() {
        return animator;
    }

    public enum ComposerEventType {
        /**
         * NONE is the type for an event that neither opens nor closes the attachment container.
         */
        OPEN_ATTACHMENT_CONTAINER, CLOSE_ATTACHMENT_CONTAINER, NONE
    }

}
