/*
 * onCreate calls the subclass's createActivityConfig before anything else, and every later method
 * that reads config (content container, drawer) depends on that field being set. The activity is
 * registered on the configured buses, or the application event bus, for its whole life. onDestroy
 * unregisters that same array and dismisses any open progress dialog. All fragment methods address
 * the single content container, and the drawer controller is built on first request and then
 * reused.
 */
package com.renrofen.sdk.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.activity.config.ActivityConfig;
import com.renrofen.sdk.base.feature.drawer.DrawerController;
import com.renrofen.sdk.base.feature.drawer.DrawerHeader;
import com.renrofen.sdk.base.feature.statusbar.StatusBarConfiguration;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.base.feature.fab.FabController;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.ui.event.FloatingActionButtonEvent;
import com.renrofen.sdk.ui.event.KeyboardConfigEvent;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.SimpleBaseActivity;

/**
 * Base of the app's activities. It lays the activity out from the {@link ActivityConfig} its
 * subclass declares (layout, window flags, drawer, content container), subscribes it to its
 * buses while it exists, and gives it the shared screen features: fragments in the content
 * container, the drawer, the progress dialog, the keyboard and the status bar.
 */
public abstract class BaseActivity extends SimpleBaseActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Set in onCreate; reading fragments or the drawer before then throws NullPointerException.
     */
    private ActivityConfig config;
    /**
     * Kept so onDestroy unregisters exactly the buses registered in onCreate; null afterwards, so
     * a second onDestroy does nothing.
     */
    private Bus[] buses;
    /**
     * Created on the first show and reused for later messages; nulled on dismissal, so the next
     * show builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Built lazily by getDrawerController and cached once a DrawerLayout is found.
     */
    private DrawerController drawerController;

    /**
     * The layout and features of this activity.
     */
    protected abstract ActivityConfig createActivityConfig();

    public static void logActivityResult(String tag, int requestCode, int resultCode, Intent data) {
        // Logged at debug level; data is printed through its toString, so null prints as "null".
        Log.d(tag, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must exist before the window flags and setContentView, which both read from
        // it.
        config = createActivityConfig();
        // -1 means no extra flags. addFlags ORs the given bits into the window, and they are set
        // before the content view is created.
        if (config.getFlags() != -1) {
            getWindow().addFlags(config.getFlags());
        }
        setContentView(config.getLayoutResourceId());

        // A null bus array falls back to the single application event bus. Registering here lets
        // the subscriber methods of the subclass receive events from creation onwards.
        buses = config.getBuses() != null ? config.getBuses() : new Bus[]{TextMeUp.getEventBus()};
        for (Bus bus : buses) {
            bus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (buses != null) {
            for (Bus bus : buses) {
                bus.unregister(this);
            }
            buses = null;
        }
        if (progressDialog != null) {
            // Dismissing before super.onDestroy keeps the dialog's window from outliving its
            // activity, which Android reports as a leaked window.
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    // region fragments

    private int contentContainerId() {
        // -1 means no container was declared, so fragments go into android.R.id.content, the
        // activity's root content view.
        return config.getDefaultFragmentContainerId() != -1 ? config.getDefaultFragmentContainerId() : android.R.id.content;
    }

    /**
     * Adds the fragment to the content container under tag. A fragment added over another goes on
     * the back stack, so back returns to the one below.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        // Only fragments added over an existing one are put on the back stack. For example, adding
        // A then B stacks just B under tag "B": back pops B to show A, and back from A leaves the
        // activity rather than an empty container.
        boolean first = manager.findFragmentById(contentContainerId()) == null;
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction()
                .add(contentContainerId(), fragment, tag);
        if (!first) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the add go through even after the state was saved, at the
        // cost of losing it on restore. executePendingTransactions then runs it at once, so
        // getFragment and getCurrentFragment see the new fragment straight after this call.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment findFragment(String tag) {
        return getFragment(tag);
    }

    /**
     * Asks for the permissions still missing; the callback hears the answer.
     */
    public boolean askPermissions(String[] permissions, int requestCode, PermissionManager.PermissionCallback callback) {
        return PermissionManager.getInstance().requestPermissions(this, permissions, requestCode, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission manager holds the callbacks of the requests made through it.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The fragment shown on top of the content container.
     */
    public Fragment getCurrentFragment() {
        // Fragments are added rather than replaced, so several can share the container.
        // findFragmentById returns the most recently added one among them.
        return getSupportFragmentManager().findFragmentById(contentContainerId());
    }

    public String getCurrentFragmentTag() {
        Fragment current = getCurrentFragment();
        return current != null ? current.getTag() : null;
    }

    /**
     * The first fragment put in the content container, under the ones added over it.
     */
    public Fragment getContentFragment() {
        // getFragments lists fragments in the order they were added, so the first match in the
        // container is the bottom one. The list can hold null entries, which the check skips.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == contentContainerId()) {
                return fragment;
            }
        }
        return null;
    }

    public boolean hasContentFragment() {
        return getContentFragment() != null;
    }

    /**
     * Pops the back stack down to the entry named popTarget, that entry included; with no target,
     * only the top entry.
     */
    public void popBackStack(String popTarget) {
        if (popTarget == null) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Entry names are the tags given to addToBackStack in addFragment, so the first
            // fragment's tag never names an entry. A name absent from the stack pops nothing.
            getSupportFragmentManager().popBackStack(popTarget, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // endregion

    /**
     * The drawer of this activity's layout, or null when the layout has none.
     */
    public DrawerController getDrawerController() {
        // -1 means the layout declares no drawer. If the view found is not a DrawerLayout, nothing
        // is cached, so the lookup repeats on every call and still returns null.
        if (drawerController == null && config.getDrawerLayoutId() != -1) {
            View view = findViewById(config.getDrawerLayoutId());
            if (view instanceof DrawerLayout) {
                drawerController = new DrawerController((DrawerLayout) view, findDrawerHeader(view));
            }
        }
        return drawerController;
    }

    private static DrawerHeader findDrawerHeader(View view) {
        // A depth-first search that checks the view itself before its children and returns the
        // first DrawerHeader met, or null.
        if (view instanceof DrawerHeader) {
            return (DrawerHeader) view;
        }
        // A NavigationView's header is in its list only once that is laid out
        if (view instanceof NavigationView && ((NavigationView) view).getHeaderCount() > 0) {
            // Only the first header is searched here. If it holds no DrawerHeader, the search
            // falls through to the child loop below, since a NavigationView is also a ViewGroup.
            return findDrawerHeader(((NavigationView) view).getHeaderView(0));
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerHeader header = findDrawerHeader(group.getChildAt(i));
                if (header != null) {
                    return header;
                }
            }
        }
        return null;
    }

    /**
     * Shows the progress dialog with the configuration's message, or dismisses it.
     */
    public void configureProgressDialog(ProgressDialogConfiguration configuration) {
        // A dismissal is always honoured, even while the activity is finishing.
        if (configuration.isDismissed()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        }
        // Showing a dialog for an activity already on its way out would attach a window to a dying
        // activity, so the request is dropped.
        if (isFinishing()) {
            return;
        }
        String message = configuration.getProgressMessage();
        // An explicit message wins over a resource id, and 0 means no resource. With neither set,
        // the dialog shows with no text.
        if (message == null && configuration.getProgressMessageId() != 0) {
            message = getString(configuration.getProgressMessageId());
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable: back does not close it, only a dismissed configuration or onDestroy
            // does.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Applies a floating action button configuration to the layout's button (R.id.fab).
     */
    public void configureFloatingActionButton(FloatingActionButtonEvent event) {
        // A layout without R.id.fab ignores the event. Otherwise the controller is initialized
        // anew on each call before the state is applied.
        if (findViewById(R.id.fab) != null) {
            FabController controller = FabController.getInstance(this, R.id.fab);
            controller.initialize(null);
            controller.applyState(event.getConfiguration());
        }
    }

    public void configureKeyboard(KeyboardConfigEvent event) {
        if (event.isVisible()) {
            View focus = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing the keyboard needs a focused view; with no focus, or no input manager,
            // nothing happens.
            if (focus != null && imm != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            // Hiding through this event also clears the focus.
            dismissKeyboard(true);
        }
    }

    /**
     * Hides the soft keyboard; with clearFocus the focused view also loses the focus.
     */
    public void dismissKeyboard(boolean clearFocus) {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        if (clearFocus) {
            focus.clearFocus();
        }
    }

    /**
     * Colors the status bar as the configuration asks (a color resource, else a color).
     */
    public void applyStatusBarConfiguration(StatusBarConfiguration configuration) {
        // setStatusBarColor exists only from API 21, so older devices keep their status bar
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A color resource counts as set unless it is -1 or 0, and it wins over a raw color. A raw
        // color counts as set unless it equals -1; with neither set, the bar is left as it is.
        if (configuration.getBackgroundColorId() != -1 && configuration.getBackgroundColorId() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, configuration.getBackgroundColorId()));
        } else if (configuration.getBackgroundColor() != -1) {
            getWindow().setStatusBarColor(configuration.getBackgroundColor());
        }
    }

    public void configureStatusBar(StatusBarConfiguration configuration) {
        // Same as applyStatusBarConfiguration.
        applyStatusBarConfiguration(configuration);
    }
}
