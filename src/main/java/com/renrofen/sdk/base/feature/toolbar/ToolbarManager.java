/*
 * Binds an AppCompat Toolbar, found in the activity or in a fragment's view, and reshapes it from
 * ToolbarConfiguration objects. create stores the activity and view ids, and setCustomViewIds
 * switches to a mode where title, subtitle, navigation icon, end button, divider and menu live in
 * custom child views instead of the ActionBar. applyToView or apply must run first: it looks the
 * views up, fills the content container and installs the toolbar as the support action bar.
 * applyConfig then applies only the parts a configuration sets (KEEP_PREVIOUS_VALUE) or resets
 * most parts (USE_DEFAULT_VALUES), and applies elevation in every case. Looked-up views, the
 * current style and the running background animator are kept in fields between calls, and menu
 * clicks are posted as events on an Otto bus.
 */
package com.renrofen.sdk.base.feature.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.feature.drawer.DrawerManager;
import com.renrofen.sdk.base.feature.menu.MenuController;
import com.renrofen.sdk.base.feature.menu.MenuDeclaration;
import com.renrofen.sdk.base.feature.menu.MenuItemWrapper;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

/**
 * Manage the toolbar of a particular state, onto the activity itself.
 */
public class ToolbarManager {

    /**
     * Log tag used by applyStyle when it reports the first container's width.
     */
    public static final String TAG = "b";
    /**
     * Set only by bindCustomViews; applyStyle and applyMenu skip it while it is null.
     */
    private LinearLayout menuContainer;
    protected Toolbar toolbar;
    protected AppCompatActivity activity;
    private RelativeLayout contentContainer;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * When non-null, applyNavigation routes icon clicks through the drawer toggle instead of
     * applyNavigationClick.
     */
    private DrawerManager drawerToggle;
    /**
     * Used by applyElevation on API 21 and above; shadowView below takes its place on older
     * versions.
     */
    private View elevationView;
    private View shadowView;

    public enum ToolbarStyle {
        DOUBLE, SIMPLE
    }

    /**
     * Null until applyStyle first runs; setBackgroundColor in customized mode paints the toolbar
     * itself only while this is SIMPLE.
     */
    private ToolbarStyle style;
    private String label = "NONE";
    protected boolean enabled = false;
    /**
     * Color resource that applyToView paints when it is not -1, but only when a content container
     * was found.
     */
    private int backgroundColorRes = -1;
    /**
     * For every id field here, -1 means no such view, so its lookup is skipped and the view
     * reference stays null.
     */
    protected int elevationViewId = -1;
    protected int shadowViewId = -1;
    protected int toolbarId = -1;
    private int contentLayoutId = -1;
    private int contentContainerId = -1;
    private boolean contentVisible = true;
    /**
     * Kept so applyBackground can cancel a color animation still running before a new color is
     * applied; otherwise the old animation would overwrite it frame by frame.
     */
    ObjectAnimator backgroundAnimator;

    /**
     * Set by setCustomViewIds; decides whether title, subtitle, navigation icon and background go
     * to the custom views or to the ActionBar and toolbar.
     */
    private boolean customized = false;

    private int menuId = -1;

    private int menuContainerId = -1;

    protected int titleId = -1;

    protected int subtitleId = -1;

    protected int navButtonId = -1;

    private int dividerId = -1;

    private int firstContainerId = -1;

    /**
     * Pixel width given to the first container by bindCustomViews and restored by applyStyle in
     * DOUBLE style; -1 leaves the layout's width.
     */
    private int firstContainerWidth = -1;

    private ImageButton navButton;

    private int endButtonId = -1;

    private ImageButton endButton;

    /**
     * Read only when the navigation icon is clicked, so a listener set after applyConfig still
     * takes effect.
     */
    private View.OnClickListener navigationClickListener;

    private View divider;

    private View firstContainer;

    /**
     * Instances come from create, which fills in the activity and ids.
     */
    protected ToolbarManager() {

    }

    /**
     * Only stores its arguments; no view is looked up until applyToView or apply runs.
     */
    public static ToolbarManager create(AppCompatActivity activity, String label, int toolbarId, int shadowViewId, int elevationViewId) {
        final ToolbarManager manager = new ToolbarManager();
        manager.activity = activity;
        manager.label = label;
        manager.toolbarId = toolbarId;
        manager.shadowViewId = shadowViewId;
        manager.elevationViewId = elevationViewId;
        return manager;
    }

    public Toolbar getToolbarView() {
        return toolbar;
    }

    /**
     * Returns this for chaining. The ids are bound only by applyToView with a non-null view, so
     * apply() leaves every custom view null even after this call.
     */
    public ToolbarManager setCustomViewIds(int navButtonId,
                                           int firstContainer,
                                           int firstContainerWidth,
                                           int menuContainerId,
                                           int titleId,
                                           int subtitleId,
                                           int endButtonId,
                                           int dividerId
    ) {
        this.navButtonId = navButtonId;
        this.firstContainerId = firstContainer;
        this.firstContainerWidth = firstContainerWidth;
        this.menuContainerId = menuContainerId;
        this.titleId = titleId;
        this.subtitleId = subtitleId;
        this.endButtonId = endButtonId;
        this.dividerId = dividerId;
        customized = true;
        return this;
    }

    /**
     * Stored only; the container is refilled and shown or hidden on the next applyToView.
     */
    public void setContentLayout(int contentLayoutId, int contentContainerId, boolean visible) {
        this.contentLayoutId = contentLayoutId;
        this.contentContainerId = contentContainerId;
        this.contentVisible = visible;
    }

    /**
     * The bound toolbar gets the drawer's toggle: its button opens the drawer.
     */
    public void setDrawerToggle(DrawerManager drawerManager) {
        // If no toolbar is bound yet, the toggle is not set up here; applyDrawerToggle sets it up
        // later during applyConfig.
        this.drawerToggle = drawerManager;
        if (toolbar != null) {
            drawerManager.setupToggle(toolbar, navButton);
        }
    }

    public void setNavigationClickListener(View.OnClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    /**
     * Activity variant: looks up views in the activity's own hierarchy.
     */
    public void apply() {
        applyToView(null);
    }

    /**
     * Apply the toolbar configuration to the given view.
     *
     * @param view if the toolbar belongs to a fragment, otherwise, just give null for toolbar from activity.
     */
    public void applyToView(View view) {


        // Get the view
        if (view != null) {
            // Fragment path: views come from the given hierarchy, and only this path binds the
            // custom views.
            toolbar = (Toolbar) view.findViewById(toolbarId);
            if (elevationViewId != -1) {
                elevationView = view.findViewById(elevationViewId);
            }
            if (shadowViewId != -1) {
                shadowView = view.findViewById(shadowViewId);
            }
            if (contentContainerId != -1) {
                contentContainer = (RelativeLayout) view.findViewById(contentContainerId);
            }
            if (customized) {
                bindCustomViews(view);
            }
        } else {
            // Activity path: the same lookups on the activity, without bindCustomViews.
            toolbar = (Toolbar) activity.findViewById(toolbarId);
            if (elevationViewId != -1) {
                elevationView = activity.findViewById(elevationViewId);
            }
            if (shadowViewId != -1) {
                shadowView = activity.findViewById(shadowViewId);
            }
            if (contentContainerId != -1) {
                contentContainer = (RelativeLayout) activity.findViewById(contentContainerId);
            }
        }

        // No toolbar view available, nothing to apply
        if (toolbar == null) {
            // Returning here skips setActionBar, so the activity keeps its previous support action
            // bar.
            return;
        }

        if (contentContainer != null) {
            if (contentVisible) {
                contentContainer.setVisibility(View.VISIBLE);
            } else {
                contentContainer.setVisibility(View.GONE);
            }
            // Inflating a content layout replaces any children from an earlier call, so repeated
            // applyToView calls do not stack copies.
            if (contentContainer != null) {
                if (contentLayoutId != -1) {
                    if (contentContainer.getChildCount() > 0) {
                        contentContainer.removeAllViews();
                    }
                    // View.inflate attaches the inflated layout straight to the container.
                    View.inflate(activity, contentLayoutId, contentContainer);
                }
            }

            // Goes through setBackgroundColor, so the customized and plain painting rules apply
            // here too.
            if (backgroundColorRes != -1) {
                setBackgroundColor(ColorHelper.getColor(activity, backgroundColorRes));
            }

        }

        // Installed last, after the views are bound, so the ActionBar calls in applyConfig act on
        // this toolbar.
        setActionBar();
    }

    /**
     * Each id that is not -1 is looked up in the given view; ids left at -1 keep their field null.
     */
    private void bindCustomViews(View view) {
        if (view != null) {
            if (firstContainerId != -1) {
                this.firstContainer = view.findViewById(firstContainerId);
                if (firstContainerWidth != -1) {
                    // The cast requires the first container's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstContainer.getLayoutParams();
                    layoutParams.width = firstContainerWidth;
                    firstContainer.setLayoutParams(layoutParams);
                }
            }

            if (menuContainerId != -1) {
                this.menuContainer = (LinearLayout) view.findViewById(menuContainerId);
            }
            if (titleId != -1) {
                this.titleView = (TextView) view.findViewById(titleId);
            }

            if (subtitleId != -1) {
                this.subtitleView = (TextView) view.findViewById(subtitleId);
            }

            if (navButtonId != -1) {
                this.navButton = (ImageButton) view.findViewById(navButtonId);
            }

            if (endButtonId != -1) {
                this.endButton = (ImageButton) view.findViewById(endButtonId);
            }

            if (dividerId != -1) {
                this.divider = view.findViewById(dividerId);
            }
        }
    }

    private void setActionBar() {
        activity.setSupportActionBar(toolbar);
    }

    /**
     * Requires a bound toolbar, which is dereferenced directly. The support action bar is set
     * again first, so several managers can take turns on one activity.
     */
    public void applyConfig(ToolbarConfiguration config) {
        // Set the toolbar on the activity
        setActionBar();

        if (config.getVisibility() == Visibility.INVISIBLE) {
            // просто скрываем
            toolbar.setVisibility(View.GONE);
        } else {

            toolbar.setVisibility(View.VISIBLE);

            // In this mode each part is applied only when the configuration sets it, so unset
            // parts keep what earlier calls left.
            if (config.getMode() == ToolbarConfiguration.ValueBehavior.KEEP_PREVIOUS_VALUE) {
                // reset Toolbar view
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if ("ToolbarManager_CUSTOM_LAYOUT_TAG".equals(toolbar.getChildAt(i).getTag())) {
                        toolbar.removeViewAt(i);
                    }
                }

                // Style runs first because applyStyle sets the style field that setBackgroundColor
                // reads later in this sequence.
                if (hasStyle(config)) {
                    applyStyle(config);
                }

                if (hasDivider(config)) {
                    applyDivider(config);
                }

                if (hasNavigationIcon(config)) {
                    applyNavigation(config);
                }

                if (hasTitleConfig(config)) {
                    applyTitle(config);
                }

                if (hasEndButton(config)) {
                    applyEndButton(config);
                }

                if (hasSubtitleConfig(config)) {
                    applySubtitle(config);
                }

                // Most branches of animateContent use contentContainer without a null check, so a
                // content configuration needs a bound container.
                if (hasContent(config)) {
                    animateContent(config);
                }

                // Runs applyBackground when any background color, color resource or alpha is set.
                if (hasElevation(config)) {
                    applyBackground(config);
                }

                if (hasBackgroundColor(config)) {
                    applyToolbarColor(config);
                }

                if (hasOverflowTint(config)) {
                    applyOverflowTint(config);
                }

                if (hasMenu(config)) {
                    applyMenu(config);
                }


                // The home icon id is used as a layout resource here. The title is cleared first,
                // and the layout is inflated without a parent, so it gets no parent layout params.
                if (hasCustomLayout(config)) {
                    setTitle("");
                    View view = activity.getLayoutInflater().inflate(config.getHomeIconId(), null);
                    view.setTag("ToolbarManager_CUSTOM_LAYOUT_TAG");
                    if (view != null) {
                        toolbar.addView(view);
                    }
                }


            } else if (config.getMode() == ToolbarConfiguration.ValueBehavior.USE_DEFAULT_VALUES) {

                // Every part is applied unconditionally here except style, divider, end button and
                // menu, resetting them to what this configuration holds.
                if (hasStyle(config)) {
                    applyStyle(config);
                }

                applyNavigation(config);

                applyTitle(config);

                applySubtitle(config);

                // apply background & color
                applyBackground(config);

                // apply content visibility animation
                animateContent(config);

                applyToolbarColor(config);

                applyOverflowTint(config);
            }
        }

        // Applied in every mode, including when the toolbar was just hidden.
        applyElevation(config);
    }

    /**
     * A custom layout id also disables hasTitleConfig, so applyTitle is skipped whenever one is
     * set.
     */
    private boolean hasCustomLayout(ToolbarConfiguration config) {
        return config.getHomeIconId() != -1;
    }

    private boolean hasNavigationIcon(ToolbarConfiguration config) {
        // Any one of the three icon flags is enough; applyNavigation then chooses among them in
        // the order home, back, none.
        return config.isHomeIcon() || config.isBackIcon() || config.isNoIcon();
    }

    private boolean hasDivider(ToolbarConfiguration config) {
        return config.isOverlayOnContent() || config.isStickyTitle();
    }

    private boolean hasTitleConfig(ToolbarConfiguration config) {
        return (config.getTitleResId() != -1 || config.getTitle() != null
                || config.getSpinnerTitleId() != -1 || config.getSpinnerTitle() != null
                || config.isHideSpinner()) && config.getHomeIconId() == -1;
    }

    private boolean hasContent(ToolbarConfiguration config) {
        return config.isHideBottomView() || config.isShowBottomView() || config.isHideBottomViewWithAnimation()
                || config.isShowBottomViewWithAnimation() || config.isAnimateBottomView();
    }

    /**
     * -1 is the unset value for all three; an alpha of -1 therefore counts as unset.
     */
    private boolean hasElevation(ToolbarConfiguration config) {
        return config.getBackgroundColorResId() != -1 || config.getBackgroundColor() != -1 || config.getBackgroundAlpha() != -1;
    }

    private boolean hasSubtitleConfig(ToolbarConfiguration config) {
        return config.getSecondTitleId() != -1 || config.getSecondTitle() != null;
    }

    private boolean hasEndButton(ToolbarConfiguration config) {
        return config.isNavigationIconVisible() || config.isNavigationIconLocked();
    }

    private boolean hasBackgroundColor(ToolbarConfiguration config) {
        return config.getSecondBackgroundColorId() != -1;
    }

    private boolean hasOverflowTint(ToolbarConfiguration config) {
        return config.getOverflowMenuColorId() != -1;
    }

    private boolean hasStyle(ToolbarConfiguration config) {
        return config.getLayoutType() != null;
    }

    private boolean hasMenu(ToolbarConfiguration config) {
        // A secondary-toolbar flag alone is enough, and it makes applyMenu leave the container
        // empty.
        return (config.getToolbarMenu() != null || config.isShowSecondaryToolbar());
    }

    private void applyStyle(ToolbarConfiguration config) {
        // Requires getLayoutType() to be non-null, so both callers check hasStyle first. Hiding
        // home, up and title on the action bar leaves drawing to the custom
        // views.
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Change to simple mode
        if (config.getLayoutType().equals(ToolbarConfiguration.ToolbarType.SIMPLE)) {
            // style ends up matching the layout type; any other type leaves the previous style
            // unchanged.
            if (style == null || style != ToolbarStyle.SIMPLE) {
                style = ToolbarStyle.SIMPLE;
            }
        }

        // Change to double mode
        if (config.getLayoutType().equals(ToolbarConfiguration.ToolbarType.DOUBLE)) {
            if (style == null || style != ToolbarStyle.DOUBLE) {
                style = ToolbarStyle.DOUBLE;
            }
        }

        // DOUBLE shows the menu container and subtitle and SIMPLE hides them, GONE so they take no
        // space.
        if (menuContainer != null)
            menuContainer.setVisibility(style.equals(ToolbarStyle.DOUBLE) ? View.VISIBLE : View.GONE);

        if (subtitleView != null)
            subtitleView.setVisibility(style.equals(ToolbarStyle.DOUBLE) ? View.VISIBLE : View.GONE);

        // DOUBLE restores the configured width (which may be -1); SIMPLE lets the container wrap
        // its content.
        if (firstContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstContainer.getLayoutParams();
            if (style.equals(ToolbarStyle.DOUBLE)) {
                layoutParams.width = firstContainerWidth;
            } else {
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            Log.d(TAG, "set FirstToolbarContainerViewWidth -> " + layoutParams.width);
            firstContainer.setLayoutParams(layoutParams);
        }

        // Zero insets and horizontal padding let the custom views reach both edges of the toolbar.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, toolbar.getPaddingTop(), 0, toolbar.getPaddingBottom());
    }

    private void applyDivider(ToolbarConfiguration config) {
        // When both flags are set, the overlay branch wins and the divider is shown; sticky-title
        // only hides it, INVISIBLE, so it still takes space.
        if (config.isOverlayOnContent()) {
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
                if (config.getDividerColorId() != -1) {
                    divider.setBackgroundColor(ColorHelper.getColor(activity, config.getDividerColorId()));
                }
            }
        } else if (config.isStickyTitle()) {
            if (divider != null) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applyNavigation(ToolbarConfiguration config) {
        // Customized mode draws the icon into navButton and hides the ActionBar's home and up;
        // plain mode lets the ActionBar show them.
        if (config.isHomeIcon()) {
            if (customized) {
                disableHomeUp();
                if (navButton != null) {
                    navButton.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.ic_menu_white_24dp));
                }
            } else {
                enableHomeIcon();
            }

            if (drawerToggle != null) {
                applyDrawerToggle(config);
            } else {
                applyNavigationClick(config);
            }
        } else if (config.isBackIcon()) {
            if (customized) {
                disableHomeUp();
                if (navButton != null) {
                    // Icon precedence: an explicit drawable, then an icon resource id, then the
                    // default back arrow.
                    if (config.getIconDrawable() != null) {
                        navButton.setImageDrawable(config.getIconDrawable());
                    } else if (config.getIconId() != -1) {
                        navButton.setImageDrawable(DrawableUtils.getDrawable(activity, config.getIconId()));
                    } else {
                        navButton.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.ic_arrow_back));
                    }
                }
            } else {
                enableHomeUp();
            }

            if (drawerToggle != null) {
                applyDrawerToggle(config);
            } else {
                applyNavigationClick(config);
            }
        } else if (config.isNoIcon()) {
            // No icon: home and up are turned off, and no click handler is installed.
            disableHomeUp();
        }
    }

    /**
     * Each of these three helpers sets the ActionBar's show-home and home-as-up flags to one
     * combination and does nothing if the activity has no support action bar.
     */
    private void disableHomeUp() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void enableHomeIcon() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void enableHomeUp() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Title precedence: resource id, then string, then empty.
     */
    private void applyTitle(ToolbarConfiguration config) {

        if (config.getTitleResId() != -1) {
            String title = activity.getString(config.getTitleResId());
            setTitle(title);
            // Any color id other than white is resolved, including -1; in the string branch below,
            // the id must also be positive. Example: a string title with color id 0 is shown
            // white.
            if (config.getColorResId() != android.R.color.white) {
                toolbar.setTitleTextColor(ColorHelper.getColor(activity, config.getColorResId()));
            } else {
                toolbar.setTitleTextColor(ColorHelper.getColor(activity, android.R.color.white));
            }
        } else if (config.getTitle() != null) {
            setTitle(config.getTitle());
            if (config.getColorResId() != android.R.color.white && config.getColorResId() > 0) {
                toolbar.setTitleTextColor(ColorHelper.getColor(activity, config.getColorResId()));
            } else {
                toolbar.setTitleTextColor(ColorHelper.getColor(activity, android.R.color.white));
            }
        } else {
            setTitle("");
            toolbar.setTitleTextColor(ColorHelper.getColor(activity, android.R.color.white));
        }
    }

    /**
     * When neither subtitle source is set nothing changes, so even USE_DEFAULT_VALUES keeps the
     * previous subtitle.
     */
    private void applySubtitle(ToolbarConfiguration config) {
        if (config.getSecondTitleId() != -1) {
            String subtitle = activity.getString(config.getSecondTitleId());
            setSubtitle(subtitle);
            if (config.getSecondColorId() != -1)
                setSubtitleColor(config.getSecondColorId());
        } else if (config.getSecondTitle() != null) {
            String subtitle = config.getSecondTitle();
            setSubtitle(subtitle);
            if (config.getSecondColorId() != -1)
                setSubtitleColor(config.getSecondColorId());
        }
    }

    /**
     * Colors the custom title, subtitle and divider views with color resources; -1 leaves one as is.
     */
    public void setSubtitleColor(int titleColorId, int subtitleColorId, int dividerColorId) {
        if (titleView != null && titleColorId != -1) {
            titleView.setTextColor(ColorHelper.getColor(activity, titleColorId));
        }
        // The subtitle goes through the private overload, which skips a null subtitle view.
        if (subtitleColorId != -1) {
            setSubtitleColor(subtitleColorId);
        }
        if (divider != null && dividerColorId != -1) {
            divider.setBackgroundColor(ColorHelper.getColor(activity, dividerColorId));
        }
    }

    /**
     * No-op unless custom views were bound.
     */
    private void setSubtitleColor(int secondColorId) {
        if (subtitleView != null) {
            subtitleView.setTextColor(ColorHelper.getColor(activity, secondColorId));
        }
    }

    private void applyEndButton(ToolbarConfiguration config) {
        // Locked takes precedence: the button is shown with an icon (drawable, then id, then back
        // arrow) and acts as the back key. Visible-only hides the button with INVISIBLE and
        // removes its listener.
        if (config.isNavigationIconLocked()) {
            if (endButton != null) {
                // has icon, use it
                if (config.getNavigationIconDrawable() != null) {
                    endButton.setImageDrawable(config.getNavigationIconDrawable());
                } else if (config.getNavigationIconId() != -1) {
                    endButton.setImageDrawable(DrawableUtils.getDrawable(activity, config.getNavigationIconId()));
                } else {
                    endButton.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.ic_arrow_back));
                }

                endButton.setVisibility(View.VISIBLE);
                endButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button press goes to the activity's back handling.
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
        } else if (config.isNavigationIconVisible()) {
            if (endButton != null) {
                endButton.setVisibility(View.INVISIBLE);
                endButton.setOnClickListener(null);
            }
        }
    }

    /**
     * The toggle is attached again on each call, so it follows the toolbar and navButton bound
     * most recently.
     */
    private void applyDrawerToggle(ToolbarConfiguration config) {
        if (drawerToggle != null) {
            drawerToggle.setupToggle(toolbar, navButton);
            // Any icon id other than the back arrow, including -1, is passed as is. With the
            // back-arrow id, an icon drawable is used if there is one; otherwise back navigation.
            // Example: back-arrow id and no drawable leads to setBackNavigation.
            if (config.getIconId() != R.drawable.ic_arrow_back) {
                drawerToggle.setUpMode(config.isHomeIcon(), config.isHideMiniDrawer(), config.getIconId());
            } else if (config.getIconDrawable() != null) {
                drawerToggle.setUpModeWithIcon(config.isHomeIcon(), config.isHideMiniDrawer(), config.getIconDrawable());
            } else {
                drawerToggle.setBackNavigation(config.isHomeIcon(), config.isHideMiniDrawer());
            }
        }
    }

    private void applyNavigationClick(ToolbarConfiguration config) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The same choice as applyDrawerToggle, applied to the ActionBar's up indicator.
            if (config.getIconId() != R.drawable.ic_arrow_back) {
                actionBar.setHomeAsUpIndicator(config.getIconId());
            } else if (config.getIconDrawable() != null) {
                actionBar.setHomeAsUpIndicator(config.getIconDrawable());
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }

            // Forwards each click to the current navigationClickListener; with none set, the click
            // does nothing.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationClickListener != null) {
                        navigationClickListener.onClick(v);
                    }
                }
            });
        }
    }

    private void applyBackground(ToolbarConfiguration config) {
        // A running color animation is stopped so it cannot paint over the color set below.
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
        }

        // Above content: the toolbar and ActionBar are shown. With no color set, the default from
        // ColorSet.createEmpty().getRed() is resolved; with a duration set, the color is animated,
        // otherwise set at once.
        if (config.isToolbarAboveContent()) {
            if (toolbar != null)
                toolbar.setVisibility(View.VISIBLE);
            showActionBar();

            if (config.getBackgroundColorResId() == -1 && config.getBackgroundColor() == -1) {
                setBackgroundColor(ColorHelper.getColor(activity, ColorSet.createEmpty().getRed()));
            } else {

                if (config.getBackgroundColorChangeDuration() != -1) {
                    animateBackground(config);
                } else {
                    applyBackgroundColor(config);
                }

            }
        } else {
            float alpha = config.getBackgroundAlpha();
            // With no alpha change (1.0) and a non-visible state, the toolbar is hidden only for
            // INVISIBLE. Any other case paints the color with the given alpha and shows the
            // toolbar.
            if (config.getVisibility() != Visibility.VISIBLE && alpha == 1.0f) {
                if (config.getVisibility() == Visibility.INVISIBLE) {
                    if (toolbar != null)
                        toolbar.setVisibility(View.GONE);
                    hideActionBar();
                }
            } else {
                // Example: alpha 0.5 gives (int)127.5 = 127; the unset value -1 gives -255,
                // clamped to 0 (fully transparent).
                int intAlpha = (int) (255 * config.getBackgroundAlpha()); // value to alpha
                intAlpha = Math.min(255, Math.max(0, intAlpha)); // keep alpha between 0 and 255
                final int finalColor = config.getBackgroundColorResId() != -1
                        ? ColorHelper.getColor(activity, config.getBackgroundColorResId())
                        : config.getBackgroundColor();
                // The low 24 bits keep the RGB and the alpha goes into the top byte. Example:
                // 0xFF2196F3 at alpha 127 becomes 0x7F2196F3.
                setBackgroundColor((finalColor & 0xffffff) + (intAlpha << 24)); // apply alpha on color
                toolbar.setVisibility(View.VISIBLE);
                showActionBar();
            }
        }
    }

    private void applyBackgroundColor(ToolbarConfiguration config) {
        // A color resource wins over a raw color; with neither set, nothing is painted.
        if (config.getBackgroundColorResId() != -1) {
            setBackgroundColor(ColorHelper.getColor(activity, config.getBackgroundColorResId()));
        } else if (config.getBackgroundColor() != -1) {
            setBackgroundColor(config.getBackgroundColor());
        }
    }

    private void applyToolbarColor(ToolbarConfiguration config) {
        // Has an effect only in customized mode, because setToolbarColor ignores plain mode.
        if (config.getSecondBackgroundColorId() != -1) {
            this.setToolbarColor(ColorHelper.getColor(activity, config.getSecondBackgroundColorId()));
        }
    }

    private void applyOverflowTint(ToolbarConfiguration config) {
        // Tints the existing overflow icon in place of it; a toolbar without an overflow icon is
        // left alone.
        if (toolbar != null && toolbar.getOverflowIcon() != null && config.getOverflowMenuColorId() != -1) {
            // set overflow icon color
            toolbar.setOverflowIcon(DrawableUtils.tintDrawable(toolbar.getOverflowIcon(), ColorHelper.getColor(activity, config.getOverflowMenuColorId())));
        }
    }

    private void applyMenu(ToolbarConfiguration config) {
        if (menuContainer != null) {
            // Cleared on every call, so a configuration without items or with the
            // secondary-toolbar flag leaves it empty.
            menuContainer.removeAllViews();
            if (!config.isShowSecondaryToolbar()) {
                MenuDeclaration declaration = config.getToolbarMenu();
                if (declaration != null && declaration.getMenuItems() != null && declaration.getMenuItems().length > 0) {
                    ActionMenuView menuView = new ActionMenuView(activity);
                    final MenuBuilder menu = (MenuBuilder) menuView.getMenu();
                    menu.setCallback(new MenuBuilder.Callback() {
                        @Override
                        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                            // Items with an action view are not posted. Returning true marks each
                            // selection as handled, so it goes no further.
                            if (MenuItemCompat.getActionView(item) == null) {
                                postToBus(TextMeUp.getNotifyBus(), new MenuItemWrapper(item));
                            }
                            return true;
                        }

                        // Posts the event only when the SDK is enabled, measuring the call
                        private void postToBus(Bus bus, Object event) {
                            Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                            if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
                                return;
                            }
                            StartTimeStats stats = StartTimeStats.getInstance();
                            stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                            bus.post(event);
                            stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                        }

                        @Override
                        public void onMenuModeChange(MenuBuilder menu) {

                        }
                    });

                    SupportMenuInflater inflater = new SupportMenuInflater(activity);
                    // The menu resource is inflated into the view's own MenuBuilder, so selections
                    // reach the callback above.
                    inflater.inflate(declaration.getMenuResourceId(), menu);

                    if (menuView != null) {
                        menuContainer.addView(menuView);
                    }

                    // MenuController then fills in the declared items, keyed by this class's
                    // simple name.
                    MenuController.create(activity, menuView.getMenu(), getClass().getSimpleName()).populate(declaration);
                }
            }
        }
    }

    private void animateBackground(ToolbarConfiguration config) {
        final int finalColor;
        if (config.getBackgroundColorResId() != -1) {

            final int previousColor = ColorHelper.getColor(activity, ColorSet.createEmpty().getRed());
            finalColor = ColorHelper.getColor(activity, config.getBackgroundColorResId());

            int start;

            // The animation starts from the configured start color, or from the default resolved
            // color when the start id is colorPrimary.
            if (config.getStartBackgroundColorId() != R.color.colorPrimary) {
                start = ColorHelper.getColor(activity, config.getStartBackgroundColorId());
            } else {
                start = previousColor;
            }
            // ObjectAnimator calls setBackgroundColor on the toolbar each frame with
            // ArgbEvaluator's per-channel blend; it paints the toolbar directly, not through this
            // class's setBackgroundColor.
            backgroundAnimator = ObjectAnimator.ofObject(toolbar,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    start,
                    finalColor);
            backgroundAnimator.setDuration(config.getBackgroundColorChangeDuration());
            backgroundAnimator.start();
        } else if (config.getBackgroundColor() != -1) {

            final int previousColor = ColorHelper.getColor(activity, ColorSet.createEmpty().getRed());
            finalColor = config.getBackgroundColor();

            int start;

            if (config.getBackgroundColor() != R.color.colorPrimary) {
                start = config.getBackgroundColor();
            } else {
                start = previousColor;
            }

            backgroundAnimator = ObjectAnimator.ofObject(toolbar,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    start,
                    finalColor);
            backgroundAnimator.setDuration(config.getBackgroundColorChangeDuration());
            backgroundAnimator.start();
        }

    }

    private void animateContent(final ToolbarConfiguration config) {
        // Default duration in milliseconds. Example: a configured 500 gives 500 ms; the unset -1
        // keeps 300 ms.
        int duration = 300;

        // Search animation duration
        if (config.getBottomViewAnimationDuration() != -1) {
            duration = config.getBottomViewAnimationDuration();
        }

        // Branch order sets the priority: plain show, plain hide, layout swap, animated show,
        // animated hide. Only the first matching flag acts.
        if (config.isShowBottomView()) {
            contentContainer.setVisibility(View.VISIBLE);
        } else if (config.isHideBottomView()) {
            contentContainer.setVisibility(View.GONE);
        } else if (config.isAnimateBottomView()) {
            // Inflated without attaching so it can be measured first. Measuring at the container's
            // exact width with unspecified height gives the height the new layout needs.
            View view = LayoutInflater.from(activity).inflate(config.getBottomViewLayoutId(), contentContainer, false);
            view.measure(View.MeasureSpec.makeMeasureSpec(contentContainer.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = view.getMeasuredHeight();
            // The first child is replaced, so the container must already hold one, and its height
            // is fixed to the new layout's height before the new view is added.
            contentContainer.removeViewAt(0);
            ViewGroup.LayoutParams lps = contentContainer.getLayoutParams();
            lps.height = height;
            contentContainer.setLayoutParams(lps);
            if (view != null) {
                contentContainer.addView(view);
            }
        } else if (config.isShowBottomViewWithAnimation()) {
            // Prepare the animation values
            ViewGroup.LayoutParams lps = contentContainer.getLayoutParams();
            // Starts from height 0 and visible, so the growth from 0 to the configured height is
            // seen.
            lps.height = 0;
            contentContainer.setLayoutParams(lps);
            contentContainer.setVisibility(View.VISIBLE);

            // Do the animation
            ValueAnimator va = ValueAnimator.ofInt(0, config.getBottomViewHeight());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lps = contentContainer.getLayoutParams();
                    // Each frame writes the animated height into the layout params;
                    // setLayoutParams requests the new layout.
                    int value = (Integer) animation.getAnimatedValue();
                    lps.height = value;
                    contentContainer.setLayoutParams(lps);
                }
            });

            va.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);

                    // Pause and resume are forwarded only above API 19.
                    if (Build.VERSION.SDK_INT > 19 && config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                    if (Build.VERSION.SDK_INT > 19 && config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationResume(animation);
                }
            });

            va.setDuration(duration);
            va.start();
        } else if (config.isHideBottomViewWithAnimation()) {
            // Inverse the animation
            ValueAnimator va = ValueAnimator.ofInt(config.getBottomViewHeight(), 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lps = contentContainer.getLayoutParams();
                    int value = (Integer) animation.getAnimatedValue();
                    lps.height = value;
                    contentContainer.setLayoutParams(lps);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hidden before the caller's listener runs, so the listener sees the final
                    // state.
                    contentContainer.setVisibility(View.GONE);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);

                    if (Build.VERSION.SDK_INT > 19 && config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                    if (Build.VERSION.SDK_INT > 19 && config.getBottomViewAnimationListener() != null)
                        config.getBottomViewAnimationListener().onAnimationResume(animation);
                }
            });

            va.setDuration(duration);
            va.start();
        }
    }

    private void applyElevation(ToolbarConfiguration config) {
        // Elevation is given in dp. Example: 4 dp at density 2.0 becomes 8 px on the elevation
        // view.
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    config.getToolbarElevation(), activity.getResources().getDisplayMetrics());
            if (elevationView != null)
                elevationView.setElevation(elevation);
        } else {
            if (shadowView != null) {
                // Below API 21 there is no elevation, so the shadow view is shown for any nonzero
                // value and hidden for 0.
                if (config.getToolbarElevation() == 0) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setTitle(String title) {
        // Customized mode writes only to the custom title view and leaves the ActionBar title
        // unchanged.
        if (customized) {
            if (titleView != null) {
                titleView.setText(title);
            }
        } else {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(title);
        }
    }

    private void setSubtitle(String subtitle) {
        // In plain mode the subtitle is ignored.
        if (customized && subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    private void showActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private void hideActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setBackgroundColor(int color) {

        // Customized mode paints the first container, and the toolbar itself only in SIMPLE style.
        // Plain mode paints the toolbar and the content container so they look like one bar.
        if (customized) {
            if (this.firstContainer != null) {
                firstContainer.setBackgroundColor(color);
            }
            if (style != null && style.equals(ToolbarStyle.SIMPLE)) {
                toolbar.setBackgroundColor(color);
            }
        } else {
            toolbar.setBackgroundColor(color);
            if (contentContainer != null) {
                contentContainer.setBackgroundColor(color);
            }
        }
    }

    private void setToolbarColor(int color) {
        // Plain mode ignores this second color.
        if (customized) {
            toolbar.setBackgroundColor(color);
        }
    }

    public enum Visibility {
        VISIBLE, INVISIBLE
    }
}
