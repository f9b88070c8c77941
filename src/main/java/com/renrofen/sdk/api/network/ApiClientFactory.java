/*
 * Builds Retrofit RestAdapters for the API: the base URL comes from the active environment
 * setting, and an OkHttp client may be attached whose interceptor renews JWT tokens and signs each
 * request sent through it. getBaseUrl turns string resources into protocol, host and port.
 * createRestAdapter combines a Gson converter, that optional client, an optional Retrofit
 * RequestInterceptor and the endpoint. For each request, the OkHttp interceptor reads the stored
 * token, renews it synchronously when needed, copies the body text, and then adds a hash
 * signature, a timestamp and device headers before passing the request on. The two
 * RequestInterceptor factories add user agent, device and locale data as Retrofit headers and
 * query parameters.
 */
package com.renrofen.sdk.api.network;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.TokenLookupRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.AuthTokenResponse;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.deserializer.BooleanTypeAdapter;
import com.renrofen.sdk.api.core.response.deserializer.VariableDateDeserializer;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.token.JwtToken;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.security.AppSignatureHelper;
import com.renrofen.textme3.security.Base64Util;
import com.renrofen.textme3.security.CipherHolder;
import com.renrofen.textme3.security.CipherStub;
import com.renrofen.textme3.security.SecretKeySpecWrapper;
import com.renrofen.textme3.session.CurrentUser;

import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okio.Buffer;
import okio.BufferedSink;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * All members are static, and the only field is the log tag, so adapters built here share nothing
 * except the application-wide singletons they read.
 */
public class ApiClientFactory {

    public static String getBaseUrl(Context context) {
        if (context == null) {
            context = TextMeUp.getInstance().getApplicationContext();
        }
        // Production values are loaded first so they remain in place when neither settings object
        // is present; the PRODUCTION case below reloads the same resources.
        AppSettingsResponse.EnvironmentType environment = AppSettingsResponse.EnvironmentType.PRODUCTION;
        String protocol = context.getString(R.string.production_api_protocol);
        String hostname = context.getString(R.string.production_api_hostname);
        String port = context.getString(R.string.production_api_port);

        // User-level settings take priority. Application-level settings are consulted only when
        // the current user or their settings are null.
        if (CurrentUser.getInstance() != null && CurrentUser.getInstance().getAppSettings() != null) {
            environment = CurrentUser.getInstance().getAppSettings().getEnvironment();
        } else if (TextMeUp.getInstance().getAppSettings() != null) {
            environment = TextMeUp.getInstance().getAppSettings().getEnvironment();
        }

        // An environment value that matches none of the four cases leaves the production values
        // untouched, because there is no default branch.
        switch (environment) {
            case DEV:
                protocol = context.getString(R.string.dev_api_protocol);
                hostname = context.getString(R.string.dev_api_hostname);
                port = context.getString(R.string.dev_api_port);
                break;
            case STAGED_ROLLOUT:
                protocol = context.getString(R.string.staged_rollout_api_protocol);
                hostname = context.getString(R.string.staged_rollout_api_hostname);
                port = context.getString(R.string.staged_rollout_api_port);
                break;
            case QA:
                protocol = context.getString(R.string.qa_api_protocol);
                hostname = context.getString(R.string.qa_rollout_api_hostname);
                port = context.getString(R.string.qa_rollout_api_port);
                break;
            case PRODUCTION:
                protocol = context.getString(R.string.production_api_protocol);
                hostname = context.getString(R.string.production_api_hostname);
                port = context.getString(R.string.production_api_port);
                break;
        }

        String url = protocol + "://" + hostname;
        if (!port.equals("")) {
            url += ":" + port;
        }
        return url;
    }

    public static RestAdapter createRestAdapter(final Context context, String baseUrl, boolean useClient, RequestInterceptor interceptor) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Date.class, new VariableDateDeserializer())
                .registerTypeAdapter(UIConfigResponse.class, new UIConfigResponse.UIConfigResponseDeserializer())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .create();

        // The setter wrappers below change this builder in place, so their return values are
        // dropped, except for the endpoint call whose result goes straight into build.
        RestAdapter.Builder adapter = newRestAdapterBuilder();

        // A fresh OkHttp client, with its own interceptor and pinner, is created for each adapter
        // built with a client.
        if (context != null && useClient) {
            OkHttpClient mOkHttpClient = createHttpClient(context);
            Client client = newOkClient(mOkHttpClient);
            setRestClient(adapter, client);
        }

        // A null interceptor leaves the builder without a RequestInterceptor, so no user agent,
        // device or locale fields are added by Retrofit.
        if (interceptor != null) {
            setRestInterceptor(adapter, interceptor);
        }

        GsonConverter converter = newGsonConverter(gson);
        setRestConverter(adapter, converter);

        // The endpoint is set last, and the builder that setRestEndpoint returns is what gets
        // built.
        RestAdapter restAdapter = buildRestAdapter(setRestEndpoint(adapter, baseUrl));

        return restAdapter;
    }

    /**
     * Convenience overload that requests the signing client; the client is still only attached
     * when the context is non-null.
     */
    public static RestAdapter createRestAdapter(final Context context, String baseUrl, RequestInterceptor interceptor) {
        return createRestAdapter(context, baseUrl, true, interceptor);
    }

    private static final String TAG = "f";

    /**
     * The context is captured by the interceptor and used again for each later request through
     * this client. Pinning is configured before the interceptor is added, and both are set on the
     * client before any call uses it.
     */
    private static OkHttpClient createHttpClient(final Context context) {

        final OkHttpClient mOkHttpClient = newOkHttpClient();

        // Pinning is added only when a current user exists and has it enabled; otherwise the
        // client accepts any certificate chain the platform trusts.
        if (CurrentUser.get(context) != null && CurrentUser.get(context).isCertificatePinningEnabled()) {
            CertificatePinner.Builder certificatePinnerBuilder = newCertificatePinnerBuilder();
            // One pin for one hostname; OkHttp checks pins only for listed hosts, so requests to
            // other hosts are not constrained by it.
            certificatePinnerBuilder = addCertificatePin(certificatePinnerBuilder, "api.chat-service.example",
                    new String[]{"sha1/n4bz9Al4LL5uTfjhXaPcDjg7098="});
            setCertificatePinner(mOkHttpClient, buildCertificatePinner(certificatePinnerBuilder));
        }

        // Registered with interceptors() rather than networkInterceptors(), so it runs once per
        // call, before redirects and retries, on the request as the application built it.
        getInterceptors(mOkHttpClient).add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {

                // The token type is passed when a renewed token is stored or refreshed. A null
                // value is only logged, and the request still proceeds.
                String tokenType = AbstractBaseApplication.getAuthTokenType();
                if (tokenType == null) {
                    Log.e(TAG, "authTokenType is null, JWT expiration interceptor will not work");
                }

                // Read once per request. An empty or null token skips the expiry checks and the
                // request is only signed, as does a request that carries no token of its own (a TML
                // link to another host), so a renewed token only replaces one the request carries.
                String token = getAuthToken(context);

                // Logging the URL to the crash reporter is best effort; any exception from it is
                // caught so the request continues.
                Request original = chainRequest(chain);
                try {
                    logCrashlytics(requestUrl(original));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The account is looked up before the expiry tests because both renewal branches
                // read its name or type.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(original.header("Authorization"))) {
                    JwtToken jwtToken = new JwtToken(token);
                    Account account = AuthHelper.getAccount();

                    // An expired token is replaced by a full login with the stored account name
                    // and password rather than a refresh. The call is synchronous, so this request
                    // waits on the network thread until it returns.
                    if (jwtToken.isExpired()) {

                        // Get a new token
                        AuthTokenRequest authRequest = new AuthTokenRequest(context, null, account.name, AuthHelper.getPassword(context), null);
                        // The login response is the source of the new Authorization value set
                        // below.
                        AuthResponse authTokenResponse = AuthenticationRequests.getAuthTokenSync(authRequest);

                        // Make sure password and email are saved along with the token
                        authTokenResponse.setPassword(AuthHelper.getPassword(context));
                        authTokenResponse.setEmail(account.name);

                        // Save all this data
                        TokenHelper.storeAuthResult(authTokenResponse, context, account.type, tokenType);

                        Log.i(TAG, "Auth token was expired. Got new token and saved it.");
                        // Perform the call with the updated token
                        Request request = buildRequest(requestHeader(newRequestBuilder(original), "Authorization", "JWT " + authTokenResponse.getToken()));
                        // Both renewal branches continue below, so the updated request also gets
                        // the X-HGYVER, X-BUNDLE-ID, X-TIMESTAMP, carrier, connectivity and X-V
                        // headers added further down.
                        original = request;

                    } else if (jwtToken.isExpiringSoon()) {
                        // Renew the token
                        TokenLookupRequest authRequest = new TokenLookupRequest(context, null, jwtToken.toString(), tokenType);
                        // A token still valid but near expiry is exchanged through the refresh
                        // call. The request is built from the current token string rather than the
                        // password.
                        AuthTokenResponse authTokenResponse = AuthenticationRequests.refreshTokenSynchronous(authRequest);
                        // The refresh response gets the local token type before it is stored, so
                        // the stored entry is filed under the same type the expired branch uses.
                        authTokenResponse.setTokenType(tokenType);

                        jwtToken = new JwtToken(authTokenResponse.getToken());

                        TokenHelper.updateAuthToken(context, account.type, authTokenResponse);

                        Log.i(TAG, "Auth token was almost expired. Renewed the token and saved it");
                        // Perform the call with the updated token
                        Request request = buildRequest(requestHeader(newRequestBuilder(original), "Authorization", "JWT " + authTokenResponse.getToken()));
                        original = request;
                    }
                }

                // From here on the request is rebuilt from original, which may now carry the
                // renewed Authorization header.
                Request.Builder builder = newRequestBuilder(original);

                // bodyCopy stays null for requests without a body, such as GET. The signature and
                // the custom header both treat null as empty text.
                String bodyCopy = null;
                // Method and body are carried over explicitly from original onto the rebuilt
                // request.
                setRequestMethod(builder, requestMethod(original), requestBody(original));
                if (requestBody(original) != null) {
                    RequestBody body = requestBody(original);
                    // The body is written into a separate buffer only to read its text for
                    // signing; the request keeps the original RequestBody object, which is written
                    // again when it is sent. Example: a JSON body {"a":1} yields bodyCopy {"a":1}.
                    Buffer buffer = newBuffer();
                    if (body != null) {
                        writeRequestBody(body, buffer);
                        bodyCopy = readUtf8(buffer);
                    }
                }

                // The signing key is kept encrypted and Base64-encoded in a string resource. It is
                // decoded and decrypted again on each request.
                final String hs = context.getString(R.string.hs);
                // One millisecond timestamp is shared by the signature, the X-TIMESTAMP header and
                // the custom header, so all three derive from the same value.
                final String timestamp = String.valueOf(System.currentTimeMillis());
                // A failure while decrypting or hashing only drops the X-HGYVER header. The
                // finally block still adds the remaining headers, and the request is sent either
                // way.
                try {

                    // Sign the request with the decrypted key
                    addRequestHeader(builder, "X-HGYVER", buildSignature(
                            new String(decrypt(context, Base64Util.decode(hs, 0)), Charset.forName(context.getString(R.string.utf_8))),
                            requestUrl(original),
                            bodyCopy,
                            timestamp));

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Headers are added in order. An exception stops the rest of this block and is
                    // reported to the crash reporter, and the request is still sent with the
                    // headers added so far.
                    try {
                        addRequestHeader(builder, "X-BUNDLE-ID", TextMeUp.getInstance().getBundleId());
                        addRequestHeader(builder, "X-TIMESTAMP", timestamp);
                        addRequestHeader(builder, "X-CLIENT-VERSION", TextMeUp.getInstance().getAppVersion());

                        final String tmHeaderUrl = requestUrl(original) + (bodyCopy == null ? "" : bodyCopy);
                        // The header name comes from a string resource. Its value is computed by
                        // RequestHeaderSigner from the timestamp, the URL plus body text, and the
                        // identifier from AppSignatureHelper.
                        addRequestHeader(builder, context.getString(R.string.theader), RequestHeaderSigner.computeRequestHeader(context, timestamp, tmHeaderUrl, getDeviceIdentifier(context)));

                        // Carrier and connectivity headers are each added only when DeviceHelper
                        // returns a non-null value, and both are skipped when no helper instance
                        // is available.
                        if (DeviceHelper.getInstance(context) != null) {
                            if (DeviceHelper.getInstance(context).getCarrierInfo(context) != null) {
                                addRequestHeader(builder, "X-CARRIER", DeviceHelper.getInstance(context).getCarrierInfo(context));
                            }
                            if (DeviceHelper.getInstance(context).getNetworkType(context) != null) {
                                addRequestHeader(builder, "X-CONNECTIVITY", DeviceHelper.getInstance(context).getNetworkType(context));
                            }
                        }

                        // X-V is 1 when a tun0 or ppp0 interface is up, and 0 otherwise, including
                        // when interface enumeration fails.
                        addRequestHeader(builder, "X-V", isVpnActive() ? "1" : "0");
                    } catch (Exception ex) {
                        logCrashlyticsException(ex);
                    }
                }


                // The rebuilt request goes down the chain, and the response from proceedChain is
                // returned as is.
                final com.squareup.okhttp.Request request = buildRequest(builder);
                return proceedChain(chain, request);
            }
        });

        return mOkHttpClient;
    }

    /**
     * Identifier used only for the custom header's value.
     */
    private static String getDeviceIdentifier(Context context) {
        return AppSignatureHelper.getIdentifier(context);
    }


    /**
     * The interceptor adds the application user agent, the device_uid, android_id, app_version,
     * google_ad_id and bundle_id query parameters, and Accept-Language. Each value except
     * bundle_id is added only when non-null. Retrofit applies it while building each request,
     * before the OkHttp interceptor runs, so these parameters are part of the URL that gets
     * signed.
     */
    public static RequestInterceptor createBasicRequestInterceptor(final Context context) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

                // The user agent is read twice, once for the check and once for the value; the two
                // reads can differ if it changes in between.
                if (AbstractBaseApplication.getInstance().getUserAgent() != null) {
                    addFacadeHeader(request, "User-Agent", AbstractBaseApplication.getInstance().getUserAgent());
                }

                if (DeviceHelper.getSystemInfo(context) != null) {
                    addFacadeQueryParam(request, "device_uid", DeviceHelper.getSystemInfo(context));
                }
                if (DeviceHelper.getAndroidId(context) != null) {
                    addFacadeQueryParam(request, "android_id", DeviceHelper.getAndroidId(context));
                }
                if (TextMeUp.getInstance().getAppVersion() != null) {
                    addFacadeQueryParam(request, "app_version", TextMeUp.getInstance().getAppVersion());
                }
                if (AbstractBaseApplication.getInstance().getAdvertisingId() != null) {
                    addFacadeQueryParam(request, "google_ad_id", AbstractBaseApplication.getInstance().getAdvertisingId());
                }

                // bundle_id is added without a null check, unlike the other parameters.
                addFacadeQueryParam(request, "bundle_id", TextMeUp.getInstance().getBundleId());

                // Locale.toString returns language and country joined by an underscore, for
                // example en_US, which is sent as en-US.
                String language = Locale.getDefault().toString();
                if (language != null) {
                    addFacadeHeader(request, "Accept-Language", language.replace("_", "-"));
                }
            }
        };
    }

    /**
     * Same parameters as the basic interceptor, except that the User-Agent comes from the device
     * user agent. device_model and os_version from Build are also appended without null checks.
     */
    public static RequestInterceptor createDeviceRequestInterceptor(final Context context) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

                if (AbstractBaseApplication.getInstance().getDeviceUserAgent() != null) {
                    addFacadeHeader(request, "User-Agent", AbstractBaseApplication.getInstance().getDeviceUserAgent());
                }

                if (DeviceHelper.getSystemInfo(context) != null) {
                    addFacadeQueryParam(request, "device_uid", DeviceHelper.getSystemInfo(context));
                }
                if (DeviceHelper.getAndroidId(context) != null) {
                    addFacadeQueryParam(request, "android_id", DeviceHelper.getAndroidId(context));
                }
                if (TextMeUp.getInstance().getAppVersion() != null) {
                    addFacadeQueryParam(request, "app_version", TextMeUp.getInstance().getAppVersion());
                }
                if (AbstractBaseApplication.getInstance().getAdvertisingId() != null) {
                    addFacadeQueryParam(request, "google_ad_id", AbstractBaseApplication.getInstance().getAdvertisingId());
                }

                addFacadeQueryParam(request, "bundle_id", TextMeUp.getInstance().getBundleId());

                String language = Locale.getDefault().toString();
                if (language != null) {
                    addFacadeHeader(request, "Accept-Language", language.replace("_", "-"));
                }
                // Build.MODEL and Build.VERSION.RELEASE are the platform's model name and OS
                // release string.
                addFacadeQueryParam(request, "device_model", Build.MODEL);
                addFacadeQueryParam(request, "os_version", Build.VERSION.RELEASE);
            }
        };
    }

    /**
     * Concatenates url, body (or nothing), key and timestamp in that order, with no separators,
     * and hashes the result with StringUtils.sha256Hex. Example: url U, no body, key K and
     * timestamp 12345 hash the text UK12345. Reordering the parts changes the hash.
     */
    private static String buildSignature(String key, String url, String body, String timestamp) {
        return StringUtils.sha256Hex(url + (body == null ? "" : body) + key + timestamp);
    }

    /**
     * The key and the cipher both take their algorithm name from the same string resource. A new
     * cipher is obtained and initialised for decryption on each call, so no cipher state is shared
     * between requests.
     */
    private static byte[] decrypt(Context context, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpecWrapper secretKeySpec = new SecretKeySpecWrapper(getEncryptionKey(context), context.getString(R.string.aes));
        CipherHolder cipherHolder = new CipherHolder();
        cipherHolder.setCipher(CipherStub.getInstance(context.getString(R.string.aes)));
        cipherHolder.getCipher().init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipherHolder.getCipher().doFinal(encrypted);
    }

    /**
     * Key bytes come from AppSignatureHelper, so the decrypted signing key depends on what that
     * helper returns for this context.
     */
    private static byte[] getEncryptionKey(Context context) {
        return AppSignatureHelper.getKeyBytes(context);
    }


    /**
     * Value in the same JWT scheme the interceptor writes; a null token produces the text JWT null
     * through string concatenation.
     */
    public static String getAuthorizationHeader(Context context) {
        return "JWT " + getAuthToken(context);
    }

    /**
     * @return the token
     */
    public static String getAuthToken(Context context) {
        // The interceptor reads this once per request, before it checks the request's own
        // Authorization header.
        return AuthHelper.getAuthToken(context);
    }

    /**
     * Collects the names of interfaces that are up and returns true if tun0 or ppp0 is among them.
     * Any exception while enumerating, including a null enumeration passed to Collections.list, is
     * caught and gives false.
     */
    private static boolean isVpnActive() {
        List<String> interfaceList = new ArrayList<String>();
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp()) {
                    interfaceList.add(intf.getName());
                }
            }
            // The match is on exact names only, so an interface named tun1 or ppp1 does not count.
            if (interfaceList.contains("tun0") || interfaceList.contains("ppp0")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // SafeDK-instrumented wrappers around library calls; each returns null or an empty value when the SDK is disabled.

    public static CertificatePinner.Builder addCertificatePin(CertificatePinner.Builder builder, String hostname, String[] pins) {
        // Each wrapper first logs the call signature, then checks its library key; timing starts
        // only after the check, so disabled calls are logged but not measured.
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/CertificatePinner$Builder;->add(Ljava/lang/String;[Ljava/lang/String;)Lcom/squareup/okhttp/CertificatePinner$Builder;");
        // Gated on the okhttp3 key even though the classes come from the com.squareup.okhttp
        // package; every OkHttp wrapper here uses that same key.
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3",
                "Lcom/squareup/okhttp/CertificatePinner$Builder;->add(Ljava/lang/String;[Ljava/lang/String;)Lcom/squareup/okhttp/CertificatePinner$Builder;");

        com.squareup.okhttp.CertificatePinner.Builder result = builder.add(hostname,
                pins);
        // stopMeasure takes only the signature, which must match the one passed to startMeasure
        // for the measurement to pair up.
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/CertificatePinner$Builder;->add(Ljava/lang/String;[Ljava/lang/String;)Lcom/squareup/okhttp/CertificatePinner$Builder;");
        return result;
    }

    /**
     * Turns the builder's pins into the pinner that setCertificatePinner installs on the client.
     */
    public static CertificatePinner buildCertificatePinner(CertificatePinner.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/CertificatePinner$Builder;->build()Lcom/squareup/okhttp/CertificatePinner;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/CertificatePinner$Builder;->build()Lcom/squareup/okhttp/CertificatePinner;");

        com.squareup.okhttp.CertificatePinner result = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/CertificatePinner$Builder;->build()Lcom/squareup/okhttp/CertificatePinner;");
        return result;
    }

    /**
     * A new builder each time, so pins from one client never carry over to another.
     */
    public static CertificatePinner.Builder newCertificatePinnerBuilder() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/CertificatePinner$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/CertificatePinner$Builder;-><init>()V");

        com.squareup.okhttp.CertificatePinner.Builder result =
                new com.squareup.okhttp.CertificatePinner.Builder();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/CertificatePinner$Builder;-><init>()V");
        return result;
    }

    /**
     * Wraps the configured Gson as Retrofit's converter; gated on the retrofit2 key, like every
     * Retrofit wrapper here.
     */
    public static GsonConverter newGsonConverter(Gson gson) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/converter/GsonConverter;-><init>(Lcom/google/gson/Gson;)V");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/converter/GsonConverter;-><init>(Lcom/google/gson/Gson;)V");

        retrofit.converter.GsonConverter result = new retrofit.converter.GsonConverter(gson);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/converter/GsonConverter;-><init>(Lcom/google/gson/Gson;)V");
        return result;
    }

    /**
     * Adapts the OkHttp client to Retrofit's Client interface, so requests from the adapter pass
     * through the client's interceptors.
     */
    public static OkClient newOkClient(OkHttpClient okHttpClient) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/OkClient;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/client/OkClient;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");

        retrofit.client.OkClient result = new retrofit.client.OkClient(okHttpClient);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/client/OkClient;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");
        return result;
    }

    /**
     * A new OkHttp client per call; nothing is shared between clients, such as a connection pool
     * set here.
     */
    public static OkHttpClient newOkHttpClient() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/OkHttpClient;-><init>()V");

        com.squareup.okhttp.OkHttpClient result = new com.squareup.okhttp.OkHttpClient();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        return result;
    }

    /**
     * When enabled, returns the client's own list, so adding to it installs the interceptor. When
     * disabled, a DexBridge-generated object is returned in place of the client's list.
     */
    public static List<Interceptor> getInterceptors(OkHttpClient okHttpClient) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return (List<com.squareup.okhttp.Interceptor>) DexBridge.generateEmptyObject("Ljava/util/List;");
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");

        List<com.squareup.okhttp.Interceptor> result = okHttpClient.interceptors();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        return result;
    }

    /**
     * OkHttp 2 setters return the same client, so the result can be ignored by callers that hold
     * the client.
     */
    public static OkHttpClient setCertificatePinner(OkHttpClient okHttpClient, CertificatePinner certificatePinner) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->setCertificatePinner(Lcom/squareup/okhttp/CertificatePinner;)Lcom/squareup/okhttp/OkHttpClient;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/OkHttpClient;->setCertificatePinner(Lcom/squareup/okhttp/CertificatePinner;)Lcom/squareup/okhttp/OkHttpClient;");
        com.squareup.okhttp.OkHttpClient result = okHttpClient.setCertificatePinner(certificatePinner);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->setCertificatePinner(Lcom/squareup/okhttp/CertificatePinner;)Lcom/squareup/okhttp/OkHttpClient;");
        return result;
    }

    /**
     * Builds the adapter from whatever client, interceptor, converter and endpoint were set on the
     * builder.
     */
    public static RestAdapter buildRestAdapter(RestAdapter.Builder builder) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;->build()Lretrofit/RestAdapter;");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;->build()Lretrofit/RestAdapter;");

        retrofit.RestAdapter result = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;->build()Lretrofit/RestAdapter;");
        return result;
    }

    /**
     * A new Retrofit builder each call; createRestAdapter configures it through the setters below.
     */
    public static RestAdapter.Builder newRestAdapterBuilder() {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;-><init>()V");

        retrofit.RestAdapter.Builder result = new retrofit.RestAdapter.Builder();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;-><init>()V");
        return result;
    }

    /**
     * Replaces the builder's default client with the given one.
     */
    public static RestAdapter.Builder setRestClient(RestAdapter.Builder builder, Client endpoint) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;->setClient(Lretrofit/client/Client;)Lretrofit/RestAdapter$Builder;");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;->setClient(Lretrofit/client/Client;)Lretrofit/RestAdapter$Builder;");

        retrofit.RestAdapter.Builder result = builder.setClient(endpoint);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;->setClient(Lretrofit/client/Client;)Lretrofit/RestAdapter$Builder;");
        return result;
    }

    /**
     * The converter set here decides how request and response bodies are turned into objects.
     */
    public static RestAdapter.Builder setRestConverter(RestAdapter.Builder builder, Converter endpoint) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;->setConverter(Lretrofit/converter/Converter;)Lretrofit/RestAdapter$Builder;");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;->setConverter(Lretrofit/converter/Converter;)Lretrofit/RestAdapter$Builder;");

        retrofit.RestAdapter.Builder result = builder.setConverter(endpoint);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;->setConverter(Lretrofit/converter/Converter;)Lretrofit/RestAdapter$Builder;");
        return result;
    }

    /**
     * The endpoint string is used as given, for example the URL from getBaseUrl.
     */
    public static RestAdapter.Builder setRestEndpoint(RestAdapter.Builder builder, String endpoint) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;->setEndpoint(Ljava/lang/String;)Lretrofit/RestAdapter$Builder;");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;->setEndpoint(Ljava/lang/String;)Lretrofit/RestAdapter$Builder;");

        retrofit.RestAdapter.Builder result = builder.setEndpoint(endpoint);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;->setEndpoint(Ljava/lang/String;)Lretrofit/RestAdapter$Builder;");
        return result;
    }

    /**
     * Only one RequestInterceptor can be set; a later call replaces an earlier one.
     */
    public static RestAdapter.Builder setRestInterceptor(RestAdapter.Builder builder, RequestInterceptor requestInterceptor) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RestAdapter$Builder;->setRequestInterceptor(Lretrofit/RequestInterceptor;)Lretrofit/RestAdapter$Builder;");
        if (!DexBridge.isSDKEnabled("retrofit2"))
            return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RestAdapter$Builder;->setRequestInterceptor(Lretrofit/RequestInterceptor;)Lretrofit/RestAdapter$Builder;");
        retrofit.RestAdapter.Builder result = builder.setRequestInterceptor(requestInterceptor);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RestAdapter$Builder;->setRequestInterceptor(Lretrofit/RequestInterceptor;)Lretrofit/RestAdapter$Builder;");
        return result;
    }

    /**
     * Runs the rest of the interceptor chain and the network call. If proceed throws, the
     * IOException propagates before stopMeasure runs, so that measurement is not stopped.
     */
    public static Response proceedChain(Interceptor.Chain chain, Request request) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3",
                "Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)"
                        + "Lcom/squareup/okhttp/Response;");

        com.squareup.okhttp.Response result = chain.proceed(request);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)"
                + "Lcom/squareup/okhttp/Response;");
        return result;
    }

    /**
     * Returns the request as it reached this interceptor, before any headers are added here.
     */
    public static Request chainRequest(Interceptor.Chain chain) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");

        com.squareup.okhttp.Request result = chain.request();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
        return result;
    }

    /**
     * Builds an immutable request; later changes need newRequestBuilder again.
     */
    public static Request buildRequest(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");

        Request result = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        return result;
    }

    /**
     * header() replaces any existing values with that name, which is how the renewed Authorization
     * value displaces the old one.
     */
    public static Request.Builder requestHeader(Request.Builder builder, String name, String value) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");

        com.squareup.okhttp.Request.Builder result = builder.header(name, value);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * addHeader appends, so a header already present under the same name, for example X-TIMESTAMP,
     * ends up with two values.
     */
    public static Request.Builder addRequestHeader(Request.Builder builder, String name, String value) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        com.squareup.okhttp.Request.Builder result = builder.addHeader(name, value);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }


    /**
     * method() pairs the HTTP method with its body; OkHttp rejects a body on GET and a missing
     * body on methods that need one.
     */
    public static Request.Builder setRequestMethod(Request.Builder builder, String method, RequestBody body) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->method(Ljava/lang/String;Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;->method(Ljava/lang/String;Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        com.squareup.okhttp.Request.Builder result = builder.method(method, body);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->method(Ljava/lang/String;Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * Returns without writing when okhttp3 is disabled, leaving the buffer empty so that readUtf8
     * then reads no text.
     */
    public static void writeRequestBody(RequestBody requestBody, BufferedSink bufferedSink) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/RequestBody;->writeTo(Lokio/BufferedSink;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) return;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/RequestBody;->writeTo(Lokio/BufferedSink;)V");
        requestBody.writeTo(bufferedSink);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/RequestBody;->writeTo(Lokio/BufferedSink;)V");
    }

    /**
     * Returns null for requests without a body, which is what keeps bodyCopy null.
     */
    public static RequestBody requestBody(Request request){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->body()Lcom/squareup/okhttp/RequestBody;");
        if (!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->body()Lcom/squareup/okhttp/RequestBody;");
        RequestBody result = request.body();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request;->body()Lcom/squareup/okhttp/RequestBody;");
        return result;
    }

    /**
     * The method string, such as GET or POST, that is copied onto the rebuilt request.
     */
    public static String requestMethod(Request request){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->method()Ljava/lang/String;");

        if (!DexBridge.isSDKEnabled("okhttp3"))
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->method()Ljava/lang/String;");
        String result = request.method();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request;->method()Ljava/lang/String;");
        return result;
    }

    /**
     * The new builder starts with the request's URL, method, headers and body, so only what is set
     * afterwards differs.
     */
    public static Request.Builder newRequestBuilder(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        com.squareup.okhttp.Request.Builder result = request.newBuilder();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * urlString includes the query, so parameters added by the Retrofit interceptors are part of
     * the signed text.
     */
    public static String requestUrl(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->urlString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3"))
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->urlString()Ljava/lang/String;");
        String result = request.urlString();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request;->urlString()Ljava/lang/String;");
        return result;
    }

    /**
     * In-memory sink used only to capture the body text for signing.
     */
    public static Buffer newBuffer() {
        Logger.d("Okio|SafeDK: Call> Lokio/Buffer;-><init>()V");
        if (!DexBridge.isSDKEnabled("okio"))
            return null;
        StartTimeStats.getInstance().startMeasure("okio", "Lokio/Buffer;-><init>()V");
        Buffer result = new Buffer();
        StartTimeStats.getInstance().stopMeasure("Lokio/Buffer;-><init>()V");
        return result;
    }

    /**
     * readUtf8 consumes the buffer, so a second read returns empty text.
     */
    public static String readUtf8(Buffer buffer){
        Logger.d("Okio|SafeDK: Call> Lokio/Buffer;->readUtf8()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okio"))
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("okio", "Lokio/Buffer;->readUtf8()Ljava/lang/String;");
        String result = buffer.readUtf8();
        StartTimeStats.getInstance().stopMeasure("Lokio/Buffer;->readUtf8()Ljava/lang/String;");
        return result;
    }


    /**
     * Reports a caught exception to the crash reporter without rethrowing it; gated on the
     * com.crashlytics key.
     */
    public static void logCrashlyticsException(Throwable throwable){
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics"))
            return;
        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * Adds a breadcrumb line to the crash reporter's log for the next reported crash.
     */
    public static void logCrashlytics(String message){
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics"))
            return;
        StartTimeStats.getInstance().startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(message);
        StartTimeStats.getInstance().stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }

    /**
     * addHeader on the facade appends rather than replaces, so adding User-Agent does not remove a
     * value set elsewhere.
     */
    public static void addFacadeHeader(RequestInterceptor.RequestFacade requestFacade, String header, String value){
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RequestInterceptor$RequestFacade;->addHeader(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("retrofit2")) return;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RequestInterceptor$RequestFacade;->addHeader(Ljava/lang/String;Ljava/lang/String;)V");
        requestFacade.addHeader(header, value);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RequestInterceptor$RequestFacade;->addHeader(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Retrofit URL-encodes the value, so the raw text from the interceptors can hold spaces or
     * symbols.
     */
    public static void addFacadeQueryParam(RequestInterceptor.RequestFacade requestFacade, String param, String value){
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RequestInterceptor$RequestFacade;->addQueryParam(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("retrofit2")) return;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RequestInterceptor$RequestFacade;->addQueryParam(Ljava/lang/String;Ljava/lang/String;)V");
        requestFacade.addQueryParam(param, value);
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RequestInterceptor$RequestFacade;->addQueryParam(Ljava/lang/String;Ljava/lang/String;)V");
    }

}
