/*
 * The same inbox as its parent class, except its setListener fills the tablet listener, so compose
 * and invite requests reach the host instead of the bus.
 */
package com.renrofen.textme3.fragment.drawerFragments.inbox;

/**
 * The inbox of the tablet layout, whose host listens through an InboxFragmentListener.
 */
public class InboxFragment2 extends InboxFragment {

    public static final String TAG = InboxFragment2.class.getSimpleName();

    public static InboxFragment2 newInstance() {
        return new InboxFragment2();
    }

    /**
     * This overloads, rather than replaces, the inherited setListener for InboxListener, so one
     * instance can carry both listeners.
     */
    public InboxFragment2 setListener(InboxFragmentListener listener) {
        this.inboxFragmentListener = listener;
        return this;
    }
}
