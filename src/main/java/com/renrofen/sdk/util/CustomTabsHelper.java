/*
 * Chooses which installed app should open a URL in a custom tab, then builds and launches that
 * tab. getCustomTabsPackage finds the URL's default VIEW handler and every VIEW handler that also
 * exposes the custom-tabs service. It then picks one by candidate count, by a fixed priority list
 * of package names, or by falling back to the default handler. The choice is kept in the static
 * selectedPackage field, which all callers share. prepare and applyPackage pin an intent to that
 * choice, and launchUrl builds a styled tab, pins it and starts it; the *Safely helpers wrap
 * single framework calls with a debug log line and a null guard.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsHelper {

    /**
     * Holds the latest choice made by getCustomTabsPackage; it is written only inside that
     * method's selection branches and returned as its result.
     */
    private static String selectedPackage;

    /***
     * Gets the correct CustomTabs compatible package.
     * @param context Should be the application to avoid retaining an activity
     * @param url the url used to query the browsers that can open it
     * @return Package name recommended for use in
     * {@link android.support.customtabs.CustomTabsIntent#intent} calls, or null if CustomTabs
     * is unavailable.
     */
    /**
     * Points the custom tab at the browser that serves custom tabs for the URL; with none, the
     * tab opens in the default handler.
     */
    public static void prepare(Context context, CustomTabsIntent customTabsIntent, String url) {
        // A null result leaves the intent without a package, so the system decides which app opens
        // the link.
        String packageName = getCustomTabsPackage(context, url);
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }
    }

    /**
     * Returns the selected package name or null. Each call runs two activity queries against the
     * package manager plus one service query per candidate handler.
     */
    public static String getCustomTabsPackage(Context context, String url) {
        if (url == null) {
            // A null url is replaced by a fixed http address so the queries still match ordinary
            // web handlers.
            url = "http://www.example.com";
        }
        PackageManager pm = context.getPackageManager();

        final String urlThatTriggersTheGenericBrowserChooser = url;

        Intent urlIntent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(urlThatTriggersTheGenericBrowserChooser));

        String packageNameToUse = null;

        // Records the package the system resolves as the default handler for this URL; it is
        // consulted only by the last fallback branch below.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(urlIntent, 0);
        if (defaultViewHandlerInfo != null) {
            packageNameToUse = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> allWebBrowserInfos = pm.queryIntentActivities(urlIntent, PackageManager.MATCH_ALL);

        // Candidates come from the MATCH_ALL query above, which also returns handlers not marked
        // as default. A package is kept only if it also resolves the custom-tabs service action,
        // and a package with several matching activities is added once per activity.
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo resolveInfo : allWebBrowserInfos) {
            Intent serviceIntent = new Intent();
            // The service intent carries only an action and a package, so resolveService answers
            // whether that one package declares the custom-tabs service.
            setActionSafely(serviceIntent, "android.support.customtabs.action.CustomTabsService");
            setPackageSafely(serviceIntent, resolveInfo.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(resolveInfo.activityInfo.packageName);
            }
        }

        // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
        // and service calls.
        if (packagesSupportingCustomTabs.isEmpty()) {
            // No capable app: the result is null, and prepare and applyPackage then leave the
            // intent unpinned.
            selectedPackage = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            selectedPackage = packagesSupportingCustomTabs.get(0);
        } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
            // With several candidates, four fixed package names are checked in this order and the
            // first one present wins. For example, a list holding the third name and some other
            // browser selects the third name.
            selectedPackage = "com.android.chrome";
        } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
            selectedPackage = "com.chrome.beta";
        } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
            selectedPackage = "com.chrome.dev";
        } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
            selectedPackage = "com.google.android.apps.chrome";
        } else if (!TextUtils.isEmpty(packageNameToUse) && !hasSpecializedHandler(context, urlIntent) && packagesSupportingCustomTabs.contains(packageNameToUse)) {
            selectedPackage = packageNameToUse;
        }

        return selectedPackage;

    }

    /**
     * Returns true when any activity resolving the intent has a filter with at least one data
     * authority and one data path, which marks an app registered for particular links rather than
     * a general browser. GET_RESOLVED_FILTER is required so that resolveInfo.filter is filled in.
     * Runtime exceptions from the package manager are logged and count as false.
     */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent,PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                if (countDataAuthoritiesSafely(filter) == 0 || countDataPathsSafely(filter) == 0)
                    continue;
                if (resolveInfo.activityInfo == null) continue;

                return true;
            }
        } catch (RuntimeException processException) {
            Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
        }
        return false;
    }


    /**
     * Has the same effect as prepare, but sets the package through setPackageSafely.
     */
    public static void applyPackage(Context context, CustomTabsIntent intent, String uri) {
        String pack = CustomTabsHelper.getCustomTabsPackage(context, uri);
        if (pack != null) {
            setPackageSafely(intent.intent, pack);
        }
    }

    public static void launchUrl(Context context, String url) {
        // Create an Intent builder
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        // The close icon and toolbar color come from app resources. The tab is pinned to the
        // chosen package before launchUrl starts it, so the package choice applies to this launch.
        intentBuilder.setShowTitle(true)
                .setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_close_white_24dp))
                .setToolbarColor(context.getResources().getColor(R.color.colorPrimary));

        // Build custom tabs intent
        final CustomTabsIntent customTabsIntent = intentBuilder.build();

        // Set the intent data (the link) as a Uri
        setDataSafely(customTabsIntent.intent, Uri.parse(url));

        // Applies the resolved Custom Tabs package
        applyPackage(context, customTabsIntent, url);

        // Launches the custom tabs
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
    /**
     * Each *Safely helper logs a fixed debug line, gives a neutral result for a null receiver (0
     * here) and otherwise forwards to the framework method.
     */
    public static int countDataAuthoritiesSafely(IntentFilter intentfilter) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->countDataAuthorities()I");
        if (intentfilter == null) return 0;
        return intentfilter.countDataAuthorities();
    }

    public static int countDataPathsSafely(IntentFilter intentfilter) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->countDataPaths()I");
        if (intentfilter == null) return 0;
        return intentfilter.countDataPaths();
    }

    /**
     * A null intent yields the object DexBridge.generateEmptyObject creates for the Intent type
     * instead of throwing. Otherwise it returns the intent setAction hands back, so calls can
     * chain.
     */
    public static Intent setActionSafely(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) return  (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.setAction(str);
    }

    public static Intent setDataSafely(Intent intent, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (intent == null) return  (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.setData(uri);
    }

    /**
     * Used by getCustomTabsPackage to target one package's service and by applyPackage to pin the
     * tab.
     */
    public static Intent setPackageSafely(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setPackage(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) return  (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.setPackage(str);
    }
}
