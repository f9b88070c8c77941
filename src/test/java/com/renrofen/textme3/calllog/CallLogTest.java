package com.renrofen.textme3.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.callforward.fragment.CallForwardFragment;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Call;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.fragment.DialpadFragment;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment;
import com.renrofen.textme3.phone.CallLogReportingService;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.push.PushMessageHandler;
import com.renrofen.textme3.voicemaillog.VoicemailLogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Calls from the start: a signed-in user with a number dials out from the drawer's dial pad and hangs up on the in-call
 * screen, misses a call and gets a voicemail; the drawer's Calls shows them, a row is deleted and the voicemail plays.
 * Call forwarding is set, cleared and refused for a bad number; the call-log push sends the engine's log.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private String number;

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void callsAndAVoicemailShowInTheCallLog() throws Exception {
        start("fay");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        LinphoneCore core = PhoneManager.getCore();

        // The inbox's dial pad, a number typed, call
        container().getChildFragmentManager().findFragmentByTag(InboxFragment.TAG).getView().findViewById(R.id.menu_dialer).performClick();
        idle();
        DialpadFragment dialpad = (DialpadFragment) container().getChildFragmentManager().findFragmentByTag(DialpadFragment.TAG);
        for (int id : new int[]{R.id.button2, R.id.button1, R.id.button2, R.id.button5, R.id.button5, R.id.button5,
                R.id.button0, R.id.button1, R.id.button4, R.id.button2}) {
            dialpad.getView().findViewById(id).performClick();
        }
        dialpad.getView().findViewById(R.id.button_validate).performClick();
        Intent callIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), callIntent.getComponent().getClassName());
        InCallActivity inCall = Robolectric.buildActivity(InCallActivity.class, callIntent).setup().get();
        idleUntil(() -> core.getCurrentCall() != null && core.getCurrentCall().getState() == LinphoneCall.State.StreamsRunning);
        TextView status = inCall.findViewById(R.id.call_info);
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Connected"));
        save(inCall.getWindow().getDecorView(), "in-call.png");
        inCall.findViewById(R.id.in_call_hang_up).performClick();
        idle();
        assertTrue(inCall.isFinishing());

        // A call comes in on the user's number and is declined; the caller leaves a voicemail
        LinphoneCallParams remote = new LinphoneCallParams(false);
        remote.addCustomHeader("X-Called_number", number.substring(1));
        assertNotNull(core.receiveCall("sip:+13055550177@127.0.0.1", remote));
        assertTrue(PhoneManager.getInstance().declineIncomingCall());
        byte[] audio = "RIFF-voicemail-audio".getBytes(StandardCharsets.UTF_8);
        ApiServer.start(ApiServer.DEFAULT_PORT).leaveVoicemail(number, "+13055550177", 7, audio, "audio/wav");

        // Back on the main screen the app syncs; the drawer's Calls shows the calls
        controller.pause().resume();
        idleUntil(() -> DatabaseManager.getInstance(main).getCallDao().count() == 3);
        drawer(125);
        Fragment host = container().getChildFragmentManager().findFragmentByTag("CallLogTabHostFragment");
        CallLogFragment all = (CallLogFragment) host.getChildFragmentManager().getFragments().get(0);
        List<CallLogViewModel.CallLogItem> rows = all.getViewModel().getCallLogs();
        // A day header, the caller's conversation (voicemail and missed call), the one dialled (outgoing)
        assertEquals(3, rows.size());
        assertEquals(Call.TYPE_VOICEMAIL, (int) rows.get(1).getCall().getType());
        assertEquals(Call.TYPE_OUTGOING, (int) rows.get(2).getCall().getType());
        assertTrue(rows.get(2).getCall().getDuration() >= 0);
        RecyclerView list = all.getView().findViewById(R.id.callLogs);
        layout(main);
        save(main.getWindow().getDecorView(), "call-log.png");

        // The dialled call's row is deleted through its long-press menu
        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list);
        ListView items = menu != null ? menu : (ListView) firstOf(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        items.performItemClick(null, 1, 1);
        idle();
        assertEquals(2, all.getViewModel().getCallLogs().size());

        // The voicemail tab lists the voicemail; tapping it downloads and plays it
        ((android.support.v4.view.ViewPager) host.getView().findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        idle();
        VoicemailLogFragment voicemails = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof VoicemailLogFragment) voicemails = (VoicemailLogFragment) f;
        }
        Attachment voicemail = DatabaseManager.getInstance(main).getDaoSession().getAttachmentDao().loadAll().get(0);
        assertTrue(voicemail.isVoicemail());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voicemail.getFilePath(main)), new ShadowMediaPlayer.MediaInfo(7000, 0));
        layout(main);
        RecyclerView voicemailList = voicemails.getView().findViewById(R.id.callLogs);
        voicemailList.findViewHolderForAdapterPosition(2).itemView.performClick();
        File file = new File(voicemail.getFilePath(main));
        idleUntil(() -> file.exists() && findText(voicemailList, "0:07") != null);
        assertEquals(new String(audio, StandardCharsets.UTF_8), new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void callForwardIsSetClearedAndRefusesABadNumber() throws Exception {
        start("gus");
        PhoneNumber mine = DatabaseManager.getInstance(main).getPhoneNumberDao().loadAll().get(0);
        // As the call_forward deep link opens it
        CallForwardFragment screen = openCallForward(mine);
        assertFalse(screen.getView().findViewById(R.id.toolbar) == null);
        ((android.widget.Switch) findTagged(screen, android.widget.Switch.class)).setChecked(true);
        idle();
        type(screen, "2125550100");
        saveButton(screen).performClick();
        idleUntil(() -> forward(mine.getNumber())[1] != null && forward(mine.getNumber())[1].replaceAll("\\D", "").equals("2125550100"));
        save(main.getWindow().getDecorView(), "call-forward.png");

        // A reload shows it on; the delete button clears it
        screen = openCallForward(mine);
        assertTrue(((android.widget.Switch) findTagged(screen, android.widget.Switch.class)).isChecked());
        findDescribed(screen.getView(), main.getString(R.string.cancel)).performClick();
        idleUntil(() -> "false".equals(forward(mine.getNumber())[0]));
        screen = openCallForward(mine);
        assertFalse(((android.widget.Switch) findTagged(screen, android.widget.Switch.class)).isChecked());

        // Too short a number is refused, and so is the number itself
        ((android.widget.Switch) findTagged(screen, android.widget.Switch.class)).setChecked(true);
        idle();
        type(screen, "12345");
        saveButton(screen).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.call_forward_error), ShadowToast.getTextOfLatestToast());
        assertEquals("false", forward(mine.getNumber())[0]);
    }

    @Test
    public void callLogPushesSendTheEngineLog() throws Exception {
        start("hal");
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        PushMessageHandler push = new PushMessageHandler(main);
        push.pushToAction("start-call-logs&json={\"level\":\"debug\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.android.controller.ServiceController<CallLogReportingService> service =
                Robolectric.buildService(CallLogReportingService.class, started).create().startCommand(0, 1);
        LinphoneCallParams remote = new LinphoneCallParams(false);
        remote.addCustomHeader("X-Called_number", number.substring(1));
        PhoneManager.getCore().receiveCall("sip:+13055550199@127.0.0.1", remote);
        PhoneManager.getInstance().declineIncomingCall();

        final String[] uploaded = new String[1];
        com.renrofen.textme3.TextMeUp.getBus().register(new Object() {
            @com.squareup.otto.Subscribe
            public void on(com.renrofen.textme3.api.reporting.response.ReportUploadUrlResponse response) {
                uploaded[0] = response.getUrl();
            }
        });
        push.pushToAction("push-call-logs");
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        idleUntil(() -> uploaded[0] != null && fetch(uploaded[0]) != null);
        String log = new String(gunzip(getBytes(uploaded[0])), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("+13055550199") && log.contains("CallEnd"));
    }

    // ---- the start, signed in with a number ----

    private void start(String name) throws Exception {
        post("/api/signup/", "username=" + name + "&password=pw-" + name + "&email=" + name + "%40example.org", null);
        String token = new com.google.gson.JsonParser().parse(post("/api/auth-token/", "username=" + name + "&password=pw-" + name, null))
                .getAsJsonObject().get("token").getAsString();
        String free = new com.google.gson.JsonParser().parse(get("/api/phone-number/choose/US/", token))
                .getAsJsonObject().getAsJsonArray("numbers").get(0).getAsString();
        number = new com.google.gson.JsonParser().parse(post("/api/phone-number/choose/US/", "phone_number=" + java.net.URLEncoder.encode(free, "UTF-8"), token))
                .getAsJsonObject().get("phone_number").getAsString();

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, name, "pw-" + name, new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        idleUntil(() -> answer[0] != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(auth).getNextStartedActivity()).setup();
        main = controller.get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null
                && container() != null && DatabaseManager.getInstance(main).getPhoneNumberDao().count() > 0);
    }

    private MainToolbarContainerFragment container() {
        Fragment phone = main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        return phone == null ? null : (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
    }

    private void drawer(int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private CallForwardFragment openCallForward(PhoneNumber phoneNumber) {
        main.showCallForward(phoneNumber);
        idle();
        CallForwardFragment screen = (CallForwardFragment) main.getSupportFragmentManager().findFragmentByTag("CallForwardFragment");
        com.renrofen.textme3.callforward.model.CallForwardModel model = android.arch.lifecycle.ViewModelProviders.of(screen)
                .get(com.renrofen.textme3.callforward.viewmodel.CallForwardViewModel.class).getModel().getValue();
        idleUntil(() -> !model.loading && model.isPremium());
        return screen;
    }

    private static void type(CallForwardFragment screen, String digits) {
        View numpad = firstOf(screen.getView(), com.renrofen.sdk.widget.NumpadLayout.class);
        for (char c : digits.toCharArray()) {
            ((Button) findText(numpad, String.valueOf(c))).performClick();
        }
        idle();
    }

    private static Button saveButton(CallForwardFragment screen) {
        return (Button) findText(screen.getView(), screen.getString(R.string.save));
    }

    /** The number's forward as the server keeps it: enabled, phone number. */
    private String[] forward(String phoneNumber) {
        try {
            String token = com.renrofen.sdk.authentication.AccountHelper.getAuthToken(main);
            com.google.gson.JsonObject o = new com.google.gson.JsonParser().parse(get("/api/phone-number/" + java.net.URLEncoder.encode(phoneNumber, "UTF-8") + "/", token))
                    .getAsJsonObject().getAsJsonObject("call_forward");
            return new String[]{o.get("enabled").getAsString(), o.get("phone_number").isJsonNull() ? null : o.get("phone_number").getAsString()};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- helpers ----

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findDescribed(View view, String description) {
        if (description.equals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findTagged(Fragment fragment, Class<?> type) {
        return firstOf(fragment.getView(), type);
    }

    private static void layout(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    private static void save(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/calls/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static String post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "JWT " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String get(String path, String token) throws Exception {
        byte[] body = getBytes(path.startsWith("http") ? path : "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path, token);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    private static byte[] fetch(String url) {
        try {
            return getBytes(url, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] getBytes(String url) throws Exception {
        return getBytes(url, null);
    }

    private static byte[] getBytes(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "JWT " + token);
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] gunzip(byte[] gz) throws Exception {
        return new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gz)).readAllBytes();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (Retrofit answers, the engine's iterations) until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
