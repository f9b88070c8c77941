package com.renrofen.textme3.fragment.conversationinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.fragment.ConversationFragment;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** A group conversation's info screen opens from the conversation's menu; rename, mute, block and delete reach the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationInfoTest {

    private static final String API = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT;

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void infoScreenShowsTheGroupAndSendsItsSettings() throws Exception {
        String ann = signUp("ann");
        String bob = signUp("bob");
        signUp("cid");
        JsonObject sent = http("POST", "/event/", bob, "application/json",
                "{\"recipients\":[\"ann\",\"cid\"],\"uuid\":[\"l1\"],\"content\":{\"body\":\"hello all\"}}");
        String conversationId = sent.getAsJsonObject("eid").getAsJsonObject("l1").get("conversation_id").getAsString();

        MainActivity main = signIn("ann", "pw-ann");
        com.renrofen.textme3.session.CurrentUser.get(main).sync(main, new com.renrofen.sdk.sync.SyncListener() { // as the main screen syncs
            @Override public void onSyncFailed() { }
            @Override public void onSyncStarted() { }
            @Override public void onSyncFinished() { }
        });
        idleUntil(() -> Conversation.findById(main, conversationId) != null);
        Conversation conversation = Conversation.findById(main, conversationId);
        assertTrue(conversation.isGroup());

        main.showConversationWithDraft(conversationId, null);
        MainToolbarContainerFragment container = container(main);
        idleUntil(() -> container.getChildFragmentManager().findFragmentByTag(ConversationFragment.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_conversation_info));
        idleUntil(() -> container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment") != null);
        Fragment info = container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = info.getView().findViewById(R.id.group_members_recycler_view);
        assertEquals(2, members.getAdapter().getItemCount());
        save(main, "target/screens/conversation-info.png");

        // rename
        info.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_conversation_info_edit));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Team");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "\"Team\"".equals(conversation(ann, conversationId).get("title").toString()));

        // mute for the first duration offered
        View root = info.getView();
        com.renrofen.textme3.binding.ConversationInfoFragmentBinding binding = (com.renrofen.textme3.binding.ConversationInfoFragmentBinding) android.databinding.DataBindingUtil.getBinding(root);
        binding.muteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog mute = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView durations = mute.getListView();
        durations.performItemClick(durations.getChildAt(0), 0, 0);
        idleUntil(() -> !conversation(ann, conversationId).get("muted_until").isJsonNull());

        // block
        binding.blockButton.performClick();
        idleUntil(() -> conversation(ann, conversationId).get("blocked").getAsBoolean());
        assertTrue(Conversation.findById(main, conversationId).isBlocked());

        // delete: the server serves the conversation no more
        binding.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> http("GET", "/event/", ann, null, null).getAsJsonObject("events").getAsJsonArray("conversations").size() == 0);
        assertEquals(null, Conversation.findById(main, conversationId));
    }

    private static JsonObject conversation(String token, String id) {
        return http("GET", "/event/" + id + "/?max=1", token, null, null).getAsJsonObject("events")
                .getAsJsonArray("conversations").get(0).getAsJsonObject();
    }

    private static MainToolbarContainerFragment container(MainActivity main) {
        MainSmartPhoneFragment phone = (MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        return (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
    }

    /** Signs up on the stand-in (password "pw-" + name); returns the token. */
    public static String signUp(String name) {
        return http("POST", "/api/signup/", null, "application/x-www-form-urlencoded",
                "username=" + name + "&password=pw-" + name + "&email=" + name + "%40example.org").get("token").getAsString();
    }

    /** Signs in through the app's sign-in screen and starts the main screen it opens. */
    public static MainActivity signIn(String name, String password) {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, name, password, new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        idleUntil(() -> answer[0] != null);
        Intent next = shadowOf(auth).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        return main;
    }

    public static JsonObject http(String method, String path, String token, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("Authorization", "JWT " + token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void save(android.app.Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
