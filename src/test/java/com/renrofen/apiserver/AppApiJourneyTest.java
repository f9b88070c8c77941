/*
 * Drives the app's own request classes against ApiServer on its default port under Robolectric:
 * AuthenticationRequests, PhoneNumberApi2 and ApiRequests. Answers arrive two ways. Requests built
 * with the Otto bus post their responses to the @Subscribe methods, while requests given the
 * listener report success or an ApiError. Both paths add to the one events list. await() runs the
 * main looper until an event of the wanted type shows up and removes it from the list. signIn()
 * stores the account and token the way the app does, so every later request goes out as that user.
 */
package com.renrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.SignUpRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.model.ConversationData;
import com.renrofen.textme3.api.model.MessageBatchResponse;
import com.renrofen.textme3.api.model.MessageItem;
import com.renrofen.textme3.api.model.SyncResponse;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberUpdateRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberVerifyRequest;
import com.renrofen.textme3.api.phoneNumber.response.ChoosePhoneNumberResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersResponse;
import com.renrofen.textme3.api.request.ConversationListRequest;
import com.renrofen.textme3.api.request.MessageContent;
import com.renrofen.textme3.api.request.SendMessageRequest;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The journey through the app's own API classes against the stand-in server on 127.0.0.1:
 * two sign-ups, sign-in, a number choice, a message sent by one user and read by the other.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApiJourneyTest {

    /**
     * Written on the main looper by the subscribers and the listener and drained by await; an
     * event of another type stays here for a later await.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * ThreadEnforcer.ANY lets responses be posted and handled on any thread, not only the main
     * one.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    private Context context;

    @Before
    public void startServer() throws Exception {
        // Runs before every test on the fixed DEFAULT_PORT; each test then signs up user names of
        // its own.
        ApiServer.start(ApiServer.DEFAULT_PORT);
        context = RuntimeEnvironment.getApplication();
        // Registering hooks up the four @Subscribe methods; Otto picks the method by its parameter
        // type, so a posted type with no method here is not recorded.
        bus.register(this);
    }

    @Subscribe public void onSignUp(SignUpResponse r) { events.add(r); }
    @Subscribe public void onNumbers(NumbersResponse r) { events.add(r); }
    @Subscribe public void onChosen(ChoosePhoneNumberResponse r) { events.add(r); }
    @Subscribe public void onSent(MessageBatchResponse r) { events.add(r); }

    /**
     * Used by requests that take a callback instead of the bus; the raw (ApiCallback) casts at the
     * call sites fit it to each request's type.
     */
    private final ApiCallback<Object> listener = new ApiCallback<Object>() {
        @Override
        public void onSuccess(Object body) {
            events.add(body);
        }

        @Override
        public void onError(ApiError error) {
            // An error recorded here makes the next await fail at once, unless that await asks for
            // ApiError itself.
            events.add(error);
        }
    };

    @Test
    public void signUpSignInChooseNumberSendAndReadMessage() {
        // Signs up with country US; the SignUpResponse reaches onSignUp through the bus.
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "alice", null, null, "US", null, null, null, null, null,
                "alice-pw", "alice@example.org", null, false, null), false);
        assertNotNull(await(SignUpResponse.class).getToken());
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "bob", null, null, "US", null, null, null, null, null,
                "bob-pw", "bob@example.org", null, false, null), false);
        assertNotNull(await(SignUpResponse.class).getToken());

        signIn("alice", "alice-pw");
        PhoneNumberApi2.getAvailablePhoneNumberList(new PhoneNumberVerifyRequest(context, bus, "US", null));
        // The first number the server offers is the one alice chooses next.
        String offered = await(NumbersResponse.class).getNumbers().get(0);
        PhoneNumberApi2.choosePhoneNumber(new PhoneNumberUpdateRequest(context, bus, "US", offered, 0));
        // The response to the choice must name the same number that was offered.
        assertEquals(offered, await(ChoosePhoneNumberResponse.class).getPhoneNumber().getNumber());

        SendMessageRequest send = new SendMessageRequest(context, bus);
        MessageContent content = new MessageContent();
        content.setBody("hello bob");
        send.setContent(content);
        // bob is named by user name; "local-1" is the client-side uuid for this message.
        send.setRecipients(new ArrayList<>(Arrays.asList("bob")));
        send.setUuids(new ArrayList<>(Arrays.asList("local-1")));
        ApiRequests.sendMessage2(send);
        // Waiting for the send to be acknowledged makes sure the message exists on the server
        // before bob syncs.
        await(MessageBatchResponse.class);

        // Replaces alice's stored account with bob's, so the sync below carries bob's token.
        signIn("bob", "bob-pw");
        ApiRequests.syncMessages2(new ConversationListRequest(context, (ApiCallback) listener));
        List<String> bodies = new ArrayList<>();
        // Collects every body from every conversation, so the check does not depend on the order
        // of conversations or messages.
        for (ConversationData conversation : await(SyncResponse.class).getEvents().getConversations()) {
            for (MessageItem message : conversation.getMessages()) {
                bodies.add(message.getContent().getBody());
            }
        }
        // The collected list is the failure message, showing what did arrive.
        assertTrue(bodies.toString(), bodies.contains("hello bob"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "dave", null, null, "US", null, null, null, null, null,
                "dave-pw", "dave@example.org", null, false, null), false);
        await(SignUpResponse.class);
        // Not awaited: the listener may record an ApiError, but this test checks only for the
        // toast.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(context, null, "dave", "wrong", (ApiCallback) listener));
        // Outside an activity the app tells the user with a toast.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            // Idles the main looper until some toast appears or 10 s pass; its text must then
            // equal the app's wrong-credentials string.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.error_wrong_credentials), ShadowToast.getTextOfLatestToast());
    }

    /** Tokens are base64url, as JWT has them: chloé's holds a '_' (a '/' in standard Base64), and the app reads it. */
    @Test
    public void accentedNameSignsInAndIsServed() {
        // The accented name is used in the e-mail too, so it appears in every part of the sign-up.
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "chloé", null, null, "US", null, null, null, null, null,
                "chloe-pw", "chloé@example.org", null, false, null), false);
        await(SignUpResponse.class);
        signIn("chloé", "chloe-pw");
        PhoneNumberApi2.getAvailablePhoneNumberList(new PhoneNumberVerifyRequest(context, bus, "US", null));
        // The number list is requested as the stored signed-in user; any ApiError recorded
        // meanwhile would fail the await.
        assertTrue(await(NumbersResponse.class).getNumbers().size() > 0);
    }

    /** Once a user is saved, the requests name it in the User-Agent header; Arabic digits there would stop every request. */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void aSignedInUserOnAnArabicDeviceReachesTheApi() {
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "amal", null, null, "US", null, null, null, null, null,
                "amal-pw", "amal@example.org", null, false, null), false);
        await(SignUpResponse.class);
        signIn("amal", "amal-pw");
        // Asks for the profile with the stored token; the loop below gives the saved user up to 10
        // s to appear.
        com.renrofen.textme3.http.ProfileSync.refreshProfile(AuthHelper.getAuthToken(context), true);
        for (long end = System.currentTimeMillis() + 10000; com.renrofen.textme3.session.CurrentUser.loadCurrentUser(context) == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(com.renrofen.textme3.session.CurrentUser.loadCurrentUser(context));
        // Runs after the user is saved, so this is the request that carries the user's name in its
        // header.
        PhoneNumberApi2.getAvailablePhoneNumberList(new PhoneNumberVerifyRequest(context, bus, "US", null));
        assertTrue(!await(NumbersResponse.class).getNumbers().isEmpty());
    }

    /** Signs in through the app and stores the account and token as the app does. */
    private void signIn(String username, String password) {
        // Uses the listener; the AuthResponse arrives through onSuccess and is taken out of events
        // by await.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(context, null, username, password, (ApiCallback) listener));
        AuthResponse auth = await(AuthResponse.class);
        // Removing any earlier account first leaves only this user's, so the token stored next is
        // the one AuthHelper returns.
        AuthHelper.removeAccount(context, AbstractBaseApplication.getAccountType());
        // The password is set on the response so that storeAuthResult saves it with the account.
        auth.setPassword(password);
        TokenHelper.storeAuthResult(auth, context, AbstractBaseApplication.getAccountType(), AbstractBaseApplication.getAuthTokenType());
        // Confirms the app will now send this token.
        assertEquals(auth.getToken(), AuthHelper.getAuthToken(context));
    }

    /** Runs the main looper (where Retrofit answers) until an answer of that type arrives. */
    private <T> T await(Class<T> type) {
        // 10 s deadline, checked before each round of idling and scanning.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Retrofit's answers are delivered on the main looper, so events fill up only while it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                // Any recorded error fails the wait, even one that comes before a matching event
                // in the list.
                if (event instanceof ApiError && type != ApiError.class) {
                    fail("API error: " + ((ApiError) event).getStatusCode() + " " + ((ApiError) event).getMessage());
                }
                if (type.isInstance(event)) {
                    // Removing during the for-each is allowed only because the method returns at
                    // once; going on with the loop would throw ConcurrentModificationException.
                    events.remove(event);
                    return type.cast(event);
                }
            }
            try {
                // A 20 ms pause between rounds gives the network threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Lists the leftover events, so a timeout shows what arrived instead.
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s; got " + events);
    }
}
