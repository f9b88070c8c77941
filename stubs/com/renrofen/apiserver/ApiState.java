// Stand-in API server's state and rules (accounts, tokens, conversations, numbers, files), kept in memory.
package com.renrofen.apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.renrofen.apiserver.ApiServer.Fail;

final class ApiState {

    static final long TOKEN_SECONDS = 24 * 3600;
    static final int MAX_BODY_LENGTH = 2000;
    static final int RESERVE_SECONDS = 300;

    final String baseUrl;
    private final byte[] secret = new byte[32];
    private long lastUserId = 1000;
    private long seq;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Num> numbers = new LinkedHashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, Msg> msgs = new LinkedHashMap<>();
    final List<Status> statuses = new ArrayList<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Set by a test: the file store gives no upload URL, as a full or unreachable store would. */
    volatile boolean uploadsRefused;
    /** Set by a test: the sign-up form asks for the age typed in, not a box to tick. */
    volatile boolean ageTyped;
    final Map<String, Map<String, Object>> receipts = new LinkedHashMap<>();
    /** Things the server is told and keeps: installs, campaigns, reports, consents, pixels, offer callbacks ... */
    final Map<String, List<Object>> records = new LinkedHashMap<>();
    final Map<String, Country> countries = new LinkedHashMap<>();

    ApiState(String baseUrl) {
        this.baseUrl = baseUrl;
        new SecureRandom().nextBytes(secret);
        country("US", "United States", "1", 10, true, "415", "212", "646", "305", "702");
        country("CA", "Canada", "1", 10, true, "416", "514", "604");
        country("GB", "United Kingdom", "44", 10, false, "7400", "7700");
        country("FR", "France", "33", 9, false, "6", "7");
        country("DE", "Germany", "49", 11, false, "151", "160");
    }

    // ---- accounts and tokens ----

    static final class User {
        long id;
        String username, email, passwordHash, firstName, lastName, gender, phone, isoCountry;
        Integer age;
        String socialBackend, socialToken;
        int credits;
        boolean emailVerified;
        int tokenEpoch;
        String profilePicture;
        String greeting;
        final Map<String, String> greetings = new LinkedHashMap<>();
        final Map<String, Object> settings = new LinkedHashMap<>();
        final Map<String, Object> uiConfig = new LinkedHashMap<>();
    }

    synchronized User signUp(String username, String password, String email, String socialToken, String socialBackend) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (blank(username)) {
            errors.put("username", List.of("This field is required."));
        } else if (findLogin(username) != null) {
            errors.put("username", List.of("A user with that username already exists."));
        }
        if (blank(email) || !email.contains("@")) {
            errors.put("email", List.of("Enter a valid email address."));
        } else if (findLogin(email) != null) {
            errors.put("email", List.of("A user with that email already exists."));
        }
        if (blank(password) && blank(socialToken)) {
            errors.put("password", List.of("This field is required."));
        }
        if (!blank(socialToken) && findSocial(socialToken, socialBackend) != null) {
            errors.put("social_token", List.of("This social account is already linked."));
        }
        if (!errors.isEmpty()) {
            throw new Fail(400, errors);
        }
        User u = new User();
        u.id = ++lastUserId;
        u.username = username;
        u.email = email;
        u.passwordHash = blank(password) ? null : hash(u.id, password);
        u.socialToken = blank(socialToken) ? null : socialToken;
        u.socialBackend = socialBackend;
        users.put(u.id, u);
        return u;
    }

    /** The account whose username or email is this login, case-insensitively. */
    synchronized User findLogin(String login) {
        for (User u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(u.username) || login.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    synchronized User findSocial(String token, String backend) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.socialToken) && String.valueOf(backend).equals(String.valueOf(u.socialBackend))) {
                return u;
            }
        }
        return null;
    }

    synchronized User signIn(String login, String password) {
        User u = findLogin(login);
        if (u == null || u.passwordHash == null || password == null || !u.passwordHash.equals(hash(u.id, password))) {
            throw new Fail(400, Map.of("non_field_errors", List.of("Unable to login with provided credentials.")));
        }
        return u;
    }

    synchronized void changePassword(User u, String oldPassword, String new1, String new2) {
        if (u.passwordHash != null && (oldPassword == null || !u.passwordHash.equals(hash(u.id, oldPassword)))) {
            throw new Fail(400, Map.of("old_password", List.of("Invalid password.")));
        }
        if (blank(new1) || !new1.equals(new2)) {
            throw new Fail(400, Map.of("new_password2", List.of("The two password fields didn't match.")));
        }
        u.passwordHash = hash(u.id, new1);
        u.tokenEpoch++;
    }

    synchronized void deleteUser(User u) {
        users.remove(u.id);
        numbers.values().removeIf(n -> n.owner == u.id);
        for (Conv c : convs.values()) {
            c.members.remove(u.id);
        }
    }

    String issueToken(User u, String proxy) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("user_id", u.id);
        payload.addProperty("username", u.username);
        payload.addProperty("email", u.email);
        payload.addProperty("epoch", u.tokenEpoch);
        payload.addProperty("orig_iat", now);
        payload.addProperty("exp", now + TOKEN_SECONDS);
        if (proxy != null) {
            payload.addProperty("proxy", proxy);
        }
        // Base64url without padding, as JWT has it: the app decodes both parts with android.util.Base64.URL_SAFE.
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The user a token names, when its signature holds, it has not expired and no password change came since. */
    synchronized User verify(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(), parts[2].getBytes())) {
            throw new Fail(401, "INVALID_TOKEN", "Error decoding signature.");
        }
        JsonObject claims = ApiServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
        if (claims.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) {
            throw new Fail(401, "TOKEN_EXPIRED", "Signature has expired.");
        }
        User u = users.get(claims.get("user_id").getAsLong());
        if (u == null || claims.get("epoch").getAsInt() != u.tokenEpoch) {
            throw new Fail(401, "INVALID_TOKEN", "User not found or token revoked.");
        }
        return u;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(long salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- phone numbers ----

    static final class Country {
        String iso, name, callingCode;
        int nationalLength;
        boolean free;
        String[] areas;
    }

    static final class Num {
        String number, iso, label, color, mutedUntil;
        long owner;
        int rank;
        boolean smsEnabled = true, voiceEnabled = true;
        Date expiration;
        final Map<String, String> properties = new LinkedHashMap<>();
    }

    private final Map<String, String[]> reservations = new LinkedHashMap<>();

    private void country(String iso, String name, String code, int len, boolean free, String... areas) {
        Country c = new Country();
        c.iso = iso;
        c.name = name;
        c.callingCode = code;
        c.nationalLength = len;
        c.free = free;
        c.areas = areas;
        countries.put(iso, c);
    }

    Country country(String iso) {
        return country(iso, null);
    }

    /** By ISO code, or by calling code (as the number picker sends it), the area code telling apart countries that share one. */
    Country country(String iso, String area) {
        Country c = iso == null ? null : countries.get(iso.toUpperCase(Locale.ROOT));
        for (Country k : countries.values()) {
            if (iso != null && k.callingCode.equals(iso) && (c == null || area != null && List.of(k.areas).contains(area))) {
                c = k;
            }
        }
        if (c == null) {
            throw new Fail(404, "COUNTRY_NOT_AVAILABLE", "No numbers in " + iso);
        }
        return c;
    }

    /** Up to ten free numbers of the country, starting with the prefix (an area code) when one is given. */
    synchronized List<String> available(String iso, String prefix) {
        Country c = country(iso, blank(prefix) ? null : prefix.replaceAll("\\D", ""));
        List<String> starts = new ArrayList<>();
        if (!blank(prefix)) {
            String digits = prefix.replaceAll("\\D", "");
            if (digits.startsWith(c.callingCode) && digits.length() > c.callingCode.length() + 1) {
                digits = digits.substring(c.callingCode.length());
            }
            starts.add(digits);
        } else {
            starts.addAll(List.of(c.areas));
        }
        List<String> out = new ArrayList<>();
        for (String start : starts) {
            int rest = c.nationalLength - start.length();
            if (rest < 2) {
                continue;
            }
            for (long i = 0; i < Math.pow(10, rest) && out.size() < 10; i += 37) {
                String n = "+" + c.callingCode + start + String.format("%0" + rest + "d", (i + 100) % (long) Math.pow(10, rest));
                if (isFree(n, null) && !out.contains(n)) {
                    out.add(n);
                }
            }
        }
        return out;
    }

    private boolean isFree(String number, String device) {
        if (numbers.containsKey(number)) {
            return false;
        }
        String[] r = reservations.get(number);
        return r == null || r[0].equals(device) || Long.parseLong(r[1]) < System.currentTimeMillis();
    }

    private void checkNumber(Country c, String number, String device) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (!digits.startsWith(c.callingCode) || digits.length() != c.callingCode.length() + c.nationalLength) {
            throw new Fail(400, "INVALID_NUMBER", number + " is no " + c.iso + " number");
        }
        if (!isFree("+" + digits, device)) {
            throw new Fail(409, "NUMBER_NOT_AVAILABLE", number + " is taken");
        }
    }

    /** Gives the user the number: the first one is free, a further one needs a purchase (none is verified here). */
    synchronized Num choose(User u, String iso, String number) {
        Country c = country(iso);
        checkNumber(c, number, null);
        if (!numbersOf(u).isEmpty() || !c.free) {
            throw new Fail(402, "PURCHASE_REQUIRED", "Only a first number in a free country is without purchase.");
        }
        return assign(u, c, "+" + number.replaceAll("\\D", ""));
    }

    private Num assign(User u, Country c, String number) {
        Num n = new Num();
        n.number = number;
        n.iso = c.iso;
        n.owner = u.id;
        n.rank = numbersOf(u).size();
        n.color = "#2196F3";
        n.label = c.name;
        n.expiration = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        numbers.put(number, n);
        reservations.remove(number);
        return n;
    }

    /** Reverse sign-up: holds the number for the device until it signs up. */
    synchronized void reserve(String iso, String number, String device) {
        Country c = country(iso);
        if (blank(device)) {
            throw new Fail(400, "DEVICE_REQUIRED", "device_uid is required");
        }
        checkNumber(c, number, device);
        reservations.values().removeIf(r -> r[0].equals(device));
        reservations.put("+" + number.replaceAll("\\D", ""), new String[]{device, String.valueOf(System.currentTimeMillis() + RESERVE_SECONDS * 1000L), c.iso});
    }

    /** One value of the device description the app sends as device_uid (JSON), else the whole text for the id. */
    static String device(String deviceUid, String key) {
        try {
            return ApiServer.GSON.fromJson(deviceUid, JsonObject.class).get(key).getAsString();
        } catch (RuntimeException e) {
            return "android_id".equals(key) ? deviceUid : null;
        }
    }

    /** At sign-up, the number this device holds becomes the new user's. */
    synchronized void claimReserved(User u, String device) {
        for (Map.Entry<String, String[]> e : new ArrayList<>(reservations.entrySet())) {
            if (e.getValue()[0].equals(device) && Long.parseLong(e.getValue()[1]) >= System.currentTimeMillis()) {
                assign(u, countries.get(e.getValue()[2]), e.getKey());
            }
        }
    }

    synchronized List<Num> numbersOf(User u) {
        List<Num> out = new ArrayList<>();
        for (Num n : numbers.values()) {
            if (n.owner == u.id) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Integer.compare(a.rank, b.rank));
        return out;
    }

    synchronized Num own(User u, String number) {
        Num n = numbers.get(number == null ? null : "+" + number.replaceAll("\\D", ""));
        if (n == null || n.owner != u.id) {
            throw new Fail(404, "NUMBER_NOT_FOUND", number + " is not yours");
        }
        return n;
    }

    // ---- conversations ----

    static final class Conv {
        String id, fromPhone, title;
        boolean group;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<String> phones = new LinkedHashSet<>();
        final Map<Long, Map<String, Object>> props = new LinkedHashMap<>();
        final List<Msg> msgs = new ArrayList<>();

        Map<String, Object> props(long user) {
            return props.computeIfAbsent(user, k -> new LinkedHashMap<>());
        }
    }

    static final class Msg {
        String id, localId, fromPhone, callerPhone; // callerPhone: a call's caller that is no account
        long seq, sender;
        Conv conv;
        JsonObject content;
        Date time;
        final Map<Long, String> status = new LinkedHashMap<>();
    }

    static final class Status {
        long seq, user;
        String messageId, status;
    }

    /** Resolves each recipient (user id, username, email, either after "#" as the app names accounts, or a user's number) to a user; anything else stays a phone number, unless too short for one: an unknown user (E_UNKNOWN_USER, named in "recipient" as the app's ConversationResponse reads it). */
    synchronized Object resolve(String recipient) {
        String login = recipient.startsWith("#") ? recipient.substring(1) : recipient;
        if (login.matches("\\d+") && users.containsKey(Long.parseLong(login))) {
            return users.get(Long.parseLong(login));
        }
        User u = findLogin(login);
        if (u != null) {
            return u;
        }
        Num n = numbers.get("+" + recipient.replaceAll("\\D", ""));
        if (n != null && users.containsKey(n.owner)) {
            return users.get(n.owner);
        }
        if (recipient.replaceAll("\\D", "").length() < 6) {
            throw new Fail(400, Map.of("error", "E_UNKNOWN_USER", "recipient", recipient));
        }
        return "+" + recipient.replaceAll("\\D", "");
    }

    /** The conversation of exactly these people, made when there is none. */
    synchronized Conv conversation(User u, List<String> recipients, String fromPhone, boolean group) {
        if (recipients == null || recipients.isEmpty()) {
            throw new Fail(400, "NO_RECIPIENTS", "recipients is required");
        }
        if (!blank(fromPhone)) {
            own(u, fromPhone);
        }
        Set<Long> members = new LinkedHashSet<>(List.of(u.id));
        Set<String> phones = new LinkedHashSet<>();
        for (String r : recipients) {
            Object who = resolve(r);
            if (who instanceof User) {
                members.add(((User) who).id);
            } else {
                phones.add((String) who);
            }
        }
        for (Conv c : convs.values()) {
            if (c.members.equals(members) && c.phones.equals(phones) && c.group == group) {
                return c;
            }
        }
        Conv c = new Conv();
        c.id = UUID.randomUUID().toString();
        c.members.addAll(members);
        c.phones.addAll(phones);
        c.fromPhone = blank(fromPhone) ? null : fromPhone;
        c.group = group || members.size() + phones.size() > 2;
        convs.put(c.id, c);
        return c;
    }

    synchronized Conv member(User u, String conversationId) {
        Conv c = convs.get(conversationId);
        if (c == null || !c.members.contains(u.id)) {
            throw new Fail(404, "CONVERSATION_NOT_FOUND", conversationId);
        }
        return c;
    }

    synchronized Msg send(User u, Conv c, String localId, JsonObject content, String fromPhone) {
        for (Long member : c.members) {
            Object blocked = c.props(member).get("blocked");
            if (member != u.id && Boolean.TRUE.equals(blocked)) {
                throw new Fail(403, "BLOCKED", "The recipient blocked this conversation");
            }
        }
        Msg m = new Msg();
        m.id = UUID.randomUUID().toString();
        m.localId = localId;
        m.seq = ++seq;
        m.sender = u.id;
        m.conv = c;
        m.content = content;
        m.fromPhone = fromPhone;
        m.time = new Date();
        m.status.put(u.id, "sent");
        c.msgs.add(m);
        for (Long member : c.members) {
            c.props(member).remove("hidden");
        }
        msgs.put(m.id, m);
        return m;
    }

    /**
     * A reader's status change (delivered, read ...) on messages it received; the sender hears of it at its next sync.
     * A message the user deletes, its own too, is no longer served to that user.
     */
    synchronized int setStatus(User u, String messageId, String status) {
        Msg m = msgs.get(messageId);
        if (m == null || !m.conv.members.contains(u.id) || (m.sender == u.id && !"deleted".equals(status))) {
            return 0;
        }
        m.status.put(u.id, status);
        if (m.sender == u.id) {
            return 1;
        }
        Status s = new Status();
        s.seq = ++seq;
        s.user = m.sender;
        s.messageId = m.id;
        s.status = status;
        statuses.add(s);
        return 1;
    }

    synchronized long seq() {
        return seq;
    }

    // ---- calls: the SIP server's records ----

    /**
     * A call between the user's number and another party (type as the app's Call: 0 answered incoming, 1 outgoing,
     * 2 missed, 3 voicemail), kept as a call message in their conversation; a voicemail's audio is stored and attached
     * under its file id, in the message's voicemail and attachments.
     */
    synchronized Msg recordCall(User u, String ownNumber, String other, int type, int seconds, byte[] audio, String audioType) {
        Num n = own(u, ownNumber);
        JsonObject call = new JsonObject();
        call.addProperty("type", type);
        call.addProperty("duration", seconds);
        JsonObject content = new JsonObject();
        content.add("call", call);
        if (audio != null) {
            JsonObject file = new JsonObject();
            file.addProperty("type", "voicemail");
            file.addProperty("name", fileId(store(u, "voicemail", audio, audioType)));
            com.google.gson.JsonArray files = new com.google.gson.JsonArray();
            files.add(file);
            content.add("voicemail", file);
            content.add("attachments", files);
        }
        Msg m = send(u, conversation(u, List.of(other), n.number, false), null, content, n.number);
        if (type != 1) { // the other party called: the message is theirs, unread
            Object caller = resolve(other);
            m.sender = caller instanceof User ? ((User) caller).id : 0;
            m.callerPhone = caller instanceof User ? null : (String) caller;
            m.status.clear();
        }
        return m;
    }

    // ---- files ----

    static final class StoredFile {
        String name, contentType;
        byte[] bytes;
        long owner;
    }

    /** A slot the client PUTs the file to; the same URL serves it afterwards. */
    synchronized String uploadSlot(User u, String kind, String name, String contentType) {
        StoredFile f = new StoredFile();
        f.name = name;
        f.contentType = contentType;
        f.owner = u.id;
        String id = kind + "_" + UUID.randomUUID();
        files.put(id, f);
        return fileUrl(id);
    }

    synchronized String store(User u, String kind, byte[] bytes, String contentType) {
        String url = uploadSlot(u, kind, kind, contentType);
        files.get(fileId(url)).bytes = bytes;
        return url;
    }

    String fileUrl(String id) {
        return baseUrl + "/api/attachment/download/" + id + "/";
    }

    static String fileId(String url) {
        String[] parts = ApiServer.split(url);
        return parts[parts.length - 1];
    }

    synchronized void record(String kind, Object what) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(what);
    }

    static String date(Date d, String pattern) {
        if (d == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
