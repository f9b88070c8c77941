/*
 * Shows an in-app message as a full-frame dialog fragment that reads its status bar settings from
 * the message's parsed style, themes and builds the message view, and loads either a muted looping
 * video or a background image. Each overridden or callback method logs, checks
 * DexBridge.isSDKEnabled("com.batch"), and when that is false returns a fallback (a hidden or bare
 * View, a DexBridge.generateEmptyObject placeholder, false, null, or just the superclass call).
 * Otherwise it runs the matching Impl method between startMeasure and stopMeasure on the
 * StartTimeStats singleton. Video needs both a prepared MediaPlayer and a Surface, which can
 * arrive in either order; onPreparedImpl and onSurfaceTextureAvailableImpl each call
 * updateVideoPlayback, and playback starts once both exist. Button and close callbacks dismiss the
 * dialog and then report to e.a().
 */
package com.batch.android.h.b;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.batch.android.BatchMessage;
import com.batch.android.log.p;
import com.batch.android.h.c.f;
import com.batch.android.widget.g;
import com.batch.android.module.e;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.BatchThreadBridge;
import com.safedk.android.internal.partials.BatchVideoBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own MediaPlayer prepared listener, as the TextureView surface listener registered on
 * the view, and as callback target for the content loader (a_3) and the view (g.a_2). The message
 * accessors d() and c() are not declared here and come from the superclass b<f> or its ancestors.
 */
public class UniversalTemplateFragment extends b<f> implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, com.batch.android.h.a_2.a_3, g.a_2 {

    private static final String MESSAGE_KEY = "messageModel";

    /**
     * Template view
     */
    @Nullable
    private g messageView = null;

    /**
     * Style
     */
    @Nullable
    private com.batch.android.h.a.d style = null;

    /**
     * Status bar
     */
    private boolean statusBarDark     = false;
    /**
     * Defaults to a visible status bar; only a "hidden" statusbar value in the style sets it to
     * false.
     */
    private boolean statusBarVisible  = true;
    /**
     * Set only by a "translucent" statusbar-bg value, which also clears statusBarColor, so the two
     * are never both in effect.
     */
    private boolean statusBarTranslucent  = false;

    /**
     * Null means no color was given; onCreateDialogImpl skips both null and Color.TRANSPARENT.
     */
    @Nullable private Integer statusBarColor = null;

    /**
     * Loaded bitmap
     */
    @Nullable
    private Bitmap backgroundBitmap = null;

    /**
     * Loader for the message content
     */
    @Nullable
    private com.batch.android.h.a_2 contentLoader = null;

    /**
     * Media player
     */
    @Nullable
    private MediaPlayer mediaPlayer = null;

    /**
     * True if the mediaplayer has been prepared
     */
    private boolean mediaPrepared = false;

    /**
     * Surface to draw on
     */
    @Nullable
    private Surface surface     = null;

    /* -----------------------------------------------*/

    public UniversalTemplateFragment() {
        this(startConstructionMeasure());
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/h/b/e;-><init>()V");
    }

    /**
     * The StartTimeStats argument is not stored; it exists so startConstructionMeasure runs before
     * super() in the public constructor.
     */
    private UniversalTemplateFragment(StartTimeStats stats) {
        super();
    }

    /**
     * Logs the construction and starts its measure; runs as a constructor argument since Java allows no statement before the constructor call.
     */
    private static StartTimeStats startConstructionMeasure() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/h/b/e;-><init>()V");
        return instance;
    }

    /**
     * With the gate off, no message is bound: the result is whatever DexBridge.generateEmptyObject
     * produces, and a(batchMessage, message) is never called on it.
     */
    public static UniversalTemplateFragment create(@NonNull BatchMessage batchMessage, @NonNull f message) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/f;)Lcom/batch/android/h/b/e;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return (UniversalTemplateFragment) DexBridge.generateEmptyObject("Lcom/batch/android/h/b/e;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/f;)Lcom/batch/android/h/b/e;");
        UniversalTemplateFragment fragment = createImpl(batchMessage, message);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->a(Lcom/batch/android/BatchMessage;Lcom/batch/android/h/c/f;)Lcom/batch/android/h/b/e;");
        return fragment;
    }

    /**
     * Hands both arguments to the inherited a(BatchMessage, f) right after construction, before
     * the fragment is shown.
     */
    public static UniversalTemplateFragment createImpl(BatchMessage batchMessage, f message) {
        UniversalTemplateFragment fragment = new UniversalTemplateFragment();

        if (fragment != null) {
            fragment.a(batchMessage, message);
        }

        return fragment;
    }

    /* -----------------------------------------------*/

    /**
     * Called when the fragment is first created.
     * @param savedInstanceState Saved instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onCreate(Landroid/os/Bundle;)V");
        // With the gate off, only the superclass runs: no status bar parsing, no dialog style and
        // no retained instance.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onCreate(savedInstanceState);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->onCreate(Landroid/os/Bundle;)V");
        onCreateImpl(savedInstanceState);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onCreate(Landroid/os/Bundle;)V");
    }

    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the theme choice below and before onCreateDialogImpl, since both read
        // the status bar fields it sets. It also parses the style, so an unparsable style throws
        // IllegalArgumentException here, during onCreate.
        parseStatusBar();

        // A hidden status bar selects the Fullscreen variant of the theme so the dialog window
        // covers it.
        int dialogStyle = statusBarVisible ?
                android.R.style.Theme_DeviceDefault_Light_NoActionBar :
                android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;

        setStyle(STYLE_NO_FRAME, dialogStyle);

        // The retained instance keeps mediaPlayer, contentLoader, style and backgroundBitmap
        // across configuration changes; the null checks in onCreateViewImpl rely on this to avoid
        // a second player or loader when the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Called to instantiate the dialog instance
     * @param savedInstanceState Saved instance.
     * @return Dialog instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // The superclass dialog is created and dropped; the caller receives the generated
            // placeholder instead.
            super.onCreateDialog(savedInstanceState);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        Dialog dialog = onCreateDialogImpl(savedInstanceState);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        return dialog;
    }

    public Dialog onCreateDialogImpl(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        // Use the standard dialog window animation
        window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;

        // Nothing is applied to the window when the style hid the status bar, since the Fullscreen
        // theme already hides it.
        if (statusBarVisible) {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19, and Window.setStatusBarColor only
            // from API 21, hence the separate version checks.
            if (Build.VERSION.SDK_INT >= 19 && statusBarTranslucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                if (statusBarColor != null && statusBarColor != Color.TRANSPARENT) {
                    window.setStatusBarColor(statusBarColor);
                }
            }
        }

        return dialog;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState Saved instance.
     * @return The Template view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // With the gate off, an empty View that is GONE replaces the message view, so nothing
            // is shown and no media is loaded.
            View view = new View(getActivity());
            view.setVisibility(View.GONE);
            return view;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        View view = onCreateViewImpl(inflater, container, savedInstanceState);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        return view;
    }

    @Nullable
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f message = d();

        // The mediaPlayer == null check lets a rebuilt view of the retained fragment keep the
        // player that already exists. mediaPrepared is reset because a new player must be prepared
        // again.
        if (message.g != null && mediaPlayer == null) {
            mediaPrepared = false;
            mediaPlayer = new MediaPlayer();
            // The video plays muted and restarts at its end.
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(true);

            try {
                mediaPlayer.setDataSource(message.g);

                mediaPlayer.setOnPreparedListener(this);
                // Preparation runs in the background and ends in onPrepared; playback waits for
                // that and for a Surface.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                p.a(UniversalTemplateFragment.class.getSimpleName(), "Error while creating the MediaPlayer for URL " + message.g, e);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        View view = createView();

        // A "dark" statusbar value sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark status
        // bar icons; the flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23 && statusBarVisible && statusBarDark) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The image is loaded only when there is no video, and only once per retained fragment.
        // The loader is given this fragment, which implements a_3 through a(Bitmap) and b(). It
        // runs on THREAD_POOL_EXECUTOR with message.f as its single parameter. createView runs
        // before this, so the first view gets a null bitmap and a loading flag of true.
        if (message.g == null && message.f != null && contentLoader == null) {
            contentLoader = new com.batch.android.h.a_2(this);
            BatchThreadBridge.asyncTaskExecuteOnExecutor(contentLoader, AsyncTask.THREAD_POOL_EXECUTOR, new String[]{message.f});
        }

        return view;
    }

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onDestroyView()V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onDestroyView();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->onDestroyView()V");
        onDestroyViewImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onDestroyView()V");
    }

    public void onDestroyViewImpl() {
        Dialog dialog = getDialog();

        // Clear the dismiss message of the retained dialog
        if (dialog != null && getRetainInstance()) {
            // Without this, destroying the view of a retained dialog fragment during a
            // configuration change can dismiss the dialog through its stored dismiss message.
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * On dismiss the dialog.
     * @param dialog Dialog instance.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onDismiss(Landroid/content/DialogInterface;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            super.onDismiss(dialog);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->onDismiss(Landroid/content/DialogInterface;)V");
        onDismissImpl(dialog);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onDismiss(Landroid/content/DialogInterface;)V");
    }

    public void onDismissImpl(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Releasing and nulling the player here means any later onSurfaceTextureDestroyedImpl or
        // updateVideoPlaybackImpl sees null and skips the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /* -----------------------------------------------*/

    @Override
    public void e() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->e()V");
        // With the gate off this does nothing, so the dialog stays open.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->e()V");
        onCloseClickedImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->e()V");
    }

    /**
     * Dismisses the dialog and notifies the message manager
     */
    public void onCloseClickedImpl() {
        // The dialog is dismissed first, and only then is the message from d() passed to e.a().c.
        dismiss();

        e.a().c(d());
    }

    @Override
    public void a() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->a()V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->a()V");
        onViewReadyImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->a()V");
    }

    public void onViewReadyImpl() {
        // Forwards to the view created in createViewImpl, the only place where messageView is
        // assigned.
        messageView.a();
    }

    @Override
    public void a(int itemIndex, @NonNull com.batch.android.h.c.d item) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->a(ILcom/batch/android/h/c/d;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->a(ILcom/batch/android/h/c/d;)V");
        onButtonClickedImpl(itemIndex, item);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->a(ILcom/batch/android/h/c/d;)V");
    }

    /**
     * Dismisses the dialog and hands the selected item to the message manager
     * @param itemIndex Index of the selected item
     */
    public void onButtonClickedImpl(int itemIndex, com.batch.android.h.c.d item) {
        // The dialog is dismissed before either report. The first report gets the message, the
        // index and item.a; the second gets the context, c() and the whole item.
        dismiss();

        e inAppManager = e.a();
        inAppManager.a(d(), itemIndex, item.a);
        inAppManager.a(getContext(), c(), item);
    }

    private View createView() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->f()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // With the gate off, a bare View built from SafeDK's application context replaces the
            // message view.
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->f()Landroid/view/View;");
        View view = createViewImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->f()Landroid/view/View;");
        return view;
    }

    /**
     * Builds the template view, themed with the app's AppCompat light theme when available
     */
    private View createViewImpl() {
        // Looks up the "Theme.AppCompat.Light" style in the host app's package. getIdentifier
        // returns 0 when the app does not contain that style, and the code then falls back to
        // Theme_DeviceDefault. This theme wraps only the view's context; the dialog window keeps
        // the theme chosen in onCreateImpl.
        int fixedDialogTheme = getResources().getIdentifier("Theme.AppCompat.Light", "style", getActivity().getPackageName());
        if (fixedDialogTheme == 0) {
            fixedDialogTheme = android.R.style.Theme_DeviceDefault;
        }

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), fixedDialogTheme);

        // The current backgroundBitmap is passed in, so a view rebuilt after the image arrived
        // shows it at once and gets a loading flag of false.
        messageView = new g(wrapper, d(), createStyle(), backgroundBitmap, isContentLoading());
        messageView.setActionListener(this);
        // Registers this fragment as the surface listener, which is how onSurfaceTextureAvailable
        // receives the video surface.
        messageView.setSurfaceHolderCallback(this);

        return messageView;
    }

    private com.batch.android.h.a.d createStyle() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->g()Lcom/batch/android/h/a/d;");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->g()Lcom/batch/android/h/a/d;");
        com.batch.android.h.a.d parsedStyle = createStyleImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->g()Lcom/batch/android/h/a/d;");
        return parsedStyle;
    }

    /**
     * Get the style.
     * @return Style instance.
     */
    @NonNull
    private com.batch.android.h.a.d createStyleImpl() {
        // The style is parsed once per fragment instance and cached. It is reused by
        // parseStatusBar in onCreate and by every later view creation, and it survives
        // configuration changes through the retained instance.
        if (style == null) {
            try {
                // Parses d().a with a fresh com.batch.android.h.a.a.a_2.
                com.batch.android.h.a.g parser = new com.batch.android.h.a.g(new com.batch.android.h.a.a.a_2(), d().a);
                style = parser.a();
            } catch (com.batch.android.h.a.a_2 e) {
                // Both a parser exception and a null result end in IllegalArgumentException, so a
                // message whose style cannot be parsed fails when it is created.
                throw new IllegalArgumentException("Unparsable style", e);
            }

            if (style == null) {
                throw new IllegalArgumentException("An error occurred while parsing message style");
            }
        }

        return style;
    }

    private void parseStatusBar() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->h()V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->h()V");
        parseStatusBarImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->h()V");
    }

    /**
     * Parse the status bar.
     */
    private void parseStatusBarImpl() {
        // Asks the style for a string map using a com.batch.android.h.a.b built from "root" and
        // null; only the "statusbar" and "statusbar-bg" keys are read.
        Map<String, String> styleMap = createStyle().a(new com.batch.android.h.a.b("root"), null);

        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            String key     = entry.getKey();
            String value   = entry.getValue();

            // Keys are matched case-insensitively, and values are lowercased with Locale.US so
            // matching does not depend on the device locale. For example,
            // {"statusbar":"Dark","statusbar-bg":"translucent"} gives a visible, dark, translucent
            // status bar with no color. Unknown statusbar values change nothing, and "hidden"
            // leaves statusBarDark as it was.
            if ("statusbar".equalsIgnoreCase(key)) {
                switch (value.toLowerCase(Locale.US)) {
                    case "light":
                        statusBarVisible    = true;
                        statusBarDark       = false;
                        break;
                    case "dark":
                        statusBarVisible    = true;
                        statusBarDark       = true;
                        break;
                    case "hidden":
                        statusBarVisible    = false;
                        break;
                }
            } else if ("statusbar-bg".equalsIgnoreCase(key)) {
                if ("translucent".equalsIgnoreCase(value)) {
                    statusBarTranslucent = true;
                    statusBarColor = null;
                } else {
                    statusBarTranslucent = false;
                    // Any value other than "translucent" goes through com.batch.android.h.d.a.b.c
                    // and is stored as returned. A null result or Color.TRANSPARENT later leaves
                    // the window color unchanged.
                    statusBarColor = com.batch.android.h.d.a.b.c(value);
                }
            }
        }
    }

    private boolean isContentLoading() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->i()Z");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->i()Z");
        boolean loading = isContentLoadingImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->i()Z");
        return loading;
    }

    private boolean isContentLoadingImpl() {
        // Reports loading only while there is no bitmap, there is an image source, and the loader
        // is missing or not yet FINISHED. For example, with no bitmap, message.f set and no loader
        // yet, it returns true. Once the loader has finished, it returns false even if b() cleared
        // the bitmap.
        synchronized (this) {
            if (backgroundBitmap == null && d().f != null) {
                if (contentLoader == null || contentLoader.getStatus() != AsyncTask.Status.FINISHED) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onPrepared(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->onPrepared(Landroid/media/MediaPlayer;)V");
        onPreparedImpl(mp);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onPrepared(Landroid/media/MediaPlayer;)V");
    }

    /**
     * Called when the media player has been prepared
     */
    public void onPreparedImpl(MediaPlayer mp) {
        // Preparation can finish before a Surface exists; in that case updateVideoPlayback does
        // nothing, and onSurfaceTextureAvailableImpl starts the video later.
        mediaPrepared = true;

        updateVideoPlayback();
    }

    private void updateVideoPlayback() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->j()V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->j()V");
        updateVideoPlaybackImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->j()V");
    }

    private void updateVideoPlaybackImpl() {
        // Starts only when the player exists, is prepared and has a surface. seekTo(0) means that
        // each start, such as after a new surface for a rebuilt view, plays from the beginning.
        if (mediaPlayer != null && mediaPrepared && surface != null) {
            mediaPlayer.seekTo(0);
            BatchVideoBridge.MediaPlayerStart(mediaPlayer);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        onSurfaceTextureAvailableImpl(surfaceTexture, width, height);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
    }

    /**
     * Called when the surface is available
     * @param surfaceTexture
     * @param width
     * @param height
     */
    public void onSurfaceTextureAvailableImpl(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept even when there is no player, for example when the message has an
        // image instead of a video. In that case updateVideoPlayback finds mediaPlayer null and
        // does nothing.
        surface = new Surface(surfaceTexture);

        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }

        updateVideoPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        onSurfaceTextureSizeChangedImpl(surfaceTexture, width, height);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
    }

    public void onSurfaceTextureSizeChangedImpl(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        boolean released = onSurfaceTextureDestroyedImpl(surfaceTexture);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        return released;
    }

    public boolean onSurfaceTextureDestroyedImpl(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released so it does not keep drawing
            // into a released surface. Nulling surface stops updateVideoPlayback from starting
            // until a new texture arrives.
            mediaPlayer.setSurface(null);
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        // Returning true tells the TextureView to release the SurfaceTexture itself once this
        // callback returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/h/b/e;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        onSurfaceTextureUpdatedImpl(surfaceTexture);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
    }

    public void onSurfaceTextureUpdatedImpl(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void a(Bitmap bitmap) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->a(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // With the gate off, the loaded bitmap is dropped and the view keeps its current
            // state.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->a(Landroid/graphics/Bitmap;)V");
        onBitmapLoadedImpl(bitmap);
        instance.stopMeasure("Lcom/batch/android/h/b/e;->a(Landroid/graphics/Bitmap;)V");
    }

    public void onBitmapLoadedImpl(Bitmap bitmap) {
        // Storing the bitmap lets a later rebuilt view receive it through createViewImpl and ends
        // the loading state in isContentLoadingImpl.
        backgroundBitmap = bitmap;
        messageView.a(backgroundBitmap);
    }

    @Override
    public void b() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/b/e;->b()V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/h/b/e;->b()V");
        onBitmapClearedImpl();
        instance.stopMeasure("Lcom/batch/android/h/b/e;->b()V");
    }

    public void onBitmapClearedImpl() {
        // Clears both the stored bitmap and the view's image. The loader is then FINISHED, so a
        // rebuilt view no longer shows a loading state.
        backgroundBitmap = null;
        messageView.a(null);
    }

}
