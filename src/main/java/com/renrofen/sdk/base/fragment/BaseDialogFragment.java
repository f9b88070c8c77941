package com.renrofen.sdk.base.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Our base class for all dialog dispatched in TextMeUp.
 * The idea is to manage the permission request and the eventbus
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Tag
     */
    public static final String TAG = BaseFragment2.class.getSimpleName();
    /**
     * Permission callback
     */
    protected PermissionManager.PermissionCallback permissionCallback;
    /**
     * Request code of the permission
     */
    protected int requestCode;
    /**
     * Permission required to pass
     */
    protected String[] permissions;
    protected boolean openedFromDrawer = false;
    private boolean showBackButton = false;


    /**
     * Post an event on the event bus
     *
     * @param configuration the dialog configuration
     */
    protected void postEvent(final @NonNull ProgressDialogConfiguration configuration) {

        // Delivered to every subscriber registered on the app-wide bus.
        TextMeUp.getEventBus().post(configuration);
    }

    /*
    * Start
    */

    @Override
    public void onStart() {
        // Registration in onStart is paired with unregistration in onStop, so bus events reach the
        // fragment only while started; keep the pair balanced.
        super.onStart();

        // subscribe
        TextMeUp.getEventBus().register(this);

        // False when the fragment is embedded as a plain view; getDialog() would then return null.
        // The dialog window exists by onStart.
        if (this.getShowsDialog()) {
            int width = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_width);
            int height = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_height);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    protected void setupToolbar(Toolbar toolbar, @MenuRes @Nullable Integer menu) {

        // With a null menu the toolbar keeps whatever items it already has.
        if (menu != null) {
            // load the menu
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menu);
        }

        // set the callback to toolbar from xml
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar items go through onOptionsItemSelected so subclasses handle them in one
                // place.
                return onOptionsItemSelected(item);
            }
        });

        // set the navigation icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we reopen this fragments, we keep its display state
        if (savedInstanceState != null) {
            // A missing key reads as false, so only a stored true changes the flag.
            if (savedInstanceState.getBoolean("SHOW_BACK_BUTTON")) {
                showBackButton = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister from the event bus
        TextMeUp.getEventBus().unregister(this);
    }

    protected int resolveColor(int color) {
        return ColorHelper.getColor(getContext(), color);
    }

    /**
     * Navigate back through the host activity
     */
    public boolean navigateBack() {

        if (getActivity() != null) {
            // Returns false only when the fragment is detached from its activity.
            getActivity().onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Post an event on the event bus
     *
     * @param req
     */
    protected void postEvent(@NonNull ActivityRequest req) {
        TextMeUp.getEventBus().post(req);
    }


    /**
     * Request the given permissions through the permission manager
     *
     * @param callback    the callback
     * @param requestCode the request code
     * @param permissions the permissions needed.
     * @return true if a permission is missing.
     */
    public boolean requestPermissions(PermissionManager.PermissionCallback callback, int requestCode, String... permissions) {
        // Kept in fields so checkPermissions() can later be re-run with the same arguments.
        this.permissionCallback = callback;
        this.requestCode = requestCode;
        this.permissions = permissions;
        return checkPermissions();
    }

    /**
     * Check for the permission
     *
     * @return true if a permission is missing.
     */
    protected boolean checkPermissions() {
        if (permissions != null) {
            // If nothing had to be asked, the callback is invoked at once with a copy of every
            // requested permission, so the callback must not be null in that case.
            boolean requested = dispatchPermissions(permissions, requestCode, permissionCallback);

            // No permissions needed
            if (!requested) {
                // we call the callback by providing a list of the permissions requested.
                permissionCallback.onPermissionsGranted(new ArrayList<String>(Arrays.asList(permissions)));
                return false;
            } else {
                // permissions have been requested
                return true;
            }

        }
        // A null permission array counts as nothing missing and does not invoke the callback.
        return false;
    }

    /**
     * Dispath to the permission manager that will ASK FOR permissions.
     *
     * @param permissions
     * @param requestCode
     * @param callback
     * @return true if some permissions are needed.
     */
    private boolean dispatchPermissions(String[] permissions, int requestCode, PermissionManager.PermissionCallback callback) {
        // Returns true when the manager had to ask for at least one permission.
        return PermissionManager.getInstance().requestPermissions(getActivity(), permissions, requestCode, callback);
    }


    /**
     * Set the status bar color on Lollipop device
     *
     * @param color the color
     */
    protected void setStatusBarColor(@ColorInt int color) {
        // unsupported on pre-lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21.
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        // The status bar color has no visible effect while the translucent flag is set or the
        // window doesn't draw system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Apply a status bar color
     */
    protected void applyStatusBarColor() {
        // The resource id is resolved to an actual color value before it is applied.
        final int colorId = R.color.colorPrimaryDark;
        final int color = resolveColor(colorId);

        if (this != null) {
            setStatusBarColor(color);
        }
    }


    /**
     * Retrieve the App event bus
     *
     * @return the current event bus
     */
    public Bus getBus() {
        return TextMeUp.getEventBus();
    }

    /**
     * Check if this device can show the detail in this current screen
     *
     * @return true if the tablet layout is used.
     */
    public boolean isOnline() {
        return DeviceHelper.isTabletLayout(getContext());
    }

    /**
     * Check if the tablet layout is used in landscape
     *
     * @return true if we match the needs
     */
    public boolean hasNetworkAndFlag() {
        return DeviceHelper.isTabletLayout(getContext()) && DeviceHelper.isLandscape2();
    }

    /**
     * Check if the tablet layout is used in portrait
     *
     * @return
     */
    public boolean hasNetworkAccess() {
        return DeviceHelper.isTabletLayout(getContext()) && DeviceHelper.isPortrait2();
    }


    public boolean isInDetailContainer() {

        if (getView() == null) return false;

        // The cast requires the parent to be a FrameLayout; another parent type throws
        // ClassCastException.
        View container = (FrameLayout) getView().getParent();
        return (container.getId() == R.id.detail_container);
    }


    public void lockPortrait() {
        // Requires an attached fragment; getActivity() is null otherwise.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void lockLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
