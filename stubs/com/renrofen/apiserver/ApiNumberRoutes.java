// Stand-in API server's endpoints for phone numbers, store, stickers, pricing, sponsored data and offers (ApiState holds the state).
package com.renrofen.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrofen.apiserver.ApiRoutes.DATE;
import static com.renrofen.apiserver.ApiRoutes.me;
import static com.renrofen.apiserver.ApiServer.Fail;
import static com.renrofen.apiserver.ApiServer.Reply;
import static com.renrofen.apiserver.ApiState.blank;

final class ApiNumberRoutes {

    static final List<String> WIZARD_STEPS = List.of("label", "color", "voicemail", "done");
    static final String TERMS = "/api/terms/";

    private ApiNumberRoutes() {
    }

    static void register(ApiServer s, ApiState st) {
        String pn = "/api/phone-number";
        s.on("GET", pn + "/", r -> {
            JsonObject o = new JsonObject();
            JsonArray numbers = new JsonArray();
            for (ApiState.Num n : st.numbersOf(me(st, r))) {
                numbers.add(phoneNumber(n));
            }
            o.add("numbers", numbers);
            o.add("layout", new JsonArray());
            return o;
        });
        s.on("POST", pn + "/", r -> {
            ApiState.User u = me(st, r);
            JsonObject body = r.json == null || !r.json.getAsJsonObject().has("phone_numbers") ? null : r.json.getAsJsonObject().getAsJsonObject("phone_numbers");
            if (body == null) {
                throw new Fail(400, "PHONE_NUMBERS_REQUIRED", "phone_numbers is required");
            }
            synchronized (st) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    st.own(u, e.getKey());
                }
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    ApiState.Num n = st.own(u, e.getKey());
                    JsonObject v = e.getValue().getAsJsonObject();
                    n.label = ApiRoutes.str(v, "label") != null ? ApiRoutes.str(v, "label") : n.label;
                    n.color = ApiRoutes.str(v, "color") != null ? ApiRoutes.str(v, "color") : n.color;
                    n.rank = ApiRoutes.str(v, "rank") != null ? v.get("rank").getAsInt() : n.rank;
                }
            }
            return new JsonObject();
        });
        s.on("GET", pn + "/available-countries/", r -> {
            ApiState.User u = me(st, r);
            JsonObject o = new JsonObject();
            JsonArray international = new JsonArray();
            for (ApiState.Country c : st.countries.values()) {
                international.add(country(c));
            }
            o.add("international", international);
            ApiState.Country local = u.isoCountry == null ? null : st.countries.get(u.isoCountry);
            o.add("local", local == null ? null : country(local));
            return o;
        });
        s.on("GET", pn + "/choose/{country_code}/", r -> {
            me(st, r);
            JsonObject o = new JsonObject();
            o.add("numbers", ApiServer.GSON.toJsonTree(st.available(r.p("country_code"), r.f("prefix"))));
            return o;
        });
        s.on("POST", pn + "/choose/{country_code}/", r -> {
            ApiState.User u = me(st, r);
            ApiState.Num n = st.choose(u, r.p("country_code"), r.f("phone_number"));
            JsonObject o = new JsonObject();
            o.addProperty("phone_number", n.number);
            o.addProperty("color", n.color);
            o.addProperty("label", n.label);
            o.addProperty("iso_country", n.iso);
            o.addProperty("expiration_date", ApiState.date(n.expiration, DATE));
            o.add("in_app_products", new JsonObject());
            o.addProperty("tc_url", st.baseUrl + TERMS);
            return new Reply(201, o);
        });
        s.on("GET", pn + "/r/choose/{country_code}/", r -> reverse(st, st.available(r.p("country_code"), r.f("prefix"))));
        s.on("POST", pn + "/r/choose/{country_code}/", r -> {
            st.reserve(r.p("country_code"), r.f("phone_number"), r.f("device_uid"));
            return reverse(st, List.of("+" + r.f("phone_number").replaceAll("\\D", "")));
        });
        s.on("GET", pn + "/wizard/", r -> {
            ApiState.User u = me(st, r);
            ApiState.Num n = st.own(u, r.f("phone_number"));
            String step = blank(r.f("step")) ? WIZARD_STEPS.get(0) : r.f("step");
            int i = WIZARD_STEPS.indexOf(step);
            if (i < 0) {
                throw new Fail(400, "UNKNOWN_STEP", step);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("step", step);
            o.put("next_step", i + 1 < WIZARD_STEPS.size() ? WIZARD_STEPS.get(i + 1) : null);
            o.put("phone_number", phoneNumber(n));
            return o;
        });
        s.on("GET", pn + "/{phone_number}/", r -> properties(st, st.own(me(st, r), r.p("phone_number"))));
        s.on("PATCH", pn + "/{phone_number}/", r -> {
            ApiState.Num n = st.own(me(st, r), r.p("phone_number"));
            synchronized (st) {
                // Calls are forwarded only to a full number of 8 to 15 digits, and never to the number itself.
                String to = r.f("call_forward_phone_number");
                if (to != null && (!to.replaceAll("[\\s()+.-]", "").matches("\\d{8,15}") || to.replaceAll("\\D", "").equals(n.number.replaceAll("\\D", "")))) {
                    throw new Fail(400, "INVALID_FORWARD_NUMBER", to);
                }
                // The app sends the whole forward each time: a forward without a number has none.
                if (r.form.containsKey("call_forward_enabled")) {
                    n.properties.remove("call_forward_phone_number");
                }
                for (Map.Entry<String, List<String>> e : r.form.entrySet()) {
                    String v = e.getValue().get(0);
                    switch (e.getKey()) {
                        case "label": n.label = v; break;
                        case "color": n.color = v; break;
                        case "rank": n.rank = (int) ApiRoutes.number(v, "rank"); break;
                        case "muted_until": n.mutedUntil = blank(v) || "0".equals(v) ? null : ApiState.date(new java.util.Date(ApiRoutes.number(v, "muted_until") * 1000), "yyyy-MM-dd HH:mm:ss"); break;
                        case "sms_enabled": n.smsEnabled = Boolean.parseBoolean(v); break;
                        case "voice_enabled": n.voiceEnabled = Boolean.parseBoolean(v); break;
                        default: n.properties.put(e.getKey(), v);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("phone_number", n.number);
            o.addProperty("muted_until", n.mutedUntil);
            o.add("layout", new JsonArray());
            o.add("number_list_layout", new JsonArray());
            return o;
        });
        s.on("DELETE", pn + "/{phone_number}/", r -> {
            ApiState.Num n = st.own(me(st, r), r.p("phone_number"));
            synchronized (st) {
                st.numbers.remove(n.number);
            }
            JsonObject o = new JsonObject();
            o.add("layout", new JsonArray());
            return o;
        });

        // ---- store (StoreApi, base /api/store) ----
        s.on("GET", "/api/store/stickers/packages/", r -> {
            me(st, r);
            List<JsonObject> out = new ArrayList<>();
            int weight = 0;
            for (Object[] p : ApiRoutes.STICKER_PACKAGES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (String) p[0]);
                o.addProperty("status", "owned");
                o.addProperty("title", (String) p[1]);
                o.addProperty("desc", p[4] + " stickers");
                o.addProperty("author", (String) p[2]);
                o.addProperty("weight", weight++);
                o.addProperty("version", 1);
                o.addProperty("sample_image", p[0] + "_1");
                out.add(o);
            }
            return out;
        });
        s.on("GET", "/api/store/stickers/", r -> {
            me(st, r);
            for (Object[] p : ApiRoutes.STICKER_PACKAGES) {
                if (p[0].equals(r.f("package_id"))) {
                    List<JsonObject> out = new ArrayList<>();
                    for (int i = 1; i <= (int) p[4]; i++) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", p[0] + "_" + i);
                        o.addProperty("status", "active");
                        o.addProperty("weight", i);
                        o.addProperty("version", 1);
                        o.addProperty("type", "png");
                        o.addProperty("width", 120);
                        o.addProperty("height", 120);
                        out.add(o);
                    }
                    return out;
                }
            }
            throw new Fail(404, "PACKAGE_NOT_FOUND", r.f("package_id"));
        });
        s.on("GET", "/api/store/products/", r -> {
            me(st, r);
            // ProductsResponse reads a map by product id of InAppProducts; owned ids are none (nothing is granted here).
            JsonObject products = new JsonObject();
            for (Object[] p : ApiRoutes.PRODUCTS) {
                JsonObject o = new JsonObject();
                o.addProperty("sku", (String) p[0]);
                o.addProperty("title", title(p));
                o.addProperty("type", (int) p[1] > 0 ? "credit" : "plan");
                o.addProperty("price", price((long) p[2]));
                o.addProperty("value", String.valueOf(p[1]));
                o.addProperty("badge_color", (int) p[1] > 0 ? "GREEN" : "BLUE");
                o.addProperty("recurring", (int) p[1] == 0);
                products.add((String) p[0], o);
            }
            JsonObject o = new JsonObject();
            o.add("products", products);
            o.add("owned_product_ids", new JsonArray());
            return o;
        });
        s.on("POST", "/api/store/receipts/android/", r -> receipt(st, me(st, r), "android", r.json));
        s.on("POST", "/api/store/receipts/kindle/", r -> receipt(st, me(st, r), "kindle", r.json));

        // ---- pricing (base /api/pricing) ----
        s.on("GET", "/api/pricing/", r -> {
            me(st, r);
            List<String> from = r.all("textme_numbers").isEmpty() ? List.of("default") : r.all("textme_numbers");
            JsonObject text = new JsonObject();
            JsonObject voice = new JsonObject();
            JsonObject sum = new JsonObject();
            for (String f : from) {
                JsonObject t = new JsonObject();
                JsonObject v = new JsonObject();
                float total = 0;
                for (String to : r.all("phone_numbers")) {
                    float[] rate = rate(to);
                    // keyed as PhoneNumbers.stripNonDigits gives the number (GetPricingResponse.getVoiceRatesTo)
                    t.addProperty(to.replaceAll("[^0-9+]", ""), rate[0]);
                    v.addProperty(to.replaceAll("[^0-9+]", ""), rate[1]);
                    total += rate[0];
                }
                text.add(f, t);
                voice.add(f, v);
                sum.addProperty(f, total);
            }
            JsonObject o = new JsonObject();
            if (!"false".equals(r.f("text_rate"))) {
                o.add("text_rates", text);
                o.add("sum_text_rate", sum);
            }
            if (!"false".equals(r.f("voice_rate"))) {
                o.add("voice_rates", voice);
            }
            return o;
        });

        // ---- sponsored data (base: the sponsored_data_endpoint string, /sponsored-data) ----
        String sd = "/sponsored-data";
        s.on("GET", sd + "/products/", r -> {
            me(st, r);
            JsonArray products = new JsonArray();
            for (Object[] p : ApiRoutes.DATA_PRODUCTS) {
                products.add(dataProduct(st, p));
            }
            JsonObject o = new JsonObject();
            o.add("products", products);
            return o;
        });
        s.on("GET", sd + "/product/{product_id}/", r -> {
            me(st, r);
            return dataProduct(st, dataProduct(r.p("product_id")));
        });
        s.on("POST", sd + "/product/{product_id}/", r -> {
            ApiState.User u = me(st, r);
            Object[] p = dataProduct(r.p("product_id"));
            synchronized (st) {
                if (u.credits < (int) p[4]) {
                    throw new Fail(402, "NOT_ENOUGH_CREDITS", u.credits + " < " + p[4]);
                }
                u.credits -= (int) p[4];
                st.record("sponsored_data", Map.of("user_id", u.id, "product_id", p[0], "device_uid", String.valueOf(r.f("device_uid"))));
            }
            JsonObject o = new JsonObject();
            o.addProperty("credits", u.credits);
            return o;
        });

        // ---- offers (base /api/offer): the offer walls are other providers', none is reachable ----
        s.on("GET", "/api/offer/", r -> {
            me(st, r);
            throw new Fail(404, "NO_OFFER", "No offer provider");
        });
        s.on("POST", "/api/offer/", r -> {
            me(st, r);
            throw new Fail(404, "NO_OFFER", "No offer provider");
        });
        s.on("POST", "/api/offer/callback/", r -> {
            ApiState.User u = me(st, r);
            String tx = r.f("transaction_id");
            if (blank(tx) || blank(r.f("provider"))) {
                throw new Fail(400, "TRANSACTION_REQUIRED", "provider and transaction_id are required");
            }
            synchronized (st) {
                for (Object seen : st.records.getOrDefault("offer_callback", List.of())) {
                    if (((Map<?, ?>) seen).get("transaction_id").equals(tx)) {
                        throw new Fail(409, "DUPLICATE_TRANSACTION", tx);
                    }
                }
                st.record("offer_callback", Map.of("user_id", u.id, "provider", r.f("provider"), "transaction_id", tx));
            }
            return new JsonObject();
        });
        s.on("GET", "/aquto/api/campaign/datarewards/pixel", r -> {
            st.record("aquto", Map.of("user", String.valueOf(r.f("userIdentifier")), "advertiser", String.valueOf(r.f("advertiserId"))));
            return new Reply(204, null);
        });
        // A number link (TMLClient): the base URL is the link itself, its query names the number and the
        // wizard step. Its page (TmlFragment's format): the step's value with the app's link that changes it,
        // and a row that opens the next step's page.
        s.on("GET", "/api/tml/", r -> {
            ApiState.User u = me(st, r);
            ApiState.Num n = st.own(u, r.f("phone_number"));
            String step = blank(r.f("step")) ? WIZARD_STEPS.get(0) : r.f("step");
            int i = WIZARD_STEPS.indexOf(step);
            if (i < 0) {
                throw new Fail(400, "UNKNOWN_STEP", step);
            }
            String digits = n.number.substring(1), app = "textmeup://?phone_number=" + digits + "&action=";
            JsonArray rows = new JsonArray();
            switch (step) {
                case "label": rows.add(ctaCard("Label: " + n.label, "Change", app + "change_number_label", n.color)); break;
                case "color": rows.add(ctaCard("Color: " + n.color, "Change", app + "change_number_color&color=" + n.color.replace("#", "%23"), n.color)); break;
                case "voicemail": rows.add(ctaCard("Voicemail greeting: " + (u.greetings.containsKey(n.number) ? "own" : "default"), "Change", app + "number_voicemail", n.color)); break;
                default: rows.add(ctaCard(n.number + " is set up", null, null, null));
            }
            if (i + 1 < WIZARD_STEPS.size()) {
                String next = st.baseUrl + "/api/tml/?phone_number=" + digits + "&step=" + WIZARD_STEPS.get(i + 1);
                rows.add(ctaCard("Next: " + WIZARD_STEPS.get(i + 1), "Next", app + "tml&url=" + java.net.URLEncoder.encode(next, java.nio.charset.StandardCharsets.UTF_8), n.color));
            }
            JsonObject page = new JsonObject();
            page.addProperty("id", "number_" + step);
            page.addProperty("title", n.label + " " + n.number);
            JsonArray content = new JsonArray();
            content.add(rows);
            page.add("content", content);
            JsonObject o = new JsonObject();
            o.add("phone_number", phoneNumber(n));
            JsonArray layout = new JsonArray();
            layout.add(page);
            o.add("layout", layout);
            o.addProperty("deeplink", (String) null);
            return o;
        });
        s.on("GET", TERMS, r -> new Reply(200, "Terms of service of this test server.".getBytes(), "text/plain", null));
    }

    /** A TML cta_card row: a dark text, and a button in the number's colour that opens a link. */
    private static JsonObject ctaCard(String text, String button, String deeplink, String color) {
        JsonObject row = new JsonObject();
        row.addProperty("layout", "cta_card");
        JsonObject title = new JsonObject();
        title.addProperty("text", text);
        title.addProperty("text_color", "#212121");
        row.add("title", title);
        if (button != null) {
            JsonObject b = new JsonObject(), label = new JsonObject();
            label.addProperty("text", button);
            label.addProperty("text_color", "#FFFFFF");
            b.add("title", label);
            b.addProperty("background_color", color);
            b.addProperty("deeplink", deeplink);
            row.add("button", b);
        }
        return row;
    }

    static JsonObject phoneNumber(ApiState.Num n) {
        JsonObject o = new JsonObject();
        o.addProperty("phone_number", n.number);
        o.addProperty("label", n.label);
        o.addProperty("color", n.color);
        o.addProperty("sms_enabled", n.smsEnabled);
        o.addProperty("voice_enabled", n.voiceEnabled);
        o.addProperty("mms_enabled", false);
        o.addProperty("iso_country", n.iso);
        o.addProperty("rank", n.rank);
        o.addProperty("expiration_date", ApiState.date(n.expiration, DATE));
        o.addProperty("muted_until", n.mutedUntil);
        o.addProperty("number_type", 0);
        o.add("layout", new JsonArray());
        return o;
    }

    private static JsonObject properties(ApiState st, ApiState.Num n) {
        JsonObject o = phoneNumber(n);
        o.add("in_app_products", new JsonObject());
        o.addProperty("physical_address_link", (String) null);
        // The forward as the app's CallForward reads it: a premium feature, offered on a premium account's number that
        // takes calls, off until one is saved; other accounts are offered the catalogue's plan with its price.
        JsonObject forward = null;
        JsonArray offer = new JsonArray();
        boolean premium = Boolean.TRUE.equals(st.users.get(n.owner).settings.get("premium"));
        for (Object[] p : ApiRoutes.PRODUCTS) {
            if (!premium && (int) p[1] == 0) {
                offer.add(planOffer(p, n.color));
            }
        }
        o.add("in_app_products_layout", offer);
        if (n.voiceEnabled && premium) {
            forward = new JsonObject();
            forward.addProperty("enabled", Boolean.parseBoolean(n.properties.get("call_forward_enabled")));
            forward.addProperty("phone_number", n.properties.get("call_forward_phone_number"));
        }
        o.add("call_forward", forward);
        return o;
    }

    /** A store layout item offering a plan: its title, price (the value, naming the product) and what it brings. */
    private static JsonObject planOffer(Object[] p, String color) {
        JsonObject item = new JsonObject(), title = new JsonObject(), value = new JsonObject(), description = new JsonObject();
        title.addProperty("text", title(p));
        title.addProperty("text_color", "#212121");
        value.addProperty("text", price((long) p[2]) + " / month");
        value.addProperty("text_color", "#FFFFFF");
        value.addProperty("background_color", color);
        value.addProperty("product_id", (String) p[0]);
        description.addProperty("text", "Call forwarding comes with a paid plan.");
        description.addProperty("text_color", "#616161");
        item.add("title", title);
        item.add("value", value);
        item.add("description", description);
        item.addProperty("product_id", (String) p[0]);
        item.addProperty("background_color", "#FFFFFF");
        return item;
    }

    private static JsonObject country(ApiState.Country c) {
        JsonObject o = new JsonObject();
        o.addProperty("country_code", c.iso);
        o.addProperty("iso_code", c.iso);
        o.addProperty("name", c.name);
        o.addProperty("calling_code", "+" + c.callingCode);
        o.addProperty("free", c.free);
        o.addProperty("trial", false);
        return o;
    }

    private static JsonObject reverse(ApiState st, List<String> numbers) {
        JsonObject o = new JsonObject();
        o.add("numbers", ApiServer.GSON.toJsonTree(numbers));
        o.addProperty("timeout", ApiState.RESERVE_SECONDS);
        o.addProperty("max_timeout", ApiState.RESERVE_SECONDS);
        o.addProperty("tc_url", st.baseUrl + TERMS);
        return o;
    }

    /** Credits per text and per minute to this number, by its calling code. */
    static float[] rate(String to) {
        String digits = to.replaceAll("\\D", "");
        for (int len = 3; len >= 1; len--) {
            if (digits.length() > len && ApiRoutes.RATES.containsKey(digits.substring(0, len))) {
                return ApiRoutes.RATES.get(digits.substring(0, len));
            }
        }
        return ApiRoutes.DEFAULT_RATE;
    }

    private static Object[] dataProduct(String id) {
        for (Object[] p : ApiRoutes.DATA_PRODUCTS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        throw new Fail(404, "PRODUCT_NOT_FOUND", id);
    }

    private static JsonObject dataProduct(ApiState st, Object[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", (String) p[0]);
        o.addProperty("name", (String) p[1]);
        o.addProperty("carrier", (String) p[2]);
        o.addProperty("reward", (int) p[3]);
        o.addProperty("tm_price", (int) p[4]);
        o.addProperty("color", "#4CAF50");
        o.addProperty("tc_url", st.baseUrl + TERMS);
        return o;
    }

    /** A store product's name, as the store and Play's details show it. */
    static String title(Object[] product) {
        return (int) product[1] > 0 ? product[1] + " credits" : "Monthly number";
    }

    static String price(long micros) {
        return String.format(java.util.Locale.US, "$%.2f", micros / 1e6);
    }

    /**
     * Keeps the receipt (each purchase token once) of a known product, as ReceiptRequest.ReceiptData sends it: the sku
     * and the store's purchase JSON. Play's billing service (ApiServer.play) is asked whether the purchase is paid; a
     * paid one gives the product's credits, or the monthly number's premium, to the account. Kindle's store can't be
     * asked from here: its receipts are refused.
     */
    private static Object receipt(ApiState st, ApiState.User u, String store, JsonElement body) {
        JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject purchase = new JsonObject();
        try {
            purchase = new JsonParser().parse(ApiRoutes.str(data, "purchase_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            // no purchase data, or not the store's JSON object: incomplete
        }
        String product = ApiRoutes.str(data, "purchase_key");
        String token = ApiRoutes.str(purchase, "purchaseToken");
        if (blank(product) || blank(token)) {
            throw new Fail(400, "RECEIPT_INCOMPLETE", "product and purchase token are required");
        }
        Object[] bought = null;
        for (Object[] p : ApiRoutes.PRODUCTS) {
            bought = p[0].equals(product) ? p : bought;
        }
        if (bought == null) {
            throw new Fail(400, "PRODUCT_NOT_FOUND", product);
        }
        boolean paid;
        synchronized (st) {
            if (st.receipts.containsKey(store + ":" + token)) {
                throw new Fail(409, "RECEIPT_ALREADY_USED", token);
            }
            paid = "android".equals(store) && ApiServer.play.test(product, token);
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("user_id", u.id);
            rec.put("product_id", product);
            rec.put("received", ApiState.date(new Date(), DATE));
            rec.put("verified", paid);
            st.receipts.put(store + ":" + token, rec);
            if (paid && (int) bought[1] > 0) {
                u.credits += (int) bought[1];
            } else if (paid) {
                u.settings.put("premium", true);
            }
        }
        if (!paid) {
            throw new Fail(402, "RECEIPT_NOT_VERIFIED", "The purchase could not be verified with the store");
        }
        JsonObject answer = new JsonObject(); // as ReceiptResponse reads it: the app reads the user again
        answer.addProperty("deeplink", "?action=reload_settings");
        return answer;
    }
}
