/*
 * Plays a single video URI through ExoPlayer inside a TextureView and reports playback to a
 * VideoStateChangeListener as a small state machine (IDLE, PREPARING, PREPARED, STARTED, PAUSED,
 * PLAYBACK_COMPLETED, ERROR). Calling setup, or calling start before a player exists, builds the
 * player, attaches a Surface made from the texture, and prepares a progressive source. From then
 * on, ExoPlayer callbacks move the state, chiefly onPlayerStateChanged. Its ready branch also
 * finishes work that had to wait for the player: buffer timing, volume, a deferred seek and a
 * deferred start. Surface loss and window-focus loss save the earlier state once, so playback
 * resumes when they return, and in full screen a double tap toggles a MediaController or plays and
 * pauses. Every method, including the static player wrappers, is timed through StartTimeStats and
 * returns early with a default when its SDK is disabled.
 */
package com.facebook.ads.internal.view.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import com.facebook.ads.internal.logging.ErrorInfo2;
import com.facebook.ads.internal.logging.ErrorLogger;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.facebook.ads.internal.view.video.support.StartReason;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.extractor.c;
import com.google.android.exoplayer2.h;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.trackselection.g;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.util.x;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@TargetApi(14)
public class ExoPlayerVideoView extends TextureView implements TextureView.SurfaceTextureListener, VideoPlayer, ac.b, h.a {
    /**
     * Log tag used only by the debug-build warnings in setBackgroundDrawable and setForeground.
     */
    private static final String TAG;
    /**
     * Wraps the current SurfaceTexture. A new one is created on each onSurfaceTextureAvailable,
     * and the previous one is released before it is replaced, when the texture is destroyed, and
     * in releasePlayer.
     */
    private Surface surface;
    /**
     * Null until setup runs initPlayer, and null again after stop or releasePlayer. Most methods
     * check it first; a seek or volume given while it is null is kept in pendingSeekPosition or
     * volume and applied later.
     */
    @Nullable private ac player;
    /**
     * Created by initPlayer only when full screen is on and touch toggling is allowed at that
     * moment. While it is null, a double tap plays or pauses directly instead of showing controls.
     */
    private MediaController mediaController;
    /**
     * View the MediaController anchors to; initPlayer falls back to this view when it is null.
     */
    private View controlsAnchorView;
    private Uri videoUri;
    @Nullable private String videoMpd;
    /**
     * Decoded video size from onVideoSizeChanged, 0 until known. With either value at 0, onMeasure
     * uses the plain getDefaultSize result and does no aspect fitting.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Reported state. It only changes through setVideoState, so the listener hears each real
     * change exactly once.
     */
    private VideoState state = VideoState.IDLE;
    /**
     * Set to STARTED by start(), so that a start asked for while the player is still preparing is
     * carried out when the ready callback arrives. Reset to IDLE after that deferred start and by
     * stop().
     */
    private VideoState targetState = VideoState.IDLE;
    /**
     * State saved at the first surface or focus loss; in full screen STARTED is always saved. On
     * return, a view that is now PAUSED resumes unless this value is PAUSED.
     */
    private VideoState stateBeforeSurfaceLoss = VideoState.IDLE;
    /**
     * Requested volume, 1.0 by default. It is kept even when it can't be applied yet and is sent
     * again on every ready callback.
     */
    private float volume;
    /**
     * True while a loss snapshot is held. A second loss, such as the surface being destroyed after
     * focus was lost, then can't overwrite the snapshot with the PAUSED state that the first loss
     * caused.
     */
    private boolean hasSavedState = false;
    private VideoStateChangeListener stateListener;
    /**
     * Milliseconds from setup to the first ready callback, 0 until measured.
     */
    private long initialBufferTime;
    /**
     * Wall-clock time at setup. It is zeroed after the first ready callback so that only the
     * initial buffering is measured.
     */
    private long loadStartTime;
    /**
     * Seek target given while no player existed. The ready branch applies it only when it lies
     * strictly between 0 and the duration.
     */
    private long pendingSeekPosition;
    /**
     * Position before a seek, or -1 when no seek report is pending. The next buffering callback
     * reports it with the new position to the listener's onSeek.
     */
    private int seekFromPosition;
    /**
     * Set true whenever the state enters STARTED, and cleared at the ended callback and in
     * releasePlayer. A ready callback with play-when-ready off and a nonzero position reports
     * PAUSED only while this is true.
     */
    private boolean playbackCompleted;
    /**
     * Turns on the double-tap listener through setFullScreen. It also makes loss snapshots record
     * STARTED, so a full-screen video resumes after a loss.
     */
    private boolean fullScreen;
    /**
     * Suppresses both the full-screen tap listener and the MediaController. It is read only when
     * setFullScreen and initPlayer run, so it must be set before them.
     */
    private boolean touchToggleDisabled;
    /**
     * When true, pause() does nothing, so losing window focus does not stop playback.
     */
    private boolean backgroundPlaybackEnabled;
    /**
     * Reason passed to the last start(). It is reused when playback resumes after a surface or
     * focus loss and for the deferred start in the ready branch.
     */
    private StartReason startReason;
    /**
     * Forces initPlayer to prepare the progressive URI source even when an MPD string is set.
     */
    private boolean testMode;

    // SafeDK instrumentation: each entry point is logged and timed, and does nothing
    // (or returns a default) while the SDK is disabled.
    static {
        TAG = "a";
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;-><clinit>()V");
            instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;-><clinit>()V");
        }
    }

    /**
     * The four constructors share one body. The defaults are assigned only when
     * startMeasureIfSDKEnabled returns true; otherwise the fields keep Java defaults such as
     * volume 0, seekFromPosition 0 and a null startReason.
     */
    public ExoPlayerVideoView(Context context) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;)V")) {
            this.hasSavedState = false;
            this.playbackCompleted = this.fullScreen = false;
            this.volume = 1.0F;
            // -1 means no seek is in progress; onPlayerStateChanged reports a seek only when this
            // is 0 or more.
            this.seekFromPosition = -1;
            this.touchToggleDisabled = false;
            this.backgroundPlaybackEnabled = false;
            // Playback counts as AUTO_STARTED until start() passes another reason.
            this.startReason = StartReason.AUTO_STARTED;
            this.testMode = false;
        }
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Same defaults as the single-argument constructor, for inflation from XML attributes.
     */
    public ExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            this.hasSavedState = false;
            this.playbackCompleted = this.fullScreen = false;
            this.volume = 1.0F;
            this.seekFromPosition = -1;
            this.touchToggleDisabled = false;
            this.backgroundPlaybackEnabled = false;
            this.startReason = StartReason.AUTO_STARTED;
            this.testMode = false;
        }
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Same defaults, with a default style attribute passed to TextureView.
     */
    public ExoPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            this.hasSavedState = false;
            this.playbackCompleted = this.fullScreen = false;
            this.volume = 1.0F;
            this.seekFromPosition = -1;
            this.touchToggleDisabled = false;
            this.backgroundPlaybackEnabled = false;
            this.startReason = StartReason.AUTO_STARTED;
            this.testMode = false;
        }
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Four-argument form, limited to API 21 and up because the matching TextureView constructor
     * exists only there.
     */
    @TargetApi(21)
    public ExoPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V")) {
            this.hasSavedState = false;
            this.playbackCompleted = this.fullScreen = false;
            this.volume = 1.0F;
            this.seekFromPosition = -1;
            this.touchToggleDisabled = false;
            this.backgroundPlaybackEnabled = false;
            this.startReason = StartReason.AUTO_STARTED;
            this.testMode = false;
        }
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    /**
     * Builds a fresh player and registers this view as both its video listener and its event
     * listener. Callers reach it through setup, which releases any previous player first.
     * Play-when-ready starts out false, so the first ready callback lands in the PREPARED branch
     * of onPlayerStateChanged, and that branch starts playback only if start() had set
     * targetState.
     */
    private void initPlayer() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->f()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->f()V");
        // One bandwidth meter is created per player and shared by the track selection factory and
        // the data source factory below.
        com.google.android.exoplayer2.upstream.h bandwidthMeter = newBandwidthMeter();
        DefaultTrackSelector trackSelector = newDefaultTrackSelector(newTrackSelectionFactory(bandwidthMeter));
        com.google.android.exoplayer2.e loadControl = newLoadControl();
        this.player = newPlayer(this.getContext(), trackSelector, loadControl);
        playerSetVideoListener(this.player, this);
        playerAddListener(this.player, (ExoPlayer.EventListener) (Object) this);
        playerSetPlayWhenReady(this.player, false);
        // The controller exists only if full screen was switched on, with touch toggling allowed,
        // before this runs. Changing either setting later neither adds nor removes it until the
        // next setup.
        if(this.fullScreen && !this.touchToggleDisabled) {
            this.mediaController = new MediaController(this.getContext());
            MediaController controller = this.mediaController;
            View anchorView = this.controlsAnchorView;
            if(anchorView == null) {
                anchorView = this;
            }

            controller.setAnchorView(anchorView);
            // Adapter that lets MediaController drive this view through the same state-guarded
            // start and pause paths that a double tap uses.
            this.mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
                public void start() {
                    // Starts only from PREPARED or PLAYBACK_COMPLETED and marks the start as
                    // user-initiated; in any other state the control does nothing.
                    if(ExoPlayerVideoView.this.state == VideoState.PREPARED || ExoPlayerVideoView.this.state == VideoState.PLAYBACK_COMPLETED) {
                        ExoPlayerVideoView.this.start(StartReason.USER_STARTED);
                    }

                }

                // Pauses only while STARTED; pause() itself still respects
                // backgroundPlaybackEnabled.
                public void pause() {
                    if(ExoPlayerVideoView.this.state == VideoState.STARTED) {
                        ExoPlayerVideoView.this.pause();
                    }

                }

                public int getDuration() {
                    return ExoPlayerVideoView.this.getDuration();
                }

                public int getCurrentPosition() {
                    return ExoPlayerVideoView.this.getCurrentPosition();
                }

                public void seekTo(int pos) {
                    ExoPlayerVideoView.this.seekTo(pos);
                }

                // Playing and pausable are both derived from the reported state, not read from the
                // player.
                public boolean isPlaying() {
                    return ExoPlayerVideoView.this.state == VideoState.STARTED;
                }

                // No buffering progress is reported, and the methods below report no seeking
                // support and an audio session id of 0.
                public int getBufferPercentage() {
                    return 0;
                }

                public boolean canPause() {
                    return ExoPlayerVideoView.this.state == VideoState.STARTED;
                }

                public boolean canSeekBackward() {
                    return false;
                }

                public boolean canSeekForward() {
                    return false;
                }

                public int getAudioSessionId() {
                    return 0;
                }
            });
            this.mediaController.setEnabled(true);
        }

        // A progressive source over videoUri is prepared when the MPD string is null or empty, or
        // when test mode is on. With a non-empty MPD string and test mode off, no source is
        // prepared here.
        if(this.videoMpd == null || this.videoMpd.length() == 0 || this.testMode) {
            // The user agent is built from the context with "ads" as the application name, and the
            // shared bandwidth meter is also passed to the data source factory.
            j dataSourceFactory = newDataSourceFactory(this.getContext(), getUserAgent(this.getContext(), "ads"), bandwidthMeter);
            c extractorsFactory = newExtractorsFactory();
            i mediaSource = newMediaSource(this.videoUri, dataSourceFactory, extractorsFactory, (Handler) null, (i.a) null);
            playerPrepare(this.player, mediaSource);
        }

        // PREPARING is reported whichever branch was taken above. setRequestedVolume withholds
        // volume changes from the player while in this state.
        this.setVideoState(VideoState.PREPARING);
        // If the texture already exists, its available callback fired before this player existed,
        // so it is replayed here to attach a Surface. The 0 by 0 size is ignored by that method.
        if(this.isAvailable()) {
            this.onSurfaceTextureAvailable(this.getSurfaceTexture(), 0, 0);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->f()V");
    }

    /**
     * Releases the Surface and the player, drops the controller, and reports IDLE. It is used by
     * destroy and by setup before a new player is built. It leaves targetState and startReason as
     * they are.
     */
    private void releasePlayer() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->g()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->g()V");
        // The Surface wrapper is released here; initPlayer makes a new one from the still-live
        // texture when isAvailable() is true.
        if(this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if(this.player != null) {
            playerRelease(this.player);
            this.player = null;
        }

        this.mediaController = null;
        // Cleared so that a ready callback from the next player reports PREPARED and not PAUSED.
        this.playbackCompleted = false;
        this.setVideoState(VideoState.IDLE);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->g()V");
    }

    /**
     * Each static wrapper from here on performs one ExoPlayer construction or call between
     * startMeasure and stopMeasure under the ExoPlayer SDK key. When that SDK is disabled it
     * returns null or 0, or does nothing. This one builds the track selector that initPlayer hands
     * to newPlayer.
     */
    public static DefaultTrackSelector newDefaultTrackSelector(com.google.android.exoplayer2.trackselection.e.a factory) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>(Lcom/google/android/exoplayer2/trackselection/e$a;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>(Lcom/google/android/exoplayer2/trackselection/e$a;)V");
        DefaultTrackSelector selector = new DefaultTrackSelector(factory);
        instance.stopMeasure("Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>(Lcom/google/android/exoplayer2/trackselection/e$a;)V");
        return selector;
    }

    /**
     * Builds the factory from the bandwidth meter; initPlayer passes it straight to
     * newDefaultTrackSelector.
     */
    public static com.google.android.exoplayer2.trackselection.a.a newTrackSelectionFactory(com.google.android.exoplayer2.upstream.c meter) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/trackselection/a$a;-><init>(Lcom/google/android/exoplayer2/upstream/c;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/trackselection/a$a;-><init>(Lcom/google/android/exoplayer2/upstream/c;)V");
        com.google.android.exoplayer2.trackselection.a.a factory = new com.google.android.exoplayer2.trackselection.a.a(meter);
        instance.stopMeasure("Lcom/google/android/exoplayer2/trackselection/a$a;-><init>(Lcom/google/android/exoplayer2/upstream/c;)V");
        return factory;
    }

    /**
     * The single place the state changes. A repeated value is ignored, so the listener never hears
     * the same state twice in a row. Entering STARTED sets playbackCompleted, which later lets a
     * ready callback with play-when-ready off be reported as PAUSED.
     */
    private void setVideoState(VideoState newState) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setVideoState(Lcom/facebook/ads/internal/view/e/d/d;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setVideoState(Lcom/facebook/ads/internal/view/e/d/d;)V");
        if(newState != this.state) {
            this.state = newState;
            if(this.state == VideoState.STARTED) {
                this.playbackCompleted = true;
            }

            // The listener is optional here; state changes before one is set are not replayed
            // later.
            if(this.stateListener != null) {
                this.stateListener.onStateChanged(newState);
            }
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setVideoState(Lcom/facebook/ads/internal/view/e/d/d;)V");
    }

    /**
     * initPlayer calls this right after creating the player, passing this view.
     */
    public static void playerSetVideoListener(ac player, ac.b listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/ac$b;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/ac$b;)V");
        player.a(listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/ac$b;)V");
    }

    /**
     * initPlayer calls this once per player, after both listeners are attached, so callbacks from
     * preparation reach this view.
     */
    public static void playerPrepare(ac player, l mediaSource) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/source/l;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/source/l;)V");
        player.a(mediaSource);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(Lcom/google/android/exoplayer2/source/l;)V");
    }

    /**
     * Called with a live Surface when the texture becomes available and with null when it is
     * destroyed.
     */
    public static void playerSetSurface(ac player, Surface surface) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(Landroid/view/Surface;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ac;->a(Landroid/view/Surface;)V");
        player.a(surface);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(Landroid/view/Surface;)V");
    }

    /**
     * Only setRequestedVolume calls this, and only once the player is past IDLE and PREPARING.
     */
    public static void playerSetVolume(ac player, float volume) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(F)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->a(F)V");
        player.a(volume);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(F)V");
    }

    /**
     * Every play or pause change goes through here. start() passes true; initPlayer,
     * setPlayWhenReady and the ended branch pass false.
     */
    public static void playerSetPlayWhenReady(ac player, boolean playWhenReady) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(Z)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->a(Z)V");
        player.a(playWhenReady);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(Z)V");
    }

    /**
     * Used by seekTo when a player exists and by the ready branch for a deferred seek, with the
     * same units as playerGetDuration, which the deferred target is compared against.
     */
    public static void playerSeekTo(ac player, long position) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->a(J)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->a(J)V");
        player.a(position);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->a(J)V");
    }

    /**
     * initPlayer casts the view through Object to the listener type for this call.
     */
    public static void playerAddListener(ac player, ExoPlayer.EventListener listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ac;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        player.addListener(listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
    }

    /**
     * Called from the ended branch only when play-when-ready was already false at that callback.
     */
    public static void playerResetAfterEnd(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->h()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->h()V");
        player.h();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->h()V");
    }

    /**
     * stop() calls this immediately before playerRelease.
     */
    public static void playerStop(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->j()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->j()V");
        player.j();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->j()V");
    }

    /**
     * Both releasePlayer and stop null their field right after this call, so the released player
     * is never used again.
     */
    public static void playerRelease(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->k()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->k()V");
        player.k();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->k()V");
    }

    /**
     * A null result, including the SDK-disabled path, makes hasFormat return false.
     */
    public static Format playerGetVideoFormat(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->l()Lcom/google/android/exoplayer2/Format;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ac;->l()Lcom/google/android/exoplayer2/Format;");
        Format format = player.l();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->l()Lcom/google/android/exoplayer2/Format;");
        return format;
    }

    /**
     * getDuration narrows the result to int, and the ready branch compares the deferred seek
     * target against it.
     */
    public static long playerGetDuration(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->p()J");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->p()J");
        long duration = player.p();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->p()J");
        return duration;
    }

    /**
     * getCurrentPosition narrows the result to int. The ready branch tests it against 0 to tell a
     * paused video from one that has only just been prepared.
     */
    public static long playerGetCurrentPosition(ac player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ac;->q()J");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/ac;->q()J");
        long position = player.q();
        instance.stopMeasure("Lcom/google/android/exoplayer2/ac;->q()J");
        return position;
    }

    /**
     * Extractor factory for the progressive source built in initPlayer.
     */
    public static c newExtractorsFactory() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/extractor/c;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/extractor/c;-><init>()V");
        c extractorsFactory = new c();
        instance.stopMeasure("Lcom/google/android/exoplayer2/extractor/c;-><init>()V");
        return extractorsFactory;
    }

    /**
     * Built with its no-argument constructor and passed to newPlayer.
     */
    public static com.google.android.exoplayer2.e newLoadControl() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/e;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/e;-><init>()V");
        com.google.android.exoplayer2.e loadControl = new com.google.android.exoplayer2.e();
        instance.stopMeasure("Lcom/google/android/exoplayer2/e;-><init>()V");
        return loadControl;
    }

    /**
     * initPlayer creates one per player and passes it to both track selection and the data source
     * factory.
     */
    public static com.google.android.exoplayer2.upstream.h newBandwidthMeter() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/upstream/h;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/upstream/h;-><init>()V");
        com.google.android.exoplayer2.upstream.h bandwidthMeter = new com.google.android.exoplayer2.upstream.h();
        instance.stopMeasure("Lcom/google/android/exoplayer2/upstream/h;-><init>()V");
        return bandwidthMeter;
    }

    /**
     * Creates the player from the context, the track selector and the load control through the
     * static i.a method.
     */
    public static ac newPlayer(Context context, g trackSelector, n loadControl) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/i;->a(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/g;Lcom/google/android/exoplayer2/n;)Lcom/google/android/exoplayer2/ac;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/i;->a(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/g;Lcom/google/android/exoplayer2/n;)Lcom/google/android/exoplayer2/ac;");
        ac newPlayer = com.google.android.exoplayer2.i.a(context, trackSelector, loadControl);
        instance.stopMeasure("Lcom/google/android/exoplayer2/i;->a(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/g;Lcom/google/android/exoplayer2/n;)Lcom/google/android/exoplayer2/ac;");
        return newPlayer;
    }

    /**
     * Builds a source over the URI from the given factories. initPlayer passes a null handler and
     * a null event listener.
     */
    public static i newMediaSource(Uri uri,
            com.google.android.exoplayer2.upstream.e.a dataSourceFactory, com.google.android.exoplayer2.extractor.h extractorsFactory, Handler handler,
            i.a eventListener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/i;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/e$a;Lcom/google/android/exoplayer2/extractor/h;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/i$a;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/source/i;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/e$a;Lcom/google/android/exoplayer2/extractor/h;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/i$a;)V");
        i mediaSource = new i(uri, dataSourceFactory, extractorsFactory, handler, eventListener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/source/i;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/e$a;Lcom/google/android/exoplayer2/extractor/h;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/i$a;)V");
        return mediaSource;
    }

    /**
     * Takes the context, the user agent from getUserAgent and the bandwidth meter from initPlayer.
     */
    public static j newDataSourceFactory(Context context, String userAgent, m listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/upstream/j;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/google/android/exoplayer2/upstream/m;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/upstream/j;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/google/android/exoplayer2/upstream/m;)V");
        j dataSourceFactory = new j(context, userAgent, listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/upstream/j;-><init>(Landroid/content/Context;Ljava/lang/String;Lcom/google/android/exoplayer2/upstream/m;)V");
        return dataSourceFactory;
    }

    /**
     * Builds the user agent through x.a from the context and the application name; initPlayer
     * passes "ads".
     */
    public static String getUserAgent(Context context, String applicationName) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/util/x;->a(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/util/x;->a(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        String userAgent = x.a(context, applicationName);
        instance.stopMeasure("Lcom/google/android/exoplayer2/util/x;->a(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        return userAgent;
    }

    /**
     * Does not change the state itself; it only clears play-when-ready. The player's next ready
     * callback, with a nonzero position and playbackCompleted set, is what reports PAUSED. With
     * background playback enabled it does nothing at all.
     */
    public void pause() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->a()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->a()V");
        if(!this.backgroundPlaybackEnabled) {
            this.setPlayWhenReady(false);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->a()V");
    }

    @Override
    public void seekTo(int position) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->a(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->a(I)V");
        if(this.player != null) {
            this.seekFromPosition = this.getCurrentPosition();
            playerSeekTo(this.player, position);
        } else {
            this.pendingSeekPosition = (long)position;
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->a(I)V");
    }

    @Override
    public void start(StartReason startReason) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->a(Lcom/facebook/ads/internal/view/e/a/a;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->a(Lcom/facebook/ads/internal/view/e/a/a;)V");
        this.targetState = VideoState.STARTED;
        this.startReason = startReason;
        if(this.player == null) {
            this.setup(this.videoUri);
        } else if(this.state == VideoState.PREPARED || this.state == VideoState.PAUSED || this.state == VideoState.PLAYBACK_COMPLETED) {
            playerSetPlayWhenReady(this.player, true);
            this.setVideoState(VideoState.STARTED);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->a(Lcom/facebook/ads/internal/view/e/a/a;)V");
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->a(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->a(Z)V");
        if(this.player != null) {
            playerSetPlayWhenReady(this.player, false);
        } else {
            this.setVideoState(VideoState.IDLE);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->a(Z)V");
    }

    @Override
    public void markCompleted() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->b()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->b()V");
        this.setVideoState(VideoState.PLAYBACK_COMPLETED);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->b()V");
    }

    @Override
    public void setTouchToggleDisabled(boolean disabled) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->b(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->b(Z)V");
        this.touchToggleDisabled = disabled;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->b(Z)V");
    }

    @Override
    public void stop() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->c()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->c()V");
        this.targetState = VideoState.IDLE;
        if(this.player != null) {
            playerStop(this.player);
            playerRelease(this.player);
            this.player = null;
        }

        this.setVideoState(VideoState.IDLE);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->c()V");
    }

    @Override
    public boolean hasFormat() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->d()Z");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->d()Z");
        boolean hasFormat = this.player != null && playerGetVideoFormat(this.player) != null;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->d()Z");
        return hasFormat;
    }

    @Override
    public void destroy() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->e()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->e()V");
        this.releasePlayer();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->e()V");
    }

    @Override
    public int getCurrentPosition() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getCurrentPosition()I");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getCurrentPosition()I");
        int position = this.player != null?(int)playerGetCurrentPosition(this.player):0;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getCurrentPosition()I");
        return position;
    }

    @Override
    public int getDuration() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getDuration()I");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getDuration()I");
        int duration = this.player == null?0:(int)playerGetDuration(this.player);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getDuration()I");
        return duration;
    }

    @Override
    public long getInitialBufferTime() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getInitialBufferTime()J");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getInitialBufferTime()J");
        long bufferTime = this.initialBufferTime;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getInitialBufferTime()J");
        return bufferTime;
    }

    @Override
    public StartReason getStartReason() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getStartReason()Lcom/facebook/ads/internal/view/e/a/a;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return (StartReason) DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/e/a/a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->getStartReason()Lcom/facebook/ads/internal/view/e/a/a;");
        StartReason reason = this.startReason;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getStartReason()Lcom/facebook/ads/internal/view/e/a/a;");
        return reason;
    }

    @Override
    public VideoState getState() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getState()Lcom/facebook/ads/internal/view/e/d/d;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return (VideoState) DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/e/d/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->getState()Lcom/facebook/ads/internal/view/e/d/d;");
        VideoState currentState = this.state;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getState()Lcom/facebook/ads/internal/view/e/d/d;");
        return currentState;
    }

    /**
     * Exposes the pending target: STARTED while a start waits for the ready callback, otherwise
     * IDLE.
     */
    public VideoState getTargetState() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getTargetState()Lcom/facebook/ads/internal/view/e/d/d;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return (VideoState) DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/e/d/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->getTargetState()Lcom/facebook/ads/internal/view/e/d/d;");
        VideoState target = this.targetState;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getTargetState()Lcom/facebook/ads/internal/view/e/d/d;");
        return target;
    }

    @Override
    public int getVideoHeight() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getVideoHeight()I");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getVideoHeight()I");
        int height = this.videoHeight;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getVideoHeight()I");
        return height;
    }

    @Override
    public int getVideoWidth() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getVideoWidth()I");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getVideoWidth()I");
        int width = this.videoWidth;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getVideoWidth()I");
        return width;
    }

    @Override
    public View getView() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getView()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->getView()Landroid/view/View;");
        View view = this;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getView()Landroid/view/View;");
        return view;
    }

    @Override
    public float getVolume() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->getVolume()F");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->getVolume()F");
        float currentVolume = this.volume;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->getVolume()F");
        return currentVolume;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onLoadingChanged(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onLoadingChanged(Z)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onLoadingChanged(Z)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onMeasure(II)V");
        // These defaults are kept when either video dimension is 0: the spec size for exact or
        // at-most specs, and the video value (0) for unspecified specs.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if(this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is MeasureSpec.AT_MOST. When both
            // sides are exact, the aspect ratios are compared by cross-multiplying and one side is
            // shrunk. Example: a 1920x1080 video in an exact 1000x1000 box gives 1920*1000 >
            // 1000*1080, so height = 1080*1000/1920 = 562 with integer division, and width = 1000.
            if(widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                // Video relatively taller than the box: keep the full height and shrink the width.
                // Example: a 1080x1920 video in a 1000x1000 box gives width = 1080*1000/1920 =
                // 562.
                if(this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                    height = heightSpecSize;
                } else if(this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    height = this.videoHeight * widthSpecSize / this.videoWidth;
                    width = widthSpecSize;
                } else {
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            } else if(widthSpecMode == 1073741824) {
                width = widthSpecSize;
                height = this.videoHeight * widthSpecSize / this.videoWidth;
                if(heightSpecMode == -2147483648 && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if(heightSpecMode == 1073741824) {
                height = heightSpecSize;
                width = this.videoWidth * heightSpecSize / this.videoHeight;
                if(widthSpecMode == -2147483648 && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                width = this.videoWidth;
                height = this.videoHeight;
                // Worked case: 720x1280 under at most 640x640. The height limit gives 640 and
                // width 720*640/1280 = 360, and the width check below then leaves 360 as it is.
                if(heightSpecMode == -2147483648 && this.videoHeight > heightSpecSize) {
                    height = heightSpecSize;
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                }

                // Compares the width possibly already reduced by the height step above.
                if(widthSpecMode == -2147483648 && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = this.videoHeight * widthSpecSize / this.videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onMeasure(II)V");
    }

    @Override
    public void onPlaybackParametersChanged(t playbackParameters) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onPlaybackParametersChanged(Lcom/google/android/exoplayer2/t;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onPlaybackParametersChanged(Lcom/google/android/exoplayer2/t;)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onPlaybackParametersChanged(Lcom/google/android/exoplayer2/t;)V");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onPlayerError(Lcom/google/android/exoplayer2/ExoPlaybackException;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onPlayerError(Lcom/google/android/exoplayer2/ExoPlaybackException;)V");
        this.setVideoState(VideoState.ERROR);
        error.printStackTrace();
        ErrorLogger.log(ErrorInfo2.create(error, "[ExoPlayer] Error during playback of ExoPlayer"));
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onPlayerError(Lcom/google/android/exoplayer2/ExoPlaybackException;)V");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onPlayerStateChanged(ZI)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onPlayerStateChanged(ZI)V");
        VideoState newState = null;
        // The player's idle state maps straight to IDLE, which is applied at the end of the
        // method.
        if(playbackState == 1) {
            newState = VideoState.IDLE;
        } else if(playbackState == 2) {
            if(this.seekFromPosition >= 0) {
                int fromPosition = this.seekFromPosition;
                this.seekFromPosition = -1;
                this.stateListener.onSeek(fromPosition, this.getCurrentPosition());
            }
        } else if(playbackState == 3) {
            // Runs on the first ready callback after setup. Example: setup at 10000 ms and ready
            // at 10850 ms gives 850 ms; later ready callbacks skip this because loadStartTime is
            // then 0.
            if(this.loadStartTime != 0L) {
                this.initialBufferTime = System.currentTimeMillis() - this.loadStartTime;
                this.loadStartTime = 0L;
            }

            // Sends the stored volume again, since it may have been set while PREPARING, when
            // setRequestedVolume could not pass it to the player.
            this.setRequestedVolume(this.volume);
            // A deferred seek applies only strictly inside the duration. Example: 5000 with a
            // duration of 30000 seeks and clears the field; 40000 stays stored and is not applied.
            if(this.pendingSeekPosition > 0L && this.pendingSeekPosition < playerGetDuration(this.player)) {
                playerSeekTo(this.player, this.pendingSeekPosition);
                this.pendingSeekPosition = 0L;
            }

            // Ready, not playing, at a nonzero position, after having played: the player was
            // paused, so PAUSED is reported.
            if(playerGetCurrentPosition(this.player) != 0L && !playWhenReady && this.playbackCompleted) {
                newState = VideoState.PAUSED;
            } else if(!playWhenReady && this.state != VideoState.PLAYBACK_COMPLETED) {
                this.setVideoState(VideoState.PREPARED);
                if(this.targetState == VideoState.STARTED) {
                    this.start(this.startReason);
                    this.targetState = VideoState.IDLE;
                }
            }
        } else if(playbackState == 4) {
            if(playWhenReady) {
                this.setVideoState(VideoState.PLAYBACK_COMPLETED);
            }
            if(this.player != null) {
                playerSetPlayWhenReady(this.player, false);
                if(!playWhenReady) {
                    playerResetAfterEnd(this.player);
                }
            }

            // Cleared so that the next ready callback is not taken for a user pause.
            this.playbackCompleted = false;
        }

        // IDLE and PAUSED are applied here, after the branch work; PREPARED, STARTED and
        // PLAYBACK_COMPLETED were set inside the branches.
        if(newState != null) {
            this.setVideoState(newState);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onPlayerStateChanged(ZI)V");
    }

    /**
     * Position discontinuities only record timing.
     */
    public void onPositionDiscontinuity() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onPositionDiscontinuity()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onPositionDiscontinuity()V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onPositionDiscontinuity()V");
    }

    @Override
    public void onRenderedFirstFrame() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onRenderedFirstFrame()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onRenderedFirstFrame()V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onRenderedFirstFrame()V");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
        // An older Surface is released so that only one wraps the texture at a time.
        if(this.surface != null) {
            this.surface.release();
        }

        this.surface = new Surface(surface);
        // Without a player the Surface is only kept; initPlayer replays this method later to
        // attach it.
        if(this.player != null) {
            playerSetSurface(this.player, this.surface);
            this.hasSavedState = false;
            // Example: the surface is destroyed while STARTED, so STARTED is saved and playback is
            // stopped. Once the player has reported PAUSED, this call restarts it with the earlier
            // start reason. A video already PAUSED before the loss stays paused.
            if(this.state == VideoState.PAUSED && this.stateBeforeSurfaceLoss != VideoState.PAUSED) {
                this.start(this.startReason);
            }
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureAvailable(Landroid/graphics/SurfaceTexture;II)V");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        if(this.surface != null) {
            this.surface.release();
            this.surface = null;
            if(this.player != null) {
                playerSetSurface(this.player, (Surface)null);
            }
        }

        if(!this.hasSavedState) {
            // Full screen always saves STARTED, so the video resumes when the surface returns even
            // if it had been paused.
            this.stateBeforeSurfaceLoss = this.fullScreen?VideoState.STARTED:this.state;
            this.hasSavedState = true;
        }

        // Calls setPlayWhenReady directly rather than pause(), so background playback does not
        // keep it running without a surface.
        if(this.state != VideoState.PAUSED) {
            this.setPlayWhenReady(false);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureDestroyed(Landroid/graphics/SurfaceTexture;)Z");
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureSizeChanged(Landroid/graphics/SurfaceTexture;II)V");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onSurfaceTextureUpdated(Landroid/graphics/SurfaceTexture;)V");
    }

    /**
     * Timeline changes only record timing.
     */
    public void onTimelineChanged(ad timeline, Object manifest) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onTimelineChanged(Lcom/google/android/exoplayer2/ad;Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onTimelineChanged(Lcom/google/android/exoplayer2/ad;Ljava/lang/Object;)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onTimelineChanged(Lcom/google/android/exoplayer2/ad;Ljava/lang/Object;)V");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, f trackSelections) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onTracksChanged(Lcom/google/android/exoplayer2/source/TrackGroupArray;Lcom/google/android/exoplayer2/trackselection/f;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->onTracksChanged(Lcom/google/android/exoplayer2/source/TrackGroupArray;Lcom/google/android/exoplayer2/trackselection/f;)V");
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onTracksChanged(Lcom/google/android/exoplayer2/source/TrackGroupArray;Lcom/google/android/exoplayer2/trackselection/f;)V");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onVideoSizeChanged(IIIF)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onVideoSizeChanged(IIIF)V");
        this.videoWidth = width;
        this.videoHeight = height;
        if(this.videoWidth != 0 && this.videoHeight != 0) {
            this.requestLayout();
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onVideoSizeChanged(IIIF)V");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->onWindowFocusChanged(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onWindowFocusChanged(hasWindowFocus);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->onWindowFocusChanged(Z)V");
        super.onWindowFocusChanged(hasWindowFocus);
        if(this.player != null && (this.mediaController == null || !this.mediaController.isShowing())) {
            if(!hasWindowFocus) {
                if(!this.hasSavedState) {
                    this.stateBeforeSurfaceLoss = this.fullScreen?VideoState.STARTED:this.state;
                    this.hasSavedState = true;
                }

                if(this.state != VideoState.PAUSED) {
                    // Uses pause(), so with background playback enabled playback continues even
                    // though the snapshot was taken.
                    this.pause();
                }
            } else {
                this.hasSavedState = false;
                if(this.state == VideoState.PAUSED && this.stateBeforeSurfaceLoss != VideoState.PAUSED) {
                    this.start(this.startReason);
                }
            }
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->onWindowFocusChanged(Z)V");
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundDrawable(Landroid/graphics/drawable/Drawable;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setBackgroundDrawable(background);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundDrawable(Landroid/graphics/drawable/Drawable;)V");
        if(Build.VERSION.SDK_INT < 24) {
            super.setBackgroundDrawable(background);
        } else if(AdInternalSettings.isDebugBuild()) {
            Log.w(TAG, "Google always throw an exception with setBackgroundDrawable on Nougat above. so we silently ignore it.");
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundDrawable(Landroid/graphics/drawable/Drawable;)V");
    }

    @Override
    public void setBackgroundPlaybackEnabled(boolean backgroundPlaybackEnabled) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundPlaybackEnabled(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundPlaybackEnabled(Z)V");
        this.backgroundPlaybackEnabled = backgroundPlaybackEnabled;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setBackgroundPlaybackEnabled(Z)V");
    }

    @Override
    public void setControlsAnchorView(View controlsAnchorView) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setControlsAnchorView(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setControlsAnchorView(Landroid/view/View;)V");
        this.controlsAnchorView = controlsAnchorView;
        this.controlsAnchorView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                    ExoPlayerVideoView.this.dispatchTouchEvent(motionEvent);
                }

                return true;
            }
        });
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setControlsAnchorView(Landroid/view/View;)V");
    }

    @Override
    public void setForeground(Drawable foreground) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setForeground(Landroid/graphics/drawable/Drawable;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setForeground(foreground);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setForeground(Landroid/graphics/drawable/Drawable;)V");
        if(Build.VERSION.SDK_INT < 24) {
            super.setForeground(foreground);
        } else if(AdInternalSettings.isDebugBuild()) {
            Log.w(TAG, "Google always throw an exception with setForeground on Nougat above. so we silently ignore it.");
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setForeground(Landroid/graphics/drawable/Drawable;)V");
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setFullScreen(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->setFullScreen(Z)V");
        this.fullScreen = fullScreen;
        if(fullScreen && !this.touchToggleDisabled) {
            this.setOnTouchListener(new OnTouchListener() {
                // Time of the up event that opened the current double-tap window. It starts at 0,
                // so the first tap always opens a window.
                private long lastTouchTime;

                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        // Action 1 is ACTION_UP. Two ups within 250 ms toggle the controller, or
                        // play and pause when there is none. Example: ups at 1000, 1200 and 1400
                        // ms; 1000 opens a window, 1200 is 200 ms later and toggles, and 1400 is
                        // 400 ms after 1000, so it opens a new window.
                        if(motionEvent.getAction() == 1) {
                            if(System.currentTimeMillis() - this.lastTouchTime > 250L) {
                                this.lastTouchTime = System.currentTimeMillis();
                            } else if(ExoPlayerVideoView.this.mediaController != null) {
                                if(ExoPlayerVideoView.this.mediaController.isShowing()) {
                                    ExoPlayerVideoView.this.mediaController.hide();
                                } else {
                                    ExoPlayerVideoView.this.mediaController.show();
                                }
                            } else if(ExoPlayerVideoView.this.state == VideoState.STARTED) {
                                ExoPlayerVideoView.this.pause();
                            } else if(ExoPlayerVideoView.this.state == VideoState.PREPARED || ExoPlayerVideoView.this.state == VideoState.PLAYBACK_COMPLETED) {
                                ExoPlayerVideoView.this.start(StartReason.USER_STARTED);
                            }
                        }

                        // Every event is consumed, so the view's own onTouchEvent never sees any
                        // of them.
                        return true;
                    }
                }
            });
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setFullScreen(Z)V");
    }

    @Override
    public void setRequestedVolume(float volume) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setRequestedVolume(F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->setRequestedVolume(F)V");
        this.volume = volume;
        if(this.player != null && this.state != VideoState.PREPARING && this.state != VideoState.IDLE) {
            playerSetVolume(this.player, volume);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setRequestedVolume(F)V");
    }

    /**
     * Read only by initPlayer, so it must be set before setup to force the progressive URI source.
     */
    public void setTestMode(boolean testMode) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setTestMode(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->setTestMode(Z)V");
        this.testMode = testMode;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setTestMode(Z)V");
    }

    @Override
    public void setVideoMPD(@Nullable String videoMPD) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setVideoMPD(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setVideoMPD(Ljava/lang/String;)V");
        this.videoMpd = videoMPD;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setVideoMPD(Ljava/lang/String;)V");
    }

    @Override
    public void setVideoStateChangeListener(VideoStateChangeListener listener) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setVideoStateChangeListener(Lcom/facebook/ads/internal/view/e/d/e;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/e/d/a;->setVideoStateChangeListener(Lcom/facebook/ads/internal/view/e/d/e;)V");
        this.stateListener = listener;
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setVideoStateChangeListener(Lcom/facebook/ads/internal/view/e/d/e;)V");
    }

    @Override
    public void setup(Uri uri) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/e/d/a;->setup(Landroid/net/Uri;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/e/d/a;->setup(Landroid/net/Uri;)V");
        if(this.player != null) {
            this.releasePlayer();
        }

        this.videoUri = uri;
        this.loadStartTime = System.currentTimeMillis();
        this.setSurfaceTextureListener(this);
        this.initPlayer();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/e/d/a;->setup(Landroid/net/Uri;)V");
    }
}
