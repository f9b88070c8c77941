// Stand-in API server's endpoints: the paths and JSON shapes of the app's Retrofit interfaces, answered from ApiState.
package com.renrofen.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.renrofen.apiserver.ApiServer.Fail;
import static com.renrofen.apiserver.ApiServer.Reply;
import static com.renrofen.apiserver.ApiServer.Req;
import static com.renrofen.apiserver.ApiState.blank;

final class ApiRoutes {

    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /** The batch answer's "ts" (MessageBatchResponse reads this pattern). */
    static final String BATCH_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String MESSAGE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** Store products: id, credits, price in micros of USD. */
    static final Object[][] PRODUCTS = {
            {"credits_100", 100, 990000L}, {"credits_500", 500, 3990000L}, {"number_monthly", 0, 2990000L}};
    /** Sticker packages: id, title, author, colour of its stickers, sticker count. */
    static final Object[][] STICKER_PACKAGES = {{"basic", "Basics", "Studio", 0x2196F3, 4}, {"animals", "Animals", "Studio", 0x4CAF50, 3}};
    /** Sponsored data products: id, name, carrier, megabytes, price in credits. */
    static final Object[][] DATA_PRODUCTS = {{"data_100mb", "100 MB", "any", 100, 300}, {"data_500mb", "500 MB", "any", 500, 1200}};
    /** Credits per text and per minute by calling code of the destination. */
    static final Map<String, float[]> RATES = Map.of("1", new float[]{1, 2}, "44", new float[]{3, 5}, "33", new float[]{3, 5}, "49", new float[]{3, 6});
    static final float[] DEFAULT_RATE = {5, 10};

    private ApiRoutes() {
    }

    static void register(ApiServer s) {
        ApiState st = s.state;

        // ---- authentication (AuthApi, base /api) ----
        s.on("POST", "/api/signup/", r -> {
            ApiState.User u = st.signUp(r.f("username"), r.f("password"), r.f("email"), r.f("social_token"), r.f("social_backend"));
            u.firstName = r.f("first_name");
            u.lastName = r.f("last_name");
            u.gender = r.f("gender");
            u.phone = r.f("phone");
            u.age = blank(r.f("age")) ? null : (int) number(r.f("age"), "age");
            if (!blank(r.f("device_uid"))) {
                st.claimReserved(u, ApiState.device(r.f("device_uid"), "android_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("free_number_available", st.numbersOf(u).isEmpty());
            o.addProperty("verification_url", (String) null);
            o.addProperty("email", u.email);
            o.addProperty("password", r.f("password"));
            o.addProperty("token", st.issueToken(u, null));
            return new Reply(201, o);
        });
        s.on("POST", "/api/signup/check-field/", r -> {
            String name = r.f("field_name");
            String value = r.f("field_value");
            JsonObject o = new JsonObject();
            o.addProperty("field_name", name);
            o.addProperty("field_value", value);
            if (!"username".equals(name) && !"email".equals(name)) {
                throw new Fail(400, "UNKNOWN_FIELD", name);
            }
            if (blank(value) || ("email".equals(name) && !value.contains("@"))) {
                o.addProperty("error", "INVALID");
                return new Reply(400, o);
            }
            if (st.findLogin(value) != null) {
                o.addProperty("error", "ALREADY_TAKEN");
                return new Reply(400, o);
            }
            return o;
        });
        s.on("POST", "/api/auth-token/", r -> token(st.issueToken(st.signIn(r.f("username"), r.f("password")), null)));
        s.on("POST", "/api/auth-token-social/", r -> {
            ApiState.User u = st.findSocial(r.f("token"), r.f("backend"));
            if (u == null) {
                throw new Fail(400, "SOCIAL_ACCOUNT_NOT_FOUND", "No account is linked to this " + r.f("backend") + " login");
            }
            return token(st.issueToken(u, null));
        });
        s.on("POST", "/api/auth-token-refresh/", r -> token(st.issueToken(st.verify(r.f("token")), null)));
        s.on("GET", "/api/auth-token-voip-jwt/", r -> token(st.issueToken(me(st, r), "127.0.0.1")));
        s.on("POST", "/api/social-signup/", r -> {
            // No provider is asked: the profile is the linked account's, else empty for the user to fill in.
            ApiState.User u = st.findSocial(r.f("social_token"), r.f("social_backend"));
            JsonObject o = new JsonObject();
            o.addProperty("first_name", u == null ? null : u.firstName);
            o.addProperty("last_name", u == null ? null : u.lastName);
            o.addProperty("email", u == null ? null : u.email);
            o.addProperty("gender", u == null ? null : u.gender);
            o.addProperty("birthday", (String) null);
            return o;
        });
        s.on("POST", "/api/campaign/", r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("referrer", r.f("referrer"));
            c.put("campaign_infos", r.f("campaign_infos"));
            c.put("google_ad_id", r.f("google_ad_id"));
            st.record("campaign", c);
            JsonObject o = new JsonObject();
            o.addProperty("action", "signup");
            o.addProperty("bundle_id", r.f("bundle_id"));
            return o;
        });
        s.on("POST", "/api/auth-web-easylogin/", r -> {
            if (blank(r.f("qr_id"))) {
                throw new Fail(400, "QR_ID_REQUIRED", "qr_id is required");
            }
            st.record("easylogin", Map.of("qr_id", r.f("qr_id"), "user_id", me(st, r).id));
            return new JsonObject();
        });
        s.on("POST", "/api/reset-password/", r -> {
            ApiState.User u = st.findLogin(r.f("email"));
            if (u == null) {
                throw new Fail(400, Map.of("email", List.of("No account with this email.")));
            }
            st.record("password_reset", u.email);
            return new JsonObject();
        });
        s.on("PATCH", "/api/change-password/", r -> {
            st.changePassword(me(st, r), r.f("old_password"), r.f("new_password1"), r.f("new_password2"));
            return new JsonObject();
        });

        // ---- account, settings, devices (TextMeApi, base /api) ----
        s.on("GET", "/api/settings/", r -> {
            ApiState.User u = me(st, r);
            JsonObject o = ApiServer.GSON.toJsonTree(u.settings).getAsJsonObject();
            o.addProperty("account_id", String.valueOf(u.id));
            o.addProperty("credits", u.credits);
            o.addProperty("consent_granted", u.settings.containsKey("consent_granted"));
            if (!u.settings.containsKey("signature_enabled")) {
                o.addProperty("signature_enabled", false); // the signature page reads it before it is ever set
            }
            o.addProperty("sip_proxy", "127.0.0.1");
            o.add("call_log_filters", ApiServer.GSON.toJsonTree(List.of("ALL", "MISSED", "VOICEMAIL")));
            JsonObject sharing = new JsonObject();
            sharing.addProperty("link", st.baseUrl + "/invite/" + u.username);
            o.add("sharing", sharing);
            // The native ad units of the inbox and of a conversation (the ad stand-ins fill none), and how often
            // a conversation repeats its ad.
            JsonObject ads = new JsonObject();
            ads.addProperty("inbox", "inbox-" + u.id);
            ads.addProperty("discussion", "discussion-" + u.id);
            ads.addProperty("ad_repeat_interval", 10);
            ads.addProperty("ad_refresh", false);
            o.add("ad_units_config", ads);
            return o;
        });
        s.on("PATCH", "/api/settings/", r -> {
            ApiState.User u = me(st, r);
            if (blank(r.f("key"))) {
                throw new Fail(400, "KEY_REQUIRED", "key is required");
            }
            if ("premium".equals(r.f("key"))) {
                throw new Fail(403, "READ_ONLY", "premium is kept by the server");
            }
            String v = r.f("value");
            // Kept typed, so a later GET gives the booleans and numbers the settings class reads.
            u.settings.put(r.f("key"), "true".equals(v) || "false".equals(v) ? (Object) Boolean.valueOf(v)
                    : v != null && v.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(v) : v);
            return Map.of(r.f("key"), String.valueOf(r.f("value")));
        });
        s.on("GET", "/api/ui-config/", r -> ApiServer.GSON.toJsonTree(me(st, r).uiConfig));
        s.on("POST", "/api/register-device/", r -> {
            ApiState.User u = me(st, r);
            if (blank(r.f("device_uid"))) {
                throw new Fail(400, "DEVICE_REQUIRED", "device_uid is required");
            }
            Map<String, String> d = new LinkedHashMap<>();
            for (String k : List.of("device_uid", "device_token", "bundle_id", "android_id", "device_model", "carrier", "textme_version", "os_version")) {
                d.put(k, r.f(k));
            }
            d.put("user_id", String.valueOf(u.id));
            st.devices.put(r.f("device_uid"), d);
            return new JsonObject();
        });
        s.on("DELETE", "/api/unregister-device/{device_uid}/", r -> {
            ApiState.User u = me(st, r);
            Map<String, String> d = st.devices.get(r.p("device_uid"));
            if (d == null || !String.valueOf(u.id).equals(d.get("user_id"))) {
                throw new Fail(404, "DEVICE_NOT_FOUND", r.p("device_uid"));
            }
            st.devices.remove(r.p("device_uid"));
            return new JsonObject();
        });
        s.on("GET", "/api/users/{user_id}/", r -> {
            ApiState.User u = me(st, r);
            return profile(st, user(st, r.p("user_id")), u);
        });
        s.on("PUT", "/api/users/{user_id}/", r -> {
            ApiState.User u = me(st, r);
            if (!String.valueOf(u.id).equals(r.p("user_id"))) {
                throw new Fail(403, "FORBIDDEN", "Only your own account can be changed");
            }
            for (String login : new String[]{r.f("username"), r.f("email")}) {
                ApiState.User other = blank(login) ? null : st.findLogin(login);
                if (other != null && other != u) {
                    throw new Fail(400, "ALREADY_TAKEN", login);
                }
            }
            if (!blank(r.f("email")) && !r.f("email").equalsIgnoreCase(u.email)) {
                u.email = r.f("email");
                u.emailVerified = false;
            }
            u.username = blank(r.f("username")) ? u.username : r.f("username");
            u.firstName = r.f("first_name") == null ? u.firstName : r.f("first_name");
            u.lastName = r.f("last_name") == null ? u.lastName : r.f("last_name");
            u.phone = r.f("phone") == null ? u.phone : r.f("phone");
            return profile(st, u, u);
        });
        s.on("POST", "/api/unlock/", r -> {
            ApiState.User u = me(st, r);
            if (blank(r.f("promo_id"))) {
                throw new Fail(400, "PROMO_REQUIRED", "promo_id is required");
            }
            if (u.settings.containsKey("promo_" + r.f("promo_id"))) {
                throw new Fail(409, "PROMO_ALREADY_UNLOCKED", r.f("promo_id"));
            }
            u.settings.put("promo_" + r.f("promo_id"), "unlocked");
            JsonObject o = new JsonObject();
            o.add("settings", ApiServer.GSON.toJsonTree(u.settings));
            o.addProperty("deeplink", (String) null);
            return o;
        });
        s.on("POST", "/api/reporting/", r -> {
            me(st, r);
            st.record("reporting", r.json != null ? r.json : r.form);
            return new JsonObject();
        });
        s.on("GET", "/api/resend-email/", r -> {
            ApiState.User u = me(st, r);
            if (u.emailVerified) {
                throw new Fail(400, "EMAIL_ALREADY_VERIFIED", u.email);
            }
            st.record("email_validation", u.email);
            return new JsonObject();
        });
        s.on("GET", "/api/app-settings/", r -> {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("device_uid", r.f("device_uid"));
            d.put("bundle_id", r.f("bundle_id"));
            d.put("app_version", r.f("app_version"));
            st.record("app_settings", d);
            JsonObject o = new JsonObject();
            o.addProperty("environment", "PRODUCTION");
            // The device's country is its locale's; where numbers are free there, sign-up picks a number first.
            String locale = ApiState.device(r.f("device_uid"), "locale");
            ApiState.Country c = locale == null ? null : st.countries.get(locale.replaceAll("^[a-z]*_?", "").toUpperCase());
            o.addProperty("reverse_signup", c != null && c.free);
            o.addProperty("age_required", true);
            o.addProperty("minimum_age", 13);
            JsonObject form = new JsonObject();
            form.addProperty("age_edit_text_enabled", true);
            form.add("country_codes", ApiServer.GSON.toJsonTree(new ArrayList<>(st.countries.keySet())));
            o.add("signup_settings", form);
            JsonObject config = new JsonObject();
            config.addProperty(st.ageTyped ? "age_input" : "age_switch", true);
            o.add("signup_config", config);
            JsonArray list = new JsonArray();
            for (ApiState.Country each : st.countries.values()) {
                JsonObject one = new JsonObject();
                one.addProperty("country_code", each.iso);
                one.add("area_codes", ApiServer.GSON.toJsonTree(each.areas));
                list.add(one);
                if (each == c) {
                    o.add("country_info", one);
                    o.add("country_settings", one);
                }
            }
            o.add("country_settings_list", list);
            return o;
        });
        s.on("GET", "/api/overlay/", r -> {
            me(st, r);
            throw new Fail(404, "OVERLAY_NOT_FOUND", r.f("overlay_id"));
        });
        s.on("GET", "/api/delete-user/", r -> {
            ApiState.User u = me(st, r);
            JsonObject o = new JsonObject();
            o.addProperty("title", "Delete account " + u.username);
            o.addProperty("message", "Your numbers (" + st.numbersOf(u).size() + ") and " + u.credits + " credits will be lost.");
            return o;
        });
        s.on("DELETE", "/api/delete-user/", r -> {
            st.deleteUser(me(st, r));
            return new JsonObject();
        });
        s.on("POST", "/api/install/", r -> {
            st.record("install", Map.of("device_uid", String.valueOf(r.f("device_uid")), "bundle_id", String.valueOf(r.f("bundle_id"))));
            return new JsonObject();
        });
        s.on("POST", "/api/gdpr/accept/", r -> {
            ApiState.User u = me(st, r);
            u.settings.put("consent_granted", true);
            st.record("gdpr", Map.of("user_id", u.id, "device_uid", String.valueOf(r.f("device_uid")), "at", ApiState.date(new Date(), DATE)));
            return new JsonObject();
        });

        // ---- voicemail greetings and profile pictures (files) ----
        s.on("GET", "/api/voicemail/greeting/", r -> url(st, me(st, r).greeting, "GREETING_NOT_FOUND"));
        s.on("GET", "/api/voicemail/greeting/{phone}/", r -> {
            ApiState.User u = me(st, r);
            return url(st, u.greetings.get(st.own(u, r.p("phone")).number), "GREETING_NOT_FOUND");
        });
        s.on("POST", "/api/voicemail/greeting/", r -> {
            ApiState.User u = me(st, r);
            u.greeting = st.store(u, "greeting", file(r), r.fileTypes.get("file"));
            return url(st, u.greeting, null);
        });
        s.on("POST", "/api/voicemail/greeting/{phone}/", r -> {
            ApiState.User u = me(st, r);
            String number = st.own(u, r.p("phone")).number;
            u.greetings.put(number, st.store(u, "greeting", file(r), r.fileTypes.get("file")));
            return url(st, u.greetings.get(number), null);
        });
        s.on("DELETE", "/api/voicemail/greeting/", r -> {
            ApiState.User u = me(st, r);
            url(st, u.greeting, "GREETING_NOT_FOUND");
            u.greeting = null;
            return new JsonObject();
        });
        s.on("DELETE", "/api/voicemail/greeting/{phone}/", r -> {
            ApiState.User u = me(st, r);
            String number = st.own(u, r.p("phone")).number;
            url(st, u.greetings.remove(number), "GREETING_NOT_FOUND");
            return new JsonObject();
        });
        s.on("POST", "/api/profile-picture/", r -> {
            ApiState.User u = me(st, r);
            u.profilePicture = st.store(u, "avatar", file(r), r.fileTypes.get("file"));
            return url(st, u.profilePicture, null);
        });
        s.on("DELETE", "/api/profile-picture/", r -> {
            ApiState.User u = me(st, r);
            url(st, u.profilePicture, "PICTURE_NOT_FOUND");
            u.profilePicture = null;
            return new JsonObject();
        });
        // The app's image loaders ask for ?redirect=1 without a token.
        s.on("GET", "/api/profile-picture/{user_id}/", r -> {
            ApiState.User u = user(st, r.p("user_id"));
            JsonObject o = url(st, u.profilePicture, "PICTURE_NOT_FOUND");
            return "1".equals(r.f("redirect")) ? new Reply(302, null, null, u.profilePicture) : o;
        });

        // ---- files: attachments, stickers, uploaded logs ----
        s.on("GET", "/api/attachment/get-upload-url/", r -> upload(st, me(st, r), "attachment", r));
        s.on("GET", "/api/reporting/call-logs/get-upload-url/", r -> upload(st, me(st, r), "calllog", r));
        s.on("PUT", "/api/attachment/download/{id}/", r -> {
            ApiState.StoredFile f = st.files.get(r.p("id"));
            if (f == null || f.bytes != null) {
                throw new Fail(f == null ? 404 : 409, f == null ? "UPLOAD_NOT_FOUND" : "ALREADY_UPLOADED", r.p("id"));
            }
            f.bytes = r.body;
            f.contentType = r.contentType != null ? r.contentType : f.contentType;
            return new JsonObject();
        });
        s.on("GET", "/api/attachment/download/{id}/", r -> {
            if (r.p("id").startsWith("sticker_")) {
                return stickerImage(r.p("id"), 256);
            }
            ApiState.StoredFile f = st.files.get(r.p("id"));
            if (f == null || f.bytes == null) {
                throw new Fail(404, "FILE_NOT_FOUND", r.p("id"));
            }
            return new Reply(200, f.bytes, f.contentType, null);
        });
        s.on("GET", "/api/attachment/preview/{id}/", r -> stickerImage(r.p("id"), 96));
        s.on("GET", "/api/attachment/{type}/{provider}/{attachment_id}/", r -> {
            me(st, r);
            // Place details come from a maps provider the server has none of.
            throw new Fail(404, "ATTACHMENT_NOT_FOUND", r.p("type") + "/" + r.p("provider") + "/" + r.p("attachment_id"));
        });

        // ---- conversations (ConversationService, base /event) ----
        s.on("POST", "/event/", r -> sendMessage(st, me(st, r), r.json == null ? new JsonObject() : r.json.getAsJsonObject()));
        s.on("GET", "/event/", r -> sync(st, me(st, r), r, null, false));
        s.on("GET", "/event/refresh/", r -> sync(st, me(st, r), r, null, true));
        s.on("PATCH", "/event/", r -> {
            ApiState.User u = me(st, r);
            JsonObject body = r.json == null ? new JsonObject() : r.json.getAsJsonObject();
            if (!body.has("status") || !body.has("message_id")) {
                throw new Fail(400, "STATUS_REQUIRED", "status and message_id are required");
            }
            String status = body.get("status").getAsString();
            int changed = 0;
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("message_id").entrySet()) {
                changed += st.setStatus(u, e.getKey(), status);
                if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().equals(e.getKey())) {
                    changed += st.setStatus(u, e.getValue().getAsString(), status);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("updated", changed);
            return o;
        });
        s.on("GET", "/event/conversation/", r -> {
            ApiState.User u = me(st, r);
            return conversationResponse(st.conversation(u, r.all("recipients"), r.f("from_phone"), false), u, st);
        });
        s.on("GET", "/event/conversations/", r -> {
            ApiState.User u = me(st, r);
            List<JsonObject> out = new ArrayList<>();
            if (Boolean.parseBoolean(r.f("group"))) {
                out.add(conversationResponse(st.conversation(u, r.all("recipients"), r.f("from_phone"), true), u, st));
            } else {
                for (String recipient : r.all("recipients")) {
                    out.add(conversationResponse(st.conversation(u, List.of(recipient), r.f("from_phone"), false), u, st));
                }
            }
            return out;
        });
        s.on("GET", "/event/group/", r -> {
            ApiState.User u = me(st, r);
            int phones = 0;
            for (String recipient : r.all("recipients")) {
                phones += st.resolve(recipient) instanceof String ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            boolean group = r.all("recipients").size() > 1 && (phones == 0 || !blank(r.f("from_phone")));
            o.addProperty("group", group);
            o.addProperty("title", group ? null : "Group message unavailable");
            o.addProperty("message", group ? null : "A group with phone numbers needs one of your numbers to send from.");
            return o;
        });
        s.on("GET", "/event/{conversation_id}/", r -> sync(st, me(st, r), r, r.p("conversation_id"), false));
        s.on("PATCH", "/event/{conversation_id}/", r -> {
            ApiState.User u = me(st, r);
            ApiState.Conv c = st.member(u, r.p("conversation_id"));
            String key = r.f("key");
            if (!List.of("hidden", "blocked", "muted_until", "title").contains(String.valueOf(key))) {
                throw new Fail(400, "UNKNOWN_PROPERTY", key);
            }
            String value = r.f("value");
            if ("title".equals(key)) {
                c.title = value;
            } else if ("hidden".equals(key) && Boolean.parseBoolean(value)) {
                // A deleted conversation: what it held so far is no longer served to this user.
                c.props(u.id).put("hidden", true);
                c.props(u.id).put("hidden_seq", st.seq());
            } else {
                // The app sends the mute's end in epoch seconds ("0": no mute) and reads it in its date form.
                c.props(u.id).put(key, !"muted_until".equals(key) ? (Object) Boolean.parseBoolean(value)
                        : blank(value) || "0".equals(value) ? null : ApiState.date(new java.util.Date(number(value, key) * 1000), MESSAGE_TIME));
            }
            return conversationData(c, u, st, new ArrayList<>());
        });

        // ---- groups (GroupApi, base /api/group) ----
        s.on("POST", "/api/group/{group_id}/leave/", r -> {
            ApiState.User u = me(st, r);
            st.member(u, r.p("group_id")).members.remove(u.id);
            return new JsonObject();
        });
        s.on("PATCH", "/api/group/{group_id}/", r -> {
            ApiState.User u = me(st, r);
            ApiState.Conv c = st.member(u, r.p("group_id"));
            c.members.add(user(st, r.f("user_id")).id);
            c.group = true;
            return new JsonObject();
        });
        s.on("GET", "/api/lookup/{conversation_id}/", r -> {
            ApiState.User u = me(st, r);
            List<JsonObject> items = new ArrayList<>();
            for (Long id : st.member(u, r.p("conversation_id")).members) {
                ApiState.User other = st.users.get(id);
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(id));
                JsonObject title = new JsonObject();
                title.addProperty("text", other.username);
                item.add("title", title);
                items.add(item);
            }
            return items;
        });

        // ---- friends (FriendsApi, base /api): which of the address book's numbers belong to users ----
        s.on("POST", "/api/friends/", r -> {
            ApiState.User u = me(st, r);
            JsonObject friends = new JsonObject();
            for (String number : strings(r.json == null ? null : r.json.getAsJsonObject().get("phone_numbers"))) {
                if (number.replaceAll("\\D", "").length() < 6) {
                    continue;
                }
                Object found = st.resolve(number);
                if (found instanceof ApiState.User && ((ApiState.User) found).id != u.id) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("user_id", ((ApiState.User) found).id);
                    friend.addProperty("username", ((ApiState.User) found).username);
                    friends.add(number, friend);
                }
            }
            JsonObject o = new JsonObject();
            o.add("friends", friends);
            return o;
        });

        ApiNumberRoutes.register(s, st);
    }

    // ---- conversation helpers ----

    private static Object sendMessage(ApiState st, ApiState.User u, JsonObject body) {
        List<String> uuids = strings(body.get("uuid"));
        String fromPhone = str(body, "from_phone");
        JsonObject content = body.has("content") && body.get("content").isJsonObject() ? body.getAsJsonObject("content") : new JsonObject();
        String text = str(content, "body");
        if (!blank(fromPhone)) {
            ApiState.Num n = st.own(u, fromPhone);
            if (n.expiration != null && n.expiration.before(new Date())) {
                return batchError(uuids, "EXPIRED_FROM_PHONE", 400);
            }
        }
        if (text != null && text.length() > ApiState.MAX_BODY_LENGTH) {
            JsonObject o = new JsonObject();
            o.addProperty("rc", "MAX_BODY_LENGTH");
            o.add("unused", ApiServer.GSON.toJsonTree(uuids));
            o.add("rid", new JsonObject());
            return o;
        }
        if (blank(text) && (!content.has("attachments") || content.getAsJsonArray("attachments").size() == 0)) {
            return batchError(uuids, "EMPTY_MESSAGE", 400);
        }
        // One message per conversation named (uuid i goes with conversation i), else one to the recipients' conversation.
        List<ApiState.Conv> targets = new ArrayList<>();
        JsonElement ids = body.get("conversation_id");
        for (String cid : ids != null && ids.isJsonPrimitive() ? List.of(ids.getAsString()) : strings(ids)) {
            targets.add(st.member(u, cid));
        }
        if (targets.isEmpty()) {
            targets.add(st.conversation(u, strings(body.get("recipients")), fromPhone, false));
        }
        JsonObject eid = new JsonObject();
        JsonObject rid = new JsonObject();
        ApiState.Msg m = null;
        for (int i = 0; i < targets.size(); i++) {
            String uuid = i < uuids.size() ? uuids.get(i) : null;
            m = st.send(u, targets.get(i), uuid, content, fromPhone);
            for (String local : i == targets.size() - 1 && uuids.size() > targets.size() ? uuids.subList(i, uuids.size()) : uuid == null ? List.<String>of() : List.of(uuid)) {
                JsonObject ref = new JsonObject();
                ref.addProperty("conversation_id", targets.get(i).id);
                ref.addProperty("message_id", m.id);
                eid.add(local, ref);
                rid.addProperty(local, m.id);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("rc", "s");
        o.add("eid", eid);
        o.add("rid", rid);
        o.addProperty("ts", ApiState.date(m.time, BATCH_TIME));
        return new Reply(201, o);
    }

    private static Reply batchError(List<String> uuids, String code, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", code);
        o.addProperty("error", code);
        JsonObject rid = new JsonObject();
        for (String uuid : uuids) {
            rid.addProperty(uuid, code);
        }
        o.add("rid", rid);
        return new Reply(status, o);
    }

    /**
     * Messages and status changes for the user: with {@code last}, those after that cursor, oldest first; else the newest
     * page, or the page before {@code next}. time_uuids.last is the cursor for the next call, time_uuids.next the older page.
     */
    private static Object sync(ApiState st, ApiState.User u, Req r, String conversationId, boolean refresh) {
        synchronized (st) {
            int max = blank(r.f("max")) ? 50 : (int) Math.max(1, number(r.f("max"), "max"));
            Long last = refresh || blank(r.f("last")) ? null : number(r.f("last"), "last");
            Long next = blank(r.f("next")) ? null : number(r.f("next"), "next");
            ApiState.Conv only = conversationId == null ? null : st.member(u, conversationId);
            List<ApiState.Msg> picked = new ArrayList<>();
            for (ApiState.Msg m : st.msgs.values()) {
                Object hiddenSeq = m.conv.props(u.id).get("hidden_seq");
                if (m.conv.members.contains(u.id) && (only == null || m.conv == only) && (hiddenSeq == null || m.seq > (Long) hiddenSeq)
                        && !"deleted".equals(m.status.get(u.id))
                        && (last == null || m.seq > last) && (next == null || m.seq < next)) {
                    picked.add(m);
                }
            }
            boolean more = picked.size() > max;
            if (last != null) {
                picked = new ArrayList<>(picked.subList(0, Math.min(max, picked.size())));
            } else {
                picked = new ArrayList<>(picked.subList(Math.max(0, picked.size() - max), picked.size()));
            }
            Map<ApiState.Conv, List<ApiState.Msg>> byConv = new LinkedHashMap<>();
            for (ApiState.Msg m : picked) {
                byConv.computeIfAbsent(m.conv, k -> new ArrayList<>()).add(m);
            }
            JsonArray conversations = new JsonArray();
            for (Map.Entry<ApiState.Conv, List<ApiState.Msg>> e : byConv.entrySet()) {
                conversations.add(conversationData(e.getKey(), u, st, e.getValue()));
            }
            JsonArray statusMessages = new JsonArray();
            long newest = picked.isEmpty() ? (last == null ? 0 : last) : picked.get(picked.size() - 1).seq;
            for (ApiState.Status s : st.statuses) {
                if (s.user == u.id && (last == null || s.seq > last) && (only == null || st.msgs.get(s.messageId).conv == only)) {
                    JsonObject status = new JsonObject();
                    status.addProperty("status", s.status);
                    status.addProperty("message_id", s.messageId);
                    statusMessages.add(status);
                    newest = last != null && more ? newest : Math.max(newest, s.seq);
                }
            }
            JsonObject statusList = new JsonObject();
            statusList.add("messages", statusMessages);
            JsonArray statuses = new JsonArray();
            statuses.add(statusList);
            JsonObject cursors = new JsonObject();
            cursors.addProperty("last", String.valueOf(last == null && next != null ? st.seq() : newest));
            cursors.addProperty("next", last == null && more && !picked.isEmpty() ? String.valueOf(picked.get(0).seq) : null);
            JsonObject events = new JsonObject();
            events.add("time_uuids", cursors);
            events.add("conversations", conversations);
            events.add("statuses", statuses);
            JsonObject o = new JsonObject();
            o.addProperty("credits", u.credits);
            o.add("events", events);
            o.add("overlay", null);
            return o;
        }
    }

    static JsonObject conversationData(ApiState.Conv c, ApiState.User u, ApiState st, List<ApiState.Msg> messages) {
        JsonObject o = new JsonObject();
        o.addProperty("conversation_id", c.id);
        JsonArray recipients = new JsonArray();
        for (Long id : c.members) {
            // A group's members include the user, as the app's conversation keeps them.
            if ((id != u.id || c.group) && st.users.containsKey(id)) {
                recipients.add(remoteUser(st.users.get(id), st));
            }
        }
        for (String phone : c.phones) {
            JsonObject p = new JsonObject();
            p.addProperty("phone", phone);
            recipients.add(p);
        }
        o.add("recipients", recipients);
        JsonArray items = new JsonArray();
        for (ApiState.Msg m : messages) {
            JsonObject item = new JsonObject();
            item.addProperty("message_id", m.id);
            item.addProperty("timestamp", ApiState.date(m.time, MESSAGE_TIME));
            ApiState.User sender = st.users.get(m.sender);
            JsonObject caller = new JsonObject();
            caller.addProperty("phone", m.callerPhone);
            item.add("remote", sender != null ? remoteUser(sender, st) : m.callerPhone != null ? caller : null);
            item.add("content", m.content);
            // "local" carries the sender's own id for the message, so its device matches it to the one it sent.
            item.addProperty("local", m.sender == u.id ? m.localId : null);
            items.add(item);
        }
        o.add("messages", items);
        Map<String, Object> props = c.props(u.id);
        o.addProperty("hidden", Boolean.TRUE.equals(props.get("hidden")));
        o.addProperty("blocked", Boolean.TRUE.equals(props.get("blocked")));
        o.addProperty("muted_until", (String) props.get("muted_until"));
        o.addProperty("title", c.title);
        o.addProperty("custom_title", c.title != null);
        return o;
    }

    private static JsonObject conversationResponse(ApiState.Conv c, ApiState.User u, ApiState st) {
        JsonObject o = new JsonObject();
        o.addProperty("conversation_id", c.id);
        JsonArray recipients = conversationData(c, u, st, new ArrayList<>()).getAsJsonArray("recipients");
        o.addProperty("recipient", recipients.size() == 1 && recipients.get(0).getAsJsonObject().has("user_id")
                ? recipients.get(0).getAsJsonObject().get("user_id").getAsString() : (c.phones.isEmpty() ? null : c.phones.iterator().next()));
        o.add("recipients", recipients);
        return o;
    }

    static JsonObject remoteUser(ApiState.User u, ApiState st) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("username", u.username);
        o.addProperty("firstname", u.firstName);
        o.addProperty("lastname", u.lastName);
        List<ApiState.Num> nums = st.numbersOf(u);
        o.addProperty("phone", nums.isEmpty() ? u.phone : nums.get(0).number);
        return o;
    }

    // ---- profile ----

    static JsonObject profile(ApiState st, ApiState.User u, ApiState.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("username", u.username);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("profile_picture_url", u.profilePicture);
        JsonArray phones = new JsonArray();
        for (ApiState.Num n : st.numbersOf(u)) {
            phones.add(ApiNumberRoutes.phoneNumber(n));
        }
        o.add("phones", phones);
        o.addProperty("sms_number", phones.size() > 0 ? st.numbersOf(u).get(0).number : null);
        if (viewer == u) {
            o.addProperty("email", u.email);
            o.addProperty("phone", u.phone);
            o.addProperty("credits", u.credits);
            o.addProperty("iso_country", u.isoCountry);
            o.addProperty("social", u.socialToken != null);
            o.addProperty("can_have_sms_number", st.numbersOf(u).isEmpty());
            o.addProperty("email_verified", u.emailVerified ? 1 : 0);
            o.addProperty("gender", u.gender);
            o.add("layout", new JsonArray());
        }
        return o;
    }

    // ---- small helpers ----

    static ApiState.User me(ApiState st, Req r) {
        String auth = r.authorization;
        if (blank(auth) || !auth.startsWith("JWT ")) {
            throw new Fail(401, "NOT_AUTHENTICATED", "Authentication credentials were not provided.");
        }
        return st.verify(auth.substring(4).trim());
    }

    static ApiState.User user(ApiState st, String id) {
        ApiState.User u = id != null && id.matches("\\d+") ? st.users.get(Long.parseLong(id)) : null;
        if (u == null) {
            throw new Fail(404, "USER_NOT_FOUND", id);
        }
        return u;
    }

    private static JsonObject token(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    private static JsonObject url(ApiState st, String url, String missing) {
        if (url == null) {
            throw new Fail(404, missing, "Nothing stored");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private static byte[] file(Req r) {
        byte[] f = r.files.get("file");
        if (f == null || f.length == 0) {
            throw new Fail(400, "FILE_REQUIRED", "A multipart part named file is required");
        }
        return f;
    }

    private static JsonObject upload(ApiState st, ApiState.User u, String kind, Req r) {
        if (blank(r.f("name")) || blank(r.f("content_type"))) {
            throw new Fail(400, "NAME_REQUIRED", "name and content_type are required");
        }
        if (st.uploadsRefused) {
            throw new Fail(503, "UPLOAD_UNAVAILABLE", "the file store takes no uploads now");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", st.uploadSlot(u, kind, r.f("name"), r.f("content_type")));
        return o;
    }

    /** A sticker's picture: one disc in its package's colour, darker for each later sticker ("sticker_&lt;package&gt;_&lt;n&gt;"). */
    static Reply stickerImage(String id, int size) throws Exception {
        for (Object[] p : STICKER_PACKAGES) {
            for (int i = 0; i <= (int) p[4]; i++) {
                if (id.equals("sticker_" + p[0] + "_" + i) || id.equals("sticker_" + p[0])) {
                    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    float[] hsb = java.awt.Color.RGBtoHSB(((int) p[3] >> 16) & 0xFF, ((int) p[3] >> 8) & 0xFF, (int) p[3] & 0xFF, null);
                    java.awt.Graphics2D g = img.createGraphics();
                    g.setColor(java.awt.Color.getHSBColor(hsb[0], hsb[1], hsb[2] * (1f - i * 0.15f)));
                    g.fillOval(0, 0, size, size);
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    return new Reply(200, out.toByteArray(), "image/png", null);
                }
            }
        }
        throw new Fail(404, "STICKER_NOT_FOUND", id);
    }

    static long number(String value, String field) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, Map.of(field, List.of("A valid integer is required.")));
        }
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }
}
