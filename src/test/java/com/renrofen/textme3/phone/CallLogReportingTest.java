/*
 * Exercises call-log reporting end to end. The phone service starts, and a start-call-logs push
 * with debug level leads to CallLogReportingService being started. An incoming call is then
 * received and declined, so the log has content, and a push-call-logs push restarts the service to
 * upload. The upload URL arrives on the app's Otto bus as a ReportUploadUrlResponse; the test
 * polls that URL until bytes exist, gunzips them and checks for the caller's number and a CallEnd
 * entry.
 */
package com.renrofen.textme3.phone;

import static com.renrofen.textme3.SignedInApp.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.reporting.response.ReportUploadUrlResponse;
import com.renrofen.textme3.push.PushMessageHandler;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCallParams;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The call-log pushes: start makes the VoIP engine collect its log, push sends it gzipped to the URL the reporting
 * API gives (the API stand-in keeps it there).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallLogReportingTest {

    @Test
    public void pushedCallLogsReachTheServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        SignedInApp app = new SignedInApp("hal");
        // The phone service must be created and started before PhoneManager.getCore is used below.
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        PushMessageHandler push = new PushMessageHandler(app.main);
        push.pushToAction("start-call-logs&json={\"level\":\"debug\"}");
        // started() pulls the service start queued by the push, so the controller runs the service
        // with that intent's extras.
        ServiceController<CallLogReportingService> service = Robolectric.buildService(CallLogReportingService.class, started()).create().startCommand(0, 1);

        LinphoneCallParams remote = new LinphoneCallParams(false);
        // The called-number header carries the user's number without its first character.
        remote.addCustomHeader("X-Called_number", app.number.substring(1));
        PhoneManager.getCore().receiveCall("sip:+13055550199@127.0.0.1", remote);
        PhoneManager.getInstance().declineIncomingCall();

        final String[] url = new String[1];
        // Subscribes before the upload push so the URL response cannot be missed; the one-element
        // array lets the anonymous subscriber hand the value to the polling lambda.
        TextMeUp.getBus().register(new Object() {
            @Subscribe
            public void on(ReportUploadUrlResponse response) {
                url[0] = response.getUrl();
            }
        });
        push.pushToAction("push-call-logs");
        // The newest start intent, delivered with start id 2, gives the push command to the
        // already created service instance.
        service.withIntent(started()).startCommand(0, 2);
        waitUntil(() -> url[0] != null && SignedInApp.bytes(url[0], null) != null);
        // The stored body is gzip data; readAllBytes drains the whole stream before it is decoded
        // as UTF-8.
        String log = new String(new GZIPInputStream(new ByteArrayInputStream(SignedInApp.bytes(url[0], null))).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("+13055550199") && log.contains("CallEnd"));
    }

    /** The last start of the reporting service. */
    private static Intent started() {
        Intent intent;
        // Pops recorded service starts one at a time, discarding those for other services, and
        // returns the first one naming CallLogReportingService. Consumed intents are gone, so a
        // later call sees only starts made after the previous one; when the queue runs empty it
        // throws AssertionError.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CallLogReportingService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started");
    }
}
