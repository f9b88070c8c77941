/*
 * Attaches a ChatFragment to a bare FragmentActivity under Robolectric and checks that the app's
 * graph filled its injected fields during attach.
 */
package com.renrofen.textme3.chat.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.renrofen.textme3.viewModel.ViewModelMapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's dagger graph: a chat fragment gets its view model factory and contact when it is attached. */
@RunWith(RobolectricTestRunner.class)
public class ChatInjectionTest {

    @Test
    public void chatFragmentIsInjectedFromTheAppGraph() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = ChatFragment.newInstance(new ChatFragmentRequest());
        // commitNow runs the transaction at once, so the fragment is attached and injected before
        // the asserts below read its fields.
        activity.getSupportFragmentManager().beginTransaction().add(chat, ChatFragment.TAG).commitNow();
        assertTrue(chat.viewModelFactory instanceof ViewModelMapFactory);
        assertNotNull(chat.contact);
    }
}
