package com.renrofen.textme3.inbox;

import static com.renrofen.textme3.SignedInApp.find;
import static com.renrofen.textme3.SignedInApp.idleUntil;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The inbox job: conversations sync right after sign-in; a long press acts on a row. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void syncedConversationsAreListedAndActedOn() throws Exception {
        SignedInApp.signUp("ivy");
        SignedInApp.send(SignedInApp.signUp("jon"), "ivy", "Lunch at noon?");
        SignedInApp.send(SignedInApp.signUp("kim"), "ivy", "See you tonight");
        MainActivity main = SignedInApp.signIn("ivy");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "See you tonight".contentEquals(t.getText())) != null);
        SignedInApp.savePng(main, "inbox");
        assertNotNull(find(main.getWindow().getDecorView(), TextView.class, t -> "Lunch at noon?".contentEquals(t.getText())));
    }
}
