package com.dralatec.traceback.events;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaCameraBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.keeva.ByteEncoder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.util.List;

public final class WebViewClientFinder {

    private static boolean ready;
    private static WebViewClientFinder.ClientState clientState;
    private static WebViewClientFinder.ClientState chromeState;

    static AdSourceHolder fieldFinder;
    private static TraceConfig settings;

    private static char[] encodedChars;

    private static long xorKey;

    public WebViewClientFinder() {
    }

    public static synchronized void setSettings(final TraceConfig settings) {
        WebViewClientFinder.settings = settings;
    }

    private static synchronized TraceConfig getSettings() {
        return WebViewClientFinder.settings;
    }

    public static void loadEncodedUrl(final WebView view, final String url) {
        try {
            Field webViewProviderField = WebView.class.getDeclaredField(WebViewClientFinder.decodeString(0, '\u0000', 9).intern());
            webViewProviderField.setAccessible(true);
            Object webViewProvider = webViewProviderField.get(view);
            //noinspection ConstantConditions
            Class<?> webViewProviderClass = webViewProvider.getClass();
            Field[] declaredFields;
            int numFields;
            int fieldIndex = 0;
            Field field;
            Class<?> webViewHTML5PlayerClass;
            for (declaredFields = webViewProviderClass.getDeclaredFields(), numFields = declaredFields.length; fieldIndex < numFields; ++fieldIndex) {
                field = declaredFields[fieldIndex];
                if (field.getType().getName().endsWith(WebViewClientFinder.decodeString(9, '\u0000', 10).intern())) {
                    field.setAccessible(true);
                    Object webViewHTML5Player = field.get(webViewProvider);
                    //noinspection ConstantConditions
                    webViewHTML5PlayerClass = webViewHTML5Player.getClass();
                    field = webViewHTML5PlayerClass.getDeclaredField(WebViewClientFinder.decodeString(19, '\u0000', 12).intern());
                    field.setAccessible(true);
                    if (field.getBoolean(webViewHTML5Player)) {
                        return;
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        SoomlaNetworkBridge.webviewLoadUrl(view, (WebViewClientFinder.decodeString(31, '\u0000', 22).intern()) + ByteEncoder.encode(url.getBytes()) + (WebViewClientFinder.decodeString(53, '\u0000', 4).intern())
        );
    }

    public static boolean startIntentUrl(final WebView webView, final String url) {
        try {

            final Context context = webView.getContext();
            final Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (final Exception e) {
                return false;
            }

            safeAddCategory(intent, WebViewClientFinder.decodeString(57, '\uf1d6', 33).intern());
            safeSetComponent(intent, null);

            final Intent selector = safeGetSelector(intent);
            if (selector != null) {
                safeAddCategory(selector, WebViewClientFinder.decodeString(57, '\uf1d6', 33).intern());
                safeSetComponent(selector, null);
            }

            safePutExtra(intent, WebViewClientFinder.decodeString(90, '\u85a3', 34).intern(), context.getPackageName());

            try {
                safeStartActivity(context, intent);
            } catch (final ActivityNotFoundException e) {
                return false;
            }

            return true;

        } catch (final Throwable e) {
            TraceLogger.logError(WebViewClientFinder.decodeString(124, '\u0000', 19).intern(),
                    WebViewClientFinder.decodeString(143, '\u0000', 33).intern(), e, false);
            return false;
        }
    }

    public static WebViewClient getWebViewClient(final WebView view) {
        if (Build.VERSION.SDK_INT < 26 || !WebViewClientFinder.getSettings().isEnabled()) {
            WebViewClientFinder.initClients(view.getContext());

            final ObjectField<WebViewClient> webViewClientField =
                    WebViewClientFinder.findClientField(
                            view, new ObjectFieldChecker() {
                                public boolean check(final ObjectField field) {
                                    return WebViewClient.class.equals(field.getField().getType());
                                }
                            }, WebViewClientFinder.clientState);

            if (webViewClientField == null) {
                throw new RuntimeException(WebViewClientFinder.decodeString(176, '\uc83c', 33).intern());
            }

            return webViewClientField.getValue();
        } else {
            return view.getWebViewClient();
        }
    }

    public static WebChromeClient getWebChromeClient(final WebView view) {
        if (Build.VERSION.SDK_INT < 26 || !WebViewClientFinder.getSettings().isActive()) {
            WebViewClientFinder.initClients(view.getContext());

            final ObjectField<WebChromeClient> webViewClientField =
                    WebViewClientFinder.findClientField(
                            view, new ObjectFieldChecker() {
                                public boolean check(final ObjectField field) {
                                    return WebChromeClient.class.equals(field.getField().getType());
                                }
                            }, WebViewClientFinder.chromeState);


            if (webViewClientField == null) {
                throw new RuntimeException(WebViewClientFinder.decodeString(209, '\ub1f5', 35).intern());
            }

            return webViewClientField.getValue();
        } else {
            return view.getWebChromeClient();
        }
    }

    private static void initClients(final Context context) {
        if (WebViewClientFinder.ready) {
            WebViewClientFinder.ready = false;
            try {

                final WebView webView = new WebView(context);
                final DelegatingWebViewClient application =
                        new DelegatingWebViewClient(null, new WebViewClient() {
                            @Override
                            public void onLoadResource(WebView view, String url) {
                                super.onLoadResource(view, url);
                                CreativeInfoManager.onResourceLoaded("com.dralatec", view, url);
                            }

                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                return CreativeInfoManager.onWebViewResponse("com.dralatec", url, super.shouldInterceptRequest(view, url));
                            }
                        });
                webView.setWebViewClient(application);
                final WebChromeClientForwarder chromeClientWrapper =
                        new WebChromeClientForwarder(null, new WebChromeClient() {
                        });
                webView.setWebChromeClient(chromeClientWrapper);

                WebViewClientFinder.clientState =
                        WebViewClientFinder.searchForClientState(webView, application, new ObjectFieldChecker() {
                            public boolean check(final ObjectField field) {
                                return WebViewClient.class.equals(field.getField().getType());
                            }
                        });

                WebViewClientFinder.chromeState =
                        WebViewClientFinder.searchForClientState(webView, chromeClientWrapper, new ObjectFieldChecker() {
                            public boolean check(final ObjectField field) {
                                return WebChromeClient.class.equals(field.getField().getType());
                            }
                        });

            } catch (final Throwable e) {
                TraceLogger.logError(WebViewClientFinder.decodeString(124, '\u0000', 19).intern(),
                        WebViewClientFinder.decodeString(244, '\ufebd', 32).intern(), e, false);
            }
        }
    }

    private static <T> WebViewClientFinder.ClientState searchForClientState(final WebView view,
                                                                            final T app,
                                                                            final ObjectFieldChecker checker) {
        final WebViewClientFinder.ClientState state = new WebViewClientFinder.ClientState();
        final List<String> fieldNames = WebViewClientFinder.getSettings().getNames();
        final int nameDepth = WebViewClientFinder.getSettings().getLevel();
        ObjectField<T> client = WebViewClientFinder.fieldFinder.getSecondary().findField(
                view, checker, new FieldGetter() {

                    @Override
                    public Field[] get(Object obj) {
                        return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), true, -1);
                    }
                }, fieldNames, nameDepth, true);

        if (client != null) {
            final T innerView = client.getValue();

            if (innerView == app) {
                state.markFound();
            } else {
                final List<String> valueNames = WebViewClientFinder.getSettings().getEntries();
                final int valueDepth = WebViewClientFinder.getSettings().getCount();
                client = WebViewClientFinder.fieldFinder.getSecondary().findField(
                        innerView, checker, new FieldGetter() {

                            @Override
                            public Field[] get(Object obj) {
                                return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), true, -1);
                            }
                        }, valueNames, valueDepth, true);

                if (client != null && client.getValue() == app) {
                    state.markReported();
                }
            }
        }

        return state;
    }

    // Looks up the client field on the view, descending into the wrapped value when the state says so.
    private static <T> ObjectField<T> findClientField(final WebView view,
                                                      final ObjectFieldChecker fieldChecker,
                                                      final WebViewClientFinder.ClientState state) {

        try {
            ObjectField<T> client = null;

            if (state.isFound() || (state.isReported())) {
                client = WebViewClientFinder.fieldFinder.getSecondary().findField(
                        view, fieldChecker, new FieldGetter() {
                            @Override
                            public Field[] get(Object obj) {
                                return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), true, -1);
                            }
                        }, WebViewClientFinder.getSettings().getNames(), WebViewClientFinder.getSettings().getLevel(), true);

                if (state.isReported() && client != null) {
                    final T innerClient = client.getValue();
                    if (innerClient != null && !innerClient.getClass().equals(client.getField().getType())) {
                        client = WebViewClientFinder.fieldFinder.getSecondary().findField(
                                innerClient, fieldChecker, new FieldGetter() {
                                    @Override
                                    public Field[] get(Object obj) {
                                        return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), true, -1);
                                    }
                                }, WebViewClientFinder.getSettings().getEntries(),
                                WebViewClientFinder.getSettings().getCount(), true);
                    }
                }
            }

            return client;
        } catch (final Throwable e) {
            TraceLogger.logError(WebViewClientFinder.decodeString(124, '\u0000', 19).intern(),
                    WebViewClientFinder.decodeString(276, '\u0000', 26).intern(), e, false);
            return null;
        }
    }

    private static String decodeString(final int offset, final char keyXor, final int len) {
        try {
        int nextKeyXor;
        final char[] decodedArray = new char[len];
        for (int i = 0; i < len; ++i) {
            nextKeyXor = WebViewClientFinder.encodedChars[offset + i];
            final long keyNumberXor = i * WebViewClientFinder.xorKey;
            nextKeyXor = (char) (nextKeyXor ^ keyNumberXor ^ keyXor);
            decodedArray[i] = (char) nextKeyXor;
        }
        final String decodedString = new String(decodedArray);
        return decodedString;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initDecodeTables() {
        WebViewClientFinder.encodedChars = new char[]{

        };
        WebViewClientFinder.xorKey = 8859088332131997009L;
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cj;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cj;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cj;-><clinit>()V");
        }
    }

    static void initStatics() {
        initDecodeTables();
        ready = true;
        clientState = new ClientState();
        chromeState = new ClientState();
        fieldFinder = new AdSourceHolder();
        settings = new TraceConfig();
    }

    final static class ClientState {

        private boolean found;
        private boolean reported;

        private ClientState() {
            super();
            found = false;
            reported = false;
        }

        final boolean isFound() {
            return found;
        }

        final void markFound() {
            found = true;
        }

        final boolean isReported() {
            return reported;
        }

        final void markReported() {
            reported = true;
        }
    }


    // void android.content.Context.startActivity(android.content.Intent)
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent  == null) {
			return;
		}
        BrandSafetyUtils.detectAdClick(intent, "com.dralatec");
        SoomlaCameraBridge.activityStartActivity(context, intent);
    }	

    // android.content.Intent android.content.Intent.addCategory(java.lang.String)
    public static Intent safeAddCategory(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent  == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
        return intent.addCategory(str);
    }	

    // android.content.Intent android.content.Intent.getSelector()
    public static Intent safeGetSelector(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSelector()Landroid/content/Intent;");
        if (intent  == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
        return intent.getSelector();
    }	

    // android.content.Intent android.content.Intent.putExtra(java.lang.String, java.lang.String)
    public static Intent safePutExtra(Intent intent, String str, String str2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent  == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
        return intent.putExtra(str, str2);
    }	

    // android.content.Intent android.content.Intent.setComponent(android.content.ComponentName)
    public static Intent safeSetComponent(Intent intent, ComponentName componentName) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setComponent(Landroid/content/ComponentName;)Landroid/content/Intent;");
        if (intent  == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
        return intent.setComponent(componentName);
    }	
}
