package com.renrofen.sdk.base.fragment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.http.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Our base class for all fragments dispatched in TextMeUp.
 * The idea is to manage the permission request and the eventbus
 */
public class BaseFragment2 extends Fragment implements LifecycleOwner {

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
    protected boolean drawerEnabled = false;
    protected boolean openedFromDrawer = false;
    private boolean showBackButton = false;
    /**
     * Only ever marked CREATED in onCreate and DESTROYED in onDestroy; no intermediate states are
     * reported.
     */
    private LifecycleRegistry lifecycleRegistry;


    /**
     * Post an event on the event bus
     *
     * @param configuration the dialog configuration
     */
    protected void postEvent(final @NonNull ProgressDialogConfiguration configuration) {
        TextMeUp.getEventBus().post(configuration);
    }

    protected void postProgressEvent(@NonNull ProgressDialogConfiguration configuration) {
        postEvent(configuration);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregistration in onStop, so bus events arrive only while started; keep the
        // calls balanced.
        TextMeUp.getEventBus().register(this);
    }

    protected void setupToolbar(Toolbar toolbar, @MenuRes @Nullable Integer menu) {

        // clear the toolbar
        toolbar.getMenu().clear();


        // The menu was cleared just above, so null leaves the toolbar empty, and repeated calls
        // don't append duplicate items.
        if (menu != null) {
            // load the menu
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
            // Reads the key written in onSaveInstanceState; defaults to false on first creation.
            openedFromDrawer = savedInstanceState.getBoolean("EXTRA_OPENED_FROM_DRAWER", false);

        }

        // init the lifecycle
        lifecycleRegistry = new LifecycleRegistry(this);
        // Created after super.onCreate, so onDestroy can rely on the registry being non-null.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);

    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister from the event bus
        TextMeUp.getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Marked after super.onDestroy; onCreate always precedes this, so the registry exists.
        super.onDestroy();

        // lifecycle
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    protected int resolveColor(int color) {
        return ColorHelper.getColor(getContext(), color);
    }

    protected Drawable getDrawable2(int drawableId) {
        return DrawableUtils.getDrawableCompat(getContext(), drawableId);
    }

    /**
     * Navigate back through the host activity
     */
    public boolean navigateBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
            // Returns false only when the fragment is detached from its activity.
            return true;
        }

        return false;
    }

    protected void showMessage(String message) {
        TextMeUp.getInstance().showMessage(message);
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
        this.permissionCallback = callback;
        this.requestCode = requestCode;
        this.permissions = permissions;
        // Kept in fields so checkPermissions() can later be re-run with the same arguments.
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
     * Goes straight to the system with the fixed request code 9; results arrive in the activity's
     * onRequestPermissionsResult, not in permissionCallback.
     */
    public void requestAndroidPermissions(String [] permissions) {

        // request the permissions directly from the system
        ActivityCompat.requestPermissions(getActivity(), permissions, 9);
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
        return PermissionManager.getInstance().requestPermissions(getActivity(), permissions, requestCode, callback);
    }


    /**
     * Set the status bar color
     *
     * @param color the color
     */
    protected void setStatusBarColor(@ColorInt int color) {
        // Delegated; the activity reference may be null when detached.
        ViewUtils.setStatusBarColor(getActivity(), color);
    }

    /**
     * Apply a status bar color
     */
    protected void applyDefaultStatusBar() {
        ViewUtils.applyPrimaryDarkStatusBar(getActivity());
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

    public boolean isTablet() {
        return isOnline();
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
     * Check if the device is a tablet in portrait
     *
     * @return
     */
    public boolean hasNetworkAccess() {
        return DeviceHelper.isTabletPortrait();
    }


    public boolean isInDetailContainer() {

        if (getView() == null) return false;

        // The cast requires the parent to be a FrameLayout; another parent type throws
        // ClassCastException.
        View container = (FrameLayout) getView().getParent();
        return (container.getId() == R.id.detail_container);
    }

    public Fragment getDetailFragment() {
        if (getView() == null) {
            return null;
        }

        // Uses the activity's fragment manager, so it returns whatever fragment fills
        // detail_container, or null when it is empty.
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.detail_container);
    }

    /**
     * Mark this fragment as opened from the navigation drawer
     *
     * @return
     */
    public BaseFragment2 markOpenedFromDrawer() {
        // Returns this for chaining; the flag survives recreation through onSaveInstanceState.
        openedFromDrawer = true;
        return this;
    }

    public boolean isOpenedFromDrawer() {
        return openedFromDrawer;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the super call; onCreate reads it back with a false default.
        outState.putBoolean("EXTRA_OPENED_FROM_DRAWER", openedFromDrawer);
        outState.putBoolean("SHOW_BACK_BUTTON", showBackButton);
        super.onSaveInstanceState(outState);
    }

    public BaseFragment2 enableBackButton() {
        showBackButton = true;
        return this;
    }

    public void lockPortrait() {
        // Requires an attached fragment; getActivity() is null otherwise.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public boolean shouldShowBackButton() {
        return showBackButton;
    }
}
