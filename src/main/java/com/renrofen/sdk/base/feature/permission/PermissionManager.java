/*
 * Checks and requests Android runtime permissions for an activity and routes the outcome to a
 * callback tied to each request code. A request first keeps only the permissions not yet granted
 * and asks the system whether any of them needs a rationale. It may then show a dialog whose text
 * comes from the callback. Before calling the system request, it stores the callback and the
 * already granted names under the request code. The activity must forward its
 * onRequestPermissionsResult here, which takes both stored entries out, splits the results into
 * granted and denied lists, and adds the previously granted names to the granted list. Static
 * helpers check status, test for a rationale and open the app's settings screen.
 */
package com.renrofen.sdk.base.feature.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tapjoy.android.R;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A Permission manager to handle the different grants
 */
public class PermissionManager {


    private static final String TAG = "b";
    /**
     * Process-wide instance, created lazily with no locking.
     */
    private static PermissionManager instance;
    /**
     * Callback for each pending request code, stored by startPermissionsRequest and removed by
     * onRequestPermissionsResult. Reusing a code before its result arrives replaces the earlier
     * callback.
     */
    private HashMap<Integer, PermissionCallback> callbacks;
    /**
     * Names already granted when a request started, kept under its code so the result can also
     * report them as granted.
     */
    private HashMap<Integer, List<String>> grantedByRequest;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
            instance.callbacks = new HashMap<>();
            instance.grantedByRequest = new HashMap<>();
        }
        return instance;
    }

    /**
     * Drops the instance along with every pending callback. The next getInstance starts with empty
     * maps, so results for earlier requests then reach no callback.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Returns true only when some permission was missing and either a rationale or a request was
     * started. It returns false when everything is granted or the activity is null, and in that
     * case no callback method is called.
     */
    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        if (activity != null) {
            return checkAndRequest(activity, permissions, requestCode, callback);
        } else {
            Log.e(TAG, "unable to check permission -> context is null");
            return false;
        }
    }


    private boolean checkAndRequest(@NonNull Activity activity, String[] permissions, int requestCode, final PermissionCallback callback) {
        Log.d(TAG, "requestPermissions -> RequestCode: " + requestCode + " Permissions: " + Arrays.toString(permissions));
        // Keeps only the permissions not yet granted; for example, [CAMERA, MIC] with CAMERA
        // granted leaves [MIC]. An empty result means nothing is requested.
        final String[] permissionsToRequest = getRequestedPermissions(activity, permissions);
        if (permissionsToRequest.length > 0) {
            List<String> permissionsToExplain = getPermissionsToExplain(activity, permissionsToRequest);
            // If any missing permission needs a rationale, the whole set waits for the dialog.
            // Otherwise the system prompt starts at once.
            if (permissionsToExplain.size() > 0) {
                String explanation;
                if (callback != null) {
                    explanation = callback.explainPermissions(permissionsToExplain);
                } else {
                    explanation = "";
                }
                // The full list is passed along too, so the names already granted can be
                // remembered for the result.
                showRationale(activity, permissions, permissionsToRequest, requestCode, callback, explanation);
            } else {
                requestPermissionsDirectly(activity, permissions, permissionsToRequest, requestCode, callback);
            }
            return true;
        }
        return false;
    }

    /**
     * Request multiple permissions, will resolve immediately if no permission has to be asked.
     */
    public String[] requestPermissionsIfNeeded(@NonNull Activity activity, String[] permissions, int requestCode, final PermissionCallback callback) {
        // Unlike checkAndRequest, this returns the still-missing permissions, which is empty when
        // all are granted. When a rationale is needed, it only calls callback.explainPermissions,
        // ignores the returned text and starts no request. On that path the callback must not be
        // null.
        Log.d(TAG, "requestPermissions -> RequestCode: " + requestCode + " Permissions: " + Arrays.toString(permissions));
        final String[] permissionsToRequest = getRequestedPermissions(activity, permissions);
        if (permissionsToRequest.length > 0) {
            List<String> permissionsToExplain = getPermissionsToExplain(activity, permissionsToRequest);
            if (permissionsToExplain.size() > 0) {
                callback.explainPermissions(permissionsToExplain);
            } else {
                requestPermissionsDirectly(activity, permissions, permissionsToRequest, requestCode, callback);
            }
        }
        return permissionsToRequest;
    }


    /**
     * Show explanation dialog if any
     */
    private void showRationale(@NonNull final Activity activity, final String[] permissions, final String[] permissionsToRequest, final int requestCode, final PermissionCallback callback, final String explanation) {
        // Show the explanations (if any)
        Log.d(TAG, "requestPermissionsWithExplanation " + Arrays.toString(permissionsToRequest) + " for " + activity.getClass().getSimpleName());
        // The dialog appears only for non-empty text. Back and outside touches cannot cancel it,
        // so its single OK button is the way on to the system request.
        if (explanation != null && !explanation.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Permission requested");
            builder.setMessage(explanation);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPermissionsRequest(activity, permissions, permissionsToRequest, requestCode, callback);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Ask directly to request the permissions
     */
    public void requestPermissionsDirectly(@NonNull final Activity activity, final String[] permissions, final String[] permissionsToRequest, final int requestCode, final PermissionCallback callback) {
        // Starts the request without any rationale check or dialog.
        Log.d(TAG, "requestPermissionsWithoutExplanation " + Arrays.toString(permissionsToRequest) + " for " + activity.getClass().getSimpleName());
        startPermissionsRequest(activity, permissions, permissionsToRequest, requestCode, callback);
    }

    /**
     * Start the request using ActivityCompat for backport
     */
    private void startPermissionsRequest(@NonNull final Activity activity, final String[] permissions, final String[] permissionsToRequest, final int requestCode, final PermissionCallback callback) {
        Log.d(TAG, "startPermissionsRequest");
        // Both maps are filled before the system call, so their entries are in place whenever the
        // result is delivered.
        callbacks.put(requestCode, callback);
        grantedByRequest.put(requestCode, getGrantedPermissions(permissions, permissionsToRequest));
        // The system shows the prompt and delivers the outcome to the activity's
        // onRequestPermissionsResult, which has to forward it to this manager.
        ActivityCompat.requestPermissions(activity, permissionsToRequest, requestCode);
    }

    /**
     * Must be called in onRequestPermissionsResult to respond to the asks
     *
     * @param requestCode      the requestCode that has been used for the request
     * @param permissions      the permissions name which have been asked
     * @param grantResultArray the resuls granted of the permissions if any (same ordering as the permissions itself)
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResultArray) {
        Log.d(TAG, "onRequestPermissionsResult -> RequestCode: " + requestCode + " Permissions: " + Arrays.toString(permissions) + " Result:" + Arrays.toString(grantResultArray));
        // Null when no callback was stored for this code, for example after reset. The result is
        // still parsed and the stored granted list is still removed.
        PermissionCallback callback = takeCallback(requestCode);
        List<String> allGranted = new ArrayList<>();
        List<String> notGranted = new ArrayList<>();
        int index = 0;
        // Results are matched by position: grantResultArray at each index belongs to the
        // permission at the same index.
        for (String permission : permissions) {
            if (grantResultArray[index] == PermissionConstants.GRANTED) {
                allGranted.add(permission);
            } else {
                notGranted.add(permission);
            }
            index++;
        }
        // Append the already granted ones
        List<String> grantedPreviously = takePendingGranted(requestCode);
        if (grantedPreviously != null && grantedPreviously.size() > 0) {
            allGranted.addAll(grantedPreviously);
        }
        // Denied is reported before granted, and each list is reported only when it is non-empty.
        // If the system returns empty arrays, only the previously granted names reach the
        // callback.
        if (callback != null) {
            if (notGranted.size() > 0) {
                callback.onPermissionsDenied(notGranted);
            }
            if (allGranted.size() > 0) {
                callback.onPermissionsGranted(allGranted);
            }
        }
    }

    /**
     * Check for a permission status
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context yields false instead of an exception.
        if (context != null) {
            return ContextCompat.checkSelfPermission(context, permission) == PermissionConstants.GRANTED;
        } else {
            Log.e(TAG, "Provided context is null, can't check for permission status");
            return false;
        }
    }

    /**
     * Check if all permission requested are granted
     */
    public static boolean arePermissionsGranted(@NonNull Context context, String... permissions) {
        if (context != null) {
            // Stops at the first permission that is not granted. An empty argument list gives
            // true.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PermissionConstants.GRANTED) {
                    return false;
                }
            }
        } else {
            Log.e(TAG, "Context is null");
        }
        return true;
    }

    /**
     * Get the remaining permissions to request (not granted at the moment)
     */
    public static String[] getRequestedPermissions(Context context, String[] permissions) {
        // A null context falls back to the application context. If that is also null, an empty
        // array is returned, which checkAndRequest treats as nothing to request.
        if (context == null) {
            context = TextMeUp.getInstance().getApplicationContext();
            if (context == null) {
                Log.e(TAG, "Can't check for permission, no context available");
                return new String[0];
            }
        }
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            // Input order is kept, and a duplicated name that is not granted appears twice.
            if (ContextCompat.checkSelfPermission(context, permission) != PermissionConstants.GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        Log.d(TAG, "getRequestedPermissions " + permissionsToRequest.toString());
        return permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
    }

    /**
     * Check which permissions must be explained and which one not
     */
    private static List<String> getPermissionsToExplain(@NonNull Activity activity, String[] permissionsToRequest) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissionsToRequest) {
            // True when the system advises showing a rationale for this permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permissionList.add(permission);
            }
        }
        Log.d(TAG, "getPermissionsToExplain " + permissionList.toString());
        return permissionList;
    }

    /**
     * Find from the first string array which ones have already been granted
     */
    private List<String> getGrantedPermissions(String[] allPermissions, String[] notGranted) {
        // notGranted must be no longer than allPermissions, or the negative capacity throws.
        // getRequestedPermissions always returns a subset, so 3 names with 1 missing gives a
        // capacity of 2.
        List<String> granted = new ArrayList<>(allPermissions.length - notGranted.length);
        List<String> permissionToRequest = new ArrayList<>(notGranted.length);
        Collections.addAll(permissionToRequest, notGranted);
        for (String permission : allPermissions) {
            // Every name in allPermissions that is absent from notGranted counts as granted,
            // duplicates included.
            if (!permissionToRequest.contains(permission)) {
                granted.add(permission);
            }
        }
        Log.d(TAG, "getGrantedPermissions -> " + granted);
        return granted;
    }

    /**
     * Retrieve and remove the remaining permissions granted upon a request
     */
    private List<String> takePendingGranted(int requestCode) {
        // Returns null when the code has no entry. The entry is removed either way, so the code
        // can be reused.
        List<String> granted = grantedByRequest.get(requestCode);
        grantedByRequest.remove(requestCode);
        return granted;
    }

    /**
     * Opens the system app-details settings for this package in a new task that is kept out of
     * history and recents.
     */
    public static void openAppSettings(Activity context) {
        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(i, Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(i, Intent.FLAG_ACTIVITY_NO_HISTORY);
        safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(i, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(context, i);
    }

    /**
     * A null activity yields true.
     */
    public boolean shouldShowRationale(Activity activity, String permission) {
        if (activity == null) {
            return true;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns the negation of the rationale check, including for null, where shouldShowRationale
     * gives true and this gives false.
     */
    public boolean isPermanentlyDenied(Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // PRIVATE

    /**
     * Retrieve the callback and delete it after that
     */
    private PermissionCallback takeCallback(int requestCode) {
        // Removes the entry, so each stored callback is handed out at most once.
        PermissionCallback permanentCallback = this.callbacks.get(requestCode);
        this.callbacks.remove(requestCode);
        return permanentCallback;
    }

    /* External Handlers */

    public interface PermissionResultListener {

        // Given the list that have been granted, can be one or multiple
        void onGranted(List<String> permissionsNames);

    }

    /**
     * explainPermissions receives only the names that need a rationale and returns the text for
     * the dialog. The other two methods receive the lists built in onRequestPermissionsResult.
     */
    public interface PermissionCallback {

        String explainPermissions(List<String> permissionsNames);

        void onPermissionsGranted(List<String> permissionsNames);

        void onPermissionsDenied(List<String> permissionsNames);
    }

    /**
     * Logs the call, then starts the activity unless the intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) {
            return ;
        }
        activity.startActivity(intent);
    }

    /**
     * Logs the call, then adds the flags and returns the same intent. A null intent instead
     * returns the object built by DexBridge.generateEmptyObject.
     */
    public static Intent safedk_Intent_addFlags_0e74ef143ff6b4db2d2ac3ec8bd8b4df(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if(intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }
}
