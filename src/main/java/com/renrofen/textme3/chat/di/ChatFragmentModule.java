package com.renrofen.textme3.chat.di;

import com.renrofen.textme3.chat.view.ChatFragment;

/**
 * Chat fragment DI Module
 */
public abstract class ChatFragmentModule {

    /**
     * Both interfaces take ChatFragment as their type argument and declare no members of their
     * own.
     */
    public interface ChatFragmentSubcomponent extends dagger.android.b<ChatFragment> {
        /**
         * The builder of the chat fragment subcomponent
         */
        interface ChatFragmentSubcomponentBuilder extends dagger.android.b.a_2<ChatFragment> {
        }
    }

}
