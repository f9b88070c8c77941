package com.renrofen.sdk.base.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.activity.BaseActivity;
import com.renrofen.sdk.base.feature.drawer.DrawerController;
import com.renrofen.sdk.base.feature.drawer.DrawerItem;
import com.renrofen.sdk.base.feature.drawer.DrawerManager;
import com.renrofen.sdk.base.fragment.callback.TransactionCallback;
import com.renrofen.sdk.base.fragment.stack.FragmentStack;
import com.renrofen.sdk.event.navigation.ConfigureDrawerEvent;
import com.renrofen.sdk.base.feature.fab.FabController;
import com.renrofen.sdk.base.feature.menu.MenuController;
import com.renrofen.sdk.base.feature.menu.MenuConfig;
import com.renrofen.sdk.base.feature.menu.MenuDeclaration;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.base.feature.statusbar.StatusBarConfiguration;
import com.renrofen.sdk.base.feature.toolbar.DialogConfig;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfiguration;
import com.renrofen.sdk.base.feature.toolbar.ToolbarManager;
import com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration;
import com.renrofen.sdk.base.fragment.configuration.FragmentConfiguration;
import com.renrofen.sdk.ui.event.ScreenConfigEvent;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.device.screen.ScreenUtils;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.config.FabConfiguration;
import com.renrofen.sdk.widget.b.FormValidator;
import com.renrofen.sdk.widget.list.ListContentManager;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handle the configuration of TextMe's designed feature such as the toolbar,
 * the floating action button and the drawer
 * <p>
 */
public class BaseFragment extends Fragment {

    private static final String LOG_TAG = "b";
    private FragmentDeclaration config;
    private FragmentConfiguration state;
    /**
     * The app toolbar manager & configuration
     */
    private ToolbarManager dialog;

    /**
     * The app floating action button
     */
    private FabController banner;
    /**
     * The app drawer manager
     */
    private DrawerManager drawer;
    /**
     * Feature for list adapters, listview, empty and loading state
     */
    private ListContentManager listFeature;
    /**
     * Feature for filling form fields
     */
    private FormValidator[] decorators;

    private int lastResultCode = -2;
    private int lastRequestCode = -2;
    private boolean decorated = false;
    private MenuController menuFeature;
    private Animation.AnimationListener animationListener;
    private DialogController lifecycle;

    /**
     * Create via the fragment manager, must perform its reconstruction
     *
     * @param savedInstanceState the activity saved instance state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreState runs from onCreate, getLayoutInflater, onCreateView, onViewCreated and
        // onActivityCreated, so one recreation can pass the same bundle up to five times.
        // Overrides must tolerate repeated calls.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Get this fragment config
        config = createFragmentConfig(getOrientation());

        // Handle the orientation lock
        final DeviceHelper.ScreenMetrics.Orientation orientation = config.getOrientation();
        // The orientation lock comes before the permission and feature setup, so those steps run
        // under the final lock.
        applyOrientationLock(orientation);

        // Handle the permissions
        applyPermissions(config);

        //  Handle the toolbar, the fab etc...
        applyDeclaration(config);

        // The options menu is requested only when a MenuDeclaration exists. config is set once
        // here, so this choice holds for the fragment's lifetime.
        setHasOptionsMenu(config.getMenuDeclaration() != null);
    }

    /**
     * Give the layout inflater to work with configurations
     * when hosted via a dialog fragment
     *
     * @param savedInstanceState the activity saved instance state
     * @return the applied layout inflater
     */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // When lifecycle is set, inflation is delegated to it so the layout is inflated for dialog
        // hosting.
        if (lifecycle != null) {
            return lifecycle.getLayoutInflater(savedInstanceState);
        } else {
            return super.getLayoutInflater(savedInstanceState);
        }
    }

    /**
     * Inflate the view & apply views updates such as the Orientation,
     * the Toolbar styling and the Drawer icon state
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return the current fragment rendered view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // The flag is reset for every new view, so after a view is destroyed and recreated (for
        // example on the back stack) the features are attached again.
        decorated = false;
        View rootView = null;

        // -1 means no declared layout. A null result then lets subclasses supply their own view.
        if (config != null && config.getLayoutResourceId() != -1) {
            // -- Inflate the root view
            rootView = inflateLayout(inflater, container, config.getLayoutResourceId());

            if (rootView != null) {
                // The layer type is set before the features are attached to the view.
                configureLayer(rootView);

                // Init the views
                initViews(rootView);
            } else {
                Log.e(LOG_TAG, "Unable to inflate view for " + getLogName());
            }
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only when setHasOptionsMenu(true) was called in onCreate, which means a
        // MenuDeclaration was present.
        setupMenu(menu, inflater);
    }

    /**
     * Once the view is created handle the content provided in the layout
     *
     * @param view               the rendered view
     * @param savedInstanceState fragment recreation data
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        super.onViewCreated(view, savedInstanceState);
        // Init the views
        initViews(view);
    }

    /**
     * Add a bunch of stuff once the
     * view and the activity are created
     *
     * @param savedInstanceState the saved state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // The dialog setup gets the final view before super.onActivityCreated runs.
        if (lifecycle != null) {
            lifecycle.setupDialog(getView(), savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (lifecycle != null) {
            lifecycle.show();
        }
        // Registration here is paired with unregistration in onStop, so UI bus events reach this
        // fragment only while it is started.
        TextMeUp.getUiBus().register(this);
        // The buses the screen declared deliver to it while it is started.
        if (config != null && config.getBuses() != null) {
            for (Bus bus : config.getBuses()) {
                if (bus != TextMeUp.getUiBus()) {
                    bus.register(this);
                }
            }
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rebuilds the state and reapplies the toolbar, FAB, drawer, lock and menu for
        // the current orientation.
        if (isResumed()) {

            // Update the views appearance
            final DeviceHelper.ScreenMetrics.Orientation orientation = getOrientation();
            updateForOrientation(orientation);
        }
    }

    /**
     * Callback received when the devices switches orientation.
     * <p></p>
     *
     * @param newConfig the new config
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is read from newConfig rather than from the activity, so it reflects the
        // configuration being switched to.
        final DeviceHelper.ScreenMetrics.Orientation orientation = DeviceHelper.ScreenMetrics.Orientation.get(newConfig.orientation);

        updateForOrientation(orientation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Unregister from the bus when the fragment is stopped
     */
    @Override
    public void onStop() {
        if (lifecycle != null) {
            lifecycle.hide();
        }
        TextMeUp.getUiBus().unregister(this);
        if (config != null && config.getBuses() != null) {
            for (Bus bus : config.getBuses()) {
                if (bus != TextMeUp.getUiBus()) {
                    bus.unregister(this);
                }
            }
        }
        super.onStop();
    }

    /**
     * Callback received when a started activity has returned.
     *
     * @param requestCode the initial request code id
     * @param resultCode  the result code
     * @param data        the result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child's request was started by this fragment (see startActivityForResult), so its
        // result is handed on to the children.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // The lifecycle and the list feature are released before super tears down the view.
        if (lifecycle != null) {
            lifecycle.release();
        }
        if (listFeature != null) {
            listFeature.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The declared form validators leave the bus they joined when built
        if (config != null && config.getForm() != null) {
            for (FormValidator validator : config.getForm()) {
                validator.release();
            }
        }
        super.onDestroy();
    }

    /**
     * Get the current fragment config
     *
     * @param orientation the current screen orientation
     * @return the screen configuration flag
     */
    @NonNull
    public FragmentDeclaration createFragmentConfig(@NonNull DeviceHelper.ScreenMetrics.Orientation orientation) {
        // The default is the declaration the screen builds, else an empty one. Overrides must not
        // return null, because onCreate dereferences the result right away.
        ScreenUtils.DeviceOrientation deviceOrientation = ScreenUtils.DeviceOrientation.valueOf(orientation.name());
        FragmentDeclaration declaration = createLayoutConfig(deviceOrientation);
        if (declaration == null) {
            declaration = getFragmentBuilder(deviceOrientation);
        }
        if (declaration == null) {
            declaration = configure(deviceOrientation);
        }
        if (declaration == null) {
            declaration = createFragmentBuilder(deviceOrientation);
        }
        return declaration != null ? declaration : new FragmentDeclaration();
    }

    /**
     * The screen's declaration (layout, container, buses, toolbar, menu, drawer, permissions) for
     * an orientation; screens build it under one of these names. Null: none.
     */
    @Nullable
    public FragmentDeclaration createLayoutConfig(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    @Nullable
    public FragmentDeclaration getFragmentBuilder(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    @Nullable
    public FragmentDeclaration configure(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    @Nullable
    public FragmentDeclaration createFragmentBuilder(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    /**
     * The screen's state (toolbar, status bar) for an orientation; screens build it under one of
     * these names. Null: none.
     */
    @Nullable
    public FragmentConfiguration getConfigBuilder(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    @Nullable
    public FragmentConfiguration createToolbarConfig(@NonNull ScreenUtils.DeviceOrientation orientation) {
        return null;
    }

    /**
     * The fragment config
     *
     * @return the fragment base configuration
     */
    @Nullable
    public FragmentDeclaration getConfig() {
        return config;
    }

    /**
     * Give the permission chance to be processed
     *
     * @param config the current config
     */
    private void applyPermissions(FragmentDeclaration config) {
        if (config.getPermissions() != null) {
            PermissionManager.PermissionCallback header = config.getHeaderDeclaration();

            // handlePermissions returns false when everything is already granted. The granted
            // callback is then invoked synchronously with a new list of all the declared
            // permissions.
            if (!handlePermissions(config.getPermissions(), config.getPermissionRequestCode(), header)) {
                // All already granted
                header.onPermissionsGranted(new ArrayList<>(Arrays.asList(config.getPermissions())));
            }
        }
    }

    /**
     * Apply the declared configuration to the fragment
     *
     * @param config the fragment config
     */
    private void applyDeclaration(FragmentDeclaration config) {
        // Instantiate the toolbar features holder
        if (config.getToolbarDeclaration() != null) {
            // Creating the toolbar manager casts the host activity, so the host must be an
            // AppCompatActivity.
            DialogConfig dialogConfig = config.getToolbarDeclaration();
            setBusEvent(dialogConfig);
        }

        // Instantiate the fab features holder
        if (config.getFabId() != -1) {
            // -1 means no FAB is declared.
            final int fab = config.getFabId();
            createBanner(fab);
        }

        // Init the list feature
        if (config.getListViewId() != -1) {
            // -1 means no list view is declared. The feature is created here, before any view
            // exists, and bound later in attachListView.
            final int id = config.getListViewId();
            createListFeature(id);
        }
    }

    /**
     * Handle the views displayed, such as the Toolbar, Form, FAB & the ListView
     *
     * @param rootView the parent view
     */
    private void initViews(@NonNull View rootView) {
        // Each view is decorated only once. Order matters: toolbar views first, then form
        // validators, the list view, and the FAB.
        if (!decorated) {
            decorated = true;

            // -- Attach the layouts except if already decorated
            attachViewFeatures(rootView);

            // -- Attach the decorators
            attachDecorators(rootView);

            // Attach the list view
            attachListView(rootView);

            // Attach Fab view
            attachBannerView(rootView);
        }
    }

    /**
     * Update the design according to the orientation such as the
     * views stated defined by the fragment state & the config creates
     * for each user action
     *
     * @param orientation the current orientation
     */
    private void updateForOrientation(@NonNull DeviceHelper.ScreenMetrics.Orientation orientation) {
        // -- Handle the orientation lock
        if (config != null) {
            // The lock is reapplied from the declaration, not from the orientation passed in, so a
            // locked fragment stays locked.
            final DeviceHelper.ScreenMetrics.Orientation orientationLock = config.getOrientation();
            applyOrientationLock(orientationLock);
        }

        // Create new state relative of the orientation
        state = createState(orientation);

        // -- Update the drawer according to the config
        applyDrawer();

        // -- Apply the states features
        applyStateFeatures();

        // -- Post the secondary toolbar configuration
        postBusEvent();

        // Apply the FAB state
        applyBusEvent();

        // -- Refresh the menu according to the different state
        refreshMenu();
    }

    /**
     * Applies the fragment's state (toolbar, drawer, FAB, menu) again for the screen configuration.
     */
    public void applyScreenConfig(@NonNull ScreenConfigEvent event) {
        if (event.getOrientation() != null) {
            updateForOrientation(event.getOrientation());
        }
    }

    /**
     * Create a state according to the display mode
     * used
     *
     * @param orientation Landscape or Portrait
     */
    @NonNull
    public FragmentConfiguration createState(@NonNull DeviceHelper.ScreenMetrics.Orientation orientation) {
        ScreenUtils.DeviceOrientation deviceOrientation = ScreenUtils.DeviceOrientation.valueOf(orientation.name());
        FragmentConfiguration configuration = getConfigBuilder(deviceOrientation);
        if (configuration == null) {
            configuration = createToolbarConfig(deviceOrientation);
        }
        return configuration != null ? configuration : new FragmentConfiguration();
    }

    /**
     * Handle the app layer type according to the version
     */
    protected void configureLayer(@NonNull View rootView) {
        // Use a software layer on older devices
        if (!DeviceHelper.isJellyBeanOrNewer()) {
            // Views on versions before Jelly Bean are rendered with a software layer.
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Inflate the layout view of the fragment config
     *
     * @param inflater the fragment layout inflater
     * @return the root view
     */
    private View inflateLayout(@NonNull LayoutInflater inflater, ViewGroup container, final int layoutResourceId) {
        View view = null;
        if (layoutResourceId != -1) {
            try {
                // Inflation never attaches to container. The fragment manager adds the returned
                // view itself.
                view = inflater.inflate(config.getLayoutResourceId(), container, false);
            } catch (Exception e) {
                // The resource id and entry name are logged before the exception is rethrown, so
                // the crash still propagates with that context.
                Crashlytics.log("InflateException where layout id == " + config.getLayoutResourceId());
                Crashlytics.log("InflateException with layout name ==  " + getResources().getResourceEntryName(config.getLayoutResourceId()));
                Crashlytics.logException(e);
                throw e;
            }
        }
        // View can be null if there are no layout inflated in parent class
        return view;
    }

    /**
     * Give the bus instance constant usage
     *
     * @return the application bus
     */
    @NonNull
    protected Bus getBus() {
        return TextMeUp.getBus();
    }

    /**
     * Get the toolbar styling from the config,
     * the override the subtitle.
     *
     * @param config the config that contains the toolbar styling & content
     */
    private void setBusEvent(DialogConfig config) {
        // Create the helper and pass the styling
        dialog = ToolbarManager.create((AppCompatActivity) getActivity(), getLogName(), config.getIconResId(), config.getColorResId(), config.getColorPressedResId());

        if (config.getBackgroundColor() != null) {
            dialog.setNavigationClickListener(config.getBackgroundColor());
        }

        // Apply the custom views
        if (config.hasCustomViews()) {
            dialog.setCustomViewIds(config.getIconId(), config.getIconDrawable(), config.getNavigationIconVisible(), config.getNavigationIconLocked(), config.getNavigationIconId(), config.getNavigationIconDrawable(), config.getSpinnerTitleId(), config.getOverflowMenuColorId());
        }

        // Apply the toolbar subtitle color color
        if (config.getColorId() != -1) {
            dialog.setSubtitleColor(config.getColorId(), config.getSecondaryColorId(), config.getTertiaryColorId());
        }
    }

    /**
     * <p>
     * Link the view elements with click handlers & behaviors.
     * <p/>
     *
     * @param rootView the inflated view
     */
    protected void attachViewFeatures(@NonNull View rootView) {

        if (dialog != null) {

            // -- Apply the views features
            dialog.applyToView(rootView);

            // A declared drawer is the activity's
            if (drawer == null && config.getDrawerDeclaration() != null) {
                drawer = DrawerManager.create((AppCompatActivity) getActivity());
            }

            // The fragment's own drawer takes priority. The parent's drawer is used only when the
            // fragment is not hosted through lifecycle.
            if (drawer != null) {
                // Give the drawer open/close callback to the toolbar
                dialog.setDrawerToggle(drawer);
            } else if (getParentDrawer() != null && lifecycle == null) {
                dialog.setDrawerToggle(getParentDrawer());
            }
        }
    }

    /**
     * Get the drawer of the parent fragment, if any
     */
    @Nullable
    private DrawerManager getParentDrawer() {
        Fragment parent = getParentFragment();
        // Only a BackStackFragment parent can provide a drawer. Any other parent yields null.
        if (parent != null && parent instanceof BackStackFragment) {
            BackStackFragment backStackFragment = (BackStackFragment) parent;
            return backStackFragment.getDrawer();
        }
        return null;
    }

    /**
     * Apply the state's toolbar configuration
     */
    private void applyStateFeatures() {
        if (state != null) {
            if (state.getToolbarConfiguration() != null) {
                ToolbarConfiguration config = state.getToolbarConfiguration();
                addFeature(config);
            }
        }
    }

    /**
     * Push the toolbar config to the toolbar according
     * to orientation the view orientation
     *
     * @param config the config to apply in the view
     */
    public void addFeature(@NonNull ToolbarConfiguration config) {
        // Without its own toolbar manager, the configuration is pushed up to the parent. It is
        // dropped when the parent is not a BackStackFragment.
        if (dialog != null) {
            dialog.applyConfig(config);
        } else {
            applyFeatures(config);
        }
    }

    /**
     * Push the features up to the parent fragment
     *
     * @param config the fragments requirement for his views
     */
    private void applyFeatures(@NonNull ToolbarConfiguration config) {
        Fragment parent = getParentFragment();
        if (parent instanceof BackStackFragment) {
            BackStackFragment fragment = (BackStackFragment) getParentFragment();
            if (fragment != null) {
                fragment.addFeature(config);
            }
        }
    }

    /**
     * Give the fragment properties & behaviour with
     * the toolbar drawer
     */
    private void applyDrawer() {
        if (drawer != null) {
            // The drawer callback is set again on every orientation update, from the same
            // declaration each time.
            if (config != null && config.getDrawerDeclaration() != null) {
                drawer.setCallback(config.getDrawerDeclaration());
            }
        }
    }

    /**
     * Allow to return the drawer associated with the fragment
     *
     * @return the {@link DrawerManager}
     */
    @Nullable
    public DrawerManager getDrawer() {
        return drawer;
    }

    /**
     * Feature that handle the floating action button
     */
    private void createBanner(int fab) {
        banner = FabController.getInstance(getActivity(), fab);
    }

    /**
     * Link the floating action button with the view
     *
     * @param rootView the inflated view
     */
    private void attachBannerView(@NonNull View rootView) {
        if (banner != null) {
            banner.initialize(rootView);
        }
    }

    /**
     * Apply the state's FAB configuration
     *
     * @see FabConfiguration
     */
    private void applyBusEvent() {
        if (state != null) {
            if (state.getFabConfiguration() != null) {
                final FabConfiguration config = state.getFabConfiguration();
                setFabConfiguration(config);
            }
        }
    }

    /**
     * Apply config to the FAB
     *
     * @param config - {@link FabConfiguration}
     */
    public void setFabConfiguration(@NonNull FabConfiguration config) {
        if (banner != null) {
            banner.applyState(config);
        }
    }

    /**
     * Post the additional toolbar state configuration to the bus
     * for inner fragment usage
     *
     * @see ToolbarConfiguration
     */
    private void postBusEvent() {
        if (state != null) {
            if (state.getSecondaryToolbarConfiguration() != null) {
                final StatusBarConfiguration config = state.getSecondaryToolbarConfiguration();
                // The secondary toolbar configuration goes to the feature bus, not the UI bus, so
                // inner fragments listening there receive it.
                TextMeUp.getFeatureBus().post(config);
            }
        }
    }

    /**
     * Initiate the menu based on the modes config
     *
     * @param menu     the menu to use
     * @param inflater the menu inflater
     */
    private void setupMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (config != null) {
            final MenuDeclaration declaration = config.getMenuDeclaration();
            if (declaration != null) {
                // An inactive declaration leaves the menu untouched. Only a null declaration
                // clears it.
                if (declaration.isActivated()) {
                    inflateMenu(menu, inflater, declaration);
                    if (declaration.getMenuItemColorId() != -1) {
                        final int colorId = declaration.getMenuItemColorId();
                        setOverflowIcon(colorId);
                    }
                }
            } else {
                menu.clear();
            }
        }
    }

    /**
     * Handle the menu inflation to its interaction with
     * the activity
     *
     * @param menu     the add menu
     * @param inflater the view inflater
     */
    private void inflateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater, @NonNull MenuDeclaration declaration) {

        // We need to clear the existing menu before creating a new one
        menu.clear();

        inflater.inflate(declaration.getMenuResourceId(), menu);

        // -- Check if feature is used & activated
        if (declaration.getMenuItems() != null && declaration.getMenuItems().length > 0) {
            // A MenuController is created only when the declaration lists items. Otherwise
            // menuFeature keeps its earlier value, or null.
            menuFeature = MenuController.create(getActivity(), menu, getLogName());
            menuFeature.populate(declaration);
        }
    }

    /**
     * Force the menu to display again
     */
    private void refreshMenu() {
        // Force refresh
        invalidateMenu();
    }

    /**
     * Invalidate the activity options menu; may be overridden
     */
    protected void invalidateMenu() {
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Tint the overflow icon of the toolbar
     *
     * @param colorId the color resource to tint the icon with
     */
    private void setOverflowIcon(int colorId) {
        if (colorId != -1) {
            // The overflow button is located by its content description. If no view carries this
            // exact text, the method returns without tinting.
            String overflowDescription = getString(R.string.accessibility_overflow);
            final ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();

            // Find the overflow view
            ArrayList<View> outViews = new ArrayList<>();
            decor.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (outViews.isEmpty()) {
                return;
            }

            // Redraw the button icon by tinting the content
            ImageView overflow = (ImageView) outViews.get(0);
            Drawable drawable = DrawableUtils.getDrawableCompat(getActivity(), R.drawable.ic_more_vert_white_24dp);
            drawable = DrawableUtils.tintDrawable(drawable, ColorHelper.getColor(getActivity(), colorId));
            overflow.setImageDrawable(drawable);
        }
    }


    // - Animations

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, final boolean enter, int animId) {

        Animation anim = super.onCreateAnimation(transit, enter, animId);
        if (anim == null) {
            // When super supplies no animation, the transition resource is loaded directly. 0
            // means no animation.
            if (animId != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), animId);
            }
        }

        if (anim != null) {

            final View view = getView();

            if (view != null) {
                // The current layer type is saved so that the hardware layer used during the
                // animation is undone at the end.
                final int layerType = view.getLayerType();
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationStart(animation);
                        }
                        BaseFragment.this.onAnimationStart(animation, enter);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view may already be gone when the animation ends.
                        if (getView() != null) {
                            getView().setLayerType(layerType, null);
                        }

                        if (animationListener != null) {
                            animationListener.onAnimationEnd(animation);
                        }

                        BaseFragment.this.onAnimationEnd(animation, enter);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Without a view there is nothing to animate, so no animation is returned.
                anim = null;
            }
        }
        return anim;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When a parent exists, the parent starts the activity and receives the result. This
        // fragment's onActivityResult sees it only if the parent forwards it.
        if (getParentFragment() != null) {
            Fragment parent = getParentFragment();
            if (parent != null) {
                parent.startActivityForResult(intent, requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Persist & save the current state
     *
     * @param outState the current reconstruction items
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore the saved state if component has the option
     *
     * @param savedInstanceState the data created by the entity recreation
     */
    protected void restoreState(Bundle savedInstanceState) {
        restoreInstanceState(savedInstanceState);
    }

    /**
     * Reads back what the fragment saved in onSaveInstanceState.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
    }


    /**
     * Invoked when animation starts
     *
     * @param animation the current animation
     * @param entering  true if entering the view otherwise false if leaving
     */
    public void onAnimationStart(Animation animation, boolean entering) {

    }

    /**
     * Invoked when animation ends
     *
     * @param animation the current animation
     * @param entering  true if entering the view otherwise false if leaving
     */
    public void onAnimationEnd(Animation animation, boolean entering) {

    }

    /**
     * Lock the screen orientation according to the device
     * configurations & the fragment declaration
     *
     * @param config the fragment configuration
     */
    private void applyOrientationLock(@NonNull DeviceHelper.ScreenMetrics.Orientation config) {
        // PORTRAIT and LANDSCAPE lock the activity, and UNSPECIFIED unlocks it. Any other value
        // leaves the current lock as it is.
        if (config.equals(DeviceHelper.ScreenMetrics.Orientation.PORTRAIT) || config.equals(DeviceHelper.ScreenMetrics.Orientation.LANDSCAPE)) {
            DeviceHelper.ScreenMetrics.Orientation.block(getActivity(), config);
        } else if (config.equals(DeviceHelper.ScreenMetrics.Orientation.UNSPECIFIED)) {
            DeviceHelper.ScreenMetrics.Orientation.unblock(getActivity());
        }
    }

    protected DeviceHelper.ScreenMetrics.Orientation getOrientation() {
        final FragmentActivity context = getActivity();

        // There is no activity before attach or after detach. UNSPECIFIED is returned then, which
        // unlocks the orientation if it is passed to the lock.
        if (context != null) {
            return DeviceHelper.ScreenMetrics.Orientation.getCurrent(context);
        } else {
            Log.e(LOG_TAG, "Unable to determine orientation -> Context is null");
            return DeviceHelper.ScreenMetrics.Orientation.UNSPECIFIED;
        }
    }

    /**
     * Request the given permissions through the permission manager
     *
     * @param permissions the requested permissions
     * @return true if the permissions are being requested, false if already granted
     */
    protected boolean handlePermissions(String[] permissions, int callback, PermissionManager.PermissionCallback headerFragment) {
        // Returns true while a request is in flight. In that case the callback is invoked later,
        // from onRequestPermissionsResult.
        return PermissionManager.getInstance().requestPermissions(getActivity(), permissions, callback, headerFragment);
    }

    /**
     * Callback on the permission request result.
     *
     * @param requestCode  the request code given at initial claim
     * @param permissions  the requested permissions
     * @param grantResults the results from the request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionManager so the callback given in handlePermissions is
        // notified.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Resolve a color resource
    protected int toPixels(int colorId) {
        return ColorHelper.getColor(getContext(), colorId);
    }

    /**
     * Allow to build the name of the class as
     * part of the Tag
     *
     * @return tag name of the class
     */
    @NonNull
    protected String getLogName() {
        // Uses the runtime subclass name, so each subclass gets its own tag for the toolbar
        // manager and menu controller.
        return getClass().getSimpleName();
    }

    /**
     * Create the list feature bound to the given list view id
     */
    private void createListFeature(int id) {
        listFeature = new ListContentManager(getActivity()).setListId(id);
    }

    /**
     * Link the list feature with the view
     *
     * @param rootView the inflated view
     */
    private void attachListView(@NonNull View rootView) {
        if (listFeature != null) {
            listFeature.onContentViewCreated(rootView);
        }
    }

    /**
     * Link the declared form validators with the view
     *
     * @param rootView the inflated view
     */
    private void attachDecorators(@NonNull View rootView) {
        // decorators is refreshed from the declaration on every attach. A null array means there
        // is nothing to attach.
        if (config != null && (decorators = config.getForm()) != null) {
            for (FormValidator decorator : decorators) {
                decorator.bindLayouts(rootView);
            }
        }
    }

    // region child screens (a container fragment shows its screens in its declared container)

    private FragmentStack childStack;
    private String recordedFragmentTag;

    /**
     * The stack of this fragment's child screens, in the container its declaration names.
     */
    @NonNull
    protected FragmentStack getChildStack() {
        if (childStack == null) {
            childStack = new FragmentStack(getLogName(), getChildFragmentManager());
            if (config != null) {
                childStack.configureFromFragment(config);
            }
        }
        return childStack;
    }

    public void addFragment(Fragment fragment, String tag) {
        getChildStack().addFragment(fragment, tag, null);
    }

    public void addFragment(Fragment fragment, String tag, FragmentManager.OnBackStackChangedListener listener) {
        getChildStack().addFragment(fragment, tag, listener);
    }

    public void addFragment(Fragment fragment, String tag, int enterAnimation, int exitAnimation) {
        getChildStack().addFragmentWithAnimation(fragment, tag, enterAnimation, exitAnimation, null);
    }

    /**
     * Adds a child into one of this fragment's views (a panel, not a screen of the stack).
     */
    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addChildFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        addFragment(containerId, fragment, tag, addToBackStack);
    }

    /**
     * Shows a screen over the current one (which is hidden), with its animations.
     */
    public void showFragment(Fragment fragment, String tag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        getChildStack().addFragmentWithAnimations(fragment, tag, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, true, null);
    }

    public void showFragment(Fragment fragment, String tag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation,
                             @Nullable final TransactionCallback callback) {
        getChildStack().addFragmentWithAnimations(fragment, tag, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, true,
                callback == null ? null : new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        callback.onDone();
                    }
                });
    }

    public void replaceFragment(Fragment fragment, String tag, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        getChildStack().replaceFragmentWithAnimations(fragment, tag, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
    }

    public void removeFragment(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public Fragment findChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    public Fragment findChildFragment(int id) {
        return getChildFragmentManager().findFragmentById(id);
    }

    public Fragment findFragment(String tag) {
        return findChildFragment(tag);
    }

    public Fragment findFragment(int id) {
        return findChildFragment(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return findChildFragment(tag);
    }

    public Fragment findFragmentById(int id) {
        return findChildFragment(id);
    }

    public int getBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public boolean hasBackStack() {
        return getBackStackCount() > 0;
    }

    public boolean hasFragments() {
        return getChildStack().getTopFragment() != null;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return getChildStack().getTopFragment();
    }

    /**
     * The tag of the screen on top, else of the last one switched to; "" when none.
     */
    @NonNull
    public String getCurrentFragmentTag() {
        String tag = getChildStack().getTopFragmentTag();
        if (tag == null) {
            tag = recordedFragmentTag;
        }
        return tag != null ? tag : "";
    }

    @NonNull
    public String getCurrentTag() {
        return getCurrentFragmentTag();
    }

    public boolean isCurrentFragment(String tag) {
        return getCurrentFragmentTag().equals(tag);
    }

    /**
     * Records the screen a switch goes to.
     */
    protected void onFragmentSwitch(com.renrofen.sdk.event.fragment.SwitchFragmentEvent event) {
        recordedFragmentTag = event.getFragmentTag();
    }

    protected void recordFragmentSwitch(com.renrofen.sdk.event.fragment.SwitchFragmentEvent event) {
        onFragmentSwitch(event);
    }

    protected void setCurrentFragment(com.renrofen.sdk.event.fragment.SwitchFragmentEvent event) {
        onFragmentSwitch(event);
    }

    /**
     * Closes the screen on top; with immediate, before returning.
     */
    public void popBackStack(boolean immediate) {
        if (immediate) {
            getChildFragmentManager().popBackStackImmediate();
        } else {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Closes the screen on top, never the first one (a container's root, the inbox), then calls back.
     */
    public void popBackStack(boolean immediate, @NonNull TransactionCallback callback) {
        if (getChildStack().hasMultipleBackStackEntries()) {
            getChildFragmentManager().popBackStackImmediate();
        }
        callback.onDone();
    }

    /**
     * Returns to the screen under the one on top, as back does.
     */
    public void goBack() {
        popBackStack(false);
    }

    /**
     * Closes every screen down to the root one; with resumeOnTop the root screen is resumed.
     */
    public void clearBackStack(boolean resumeOnTop) {
        getChildStack().clearBackStack(resumeOnTop, null);
    }

    /**
     * Closes the screens down to the one under tag, that one included.
     */
    public void popFragment(String tag) {
        getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows the event's screen (its fragment, under its tag); containers override this to choose
     * how each screen comes in.
     */
    public ToolbarManager getToolbarHelper() {
        return dialog;
    }

    /** Hands a navigation request to the activity, on the UI bus. */
    public void sendRequest(Object request) {
        TextMeUp.getUiBus().post(request);
    }

    public void switchToFragment(com.renrofen.sdk.event.fragment.SwitchFragmentEvent event) {
        if (event.getFragment() != null && !event.getFragmentTag().equals(getCurrentFragmentTag())) {
            onFragmentSwitch(event);
            addFragment(event.getFragment(), event.getFragmentTag());
        }
    }

    public void switchToFragment(com.renrofen.sdk.event.navigation.SwitchFragmentEvent event) {
        switchToFragment((com.renrofen.sdk.event.fragment.SwitchFragmentEvent) event);
    }

    /**
     * Shows or hides the options menu of this screen.
     */
    public void setMenuActivated(boolean activated) {
        if (config != null && config.getMenuDeclaration() instanceof MenuConfig) {
            ((MenuConfig) config.getMenuDeclaration()).setActivated(activated);
        }
        if (getActivity() != null) {
            refreshMenu();
        }
    }

    /**
     * Told when the back stack was emptied by back.
     */
    protected void onBackStackCleared() {
    }

    // endregion

    // region host features

    /**
     * Fills the navigation menu of the layout (its NavigationView) with the drawer entries; a
     * picked entry goes to the drawer listener the declaration names, and the drawer closes.
     */
    protected void setupMenu(View rootView, List<DrawerItem> items) {
        NavigationView navigationView = findNavigationView(rootView);
        if (navigationView == null) {
            return;
        }
        Menu menu = navigationView.getMenu();
        menu.clear();
        for (DrawerItem item : items) {
            MenuItem menuItem = menu.add(Menu.NONE, item.getId(), item.getOrder(), item.getTitleResId())
                    .setIcon(item.getIconResId())
                    .setCheckable(true);
            menuItem.setChecked(item.isChecked());
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                menuItem.setChecked(true);
                if (config != null && config.getDrawerDeclaration() != null) {
                    config.getDrawerDeclaration().onNavigationItemChanged(menuItem);
                }
                // The pane closes on a pick, as DrawerManager's listener closes it
                DrawerController drawer = getDrawerController();
                if (drawer != null) {
                    drawer.closeDrawer();
                }
                return true;
            }
        });
    }

    @Nullable
    private static NavigationView findNavigationView(View view) {
        if (view instanceof NavigationView) {
            return (NavigationView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NavigationView found = findNavigationView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Back pressed while this fragment is shown: true when it handled it (a container closes its
     * top screen); by default it does not.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    public DrawerController getDrawerController() {
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getDrawerController() : null;
    }

    public void setDrawerEnabled(boolean enabled) {
        DrawerController controller = getDrawerController();
        if (controller != null) {
            controller.setEnabled(enabled);
        }
    }

    /**
     * Applies a toolbar configuration to this fragment's toolbar.
     */
    public void configureToolbar(@NonNull ToolbarConfiguration configuration) {
        addFeature(configuration);
    }

    /**
     * Applies the declared drawer behaviour again.
     */
    public void configureDrawer(ConfigureDrawerEvent event) {
        applyDrawer();
    }

    /**
     * Colors the status bar as the configuration asks.
     */
    public void applyDrawerConfigurator(StatusBarConfiguration configuration) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).configureStatusBar(configuration);
        }
    }

    public void applyConfig(StatusBarConfiguration configuration) {
        applyDrawerConfigurator(configuration);
    }

    protected Bus getFragmentBus() {
        return TextMeUp.getFragmentBus();
    }

    protected boolean isTablet() {
        return getActivity() != null && DeviceHelper.isTabletLayout(getActivity());
    }

    protected void hideKeyboard() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissKeyboard(true);
        }
    }

    /**
     * Closes this screen.
     */
    protected void closeFragment() {
        if (getParentFragment() instanceof BaseFragment) {
            ((BaseFragment) getParentFragment()).popBackStack(false);
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    // endregion
}
