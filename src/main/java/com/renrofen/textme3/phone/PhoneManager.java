/*
 * Keeps one process-wide SIP phone core alive and wires it into the app's accounts, audio, network
 * and UI. The create() method sets the static flags, builds the instance and runs
 * startLibLinphone. That startup copies raw resources into the files directory, loads the native
 * libraries, creates the core from a freshly deleted config file, configures codecs and
 * transports, and drives the core with a 100 ms timer. configureCore ends by fetching a VoIP
 * token, and when it arrives updateProxyConfig builds or edits the default proxy. Core callbacks
 * then handle ringing, audio focus, wake lock and bus events. The static wrappers at the end log
 * each library call and skip it when that library is switched off.
 */
package com.renrofen.textme3.phone;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.response.VisibilityState;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.token.JwtToken;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.feature.storage.StorageHelper;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.network.NetworkChangeReceiver;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.api.model.SyncData;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.http.AudioModes;
import com.renrofen.textme3.http.PhoneNumbers;
import com.renrofen.textme3.voip.listener.CoreListenerAdapter;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.CallHolder;
import com.renrofen.textme3.model.RefreshEvent;
import com.renrofen.textme3.model.SyncEvent2;
import com.renrofen.textme3.push.PushMessageHandler;
import com.renrofen.textme3.session.CurrentUser;

import de.greenrobot.dao.query.WhereCondition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.ErrorInfo;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.core.VideoSize;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

/**
 * PhoneManager handle the actual liblibphone stuff.
 */
public class PhoneManager extends CoreListenerAdapter {

    /**
     * Log tag used everywhere in this class; also passed to the core factory as the native debug
     * tag.
     */
    public static final String TAG = "c";
    /**
     * Singleton slot. create() sets it before the core starts and releaseCore() clears it, and
     * every static accessor reads it under the class lock.
     */
    private static PhoneManager instance;
    /**
     * True from destroy() until the next create(). While it is set, getCore() returns null, and
     * getInstance() either rebuilds from a running PhoneService or throws.
     */
    private static boolean destroyed = false;
    /**
     * Set by create() and only set to true in the code here. getCore() returns null until it is
     * true, so no static getter builds a manager before the first create().
     */
    public static boolean coreCreated = false;
    /**
     * App internal files directory. Every copied resource path, and the ZRTP cache, is built on
     * it.
     */
    private String basePath;
    private LinphoneCore core;

    /**
     * Constant false, so the config lives in internal storage and the factory debug mode is
     * switched off.
     */
    public static final boolean useExternalConfig = false;
    private PowerManager.WakeLock incallWakeLock;
    /**
     * Last VoIP JWT stored by fetchVoipToken. While it is null, updateProxyConfig returns null
     * without touching the proxy; once set, its proxy host and token feed the route and the auth
     * header.
     */
    private JwtToken authToken;
    private final String configPath;
    /**
     * Config file the core is created with. It is deleted at every startup so each core starts
     * from an empty config, and dumpConfig reads it back.
     */
    private final String hiddenConfigPath;
    private final String rootCaPath;
    private final String monoSoundPath;
    private final String ringbackPath;
    private final String mohPath;
    private final String dialSoundPath;
    private IntentFilter connectivityFilter;
    private ConnectivityManager connectivityManager;
    /**
     * Last registration state reported by the core, starting at RegistrationNone.
     */
    private LinphoneCore.RegistrationState registrationState = LinphoneCore.RegistrationState.RegistrationNone;
    /**
     * Static, so it survives destroy and create. It holds the first core's transport ports;
     * configureCore reuses them as the base that applySignalingTransports rewrites.
     */
    private static LinphoneCore.Transports signalingTransports;
    /**
     * Optional tid added to the contact URI. create() loads it from user settings, and a non-null
     * value forces registration on in updateProxyConfig. registrationState clears it after the
     * first successful registration.
     */
    private static String contactTid;

    /**
     * True while the ringer is running for currentCall. onCallStateChanged stops ringing only when
     * the changed call is that same call and this flag is set.
     */
    private boolean notificationShown;
    /**
     * Timer that posts core iteration every 100 ms. It is cancelled in releaseCore before the core
     * is destroyed.
     */
    private Timer iterateTimer;
    /**
     * When true, startRinging only routes audio to the speaker and does not ring.
     */
    private boolean speakerForced = false;
    private static String abi;

    private AudioManager audioManager;
    /**
     * Tracks whether transient audio focus is held. It keeps requestAudioFocus from asking twice
     * and lets onCallReleased abandon focus only when it was granted.
     */
    private boolean audioFocusGranted;

    /**
     * Incoming call that started the ringer. onCallStateChanged compares it by reference to decide
     * when ringing stops.
     */
    private LinphoneCall currentCall;
    /**
     * Network type at the last connected update. It starts at -1 so the first connected update
     * always counts as a change and toggles reachability.
     */
    private int lastNetworkType = -1;

    private PowerManager powerManager;

    /**
     * Handler bound to the looper of the thread that builds the manager; used for the delayed
     * second Bluetooth routing attempt.
     */
    private Handler handler = new Handler();

    /**
     * Connectivity receiver registered during startup. releaseCore unregisters it only when it is
     * non-null.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Most recent status text reported by the core through displayStatus.
     */
    private String lastStatus;
    /**
     * The cloned value passed to the last placeOutgoingCall, exposed through getOutgoingExtra.
     */
    private String outgoingExtra;

    /**
     * private constructor to avoid duplicate instance, please go through {@link PhoneManager#create(Context)} method
     * @param ctx
     */
    private PhoneManager(Context ctx) {
        // Resolves paths and system services only. The core is created later by startLibLinphone,
        // which create() calls right after this constructor.
        basePath = ctx.getFilesDir().getAbsolutePath();
        Log.d(TAG, "Base path " + basePath);

        // Prepare naming path related
        final String phoneRcName = String.format("phonerc-%s", TextMeUp.getInstance().getPhoneRcSuffix());

        // Because useExternalConfig is constant false, only the internal branch runs. The hidden
        // path is the same name with a leading dot in the same folder: with suffix s it is
        // files/phonerc-s for the config and files/.phonerc-s for the hidden copy.
        if (useExternalConfig) {
            // When linphonerc saved in external memory (SDCARD)
            configPath = StorageHelper.getExternalPath(ctx) + "/" + phoneRcName;
            hiddenConfigPath = StorageHelper.getExternalPath(ctx) + "/." + phoneRcName;
        } else {
            // When linphonerc saved in internal memory
            configPath = basePath + "/" + phoneRcName;
            hiddenConfigPath = basePath + "/." + phoneRcName;
        }
        // Fixed file names under the files directory. copyAssetIfAbsent writes through
        // openFileOutput, which targets that same directory, so these paths match the written
        // files.
        rootCaPath = basePath + "/rootca.pem";
        monoSoundPath = basePath + "/textmephone_mono.wav";
        ringbackPath = basePath + "/us_ringback_tone.wav";
        mohPath = basePath + "/moh.wav";
        dialSoundPath = basePath + "/dialsound.wav";

        // System services cached for audio mode and focus, the in-call wake lock, and connectivity
        // checks in configureCore and updateDnsServers.
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * PhoneManager is ready only if the phone core is available
     * @param context use to access the PhoneService to try to ensure the availability of the core
     */
    public static void ensureReady(Context context) {
        // With no core yet, asks for a start in 2000 ms. With a core, no current call and a
        // running service, restarts the service's start. Note that getCore() can build the manager
        // through getInstance once coreCreated is true. Any exception is printed and swallowed.
        try {
            if(getCore() == null) {
                NotificationHelper.scheduleStart(2000);
            } else {
                if (getCore().getCurrentCall() == null && PhoneService.isRunning()) {
                    PhoneService.getInstance().start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getHiddenConfigPath() {
        return hiddenConfigPath;
    }

    /**
     * Singleton to the instance of {@link PhoneManager}
     * @return an instance of {@link PhoneManager}
     */
    public static synchronized PhoneManager getInstance() {
        // Order of checks: a live instance is returned first. After destroy, the manager is
        // rebuilt only from a running PhoneService, otherwise this throws. A first-ever request
        // builds from the application context. create() uses the same class lock, and Java
        // monitors are reentrant, so the nested call does not block.
        if (instance != null) return instance;
        if (destroyed) {
            // The phone manager is destroyed but seem to be requested again... so create a new one for this context if the phone service is available
            if(PhoneService.isRunning()) {
                create(PhoneService.getInstance());
                if(instance != null) {
                    return instance;
                }
            }

            throw new RuntimeException("PhoneManager was already destroyed. Better use getLcIfManagerNotDestroyed and check returned value");
        }

        // Create a new one with current context
        return create(TextMeUp.getInstance().getApplicationContext());
    }

    /**
     * Create a new instance of phone manager based on android context
     * @param ctx
     * @return
     */
    public static synchronized PhoneManager create(Context ctx) {
        // The flags are set and the instance is assigned before startLibLinphone runs. That way
        // the static getters reached during startup (setEchoDelay, dumpConfig, requireCore in
        // selectFrontCamera) get this object instead of calling create again.
        coreCreated = true;
        destroyed = false;
        instance = new PhoneManager(ctx);
        instance.startLibLinphone(ctx, null);
        // An idle cellular line calls allowSipCalls. On a fresh instance savedMaxCalls is 0, so
        // that only logs. A ringing or off-hook cellular call calls blockSipCalls, which sets the
        // core's max calls to 0.
        setGsmCallActive(isPhoneIdle(ctx));
        // Loads the pending contact tid from user settings before the first proxy config is built,
        // so the first REGISTER carries it.
        CurrentUser user = CurrentUser.loadCurrentUser(ctx);
        if(user != null && user.ensureSettings(ctx) != null) {
            PhoneManager.setContactTid(user.ensureSettings(ctx).getContactTid());
        }
        // New managers start with audio on the earpiece and the Bluetooth route disabled.
        instance.enableEarpiece();
        return instance;
    }

    /**
     * Destroy the instance of phone manager
     * @param ctx
     */
    public static synchronized void destroy(Context ctx) {
        // Does nothing when no manager exists. It marks destroyed before releasing, so getCore()
        // already returns null while the teardown runs.
        if (instance == null) return;
        destroyed = true;
        instance.releaseCore(ctx);
    }

    /**
     * Teardown order: audio routing helper, then the timer is cancelled so no new iterations are
     * posted, then the core is destroyed. Both receivers are unregistered in the finally block, so
     * they are removed even if destroy throws.
     */
    private void releaseCore(Context ctx) {
        AudioRouteHelper.getInstance().destroy();

        try {
            iterateTimer.cancel();
            core.destroy();
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage(), ex);
        } finally {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException. That happens when startup failed before registration;
                // here it is only logged.
                ctx.unregisterReceiver(instance.keepAliveReceiver);
            } catch (IllegalArgumentException exception) {
                Log.i(TAG, "Receiver not registered " + exception.getMessage());
            }
            try {
                if(networkReceiver != null) {
                    ctx.unregisterReceiver(networkReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the core and the singleton in finally resets the manager even after a
            // failed core.destroy(). Runnables already queued on CoreExecutor see a null core and
            // skip iterate().
            this.core = null;
            instance = null;
        }

    }

    /**
     * Update ringback sound
     * @param dialing
     */
    public void updateRingback(boolean dialing) {

        // Chooses the dial sound while dialing and the ringback tone otherwise; both are files
        // copied by copyAssets. After destroy, getCore() returns null and only an error is logged.
        if(getCore() != null) {

            if (dialing) {
                requireCore().setRingback(dialSoundPath);
            } else {
                requireCore().setRingback(ringbackPath);
            }

        } else {
            Log.e(TAG, "Core was null when calling updateRingtone");
        }

    }

    /**
     * Pause the current calls via {@link org.linphone.core.LinphoneCore#pauseAllCalls()}
     */
    public  void pauseCall( ) {
        // Pauses only when the core reports a call in progress and a current call exists. New SIP
        // calls are blocked first, and resumeCall allows them again. The boolean from
        // pauseAllCalls is only logged.
        if(core != null) {

            if (core.isIncall()) {
                LinphoneCall currentCall = core.getCurrentCall();

                if (currentCall != null) {

                    setGsmCallActive(false);

                    Log.i(TAG, "try pause CurrentCall -> " + currentCall.toString());
                    Log.i(TAG, "Current call paused ? " + core.pauseAllCalls());
                } else {
                    Log.e(TAG, "Unable to pause current call -> CurrentCall is null");
                }

            } else {
                Log.i(TAG, "Not inCall -> no call to pause");
            }
        } else {
            Log.e(TAG, "Unable to pause current call -> LinPhoneCore is null");
        }



    }

    /**
     * Resume the current call that has been paused via {@link org.linphone.core.LinphoneCore#resumeCall(org.linphone.core.LinphoneCall)}
     */
    public void resumeCall() {
        if(core != null) {
           // Resumes the first entry of getCalls() rather than the current call. With max calls
           // set to 1 at startup, that list holds at most the one paused call.
           final LinphoneCall[] calls =  core.getCalls();
            if(calls.length > 0) {
                final LinphoneCall currentCall = calls[0];

                if (currentCall != null) {
                    Log.i(TAG, "resume CurrentCall -> " + currentCall.toString());
                    Log.i(TAG, "Current call resumed ? " + core.resumeCall(currentCall));

                    // Restores the max-calls value that pauseCall saved through blockSipCalls.
                    setGsmCallActive(true);

                } else {
                    Log.e(TAG, "Unable to resume current call -> CurrentCall is null");
                }

            } else {
                Log.e(TAG, "Unable to resume current call -> CurrentCall is null");
            }

        } else {
            Log.e(TAG, "Unable to resume current call -> LinPhoneCore is null");
        }
    }




    /**
     * True only when telephony reports CALL_STATE_IDLE, meaning no cellular call is ringing or
     * off-hook.
     */
    private static boolean isPhoneIdle(Context ctx) {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getCallState();
        return state == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Order matters here. Resources are copied before the core is created because it is given the
     * root CA, hold and ringback files. Native libraries load before any factory call. The stale
     * hidden config is removed first. Any exception in the whole sequence is sent to crash logging
     * and swallowed, so core may stay null afterwards.
     */
    private synchronized void startLibLinphone(final Context context, @Nullable SyncEvent2 event) {
        Log.d(TAG, "startLibLinphone with context-> " + context);
        crashlyticsLog("starting lib libphone ....");
        try {

            //copy asset files to internal and external storage
            crashlyticsLog("Copying assets from packages ...");
            copyAssets(context);
            crashlyticsLog("Assets from packages copied");

            crashlyticsLog("Loading librairies...");
            loadLibraries(context);
            crashlyticsLog("Librairies loaded");

            LinphoneCoreFactory.instance().setDebugMode(useExternalConfig, TAG);

            // If the hidden config already exists, we discard it to start from a fresh one
            crashlyticsLog("Creating config file...");

            // Deleting the file drops settings written by a previous run, such as proxy and codec
            // choices. configureCore and updateProxyConfig then rebuild them on the fresh core.
            File inFile = new File(hiddenConfigPath);
            if (inFile.exists()) {
                if(inFile.delete()) {
                    Log.i(TAG, "previous config file deleted");
                } else {
                    Log.e(TAG, "cannot delete previous config file");
                }

            } else {
                Log.i(TAG, "No previous config file");
            }

            crashlyticsLog("Config file created");

            crashlyticsLog("Creating Core...");
            // Passing this object as the listener routes core callbacks to the overrides in this
            // class: callState, registrationState, displayStatus, messageReceived and
            // networkReachableChanged.
            core = LinphoneCoreFactory.instance().createLinphoneCore(this, hiddenConfigPath, null, null, context);
            crashlyticsLog("Core created");

            core.setContext(context);

            crashlyticsLog("Configuring Core...");

            // The user agent is the app name plus " Android". The version is the two values
            // concatenated: "3.18.3." plus 31803000 gives "3.18.3.31803000".
            final String version = "3.18.3.";
            final int versionCode = 31803000;
            final String userAgent = context.getString(R.string.app_name) + " Android";
            final String amendedVersion = version + String.valueOf(versionCode);
            core.setUserAgent(userAgent, amendedVersion);

            // Fixed media setup: IPv6 off, ZRTP secrets cached in the files directory, the copied
            // root CA for TLS, hold music from the copied file, and adaptive rate control off.
            core.enableIpv6(false);
            core.setZrtpSecretsCache(basePath + "/zrtp_secrets");
            core.setRootCA(rootCaPath);
            core.setPlayFile(mohPath);
            core.setVideoPolicy(shouldAutoInitiateVideo(), shouldAutoAcceptVideo());
            // One call at a time. blockSipCalls saves this value and allowSipCalls restores it,
            // and canCallDuringCall stays false while it is 1.
            core.setMaxCalls(1);
            core.enableAdaptiveRateControl(false);
            // Only the first negotiated audio codec is used
            core.getConfig().setInt("sip","only_one_codec",1);

            // Download bandwidth is set to 380. Audio and video jitter compensation are both set
            // to 120 through the setters and the rtp config keys, and the NAT helper is switched
            // on in the config.
            core.setDownloadBandwidth(380);
            core.setAudioJittcomp(120);
            core.setVideoJittcomp(120);
            core.getConfig().setInt("rtp","audio_jitt_comp",120);
            core.getConfig().setInt("rtp","video_jitt_comp",120);
            core.getConfig().setInt("net","enable_nat_helper",1);


            LinphoneCoreFactory.instance().enableLogCollection(false);
            LinphoneCoreFactory.instance().setDebugMode(useExternalConfig, TAG);
            crashlyticsLog("Core configured");

            // Tells the media layer how many processors the device reports, for example 8 on an
            // eight-core device.
            int numCores = Runtime.getRuntime().availableProcessors();
            Log.w(TAG, "MediaStreamer : "+numCores + " cores detected and configured");
            core.setCpuCount(numCores);

            // A failure in configureCore is only logged. The core keeps its defaults, and because
            // configureCore starts the token refresh last, a failure before that point also skips
            // proxy setup.
            try {
                // Preconfigure the core is a config file exist
                configureCore(context);
            } catch (Exception e) {
                Log.w(TAG, "no config ready yet");
            }

            // Iterate the core every 100 ms
            TimerTask lTask = new TimerTask() {
                @Override
                public void run() {
                    CoreExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (core != null) {
                                    core.iterate();
                                }
                            } catch (RuntimeException exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
            };
            iterateTimer = new Timer("Phone scheduler");
            // First iteration at once, then repeated every 100 ms until releaseCore cancels the
            // timer.
            iterateTimer.schedule(lTask, 0, 100);

            // The keep-alive receiver hears screen on and screen off broadcasts; releaseCore
            // unregisters it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            addFilterAction(filter, Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(keepAliveReceiver, filter);

            // Listens for connectivity changes; the receiver is kept so releaseCore can unregister
            // it.
            networkReceiver = new NetworkChangeReceiver();
            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, connectivityFilter);

            // Sets the first reachability state from the current connection instead of waiting for
            // a broadcast.
            updateNetworkReachability(context);

            // Picks the video capture device before any call can start.
            selectFrontCamera();
            crashlyticsLog("Liblibphone started with:");
            // dumpConfig goes through getInstance, which returns this object because create()
            // assigned it before startup began.
            crashlyticsLog(PhoneManager.dumpConfig());
        } catch (Exception e1) {
            crashlyticsLog("Error starting liblibphone");
            crashlyticsLogException(e1);
        }

    }

    /**
     * Keeps the id of the first front-facing camera. If there is none, id stays -1 and the core
     * keeps its default video device.
     */
    private void selectFrontCamera() {
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        int id = -1;
        for (org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration.AndroidCamera camera : cameras) {
            if (camera.frontFacing) {
                id = camera.id;
                break;
            }
        }
        if (id != -1) {
            requireCore().setVideoDevice(id);
        }
    }


    /**
     * Loads the native libraries in dependency order, ending with the core library. Each load gets
     * a new ReLinker instance whose logger forwards to crash logging. Any Throwable is rethrown as
     * a RuntimeException, which startLibLinphone catches and logs.
     */
    private static void loadLibraries(Context context) {
        List<String> abis = Version.getCpuAbis();
        crashlyticsLog("Available Abis:");
        for (String cpuAbi : abis) {
            crashlyticsLog("=> " + cpuAbi);
        }
        boolean success;
        Throwable error = null;
        // Try to load libs
        crashlyticsLogWithPriority(Log.DEBUG, TAG, "Trying to load liblinphone");
        try {

            crashlyticsLog("Loading gnustl_shared...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "gnustl_shared");
            crashlyticsLog("Loading bctoolbox...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "bctoolbox");
            crashlyticsLog("Loading ortp...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "ortp");
            crashlyticsLog("Loading mediastreamer_base...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "mediastreamer_base");
            crashlyticsLog("Loading mediastreamer_voip...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "mediastreamer_voip");
            crashlyticsLog("Loading linphone...");
            reLinkerLoadLibrary(reLinkerLog(new RelinkerLogger()), context, "linphone");
            Log.i(TAG, "Loading done");

            crashlyticsLog("Main libraries loaded");
            success = true;
        } catch (Throwable local_error) {
            error = local_error;
            Log.w(TAG, "Unable to load main library " + error.toString());
            crashlyticsLog("Unable to load main library " + error.toString());
            crashlyticsLog(error.toString());
            success = false;
        }

        if (!success) {
            throw new RuntimeException(error);
        } else {
            Log.d(TAG, "Librairies successfully loaded " + abi);
            crashlyticsLog("Librairies loaded with ABI:" + abi);
        }

    }

    /**
     * Same as isInstanceCreated; it never builds a manager.
     */
    public static boolean hasInstance() {
        return isInstanceCreated();
    }

    /** A second call may be placed while one is up when the core takes more than one call. */
    public static synchronized boolean canCallDuringCall() {
        // Only true when the core allows more than one call. It is false with the startup value of
        // 1 and while calls are blocked at 0.
        return getCore() != null && getCore().getMaxCalls() > 1;
    }

    /** Registers again with the SIP proxy, e.g. after the user's number changed. */
    public void reconnect(Context context) {
        // Rebuilds or edits the proxy with the current token and settings. Without a token or
        // settings, updateProxyConfig returns null and nothing is registered.
        try {
            updateProxyConfig(context);
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "reconnect failed", e);
        }
    }

    /**
     * Checks the singleton slot without building a manager, unlike getInstance.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * The Bluetooth route is disabled first so the speaker or earpiece choice takes effect. The
     * core is copied to a local so the null check and the call see the same object.
     */
    private void routeAudioToSpeaker(boolean speakerOn) {
        Log.w(TAG,"Routing audio to "+(speakerOn?"speaker" : "earpiece")+", disabling bluetooth audio route");
        AudioRouteHelper.getInstance().disableBluetoothRoute();

        LinphoneCore core = this.core;
        if (core != null) {
            core.enableSpeaker(speakerOn);
        }
        Log.w(TAG,"Routing audio done");
    }

    public void enableSpeaker() {
        routeAudioToSpeaker(true);
    }

    public void enableEarpiece() {
        routeAudioToSpeaker(false);
    }

    /**
     * Order: transports, then every codec off and chosen ones back on, echo, video, firewall,
     * DTMF, port ranges, reachability, and finally the token refresh that ends in
     * updateProxyConfig. Needs a non-null core; codec calls can throw LinphoneCoreException.
     */
    public void configureCore(Context context) throws LinphoneCoreException {

        // Captured once per process because the field is static. Later cores reuse the first
        // core's ports as the base that applySignalingTransports rewrites.
        if(signalingTransports == null) {
            signalingTransports = core.getSignalingTransportPorts() ;
        }
        applySignalingTransports(signalingTransports);
        //disable all audio codecs
        for(final PayloadType pt: core.getAudioCodecs()){
            enablePayloadType(pt.getMime(), pt.getRate(), false);
        }
        //disable all video codecs
        for(PayloadType pt: core.getVideoCodecs()){
            core.enablePayloadType(pt, false);
        }
        //enable the ones specified in parameters
        CurrentUser user = CurrentUser.loadCurrentUser(context);
        if(user != null) {
            SettingsResponse settings = user.ensureSettings(context);
            configurePayloadType("OPUS", 48000, (settings != null) ? settings.isOpusEnabled() : false, 124, 30);
        }

        // SILK 16000 gets payload 117 and bitrate 30, SILK 8000 gets 115 and 20. PCMU gets number
        // 0, and its bitrate is left alone because configurePayloadType only applies a bitrate
        // above 0.
        configurePayloadType("SILK", 16000, true, 117, 30);
        configurePayloadType("SILK", 8000, true, 115, 20);
        configurePayloadType("PCMU", 8000, true, 0, 0);

        // -1 means the delay is unknown. setEchoDelay writes ec_delay only for positive values,
        // while cancellation below is enabled for any value of 0 or more. So a delay of 0 turns
        // cancellation on without writing a delay.
        int emptyId = -1;
        try {
           emptyId = DeviceHelper.getEchoDelay(context);

            if (emptyId != -1) {
                setEchoDelay(emptyId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        core.enableEchoLimiter(false);

        // Echo cancellation only when an echo delay is known
        core.enableEchoCancellation(emptyId >= 0);
        core.enableVideo(isVideoEnabled(), isVideoEnabled());
        core.setPreferredVideoSize(new VideoSize(800,600));

        // STUN server from preferences. A missing or empty value means no firewall policy.
        // updateProxyConfig may later switch to ICE with the server from the account settings.
        String stun = getPreferenceString(context, R.string.pref_stun_server_key, null);
        core.setStunServer(stun);

        if (stun != null && stun.length() > 0) {
            core.setFirewallPolicy(LinphoneCore.FirewallPolicy.UseStun);
        } else {
            core.setFirewallPolicy(LinphoneCore.FirewallPolicy.NoFirewall);
        }
        core.enableDnsSrv(false);

        // DTMF is sent as RFC 2833 RTP events, not as SIP INFO.
        core.setUseRfc2833ForDtmfs(true);
        core.setUseSipInfoForDtmfs(false);
        // Video uses ports 1025 to 10025 and audio 10026 to 11026, so the two ranges never
        // overlap.
        core.setVideoPortRange(1025,10025);
        core.setAudioPortRange(10026, 11026);

        // Reachable only when an active network exists and is CONNECTED. A null network, which
        // Android returns when there is no connection, counts as unreachable.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        boolean netIsOk = true;

        if (netInfo == null || netInfo.getState() != NetworkInfo.State.CONNECTED) {
            netIsOk = false;
        }

        core.setNetworkReachable(netIsOk);
        crashlyticsLog("phonerc after proxy config:" + PhoneManager.dumpConfig());

        // Asynchronous: the proxy config is applied only once the token request succeeds.
        refreshVoipToken(context);

    }

    /**
     * Left empty: no auth info is supplied here, and updateProxyConfig sends the token in a custom
     * header instead.
     */
    @Override
    public void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {

    }
    /**
     * Fetches a token, then applies it through updateProxyConfig. The lock here is the anonymous
     * callback object, and updateProxyConfig itself is synchronized on the manager. Errors are
     * only logged.
     */
    public void refreshVoipToken(Context context) {
        fetchVoipToken(context, new ApiCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse authResponse) {
                try {
                    synchronized (this) {
                        updateProxyConfig(context);
                    }

                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ApiError error) {
                Log.d(TAG, error.getMessage());

            }
        });
    }

    /**
     * Needs the app's system account. Without it, only an error is logged and the callback is
     * never called. On success the token is stored before the callback runs, so updateProxyConfig
     * sees the new value.
     */
    public void fetchVoipToken(Context context, final ApiCallback<AuthResponse> callback) {
        Account account = AuthHelper.getAccount();
        if(account != null) {
            AuthenticationRequests.requestVoipToken(new AuthTokenRequest(context, null, account.name, AuthHelper.getPassword(context), new ApiCallback<AuthResponse>() {
                @Override
                public void onSuccess(AuthResponse authResponse) {
                    authToken = new JwtToken(authResponse.getToken());
                    Log.d(TAG, "VoIP token received");

                    if (callback != null) {
                        callback.onSuccess(authResponse);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    Log.d(TAG, error.getMessage());
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }));
        } else {
            Log.e(TAG, "Unable to refresh VoipToken -> android account is null");
        }

    }

    /**
     * Apply signaling transports with only TLS enabled, on port 443
     */
    private void applySignalingTransports(LinphoneCore.Transports curTransports) {
        // Copies the current ports, then overrides them: for example udp 5060, tcp 5060, tls 5061
        // become udp 0, tcp 0, tls 443.
        LinphoneCore.Transports transports = new LinphoneCore.Transports(curTransports);
        transports.tcp = 0;
        transports.udp = 0;
        transports.tls = 443;
        core.setSignalingTransportPorts(transports);
    }

    /**
     * Passing number -1 and bitrate 0 makes configurePayloadType change only the enable flag.
     */
    private void enablePayloadType(String mime, int rate, boolean enable) throws LinphoneCoreException {

        configurePayloadType(mime, rate, enable, -1, 0);
    }

    /**
     * Looks the codec up by MIME type and clock rate, and skips codecs the core does not have.
     * Number and bitrate are applied only when enabling, and only when number is 0 or more and
     * bitrate is above 0. Example: SILK, 8000, true, 115, 20 enables it with bitrate 20 and
     * payload 115.
     */
    private void configurePayloadType(String mime, int rate, boolean enable, int number, int bitrate) throws LinphoneCoreException {
        PayloadType pt = core.findPayloadType(mime, rate);
        Log.d(TAG, mime);
        if (pt != null) {
            core.enablePayloadType(pt, enable);
            if (enable) {
                Log.d(TAG, mime + " " + bitrate + " " + number);
                if(bitrate > 0 ) {
                    core.setPayloadTypeBitrate(pt, bitrate);
                }
                if(number >= 0) {
                    core.setPayloadTypeNumber(pt, number);
                }
            }
        }
    }

    /**
     * Static. getInstance can throw after destroy when no service is running. Only positive delays
     * reach the sound section's ec_delay key.
     */
    private static void setEchoDelay(int emptyId){
        if(getInstance()==null || getCore()==null)return;
        if (emptyId > 0)
            getCore().getConfig().setInt("sound", "ec_delay", emptyId);
    }

    /**
     * Returns null after destroy or before the first create(). Otherwise it defers to requireCore,
     * which can itself build the manager through getInstance.
     */
    public static synchronized LinphoneCore getCore(){
        if (destroyed) {
            Log.w(TAG, "Trying to get linphone core while PhoneManager already destroyed");
            return null;
        }
        if (coreCreated) {
            return requireCore();
        } else {
            return null;
        }
    }

    /**
     * Goes through getInstance, so it can build a manager or throw after destroy. The core it
     * returns can still be null if startup failed.
     */
    public static synchronized LinphoneCore requireCore() {
        return getInstance().core;
    }

    /**
     * Update the network reachability of phoneCore
     *
     * @param context
     */
    public void updateNetworkReachability(Context context) {
        // Uses core directly, so a core must exist. On a connected network whose type differs from
        // the last one, for example -1 then Wi-Fi, reachability goes false and then true so the
        // core drops and rebuilds its connections. Registration is re-enabled on the default proxy
        // either way.
        Log.d("NETWORK", "updateNetworkReachability");

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.isConnected()) {
                int networkType = info.getType();
                if (networkType != lastNetworkType) {

                    Log.i("NETWORK", "Connectivity has changed.");
                    core.setNetworkReachable(false);
                }

                LinphoneProxyConfig prxConfig = core.getDefaultProxyConfig();
                if (prxConfig != null) {
                    prxConfig.enableRegister(true);
                }
                core.setNetworkReachable(true);
                lastNetworkType = networkType;

            }
        } else {
            Log.i("NETWORK","No connectivity: setting network unreachable");
            core.setNetworkReachable(false);
        }
    }

    /**
     * Resource files are copied only when absent, so existing copies are kept. The base core
     * config is rewritten on every start. The hidden config the core actually uses is a separate
     * file.
     */
    private void copyAssets(Context context) throws IOException {
        copyAssetIfAbsent(context, R.raw.rootca, rootCaPath);
        copyAssetIfAbsent(context, R.raw.textmephone_mono, monoSoundPath);
        copyAssetIfAbsent(context, R.raw.us_ringback_tone, ringbackPath);
        copyAssetIfAbsent(context, R.raw.moh, mohPath);
        copyAssetIfAbsent(context, R.raw.dialsound, dialSoundPath);

        if (rootCaPath != null) {
            copyAssetIfAbsent(context, R.raw.rootca, rootCaPath);
        }
        String configName;

        if(useExternalConfig) {
            copyResourceIfAbsent(context, R.raw.linphonerc, configPath);
        } else {
            // Internal storage writes the base config by file name into the files directory, which
            // is where configPath points.
            configName = (new File(configPath)).getName();
            copyResourceToPrivateFile(context, R.raw.linphonerc, configName);
        }

    }

    /**
     * Uses only the file name of target, because openFileOutput always writes to the files
     * directory. That matches only because every target here is built from basePath.
     */
    private void copyAssetIfAbsent(Context context, int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyResourceToPrivateFile(context, ressourceId, lFileToCopy.getName());
        }
    }

    /**
     * Writes to the full path, so it can target external storage; it is only called on the
     * external config branch.
     */
    private void copyResourceIfAbsent(Context context, int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyResourceToPath(context, ressourceId, target);
        }
    }

    /**
     * Streams in 8048-byte chunks and writes exactly the bytes each read returned, until read
     * gives -1 at end of stream.
     */
    private void copyResourceToPath(Context context, int ressourceId, String targetPath) throws IOException {
        FileOutputStream lOutputStream = new FileOutputStream(targetPath);
        InputStream lInputStream = context.getResources().openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    /**
     * openFileOutput with mode 0 (MODE_PRIVATE) replaces any existing file, so callers that need
     * copy-only-if-absent must check first.
     */
    private void copyResourceToPrivateFile(Context context, int ressourceId, String target) throws IOException {
        FileOutputStream lOutputStream = context.openFileOutput(target, 0);
        InputStream lInputStream = context.getResources().openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    /**
     * Does nothing without a manager. true restores the saved max-calls value, and false saves it
     * and sets 0 so the core accepts no SIP calls.
     */
    public static synchronized void setGsmCallActive(boolean active) {
        if (instance == null) return;
        if (active) {
            instance.allowSipCalls();
        } else {
            instance.blockSipCalls();
        }
    }

    /**
     * A nonzero savedMaxCalls marks calls as already blocked, so a second block only logs.
     * Example: max calls 1 becomes saved 1 with the core at 0.
     */
    private synchronized void blockSipCalls() {
        if (savedMaxCalls != 0) {
            Log.w(TAG, "SIP calls are already blocked due to GSM call running");
            return;
        }
        savedMaxCalls = core.getMaxCalls();
        core.setMaxCalls(0);

    }

    /**
     * 0 means calls are not blocked. blockSipCalls and allowSipCalls switch this value under the
     * instance lock.
     */
    private int savedMaxCalls;

    /**
     * Restores the saved value and resets it to 0. Example: saved 1 puts the core back at one
     * call. When nothing is saved, it only logs.
     */
    private synchronized void allowSipCalls() {
        if (savedMaxCalls == 0) {
            Log.w(TAG, "SIP calls are already allowed as no GSM call known to be running");
            return;
        }
        core.setMaxCalls(savedMaxCalls);
        savedMaxCalls = 0;
    }

    /**
     * update the proxy config if the ServerUrlChange
     *
     * @param context
     * @return
     * @throws LinphoneCoreException
     */
    @Nullable
    public synchronized LinphoneProxyConfig updateProxyConfig(Context context) throws LinphoneCoreException {
        // Needs user settings, a token and a core, and returns null if any is missing. On the
        // first run it creates and installs the default proxy; on later runs it edits that proxy
        // between edit() and done(), changing only fields that differ.
        CurrentUser user = CurrentUser.loadCurrentUser(context);
        SettingsResponse settings = null;
        if(user != null) {
            settings = user.ensureSettings(context);
        } else {
            Log.d(TAG, "User is null can't get the settings");
        }

        if (settings == null) {
            Log.e(TAG, "settings unavailable");
            return null;
        }

        if (authToken == null) {
            Log.e(TAG, "token is null");
            return null;
        }

        if (core == null) {
            Log.e(TAG, "PhoneCore null in updateProxy");
            return null;
        }

        // Update identity via proxy config
        LinphoneProxyConfig prxCfg;


        final boolean avpf = settings.isAvpfEnabled();
        final boolean ice = settings.isIceEnabled();
        final String stunServer = settings.getStunServer();

        String sipAddress = String.valueOf(user.getUserId());

        // The route is the token's proxy host plus ":443" when the token names one, otherwise the
        // settings' SIP proxy unchanged. Example: token proxy h gives "h:443", then "sip:h:443"
        // below.
        String proxyAddress = TextUtils.isEmpty(authToken.getProxy())?settings.getSipProxy():authToken.getProxy() + ":443";

        if (proxyAddress == null) {
            Log.e(TAG, "Proxy setting is null!");
            return null;
        }

        if (!proxyAddress.startsWith("sip:")) {
            proxyAddress = "sip:" + proxyAddress;
        }

        // The display name is the user id, and the URI user is "%23" (a percent-encoded '#')
        // followed by the id. For id 42 the URI user is "%2342".
        String accountAddress = "\"" + sipAddress + "\" <sip:%23" + sipAddress + "@" + "sip-domain.example>";


        // Registration is on when a contact tid is pending or the visibility state is anything but
        // TRANSIENT.
        boolean registered = contactTid != null || PhoneService.getVisibilityState(context) != VisibilityState.TRANSIENT;
        prxCfg = core.getDefaultProxyConfig();
        if (prxCfg == null) {
            // A new proxy gets the route, the identity, a 600-second expiry, the AVPF flag, the
            // token header and the escape-plus setting before it is added.
            prxCfg = core.createProxyConfig(accountAddress, proxyAddress, null, registered);

            prxCfg.setRoute(proxyAddress);
            prxCfg.setIdentity(accountAddress);
            prxCfg.setExpires(600);
            prxCfg.enableAvpf(avpf);

            if (authToken != null) {
                prxCfg.setCustomHeader("X-TextMe-Auth", authToken.getToken());
            }

            // Will only REGISTER if toggled ON
            prxCfg.enableRegister(registered);
            prxCfg.setDialEscapePlus(false);

            // Adds the tid contact parameter when one is pending, otherwise clears the parameters
            // so a stale tid is not sent.
            if(contactTid != null) {
                prxCfg.setContactUriParameters("tid=" + contactTid);
            } else {
                prxCfg.setContactUriParameters("");
            }

            // ICE if possible
            if (stunServer != null && stunServer.length() > 0 && ice) {
                core.setStunServer(stunServer);
                core.setFirewallPolicy(LinphoneCore.FirewallPolicy.UseIce);
            }


            // Once added as the default, later calls find this proxy and take the edit branch.
            core.addProxyConfig(prxCfg);
            core.setDefaultProxyConfig(prxCfg);
            crashlyticsLog("phonerc after proxy config:"+PhoneManager.dumpConfig());
        } else {
            // Changes between edit() and done() are applied together when done() runs.
            prxCfg.edit();

            // AVPF
            if (prxCfg.avpfEnabled()!= avpf){
                prxCfg.enableAvpf(avpf);
            }

            // Address
            if (!proxyAddress.equalsIgnoreCase(prxCfg.getRoute())) {
                prxCfg.setRoute(proxyAddress);
            }
            if (!proxyAddress.equalsIgnoreCase(prxCfg.getProxy())) {
                prxCfg.setProxy(proxyAddress);
            }
            // Sip address
            if (!accountAddress.equalsIgnoreCase(prxCfg.getIdentity())) {
                prxCfg.setIdentity(accountAddress);
            }
            if(prxCfg.getExpires() != 600){
                prxCfg.setExpires(600);
            }

            // Here registration is only ever switched on, never off. registrationState turns it
            // off again after success when visibility is TRANSIENT.
            if (!prxCfg.registerEnabled()){
                prxCfg.enableRegister(registered);
            }

            if(prxCfg.getDialEscapePlus() == true){
                prxCfg.setDialEscapePlus(false);
            }
            // The header is rewritten on every edit so the proxy always carries the latest token.
            if (authToken != null) {
                prxCfg.setCustomHeader("X-TextMe-Auth", authToken.getToken());
            }

            if(contactTid != null) {
                prxCfg.setContactUriParameters("tid=" + contactTid);
            } else {
                prxCfg.setContactUriParameters("");
            }

            prxCfg.done();
        }

        return prxCfg;
    }

    /**
     * Registered for screen on and off in startLibLinphone and unregistered in releaseCore.
     */
    private BroadcastReceiver keepAliveReceiver = new KeepAliveReceiver();
    /**
     * displayStatus uses failureCount and lastFailureTime to limit token refreshes after 401 or
     * 407 errors; registrationState resets both.
     */
    private int failureCount = 0;
    private long lastFailureTime = 0l;

    /**
     * Expects currentCall to be set, which onCallStateChanged does just before calling this. Rings
     * unless the called number is stored locally and muted; numbers with no stored row always
     * ring.
     */
    private synchronized void startRinging(Context context) {
        if (speakerForced) {
            enableSpeaker();
            return;
        }

        audioManager.setMode(AudioManager.MODE_RINGTONE);

        LinphoneAddress display = null;

        try {
            if (currentCall.getRemoteAddress() != null) {
                display = currentCall.getRemoteAddress();
                if (PhoneNumbers.isPhoneNumber(display.getUserName())) {
                    if (display.getDisplayName() != null && !PhoneNumbers.isPhoneNumber(display.getDisplayName())) {
                        display.getDisplayName();
                    }
                }

            }
        } catch (Exception ex) {
            Log.e(TAG, "Error start ringing");
            ex.printStackTrace();
        }

        String phoneNumber = getCalledNumber(currentCall);
        // A null called number skips the lookup and counts as unknown. The query uses unique(), so
        // it expects at most one row for each number.
        PhoneNumber phone = phoneNumber == null ? null : DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(phoneNumber)).unique();

        boolean hidden;

        if (phone != null) {
            hidden = phone.isMuted();
            if (!hidden) {
                RingerController.getInstance().startRinging(context);
                notificationShown = true;

            }
        } else {
            RingerController.getInstance().startRinging(context);
            notificationShown = true;

        }


    }

    /**
     * Reads the X-Called_number header from the remote parameters. Missing or empty gives null,
     * otherwise a leading "+" is added: "33612" becomes "+33612".
     */
    public String getCalledNumber(LinphoneCall call) {

        String calledNumber = call.getRemoteParams().getCustomHeader("X-Called_number");

        if (TextUtils.isEmpty(calledNumber)) {
            return null;
        } else {
            return "+" + calledNumber;
        }
    }

    /**
     * Clears the flag before stopping the ringer, so a later state change for the same call does
     * not stop it again.
     */
    private synchronized void stopRinging(Context context) {

        notificationShown = false;

        RingerController.getInstance().stopRinging();



    }

    /**
     * Requests transient focus with no listener, so focus-loss callbacks are never received. It
     * asks only while focus is not already held.
     */
    private void requestAudioFocus(int stream) {
        if (!audioFocusGranted) {
            int res = audioManager.requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.d(TAG,"Audio focus requested: "+(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) audioFocusGranted = true;
        }
    }

    /**
     * A negative value lowers the voice stream by one step and anything else raises it. So the
     * adjustVolume(0) in onCallConnected raises by one step. Flag 0 shows no volume UI.
     */
    public void adjustVolume(int i) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, i < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, 0);
    }

    /**
     * Text messages are parsed as JSON into PushMessage, and its payload goes to the handler as
     * the conversation's last message. Messages without text are ignored; a missing "e" field
     * gives a null payload.
     */
    @Override

    public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr, LinphoneChatMessage message) {
        if(message.getText() != null) {
            Log.d(TAG, message.getText());

            Gson gson = new Gson();
            final PushMessage pushMessage = gson.fromJson(message.getText(), PushMessage.class);

            PushMessageHandler pushMessageHandler = new PushMessageHandler(TextMeUp.getInstance().getApplicationContext()) ;
            pushMessageHandler.notifyLastMessageInConversation(pushMessage.getPayload());
        }
    }

    @Override
    public void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
    }

    /**
     * On a 401 or 407 from the default proxy, refreshes the token up to five times. The counter
     * resets once more than 60 s have passed since the last refresh: five failures within a minute
     * cause five refreshes, and the sixth is ignored until a minute has gone by.
     */
    @Override
    public void displayStatus(LinphoneCore lc, String message) {
        Log.i(TAG, " " + message);
        lastStatus = message;

        if(lc.getDefaultProxyConfig() != null) {

            final ErrorInfo errorInfo = lc.getDefaultProxyConfig().getErrorInfo();
            if (errorInfo != null) {
                if (errorInfo.getProtocolCode() == 407 || errorInfo.getProtocolCode() == 401) {
                    // Reset the counter after more than 60 seconds without failure
                    if (System.currentTimeMillis() - lastFailureTime > (60 * 1000)) {
                        failureCount = 0;
                    }


                    if (failureCount < 5) {
                        refreshVoipToken(TextMeUp.getInstance().getApplicationContext());
                        failureCount++;
                        lastFailureTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
        Log.i(TAG, "new state [" + state + "]");
    }

    @Override
    public void authInfoRequested(LinphoneCore lc, String realm, String username, String Domain) {
        Log.d(TAG, username);
    }

    /**
     * On success: clears the failure counters, drops the one-time contact tid, and then sets
     * registration from visibility, so a TRANSIENT state turns registration off after this one
     * success.
     */
    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String smessage) {
        Log.i(TAG, "new state [" + state + "]");

        registrationState = state;

        if (registrationState == LinphoneCore.RegistrationState.RegistrationOk) {

            failureCount = 0;
            lastFailureTime = 0l;

            contactTid = null;

            LinphoneProxyConfig prxCfg = core.getDefaultProxyConfig();
            if (prxCfg != null) {
                prxCfg.enableRegister(PhoneService.getVisibilityState(TextMeUp.getAppContext()) != VisibilityState.TRANSIENT);
            }

        }
    }

    /**
     * Passes every call state change to onCallStateChanged.
     */
    @Override
    public void callState(LinphoneCore lc, final LinphoneCall call, LinphoneCall.State cstate, String message) {

        Log.d(TAG, "callState");
        this.onCallStateChanged(lc, call, cstate, message);
    }

    /**
     * Handles each call state in a fixed order: drop replacing calls, apply the inbound-calls
     * setting, open the in-call screen, start or stop ringing, then the per-state handling for
     * connect, early media, remote update, release, error, end and running streams.
     */
    public void onCallStateChanged(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {

        Log.d(TAG, "onLinphoneCallStateChanged " + state);

        Context appContext = TextMeUp.getInstance().getApplicationContext() ;

        // An incoming call that replaces another call and is not the current call is ignored
        // entirely: no screen, no ringing.
        if (state == LinphoneCall.State.IncomingReceived) {
            if (isIncomingReplacingCall(lc, call)) return;
        }


        // If we receive an incoming call
        if (state == LinphoneCall.State.IncomingReceived) {


            // The preference defaults to true. When the user has switched inbound calls off, the
            // current call is terminated and nothing else runs.
            if(PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(R.string.preferences_key_phone_inbound_enable_disable), true) == false) {
                terminateCurrentCall();
                return;
            }

            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The
            // extras tell the screen the call is inbound, who is calling, and whether the app was
            // in the background.
            final Intent intent = new Intent(TextMeUp.getInstance().getApplicationContext(), InCallActivity.class);
            putBooleanExtra(intent, "EXTRA_FROM_PHONE_SERVICE", true);
            putBooleanExtra(intent, "EXTRA_WAS_IN_BACKGROUND", AbstractBaseApplication.getInstance().isInBackground());

            putBooleanExtra(intent, "EXTRA_OUTBOUND_CALL", false);
            putStringExtra(intent, "EXTRA_DESTINATION", call.getRemoteAddress().getUserName());
            setIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);


            Log.d(TAG, "Start InCallActivity");

            launchActivity(TextMeUp.getInstance().getApplicationContext(), intent);

        }

        // Only the first call rings; a second incoming call while one exists does not. Any other
        // state for the call being rung stops the ringer once.
        if (state == LinphoneCall.State.IncomingReceived || state == LinphoneCall.State.CallIncomingEarlyMedia) {

            if (core.getCallsNb() == 1) {

                AudioRouteHelper.getInstance().disableBluetoothRoute();

                currentCall = call;
                requestAudioFocus(AudioManager.STREAM_RING);
                startRinging(TextMeUp.getInstance().getApplicationContext());

            }

        } else if ((call == currentCall && notificationShown) ) { // Stop ringing for any other states

            stopRinging(TextMeUp.getInstance().getApplicationContext());
        }

        if (state == LinphoneCall.State.Connected) {

          onCallConnected();
          // The in-call screen shows the call as connected.
          postOnBus(TextMeUp.getEventBus(), new RefreshEvent());

        } else if (state == LinphoneCall.State.OutgoingEarlyMedia) {

            onOutgoingEarlyMedia();

        } else if (state == LinphoneCall.State.CallUpdatedByRemote) {
            final LinphoneCall remoteCall = call;
            Log.d(TAG, "-------------------- Call Updated by remote ------------------------" );

            // When the remote side adds video, local video is off and there is no conference, the
            // update is deferred and not answered here.
            final boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
            Log.d(TAG, "Remote Video enabled " + remoteVideo);
            final boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
            Log.d(TAG, "Local Video enabled " + localVideo);

            if (remoteVideo && !localVideo && !requireCore().isInConference()) {
                try {
                    Log.d(TAG, "deferCallUpdate");
                    requireCore().deferCallUpdate(remoteCall);
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }


            Log.d(TAG, "-------------------- End Call Updated by remote ------------------------");

        } else if (state == LinphoneCall.State.CallReleased || state == LinphoneCall.State.Error) {

            // Release and Error both go through onCallReleased for focus and audio cleanup. Error
            // also posts a failed_call analytics event, with the message or an empty string.
            onCallReleased(TextMeUp.getInstance().getApplicationContext(), call);

            if(state == LinphoneCall.State.Error) {

                postOnBus(TextMeUp.getEventBus(),
                        new AnalyticsEvent2("failed_call", new ArrayList<String>(Arrays.asList("voip", "batch")))
                                .setAction((message == null) ? "" : message)
                                .putString("error", (message != null) ? message : "")
                );
            }

        } else if (state == LinphoneCall.State.CallEnd) {


            // Releases the wake lock and notifies the screens before the call bus gets the ended
            // call. Reachability is then checked again because the network may have changed during
            // the call.
            onCallEnded(call);


            postOnBus(TextMeUp.getCallEventBus(), new CallHolder(call));


             // Request updates, network could have change
            updateNetworkReachability(appContext);

        } else if (state == LinphoneCall.State.StreamsRunning) {
            onStreamsRunning(call);
        }



    }

    /**
     * True for a call that is not the current one and that carries a call it replaces.
     */
    private boolean isIncomingReplacingCall(LinphoneCore lc, LinphoneCall call) {
        Log.d(TAG, "onLinphoneCallStateIncomingReceived");
        return !call.equals(lc.getCurrentCall()) && call.getReplacedCall() != null;
    }

    /**
     * Only the first connected call requests focus and switches to communication mode. Stream 0 is
     * AudioManager.STREAM_VOICE_CALL.
     */
    private void onCallConnected() {
        Log.d(TAG, "onLinphoneCallStateConnected");
        if (core.getCallsNb() == 1) { // first call entering the CONNECTED state
            requestAudioFocus(0);
            AudioModes.enableCommunicationMode(audioManager);
        }

        if (Hacks.needSoftvolume()) {
            Log.w(TAG, "Using soft volume audio hack");
            adjustVolume(0); // Synchronize
        }
    }

    /**
     * Switches to communication mode as soon as early media starts, so ringback or announcements
     * play like call audio.
     */
    private void onOutgoingEarlyMedia() {
        AudioModes.enableCommunicationMode(audioManager);

    }

    /**
     * Cleans up only once no calls remain. Focus is abandoned only if it was granted. Mode and
     * route go back to normal and earpiece only when no cellular call is active, so a cellular
     * call's audio is left alone.
     */
    private void onCallReleased(Context context, LinphoneCall call) {

        if (core.getCallsNb() == 0) {

            if (audioFocusGranted) {
                int res = audioManager.abandonAudioFocus(null);
                Log.d(TAG,"Audio focus released a bit later: "+(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
                audioFocusGranted = false;
            }


            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                Log.d(TAG, "AudioManager: back to MODE_NORMAL");
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Log.d(TAG, "All call terminated, routing back to earpiece");
                enableEarpiece();
            }

        }
    }

    /**
     * Runs only when no calls remain. It releases the wake lock from onStreamsRunning and drops
     * it, so the next call creates a new one.
     */
    private void onCallEnded(LinphoneCall call) {
        if (core.getCallsNb() == 0) {
            if (incallWakeLock != null && incallWakeLock.isHeld()) {
                incallWakeLock.release();
                incallWakeLock = null;
                Log.i(TAG, "Last call ended: releasing incall (CPU only) wake lock");
            } else {
                Log.i(TAG, "Last call ended: no incall (CPU only) wake lock were held");
            }

            postOnBus(TextMeUp.getEventBus(), new RefreshEvent());
            // The in-call screen closes.
            postOnBus(TextMeUp.getEventBus(), new com.renrofen.textme3.event.CallEndedEvent());

        }
    }

    /**
     * With Bluetooth available, audio is routed there at once and again 500 ms later. The wake
     * lock is created lazily and acquired only if not already held, so repeated running states
     * never acquire it twice.
     */
    private void onStreamsRunning(LinphoneCall call) {

        Log.d(TAG, "onLinphoneCallSTateStreamsRunning");

        if (AudioRouteHelper.getInstance().isBluetoothAvailable()) {
            AudioRouteHelper.getInstance().routeAudioToBluetooth();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioRouteHelper.getInstance().routeAudioToBluetooth();
                }
            }, 500);
        }

        // Acquire a CPU only wake lock while the call is active
        if (incallWakeLock == null) {
            incallWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall:");
        }

        if (!incallWakeLock.isHeld()) {
            Log.i(TAG, "New call active : acquiring incall (CPU only) wake lock");
            incallWakeLock.acquire();
        } else {
            Log.i(TAG, "New call active while incall (CPU only) wake lock already active");
        }


    }



    /**
     * Used by acceptIncomingCall when the device-specific audio check asks for it.
     */
    public void setInCallAudioMode() {
        audioManager.setMode(AudioManager.MODE_IN_CALL);
    }

    /**
     * ACCEPT CALL
     *
     * @return
     */

    public boolean acceptIncomingCall(){

        // Works only when an incoming invite is pending. If the remote offers video and local
        // params lack it, video is turned on and audio bandwidth is set to 0 before accepting.
        // Returns true only when the accept call does not throw.
        if(core.isInComingInvitePending()){
            LinphoneCall call = core.getCurrentCall();
            try {
                if (Hacks.needGalaxySAudioHack()) {
                    setInCallAudioMode();
                }
            }catch (Exception e){
                //nothing
            }

            try {
                final boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
                final LinphoneCallParams params = call.getCurrentParamsCopy();
                if (remoteVideo && !params.getVideoEnabled()) {
                    params.setVideoEnabled(true);
                    params.setAudioBandwidth(0);
                }
                core.acceptCallWithParams(call, params);
                return true;
            } catch (LinphoneCoreException e) {
                Log.i(TAG, "Accept call failed " + e);
                return false;
            }
        }else{
            return false;
        }

    }

    public boolean declineIncomingCall(){
        // Terminates the current call only when an incoming invite is pending, and returns whether
        // it did.
        if(core.isInComingInvitePending()){
            core.terminateCall(core.getCurrentCall());
            return true;
        }else {
            return false;
        }

    }

    /**
     * Fixed false, passed as the auto-accept half of the video policy at startup.
     */
    public boolean shouldAutoAcceptVideo() {
        return false;
    }

    /**
     * Fixed true, passed as the auto-initiate half of the video policy at startup.
     */
    public boolean shouldAutoInitiateVideo() {
        return true;
    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {

    }

    @Override
    public void friendListCreated(LinphoneCore lc, LinphoneFriendList friendList) {

    }

    @Override
    public void friendListRemoved(LinphoneCore lc, LinphoneFriendList friendList) {

    }

    /**
     * Each time the network becomes reachable, the core gets the current DNS servers again.
     */
    @Override
    public void networkReachableChanged(LinphoneCore lc, boolean enable) {
        Log.d("NETWORK","Network "+(enable?"reachable":"UNreachable"));

        if (enable) {
            updateDnsServers();
        }
    }

    /**
     * Re-send our DNS servers to PhoneCore (i.e. liblibphone)
     */
    public void updateDnsServers() {
        // Needs API 23 or later for getActiveNetwork, plus an active network with link properties;
        // otherwise nothing changes. The server host addresses are passed in order, for example
        // two servers become a two-entry array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null && connectivityManager.getActiveNetwork() != null && connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()) != null) {
            Log.d("NETWORK","Update DNS");
            int i = 0;
            List<InetAddress> servers = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()).getDnsServers();
            String[] serversArray = new String[servers.size()];

            for (InetAddress server : servers) {
                serversArray[i] = server.getHostAddress();
                i++;
            }

            core.setDnsServers(serversArray);
        }
    }

    /**
     * Static, so the tid survives recreating the manager; updateProxyConfig reads it and
     * registrationState clears it.
     */
    public static void setContactTid(String tid) {
        PhoneManager.contactTid = tid;
    }

    /**
     * Constant true; configureCore and placeOutgoingCall treat it as the video setting.
     */
    public boolean isVideoEnabled() {
        return true;
    }

    /**
     * Resolves the preference key from a string resource, then reads it, returning defaultValue
     * when the key is absent.
     */
    private String getPreferenceString(Context context, int r, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(r);

        return prefs.getString(key, defaultValue);
    }

    /**
     * Aborts on a null address, a null address string, a missing core or an unparsable URL. Calls
     * to the user's own address are dropped. Video is used only when the device can do video, the
     * setting is on and the caller asked for it.
     */
    public void placeOutgoingCall(Context context, AddressType address, boolean video, String cloned) {
        if (address == null) {
            String s = "address was null in newOutgoingCall";
            crashlyticsLog(s);

            return;
        }

        CharSequence addressString = address.getAddress();
        String heardFromUrl = null;

        if (addressString != null) {
            heardFromUrl = addressString.toString();

            LinphoneCore lc = this.core;

            if (lc == null) {
                crashlyticsLogWithPriority(Log.ERROR, TAG, "Core must not be null - aborting call.");
                return;
            }

            LinphoneAddress lAddress;

            final boolean isLocalCall;

            try {
                lAddress = lc.interpretUrl(heardFromUrl);

                // A leading '#' is URL-encoded before it becomes the user name: "#123" becomes
                // "%23123", the same form as the identity built in updateProxyConfig.
                if (heardFromUrl.startsWith("#")) {
                    try {
                        heardFromUrl = URLEncoder.encode(heardFromUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                lAddress.setUserName(heardFromUrl);

                // Check if it's a local call
                isLocalCall = core.isMyself(lAddress.asStringUriOnly());

            } catch (LinphoneCoreException e) {

                Log.e(TAG, "Unable to interpret Url : LinphoneCoreException -> " + e);

                e.printStackTrace();
                return;

            }

            if (isLocalCall) {

                return;

            } else {
                lAddress.setDisplayName(address.getDisplayName());
                try {
                    // Stored before placing the call, so getOutgoingExtra returns it even when
                    // placing fails.
                    outgoingExtra = cloned;
                    if (Version.isVideoCapable()) {
                        final boolean prefVideoEnable = isVideoEnabled();
                        boolean isVideoEnabled = prefVideoEnable && video; // video has to be enabled both in settings and passed parameter
                        SipCallManager.getInstance().placeCall(context, lAddress, isVideoEnabled, cloned);
                    } else {

                        SipCallManager.getInstance().placeCall(context, lAddress, false, cloned);

                    }


                } catch (LinphoneCoreException e) {
                    Log.e(TAG, "Unable to invite Address : LinphoneCoreException -> " + e);
                    e.printStackTrace();
                    return;
                }

            }


        } else {

            Log.e(TAG, "Address is null in AddressType -> " + address);
        }

    }


    /**
     * Callers implement this to supply the dialled address and the display name put on the
     * outgoing call.
     */
    public interface AddressType {

        CharSequence getAddress();

        String getDisplayName();
    }

    public JwtToken getAuthToken() {
        return authToken;
    }

    /**
     * Ends the current call only when the core reports a call in progress; returns whether it did.
     */
    public boolean terminateCurrentCall() {
        if(core != null && core.isIncall()) {
            Log.d(TAG, "Terminating current call");
            core.terminateCall(core.getCurrentCall());
            return true;
        } else {
            Log.d(TAG, "No call to terminate");
        }

        return false;
    }

    public boolean isInCall() {
        if(core != null) {
            return core.isIncall();
        } else  {
            return false;
        }
    }

    /**
     * sync() writes the core's in-memory config to disk first, and then the hidden config is read
     * back line by line between blank lines. Any failure, including getInstance throwing, returns
     * an error string instead.
     */
    public static String dumpConfig() {
        try {
            if (PhoneManager.getInstance() == null) return null;
            PhoneManager.getInstance().core.getConfig().sync();

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        try {
            BufferedReader in = new BufferedReader(new FileReader(PhoneManager.getInstance().getHiddenConfigPath()));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sb.append("\n");
        return sb.toString();
        } catch (Exception e) {
            return " unable to dump config file: " + e.toString();
        }

    }

    /**
     * True only with a live core that has a default proxy, which exists after updateProxyConfig
     * succeeds once.
     */
    public boolean hasDefaultProxyConfig() {
        return core != null && core.getDefaultProxyConfig() != null;
    }

    public void refreshNetworkReachability(Context context) {
        updateNetworkReachability(context);
    }

    public String getOutgoingExtra() {
        return outgoingExtra;
    }

    /**
     * Writes a trace line, then starts the activity; a null intent is ignored.
     */
    public static void launchActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Every wrapper below follows the same pattern: write a trace line, return early when
     * DexBridge reports that library as disabled, otherwise time the call with StartTimeStats.
     * Here a disabled crash library means the exception is not reported.
     */
    public static void crashlyticsLogException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static void crashlyticsLogWithPriority(int priority, String tag, String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, message);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    public static void crashlyticsLog(String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(message);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }

    public static void addFilterAction(IntentFilter filter, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

    /**
     * With a null intent, returns an empty Intent built by DexBridge instead of throwing, so
     * callers that chain on the result still get an object.
     */
    public static Intent putStringExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent putBooleanExtra(Intent intent, String name, boolean value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Z)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent setIntentFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setFlags(flags);
    }

    /**
     * Returns null when the library is disabled. reLinkerLoadLibrary makes the same check before
     * using the instance, so that null is never dereferenced there.
     */
    public static ReLinkerInstance reLinkerLog(ReLinker.Logger logger) {
        Logger.d("ReLinker|SafeDK: Call> Lcom/getkeepsafe/relinker/b;->a(Lcom/getkeepsafe/relinker/b$d;)Lcom/getkeepsafe/relinker/c;");
        if (!DexBridge.isSDKEnabled("com.getkeepsafe.relinker")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getkeepsafe.relinker",
                "Lcom/getkeepsafe/relinker/b;->a(Lcom/getkeepsafe/relinker/b$d;)Lcom/getkeepsafe/relinker/c;");
        ReLinkerInstance reLinkerInstance = ReLinker.log(logger);
        stats.stopMeasure("Lcom/getkeepsafe/relinker/b;->a(Lcom/getkeepsafe/relinker/b$d;)Lcom/getkeepsafe/relinker/c;");
        return reLinkerInstance;
    }

    /**
     * When the bus library is disabled, the event is dropped silently and no subscriber sees it.
     */
    public static void postOnBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * When the library is disabled this returns without loading, so loadLibraries still counts the
     * load as a success.
     */
    public static void reLinkerLoadLibrary(ReLinkerInstance reLinkerInstance, Context context, String library) {
        Logger.d("ReLinker|SafeDK: Call> Lcom/getkeepsafe/relinker/c;->a(Landroid/content/Context;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.getkeepsafe.relinker")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.getkeepsafe.relinker",
                "Lcom/getkeepsafe/relinker/c;->a(Landroid/content/Context;Ljava/lang/String;)V");
        reLinkerInstance.loadLibrary(context, library);
        stats.stopMeasure("Lcom/getkeepsafe/relinker/c;->a(Landroid/content/Context;Ljava/lang/String;)V");
    }

    /**
     * Forwards ReLinker's loading messages into crash logging, with the same disabled-library
     * check as the wrappers.
     */
    private static class RelinkerLogger implements ReLinker.Logger {
        @Override
        public void log(String message) {
            logToCrashlytics(message);
        }

        public static void logToCrashlytics(String message) {
            Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
            if (!DexBridge.isSDKEnabled("com.crashlytics")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
            Crashlytics.log(message);
            stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        }
    }

    private class PushMessage {
        @Expose @SerializedName("e") SyncData payload;

        public SyncData getPayload() {
            return payload;
        }
    }

}
