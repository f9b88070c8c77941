/*
 * Starts one ApiServer for the whole class and checks its rules in two ways. Sign-up and sign-in
 * go through the SDK's Retrofit AuthApi. Messaging and phone numbers go through raw OkHttp calls.
 * Both tests share the static server, so their user names (carol, dan, eve) are all different.
 * signUp() turns Retrofit's callback into a return value, and call() checks each HTTP status and
 * parses the JSON answer.
 */
package com.renrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;
import com.renrofen.sdk.api.authentication.AuthApi;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    /**
     * Set in startServer before the first test and stopped after the last, so both tests talk to
     * the same running instance.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; baseUrl() reports the real address, so no
        // caller hard-codes a port.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AuthApi authApi() {
        // Both executors run work on the calling thread, so a Retrofit callback has already run
        // when the call returns. The Gson converter reads and writes only fields marked with
        // Gson's Expose annotation.
        return new RestAdapter.Builder().setEndpoint(server.baseUrl() + "/api")
                .setExecutors(Runnable::run, Runnable::run)
                .setConverter(new GsonConverter(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build().create(AuthApi.class);
    }

    /**
     * Returns the response on success and null on any RetrofitError, so a refused sign-up shows up
     * as null rather than as an exception.
     */
    private static SignUpResponse signUp(String username, String password) {
        // Holds whichever of the response or the error the callback delivered; the anonymous
        // callback can write to it even though the local variable is final.
        AtomicReference<Object> result = new AtomicReference<>();
        authApi().signUp(username, null, null, null, null, null, null, "bundle", null, password, username + "@example.org",
                "device-" + username, null, false, new Callback<SignUpResponse>() {
                    @Override
                    public void success(SignUpResponse r, Response response) {
                        result.set(r);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        result.set(error);
                    }
                });
        // This read works only because of the same-thread executors in authApi(); with background
        // executors, result would still be empty here and even a success would return null.
        return result.get() instanceof SignUpResponse ? (SignUpResponse) result.get() : null;
    }

    @Test
    public void signedUpAccountSignsInOnlyWithItsPasswordAndOnlyOnce() {
        SignUpResponse created = signUp("carol", "secret1");
        assertNotNull(created.getToken());
        assertTrue(created.isFreeNumberAvailable());
        // The same user name a second time must be refused, which signUp reports as null.
        assertEquals(null, signUp("carol", "other"));

        AuthResponse auth = authApi().getAuthTokenSync("carol@example.org", "secret1", "bundle");
        // A JWT has three dot-separated parts (header, payload, signature), so splitting on '.'
        // must give 3.
        assertEquals(3, auth.getToken().split("\\.").length);
        try {
            // getAuthTokenSync throws RetrofitError on a non-2xx answer; the server must answer a
            // wrong password with 400.
            authApi().getAuthTokenSync("carol", "wrong", "bundle");
            fail("wrong password signed in");
        } catch (RetrofitError e) {
            assertEquals(400, e.getResponse().getStatus());
        }
    }

    /** Until the app's conversation and number classes build, these rules are checked over plain HTTP. */
    private static JsonObject call(String method, String path, String token, String type, String body, int status) throws Exception {
        // Every call carries the token under the JWT scheme. GET calls pass a null type and body
        // because OkHttp refuses a body for GET.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Authorization", "JWT " + token)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse(type), body)).build();
        com.squareup.okhttp.Response response = new OkHttpClient().newCall(request).execute();
        // The path is the assertion message, so a wrong status names the endpoint; the body must
        // then parse as a JSON object.
        assertEquals(path, status, response.code());
        return new JsonParser().parse(response.body().string()).getAsJsonObject();
    }

    @Test
    public void sentMessageIsReadByItsRecipientAndNumbersBelongToOneUser() throws Exception {
        String dan = signUp("dan", "pw").getToken();
        String eve = signUp("eve", "pw").getToken();
        String form = "application/x-www-form-urlencoded";
        String json = "application/json";

        // "L1" is the client-side uuid; the answer's eid maps it to the server's message_id, which
        // is read next.
        JsonObject sent = call("POST", "/event/", dan, json, "{\"recipients\":[\"eve\"],\"uuid\":[\"L1\"],\"content\":{\"body\":\"hi eve\"}}", 201);
        String messageId = sent.getAsJsonObject("eid").getAsJsonObject("L1").get("message_id").getAsString();
        // eve's first conversation and its first message must be the one dan just sent.
        JsonObject read = call("GET", "/event/?max=10", eve, null, null, 200).getAsJsonObject("events");
        JsonObject message = read.getAsJsonArray("conversations").get(0).getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("hi eve", message.getAsJsonObject("content").get("body").getAsString());
        // Marks the message read; the message_id object maps the id to itself.
        call("PATCH", "/event/", eve, json, "{\"message_id\":{\"" + messageId + "\":\"" + messageId + "\"},\"status\":\"read\"}", 200);
        // The last time uuid from eve's read is the cursor for dan's fetch, and that fetch must
        // already contain the read status eve set.
        String cursor = read.getAsJsonObject("time_uuids").get("last").getAsString();
        JsonObject status = call("GET", "/event/?last=" + cursor, dan, null, null, 200).getAsJsonObject("events")
                .getAsJsonArray("statuses").get(0).getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("read", status.get("status").getAsString());

        // Asks for US numbers with the 212 prefix and takes the first one offered.
        String number = call("GET", "/api/phone-number/choose/US/?prefix=212", dan, null, null, 200).getAsJsonArray("numbers").get(0).getAsString();
        // A raw '+' in a form body decodes as a space, so it is sent as %2B.
        call("POST", "/api/phone-number/choose/US/", dan, form, "phone_number=" + number.replace("+", "%2B"), 201);
        // A number that dan already owns must be refused to another user with 409 Conflict.
        call("POST", "/api/phone-number/choose/US/", eve, form, "phone_number=" + number.replace("+", "%2B"), 409);
        assertEquals(number, call("GET", "/api/phone-number/", dan, null, null, 200).getAsJsonArray("numbers").get(0).getAsJsonObject().get("phone_number").getAsString());
        String second = call("GET", "/api/phone-number/choose/US/", dan, null, null, 200).getAsJsonArray("numbers").get(0).getAsString();
        // A second number for the same user must be refused with 402.
        call("POST", "/api/phone-number/choose/US/", dan, form, "phone_number=" + second.replace("+", "%2B"), 402);
    }
}
