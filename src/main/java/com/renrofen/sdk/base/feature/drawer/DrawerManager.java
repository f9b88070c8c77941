/*
 * Puts a DrawerLayout, plus an optional MiniDrawerLayout pane, behind one open, close, lock and
 * toolbar-toggle API. create finds the NavigationView inside the activity's drawer layout and
 * registers one internal listener. That listener passes every drawer event in a fixed order to a
 * one-shot pending listener, the DrawerCallback, any extra listeners and the
 * ActionBarDrawerToggle. Menu selections go through navListener and selectItem to the callback,
 * and are held back until the drawer has closed when it is open. setupToggle must run before
 * setUpMode, setUpModeWithIcon or setBackNavigation, since those call drawerToggle directly.
 */
package com.renrofen.sdk.base.feature.drawer;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.widget.MiniDrawerLayout;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.util.List;

/**
 * A class to manage both {@link android.support.v4.widget.DrawerLayout DrawerLayout} and
 * {@link com.renrofen.sdk.widget.MiniDrawerLayout PaneLayout} in one.
 */
public class DrawerManager {

    public static final String TAG = "d";

    private AppCompatActivity activity;
    private DrawerHeader header;
    private MiniDrawerLayout miniDrawerLayout;
    private DrawerLayout drawerLayout;
    private View drawerPane;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Optional; every call site checks it for null.
     */
    private DrawerCallback callback;
    private List<DrawerLayout.DrawerListener> listeners;
    /**
     * One-shot action set by runAfterClose; the drawer listener clears it after its first open or
     * close event.
     */
    private DrawerLayout.DrawerListener pendingListener;
    private MenuItem checkedItem;
    /**
     * Initial values only; none of these three are read by the methods here.
     */
    private String lockState = "NONE";
    /**
     * True only after setupToggle; it gates onOptionsItemSelected, syncToggle, onConfigChanged and
     * the options-button click.
     */
    private boolean toggleEnabled = false;
    /**
     * Set by setUpMode and setUpModeWithIcon. On the options button, true toggles the drawer and
     * false acts as back.
     */
    private boolean homeAsUp = false;
    private boolean flag = false;
    /**
     * -1 means not captured yet; createSlideAnimator stores the pane's left margin on first use.
     */
    private int openLeftMargin = -1;
    private View.OnClickListener navigationClickListener;

    /**
     * Instances come only from create, which wires the activity, layout and listener.
     */
    private DrawerManager() { }

    /**
     * The drawer of the activity's layout (R.id.drawer_layout) and its NavigationView pane, or
     * null when the layout has none. It follows the layout's drawer moves.
     */
    public static DrawerManager create(AppCompatActivity activity) {
        View layout = activity.findViewById(R.id.drawer_layout);
        // The instanceof check in the loop condition makes a missing or non-DrawerLayout view end
        // the loop and return null; the first NavigationView child wins.
        for (int i = 0; layout instanceof DrawerLayout && i < ((DrawerLayout) layout).getChildCount(); i++) {
            if (((DrawerLayout) layout).getChildAt(i) instanceof NavigationView) {
                DrawerManager manager = new DrawerManager();
                manager.activity = activity;
                manager.drawerLayout = (DrawerLayout) layout;
                manager.navigationView = (NavigationView) manager.drawerLayout.getChildAt(i);
                // drawerListener is a field initializer, so it is already set when the constructor
                // returns and can be registered here.
                manager.drawerLayout.addDrawerListener(manager.drawerListener);
                return manager;
            }
        }
        return null;
    }

    /** Synchronize listeners in one object so they all perform same behavior **/
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if(callback != null) {
                callback.onDrawerSlide(drawerView, slideOffset);
            }

            if(listeners != null) {
                for (DrawerLayout.DrawerListener l : listeners) {
                    l.onDrawerSlide(drawerView, slideOffset);
                }
            }

            if(drawerToggle != null) {
                drawerToggle.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Cleared after one call so a runAfterClose action fires once.
            if(pendingListener != null) {
                pendingListener.onDrawerOpened(drawerView);
                pendingListener = null;
            }

            if(callback != null) {
                callback.onDrawerOpened(drawerView);
            }

            if(listeners != null) {
                for (DrawerLayout.DrawerListener l : listeners) {
                    l.onDrawerOpened(drawerView);
                }
            }

            if(drawerToggle != null) {
                drawerToggle.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if(pendingListener != null) {
                pendingListener.onDrawerClosed(drawerView);
                pendingListener = null;
            }
            if(callback != null) {
                callback.onDrawerClosed(drawerView);
            }

            if(listeners != null) {
                for (DrawerLayout.DrawerListener l : listeners) {
                    l.onDrawerClosed(drawerView);
                }
            }


            if(drawerToggle != null) {
                drawerToggle.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Only dragging and settling post an ActivityRequest with enableFlag to the ad bus;
            // idle does not.
            if(newState == DrawerLayout.STATE_SETTLING || newState == DrawerLayout.STATE_DRAGGING) {
                sendToBus(TextMeUp.getAdBus(), new ActivityRequest(activity).enableFlag());
            }

            if(callback != null) {
                callback.onDrawerStateChanged(newState);
            }

            if(listeners != null) {
                for (DrawerLayout.DrawerListener l : listeners) {
                    l.onDrawerStateChanged(newState);
                }
            }

            if(drawerToggle != null) {
                drawerToggle.onDrawerStateChanged(newState);
            }
        }
    };

    private int selectedPosition = -1;

    /**
     * Pane events update the header collapse fraction and reach the pending listener and callback.
     * Here the pending listener is not cleared, and the extra listeners and the toggle are not
     * notified.
     */
    private SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            if(header != null) {
                header.applyCollapseFraction(slideOffset);
            }

            if(pendingListener != null) {
                pendingListener.onDrawerSlide(panel, slideOffset);
            }

            if(callback != null) {
                callback.onDrawerSlide(panel, slideOffset);
            }
        }

        @Override
        public void onPanelOpened(View panel) {
            if(pendingListener != null) {
                pendingListener.onDrawerOpened(panel);
            }

            if(callback != null) {
                callback.onDrawerOpened(panel);
            }
        }

        @Override
        public void onPanelClosed(View panel) {
            if(pendingListener != null) {
                pendingListener.onDrawerClosed(panel);
            }

            if(callback != null) {
                callback.onDrawerClosed(panel);
            }
        }
    };

    /**
     * Keeps at most one checked item by unchecking the previous one first; item must be non-null.
     */
    private void selectItem(MenuItem item) {

        if(checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        checkedItem.setChecked(true);

        if(callback != null) {
            callback.onNavigationItemChanged(item);
        }

    }

    private NavigationView.OnNavigationItemSelectedListener navListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(final MenuItem item) {
            // A new item picked while the drawer is open is applied only after it closes.
            // Re-picking the current item just closes the drawer.
            if (item != checkedItem) {
                if (isDrawerOpen()) {
                    runAfterClose(new DrawerListenerAdapter() {
                        @Override
                        public void onDrawerClosed(View drawerView) {
                            selectItem(item);
                        }
                    });
                } else {
                    selectItem(item);
                }
            } else {
                closeDrawerPane();
            }

            // Returning true tells NavigationView to show the item as selected.
            return true;
        }
    };

    public void setupToggle(Toolbar toolbar, View optionsButton) {
        // The subclass also rebuilds the options menu whenever a drawer settles open or closed.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                activity.invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.invalidateOptionsMenu();
            }
        };
        drawerToggle.syncState();
        toggleEnabled = true;

        // With menu button
        if(optionsButton != null) {
            navigationClickListener = null;
            drawerToggle.setDrawerIndicatorEnabled(false);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(toggleEnabled) {
                        if(homeAsUp) {
                            if(isDrawerOpen()) {
                                closeDrawerPane();
                            } else {
                                openDrawerPane();
                            }
                        } else {
                            if(activity != null) {
                                activity.onBackPressed();
                            }
                        }
                    }
                }
            });
        }
        // With arrow
        else {
            // Kept so setUpMode can restore back-press behaviour on the toolbar navigation icon
            // later.
            navigationClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(activity != null) {
                        activity.onBackPressed();
                    }
                }
            };
            drawerToggle.setToolbarNavigationClickListener(navigationClickListener);
        }
    }

    /**
     * Any non-zero left margin counts as shifted; drawerPane must be set.
     */
    private boolean isPaneShifted() {
        SlidingPaneLayout.LayoutParams lp = (SlidingPaneLayout.LayoutParams) drawerPane.getLayoutParams();
        return (lp.leftMargin != 0);
    }

    /**
     * The first call records the current left margin as the open margin, so it must happen while
     * the pane is in its open position. With 72px, opening animates 0 to 72 and closing 72 to 0
     * over 300ms; null is returned without a pane.
     */
    private ValueAnimator createSlideAnimator(boolean isOpening) {
        if(openLeftMargin == -1) {
            SlidingPaneLayout.LayoutParams lp = (SlidingPaneLayout.LayoutParams) drawerPane.getLayoutParams();
            openLeftMargin = lp.leftMargin;
        }

        ValueAnimator anim = null;
        int start = 0;
        int end = 0;
        if(drawerPane != null) {
            if(isOpening) {
                start = 0;
                end = openLeftMargin;
            } else {
                start = openLeftMargin;
                end = 0;
            }

            anim = ValueAnimator.ofInt(start, end);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    SlidingPaneLayout.LayoutParams lp = (SlidingPaneLayout.LayoutParams) drawerPane.getLayoutParams();
                    lp.leftMargin = (Integer) animation.getAnimatedValue();
                    drawerPane.setLayoutParams(lp);
                }
            });
            anim.setDuration(300);
        }
        return anim;
    }

    /**
     * Returns false before setupToggle so the caller can handle the item itself.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if(toggleEnabled && drawerToggle != null) {
            return drawerToggle.onOptionsItemSelected(item);
        }
        return false;
    }

    public void syncToggle() {
        if(toggleEnabled && drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        if(toggleEnabled && drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Example for the drawer-only case: enable false closes and locks the drawer, and a non-zero
     * drawIcon becomes the home icon whose click presses back. syncState at the end runs in both
     * branches.
     */
    public void setUpMode(boolean enable, boolean withMiniDrawerLayout, int drawIcon) {
        homeAsUp = enable;
        if(miniDrawerLayout != null) {
            if(enable) {
                // In the pane case, withMiniDrawerLayout locks the pane, slides it back to zero
                // margin and closes it; without it, the pane is unlocked and slid out to the open
                // margin.
                if(withMiniDrawerLayout) {
                    miniDrawerLayout.setLocked(true);
                    if(isPaneShifted()) {
                        ValueAnimator anim = createSlideAnimator(false);
                        anim.start();
                    }
                    closeDrawerPane();
                } else {
                    miniDrawerLayout.setLocked(false);
                    if(!isPaneShifted()) {
                        ValueAnimator anim = createSlideAnimator(true);
                        anim.start();
                    }
                }
            } else {
                miniDrawerLayout.setLocked(true);
                if(isPaneShifted()) {
                    ValueAnimator anim = createSlideAnimator(false);
                    anim.start();
                }
                closeDrawerPane();
            }
        } else {
            drawerToggle.setDrawerIndicatorEnabled(enable);
            if (enable) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if(drawIcon != 0) {
                    drawerToggle.setHomeAsUpIndicator(drawIcon);
                    drawerToggle.setToolbarNavigationClickListener(navigationClickListener);
                }
            }
        }
        drawerToggle.syncState();
    }

    /**
     * Like setUpMode but takes a Drawable. Here the navigation click listener is set even when the
     * icon is null, enabling without the pane shows the menu icon, and syncState runs only in the
     * drawer-only branch.
     */
    public void setUpModeWithIcon(boolean enable, boolean withMiniDrawerLayout, Drawable drawIcon) {
        homeAsUp = enable;
        if(miniDrawerLayout != null) {
            if(enable) {
                if(withMiniDrawerLayout) {
                    miniDrawerLayout.setLocked(true);
                    if(isPaneShifted()) {
                        ValueAnimator anim = createSlideAnimator(false);
                        anim.start();
                    }
                    closeDrawerPane();
                    if(drawIcon != null)
                        drawerToggle.setHomeAsUpIndicator(drawIcon);
                } else {
                    miniDrawerLayout.setLocked(false);
                    if(isPaneShifted()) {
                        ValueAnimator anim = createSlideAnimator(true);
                        anim.start();
                    }
                    drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                }
            } else {
                miniDrawerLayout.setLocked(true);
                if(isPaneShifted()) {
                    ValueAnimator anim = createSlideAnimator(false);
                    anim.start();
                }
                closeDrawerPane();
                if(drawIcon != null)
                    drawerToggle.setHomeAsUpIndicator(drawIcon);
            }
        } else {
            drawerToggle.setDrawerIndicatorEnabled(enable);
            if (enable) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if(drawIcon != null) {
                    drawerToggle.setHomeAsUpIndicator(drawIcon);
                }
                drawerToggle.setToolbarNavigationClickListener(navigationClickListener);
            }
            drawerToggle.syncState();
        }
    }

    /**
     * Uses the back-arrow resource, which setUpMode applies only when isVisible is false and there
     * is no pane.
     */
    public void setBackNavigation(boolean isVisible, boolean withMiniDrawerLayout) {
        setUpMode(isVisible, withMiniDrawerLayout, R.drawable.ic_arrow_back);
    }

    /**
     * The pane is closed only when open; the drawer case always asks DrawerLayout to close the
     * navigation view.
     */
    public void closeDrawerPane() {
        if(miniDrawerLayout != null) {
            if(miniDrawerLayout.isOpen())
                miniDrawerLayout.closePane();
        } else {
            drawerLayout.closeDrawer(navigationView);
        }
    }

    /**
     * Replaces any earlier pending action. When open, the drawer listener runs it on close; when
     * already closed, it runs at once with the navigation view and is cleared.
     */
    public void runAfterClose(final DrawerLayout.DrawerListener listener) {
        pendingListener = listener;
        if (isDrawerOpen()) {
            closeDrawerPane();
        } else {
            pendingListener.onDrawerClosed(navigationView);
            pendingListener = null;
        }
    }

    public void openDrawerPane() {

        // The callback is told of a home click before opening, even if the drawer is already open.
        if(callback != null) {
            callback.onDrawerHomeClick();
        }

        if(miniDrawerLayout != null) {
            if(!miniDrawerLayout.isOpen())
                miniDrawerLayout.openPane();
        } else {
            drawerLayout.openDrawer(navigationView);
        }
    }

    /**
     * Falls back to the DrawerLayout only when no pane is set.
     */
    public boolean isDrawerOpen() {
        if(miniDrawerLayout != null) {
            return miniDrawerLayout.isOpen();
        }
        return drawerLayout.isDrawerOpen(navigationView);
    }

    public void setCallback(DrawerCallback aCallback) {
        callback = aCallback;
    }

    // SafeDK-instrumented call on the Otto bus
    private static void sendToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When Otto is reported disabled the event is dropped; otherwise the post is timed under
        // the same key.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
