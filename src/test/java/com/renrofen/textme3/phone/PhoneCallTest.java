/*
 * Runs the phone features of the app end to end under Robolectric against a local ApiServer.
 * Before each test, signIn signs a user up and gets a token through the SDK request classes,
 * stores the token, loads the profile and starts the session. Each test then starts PhoneService
 * to bring up PhoneManager and its LinphoneCore. The tests place, receive, answer and end calls,
 * or send dialer broadcasts, and check the resulting call states, started activities and
 * vibration. Every asynchronous step is awaited with idleUntil, which pumps the main looper until
 * a condition holds or ten seconds pass.
 */
package com.renrofen.textme3.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.SignUpRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.InCallActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The call job: a signed-in user's phone service brings PhoneManager up on the linphone
 * stand-in; a call is placed (with the VoIP token from the stand-in server), answered by the far
 * end and ended, then a call comes in, opens the in-call screen, is answered and ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    /**
     * The application context, reset by signIn before every test and asserted to be the app's
     * TextMeUp class.
     */
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The API server must be listening before any request below is sent; each request goes to
        // this port.
        ApiServer.start(ApiServer.DEFAULT_PORT);
        context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof TextMeUp);

        // Holds whatever the sign-up request posts on the bus. The handler takes Object, so any
        // event type ends the wait.
        final AtomicReference<Object> signedUp = new AtomicReference<>();
        // ThreadEnforcer.ANY lets the event be posted from whatever thread the network answer
        // arrives on.
        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(new Object() {
            @Subscribe
            public void on(Object event) {
                signedUp.set(event);
            }
        });
        AuthenticationRequests.signUp(new SignUpRequest(context, bus, "erin", null, null, "US", null, null,
                null, null, null, "erin-pw", "erin@example.org", null, false, null), false);
        // Only waits for an event to arrive. A sign-up failure is not detected here and surfaces
        // later, when the token request fails.
        idleUntil(() -> signedUp.get() != null);
        // Receives either an AuthResponse or an ApiError, so that a failure also ends the wait
        // below.
        final AtomicReference<Object> answer = new AtomicReference<>();
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(context, null, "erin", "erin-pw", new ApiCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse body) {
                answer.set(body);
            }

            @Override
            public void onError(ApiError error) {
                answer.set(error);
            }
        }));
        idleUntil(() -> answer.get() != null);
        // If the token request failed, answer holds an ApiError and this cast throws
        // ClassCastException, which fails the setup.
        AuthResponse auth = (AuthResponse) answer.get();
        // The password is put on the response before TokenHelper stores it under the app's account
        // and token types.
        auth.setPassword("erin-pw");
        TokenHelper.storeAuthResult(auth, context, AbstractBaseApplication.getAccountType(), AbstractBaseApplication.getAuthTokenType());
        com.renrofen.textme3.http.ProfileSync.refreshProfile(auth.getToken(), true);
        // The profile refresh answers asynchronously, so this loops until a current user can be
        // loaded from the context.
        idleUntil(() -> com.renrofen.textme3.session.CurrentUser.loadCurrentUser(context) != null);
        // The session is started with a listener that ignores every outcome. Readiness is judged
        // only by the settings check below.
        com.renrofen.textme3.session.CurrentUser.loadCurrentUser(context).startSession(context, new com.renrofen.sdk.listener.SettingsListener() {
            @Override public void onSettingsLoaded(com.renrofen.sdk.api.core.response.SettingsResponse response) { }
            @Override public void onOfflineSettings(com.renrofen.sdk.api.core.response.SettingsResponse response) { }
            @Override public void onSettingsFailed(com.renrofen.sdk.api.core.response.SettingsResponse response) { }
        });
        // Setup is complete only once the current user's settings are available, which the calls
        // under test need.
        idleUntil(() -> com.renrofen.textme3.session.CurrentUser.loadCurrentUser(context).ensureSettings(context) != null);
    }

    @Test
    public void placesAnswersAndEndsCalls() {
        // Creating and starting PhoneService (flags 0, start id 1) is what brings PhoneManager and
        // its core up, so getCore is non-null afterwards.
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        PhoneManager manager = PhoneManager.getInstance();
        final LinphoneCore core = PhoneManager.getCore();
        assertNotNull(core);

        // The destination comes from this AddressType, a number plus a display name. The remaining
        // arguments are passed as false and null.
        manager.placeOutgoingCall(context, new PhoneManager.AddressType() {
            @Override
            public CharSequence getAddress() {
                return "+15551234567";
            }

            @Override
            public String getDisplayName() {
                return "Dave";
            }
        }, false, null);
        // StreamsRunning means the far end answered and media is flowing. Being ringing or
        // connected is not enough to stop waiting.
        idleUntil(() -> core.getCurrentCall() != null
                && core.getCurrentCall().getState() == LinphoneCall.State.StreamsRunning);
        assertTrue(manager.isInCall());
        // Returns true because there was a call to end. Afterwards isInCall must be false.
        assertTrue(manager.terminateCurrentCall());
        assertFalse(manager.isInCall());

        LinphoneCallParams remote = new LinphoneCallParams(false);
        // Without this header the incoming call has no called number; compare the last test, where
        // the phone rings instead.
        remote.addCustomHeader("X-Called_number", "15550001111"); // the SIP server names the called number
        LinphoneCall incoming = core.receiveCall("sip:+15557654321@127.0.0.1", remote);
        assertNotNull(incoming);
        // Receiving the call must start InCallActivity, and this is the first activity started
        // after setup.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(manager.acceptIncomingCall());
        assertEquals(LinphoneCall.State.StreamsRunning, incoming.getState());
        assertTrue(manager.terminateCurrentCall());
        assertFalse(manager.isInCall());
        // With no call ringing any more, accepting has nothing to act on and returns false.
        assertFalse(manager.acceptIncomingCall());
    }

    /** A call placed without a token, whose token cannot be fetched (the API is down), closes the in-call screen. */
    @Test
    public void aCallWhoseTokenCannotBeFetchedEnds() throws Exception {
        // Starting the service fetches the VoIP token, which the next line waits for, so that
        // clearing it below is not overwritten by a late answer.
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        idleUntil(() -> PhoneManager.getInstance().getAuthToken() != null);
        // The manager's authToken field is cleared by reflection, so the next call has to fetch a
        // token again.
        ReflectionHelpers.setField(PhoneManager.getInstance(), "authToken", null);
        // Stops the server on the default port, so the token fetch the call triggers cannot
        // succeed.
        ApiServer.start(ApiServer.DEFAULT_PORT).stop();
        // The audio permission is granted so that InCallActivity proceeds to placing the call
        // rather than stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent call = new Intent(context, InCallActivity.class).putExtra("EXTRA_FROM_USER_ACTION", true)
                .putExtra("EXTRA_OUTBOUND_CALL", true).putExtra("EXTRA_DESTINATION", "+15551234567");
        // The extras mark an outbound call started by the user to the given number. setup runs the
        // activity to its resumed state.
        InCallActivity inCall = Robolectric.buildActivity(InCallActivity.class, call).setup().get();
        idleUntil(inCall::isFinishing);
        // The failed token fetch must leave the core with no call at all, not one stuck in
        // progress.
        assertNull(PhoneManager.getCore().getCurrentCall());
    }

    /** A call from the device's dialer is cancelled and placed again once; the placed call's own broadcast goes through. */
    @Test
    public void aDialerCallIsPlacedAgainOnce() {
        // The result data the final receiver sees. Null means an app receiver cleared it, which
        // cancels the system call.
        final String[] result = new String[1];
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result[0] = getResultData();
            }
        };
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15551234567");
        // Earlier started activities are cleared, so the next one read is the call the broadcast
        // re-places.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // An ordered broadcast whose initial result data is the number. The app's receivers run
        // before last and may replace that data.
        context.sendOrderedBroadcast(outgoing, null, last, null, Activity.RESULT_OK, "+15551234567", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialer call is cancelled: result data reaches the final receiver as null.
        assertNull(result[0]);
        Intent placed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The call is placed again as an ACTION_CALL intent whose data carries the same number,
        // e.g. tel:+15551234567 gives +15551234567.
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("+15551234567", placed.getData().getSchemeSpecificPart());

        // The re-placed call arrives as a new broadcast. Here it passes with its number intact and
        // starts nothing, so calls are re-placed only once.
        context.sendOrderedBroadcast(new Intent(outgoing), null, last, null, Activity.RESULT_OK, "+15551234567", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+15551234567", result[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallWithoutTheCalledNumberRings() {
        // Service started so that PhoneManager's core exists and receives the call.
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        // No X-Called_number header: the number that was called is unknown
        assertNotNull(PhoneManager.getCore().receiveCall("sip:+15557654321@127.0.0.1", new LinphoneCallParams(false)));
        // Rings despite the unknown called number: the shadow vibrator reports vibrating.
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** Runs the main looper (Retrofit answers, the core's iterations) until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) {
        // Deadline of 10000 ms of wall time. The condition is checked first, so one that already
        // holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks queued on the main looper, such as network callbacks and core iterations,
            // before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleep lets background threads progress between checks. Interruption
                // fails the test instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
