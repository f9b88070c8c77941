/*
 * Names its sender by tag. clear() sets a flag that never goes back to false and returns the same
 * instance, so a sender can write new ContainerEvent(tag).clear() in one expression.
 */
package com.renrofen.textme3.event;

public class ContainerEvent {

    private String senderTag;
    private boolean clearRequested;

    public ContainerEvent(String senderTag) {
        this.senderTag = senderTag;
    }

    public String getSenderTag() {
        return senderTag;
    }

    public boolean isClearRequested() {
        return clearRequested;
    }

    /** Asks the container to clear its content. */
    public ContainerEvent clear() {
        clearRequested = true;
        return this;
    }

}
