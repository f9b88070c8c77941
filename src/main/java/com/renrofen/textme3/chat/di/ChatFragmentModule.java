package com.renrofen.textme3.chat.di;

import com.renrofen.textme3.chat.view.ChatFragment;

import dagger.android.AndroidInjector;

/**
 * Chat fragment DI Module
 */
public abstract class ChatFragmentModule {

    /**
     * Both interfaces take ChatFragment as their type argument and declare no members of their
     * own.
     */
    public interface ChatFragmentSubcomponent extends AndroidInjector<ChatFragment> {
        /**
         * The builder of the chat fragment subcomponent
         */
        interface Builder extends AndroidInjector.Factory<ChatFragment> {
        }
    }

}
