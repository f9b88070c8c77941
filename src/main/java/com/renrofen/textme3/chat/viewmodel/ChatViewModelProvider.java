/*
 * Supplies ChatViewModel instances through javax.inject.Provider. create returns one shared,
 * stateless provider, and each get makes a new view model.
 */
package com.renrofen.textme3.chat.viewmodel;

import javax.inject.Provider;

/**
 * Makes a new ChatViewModel for the view model factory each time it is asked.
 */
public final class ChatViewModelProvider implements Provider<ChatViewModel> {

    private static final ChatViewModelProvider INSTANCE = new ChatViewModelProvider();

    public static ChatViewModelProvider create() {
        return INSTANCE;
    }

    @Override
    public ChatViewModel get() {
        return new ChatViewModel();
    }
}
