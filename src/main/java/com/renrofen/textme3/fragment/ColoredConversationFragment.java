/*
 * A ConversationFragment created together with a colour set. withConversationId sets the inherited
 * conversationId and returns this, so both can be set in one chain at creation.
 */
package com.renrofen.textme3.fragment;

import com.renrofen.sdk.util.ColorSet;

/**
 * A conversation screen opened with a given colour set (the conversation's own colours once it is
 * loaded).
 */
public class ColoredConversationFragment extends ConversationFragment {

    /**
     * Set only by newInstance; it is null if the fragment was created any other way.
     */
    private ColorSet colorSet;

    public static ColoredConversationFragment newInstance(ColorSet colorSet) {
        ColoredConversationFragment fragment = new ColoredConversationFragment();
        fragment.colorSet = colorSet;
        return fragment;
    }

    public ColoredConversationFragment withConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public ColorSet getColorSet() {
        return colorSet;
    }
}
