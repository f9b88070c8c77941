/*
 * Main screen of the app. onCreate checks the system account's auth token and then does one of
 * three things: it sends the user to sign-in, sends the user to the new-number screen, or loads
 * the user's data through the inherited session methods. Once onDatabaseSessionStarted runs,
 * initOrResetFragments places the smartphone or tablet root fragment and replays the launch
 * intent. The @Subscribe handlers take bus events (sent and failed messages, syncs, stickers,
 * calls, analytics, overlays, deep links) and turn them into database writes, UI-bus posts or new
 * activities. Lifecycle callbacks drive the ad, reward and analytics SDKs, online presence, chat
 * heads and launcher shortcuts. Three fields are shared across these paths: resumeIntentEnabled,
 * activityReady and queuedAttachmentMessages.
 */
package com.renrofen.textme3.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.anjlab.android.iab.v3.SkuDetails;
import com.apsalar.sdk.Apsalar;
import com.crashlytics.android.Crashlytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mopub.common.MoPub;
import com.squareup.otto.Subscribe;
import com.tapjoy.Tapjoy;
import com.renrofen.sdk.advertising.AdvertisingIdEvent;
import com.renrofen.sdk.api.authentication.response.AuthenticationResponse;
import com.renrofen.sdk.api.common.ApiError;
import com.renrofen.sdk.api.common.ApiListener;
import com.renrofen.sdk.api.core.DeviceApi;
import com.renrofen.sdk.api.core.model.AdConfig;
import com.renrofen.sdk.api.core.model.CallMode;
import com.renrofen.sdk.api.core.model.callback.ApiCallback;
import com.renrofen.sdk.api.core.model.user.UserProfile;
import com.renrofen.sdk.api.core.request.AppListRequest;
import com.renrofen.sdk.authentication.AccountHelper;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.model.AuthInfo;
import com.renrofen.sdk.authentication.util.AuthUtils;
import com.renrofen.sdk.base.activity.config.ActivityConfig;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.feature.drawer.DrawerController;
import com.renrofen.sdk.base.feature.permission.PermissionUtil;
import com.renrofen.sdk.base.feature.statusbar.DrawerConfigurator;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.monetization.event.KiipInitEvent;
import com.renrofen.sdk.monetization.event.PurchaseResultEvent;
import com.renrofen.sdk.monetization.model.PurchaseResult;
import com.renrofen.sdk.sync.SyncListener;
import com.renrofen.sdk.ui.event.FloatingActionButtonEvent;
import com.renrofen.sdk.ui.event.KeyboardConfigEvent;
import com.renrofen.sdk.ui.event.PopBackStackEvent;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.ui.event.SwitchFragmentEvent;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.CustomTabsHelper;
import com.renrofen.sdk.util.InstalledAppsUtil;
import com.renrofen.sdk.util.SignatureUtil;
import com.renrofen.sdk.util.device.ScreenUtils;
import com.renrofen.sdk.util.network.NetworkUtil;
import com.renrofen.textme.ads.Interstitial;
import com.renrofen.textme.ads.busevent.MoPubSDKInitializationRequestEvent;
import com.renrofen.textme3.AdHelper;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.MismatchingConversationException;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ThirdPartySdkInitializer;
import com.renrofen.textme3.api.attachment.request.RenderLinkRequest;
import com.renrofen.textme3.api.conversation.ConversationApi;
import com.renrofen.textme3.api.conversation.request.MessageWaitingForUploadEvent;
import com.renrofen.textme3.api.conversation.request.OutgoingMessage;
import com.renrofen.textme3.api.conversation.response.ConversationUpdatedEvent;
import com.renrofen.textme3.api.conversation.response.MessageSendingErrorEvent;
import com.renrofen.textme3.api.conversation.response.MessageSentEvent;
import com.renrofen.textme3.api.conversation.response.MessagesStatusEvent;
import com.renrofen.textme3.api.conversation.response.SyncDoneEvent;
import com.renrofen.textme3.api.tml.ui.TMLFragmentRequest;
import com.renrofen.textme3.api.tml.ui.TmlFragment;
import com.renrofen.textme3.billing.BillingManager;
import com.renrofen.textme3.callforward.fragment.CallForwardFragment;
import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.chat.view.ChatFragmentRequest;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.AttachmentDao;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.GroupMember;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickerPackage;
import com.renrofen.textme3.event.AppAnalyticsEvent;
import com.renrofen.textme3.event.AttachmentUploadedEvent;
import com.renrofen.textme3.event.ConsumeDeeplinkEvent;
import com.renrofen.textme3.event.ContextualAnalyticsEvent;
import com.renrofen.textme3.event.DeepLinkEvent;
import com.renrofen.textme3.event.EditPhoneNumbersEvent;
import com.renrofen.textme3.event.InAppPurchaseEvent;
import com.renrofen.textme3.event.InboundMessageEvent;
import com.renrofen.textme3.event.InterstitialLoadEvent;
import com.renrofen.textme3.event.InterstitialShowEvent;
import com.renrofen.textme3.event.MessageListEvent;
import com.renrofen.textme3.event.OutboundCallEvent;
import com.renrofen.textme3.event.PhoneNumberDetailsEvent;
import com.renrofen.textme3.event.PhoneNumberSetupEvent;
import com.renrofen.textme3.event.StickerPackagesEvent;
import com.renrofen.textme3.event.StickersEvent;
import com.renrofen.textme3.event.SimulateDrawerItemClickedEvent;
import com.renrofen.textme3.event.SyncFailedEvent;
import com.renrofen.textme3.fragment.ColoredConversationFragment;
import com.renrofen.textme3.fragment.ConversationFragment;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainTabletFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.RateFinderFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment2;
import com.renrofen.textme3.fragment.phone.MyPhoneNumberListFragment;
import com.renrofen.textme3.fragment.phone.NewPhoneNumberConfirmationFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberFragment;
import com.renrofen.textme3.fragment.profile.ProfileFragment;
import com.renrofen.textme3.fragment.store.CreditsAndPlansFragment;
import com.renrofen.textme3.messaging.InboundMessageHandler;
import com.renrofen.textme3.navigation.PendingFragmentFactory;
import com.renrofen.textme3.navigation.pending.ComposePendingFragment;
import com.renrofen.textme3.navigation.model.PendingFragment;
import com.renrofen.textme3.overlay.OverlayEvent;
import com.renrofen.textme3.overlay.OverlayFragment;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.push.PushNotificationEvent;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.util.AppDataHelper;
import com.renrofen.textme3.widget.WidgetUpdater;
import com.renrofen.textme3.widget.chatHeads.ChatHeadsPauseEvent;
import com.renrofen.textme3.widget.chatHeads.ChatHeadsResumeEvent;

import de.greenrobot.dao.query.WhereCondition;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

/**
 * Several methods are called here but not declared here: addFragment, getFragment,
 * dismissKeyboard, configureProgressDialog, restoreUserData, startDatabaseSession, fetchUserData,
 * refreshUserProfile and popBackStack. They come from NewMainActivity or one of its ancestors.
 * loadUserData and onDatabaseSessionStarted override hooks of that base class.
 */
public class MainActivity extends NewMainActivity implements com.renrofen.textme3.calllog.CallLogFragment.OnCallLogInteractionListener,
        com.renrofen.textme3.voicemaillog.VoicemailLogFragment.OnVoicemailLogInteractionListener {

    /**
     * Logcat Tag
     */
    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * Created lazily by getInterstitial on the first load or show request. After that the same
     * instance is reused for the activity's life.
     */
    private Interstitial interstitial = null;
    /**
     * Stays false until onDatabaseSessionStarted runs. Until then onResume does not call
     * initOrResetFragments, so a resume that comes before the user's data is ready builds no
     * screens.
     */
    private boolean activityReady = false;
    /**
     * handleDeepLinkIntent and onDeepLinkEvent set this to false. While it is false, the next
     * onResume skips the conversation sync and initOrResetFragments skips handleIntent, so one
     * link is not handled twice. onResume sets it back to true at its end.
     */
    private boolean resumeIntentEnabled = true;
    /**
     * Holds the result of AppDataHelper.startMigrationIfNeeded. When it is true, onCreate neither
     * opens sign-in nor loads data; the migration's listener takes over both. toString also prints
     * it.
     */
    private boolean migrationInProgress;

    /**
     * Mobile Analytics Manager
     */
    private static MobileAnalyticsManager analyticsManager;

    // Kiip

    private KiipFragmentCompat kiipFragment;

    /**
     * Maps an attachment's local id to the outgoing message that waits for that upload.
     * queueMessageWaitingForUpload fills it and attachmentUploaded drains it. A second message
     * queued for the same local id replaces the first. The map is created in onCreate.
     */
    private HashMap<String, OutgoingMessage> queuedAttachmentMessages;

    /**
     * Used both as the fragment tag in showTml and as the name that closeGdprConsent looks up and
     * pops, so the two must stay the same string.
     */
    private static final String TML_TAG = "TMLFragment";
    /**
     * Tag under which showCallForward adds the call forwarding screen.
     */
    private static final String CALL_FORWARD_TAG = "CallForwardFragment";

    /**
     * Chooses the layout by device class: a tablet gets activity_main_tablet, any other device
     * gets activity_main_smartphone. Both share the drawer layout id and the content container id.
     */
    @Override
    protected ActivityConfig createActivityConfig() {

        ActivityConfig activityConfig = new ActivityConfig(

                ScreenUtils.isTablet(this) ? R.layout.activity_main_tablet : R.layout.activity_main_smartphone,
                R.id.drawer_layout

        ).withContentContainer(R.id.content_container);

        return activityConfig;
    }

    /**
     * Runs every time the screen becomes visible. Each SDK's start call here is matched by a stop
     * call in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        Tapjoy.onActivityStart(this);
        // Tapjoy debug output is switched off again on every start, after onActivityStart.
        Tapjoy.setDebugEnabled(false);

        MoPub.onStart(this);

        // If Kiip is not yet set up at this point, initKiip does nothing. onKiipInitializedEvent
        // calls it again once the Kiip init event arrives.
        initKiip();
    }

    /** An ad (the inbox's, or the settings) asks for MoPub: it is set up from this screen. */
    @Subscribe
    public void onMoPubSDKInitializationRequestEvent(MoPubSDKInitializationRequestEvent event) {
        // MoPub is set up with this activity as context, however many times the request event is
        // posted.
        ThirdPartySdkInitializer.initMoPub(this);
    }

    @Subscribe
    public void onKiipInitializedEvent(KiipInitEvent event) {
        initKiip();
    }

    /**
     * Opens a Kiip session only when a Kiip instance exists. Failures are ignored. A finished
     * session hands any returned poptart to onKiipError, which shows it. onStop ends the session
     * with the same routing.
     */
    private void initKiip() {
        if (Kiip.getInstance() != null) {
            Kiip.getInstance().a(false);
            Kiip.getInstance().startSession(new Kiip.Callback() {
                @Override
                public void onFailed(Kiip kiip, Exception e) {

                }

                @Override
                public void onFinished(Kiip kiip, Poptart poptart) {
                    onKiipError(poptart);
                }
            });
        }
    }

    /**
     * Tapjoy is stopped before super.onStop and MoPub after it. Then the Kiip session opened in
     * onStart is closed, and its poptart is shown like the others.
     */
    @Override
    public void onStop() {

        // Stop the session and report back the results
        Tapjoy.onActivityStop(this);

        super.onStop();

        MoPub.onStop(this);

        if (Kiip.getInstance() != null) {
            Kiip.getInstance().endSession(new Kiip.Callback() {
                @Override
                public void onFailed(Kiip kiip, Exception e) {
                    // Exception
                }

                @Override
                public void onFinished(Kiip kiip, Poptart poptart) {
                    onKiipError(poptart);
                }
            });
        }
    }

    /**
     * Every Kiip onFinished callback ends here (session start, session end, saved moment), not
     * only on errors. It shows the poptart in the fragment added without a view in onCreate, and
     * does nothing when that fragment is null.
     */
    public void onKiipError(Poptart poptart) {
        if (kiipFragment != null) {
            kiipFragment.showPoptart(poptart);
        }
    }

    /**
     * Records a named Kiip moment. A reward the SDK returns for it is shown through onKiipError.
     * Without a Kiip instance the call is a no-op.
     */
    public void showKiipReward(String moment) {
        if (Kiip.getInstance() != null) {
            Kiip.getInstance().saveMoment(moment, new Kiip.Callback() {
                @Override
                public void onFinished(Kiip kiip, Poptart poptart) {
                    onKiipError(poptart);
                }

                @Override
                public void onFailed(Kiip kiip, Exception e) {
                    // Exception
                }
            });
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate -> intent:" + getIntent());

        // The install is reported only once an advertising id is known. Otherwise
        // onAdvertisingIdAvailabilityEvent reports it when the id arrives.
        logInstallIfNeeded();

        boolean hasAuthenticationAccount = false;
        boolean hasToRefreshAuthToken = false;

        String token = null;

        // Only the first account of the app's type is used below.
        Account[] accounts = AccountManager.get(this).getAccountsByType(TextMeUp.getAccountType());

        // With no account there is no token to use, so the sign-in path is chosen further down.
        if (accounts.length == 0) {
            hasToRefreshAuthToken = true;
        }

        if (accounts.length > 0) {
            hasAuthenticationAccount = true;
            AccountManager accountManager = AccountManager.get(this);
            Account account = accounts[0];
            // peekAuthToken reads the cached token without a network call and gives null when none
            // is stored.
            token = accountManager.peekAuthToken(account, TextMeUp.getAuthTokenType());
            String password = accountManager.getPassword(account);

            // Example cases: an empty token means a refresh is needed; an expired token with no
            // saved password also means a refresh; an expired token with a saved password is kept,
            // because the API client can sign in again.
            if (TextUtils.isEmpty(token)) {
                hasToRefreshAuthToken = true;
            } else if (AuthUtils.isExpired(token) && password == null) {
                // With a saved password, the API client signs in again when it meets an expired token.
                hasToRefreshAuthToken = true;
            }
        }

        // Created before the migration starts and before any subscriber can queue an attachment
        // message.
        queuedAttachmentMessages = new HashMap<String, OutgoingMessage>();
        // Also check if user needs to go through a database data migration
        migrationInProgress = AppDataHelper.startMigrationIfNeeded(this, new ApiListener<AuthenticationResponse>() {
            // Migration path: the new token is stored on the system account, the profile is
            // refreshed and saved, the data is migrated, and only then is loadUserData called on
            // the main thread.
            @Override
            public void onSuccess(AuthenticationResponse response) {
                Log.d(TAG, "Auth Token successfully fetched");

                // This final local shadows the outer token variable, so the nested callbacks load
                // data with the freshly issued token.
                final String token = response.getToken();

                Account account = AccountHelper.getAccount(MainActivity.this);

                if (account != null) {
                    Log.d(TAG, "setting new token into system account " + account.name);
                    // When no account is found, the token is not persisted, but the profile
                    // refresh and migration below still go ahead with it.
                    AccountHelper.setAuthToken(MainActivity.this, TextMeUp.getAuthTokenType(), token);
                } else {
                    Log.e(TAG, "No account found! unable to set token");
                }

                Log.d(TAG, "refreshing user profile...");

                refreshUserProfile(token, false, new ApiCallback<UserProfile>() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.d(TAG, "User profile successfully refreshed");

                        UserProfile userProfile = (UserProfile) object;

                        Log.d(TAG, "onReceiveUserProfile");

                        // Dismisses the progress dialog configured under this activity's tag
                        // before the profile is saved.
                        configureProgressDialog(new ProgressDialogConfiguration(TAG).dismiss());

                        // The profile is flagged as refreshed before CurrentUser.save, so the
                        // stored copy carries the flag.
                        userProfile.setRefreshed(true);

                        Log.d(TAG, "Save profile into local database");
                        CurrentUser.save(userProfile, MainActivity.this);

                        // Migrate the data
                        Log.d(TAG, " Stating migration of data");
                        // migrateData answers through a Handler callback. loadUserData is posted
                        // to the main looper because it changes views, which Android allows only
                        // on the main thread.
                        AppDataHelper.migrateData(MainActivity.this, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(android.os.Message msg) {

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Load User Data
                                        loadUserData(token, false, true, false);
                                    }
                                });
                                // Returning true tells the Handler the message was handled.
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // The error may be null. In that case nothing is logged or reported, but
                        // the connection toast is still shown.
                        if(error != null) {
                            Log.e(TAG, "Unable to refresh user profile " + error.getMessage());
                            Crashlytics.logException(new Exception(error.getMessage() + " " + error.getDetails()));
                        }
                        Toast.makeText(MainActivity.this, "Check your connection", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Token refresh failed: the token is dropped both from the AccountManager cache and
            // from the account itself. The activity then restarts with the same intent, so the new
            // instance runs the token checks again and finds the token empty.
            @Override
            public void onFailure(ApiError apiError) {

                Log.d(TAG, "onFailure");

                AccountHelper.invalidateAuthToken(MainActivity.this, AbstractBaseApplication.getAuthTokenType());
                AccountManager.get(MainActivity.this).setAuthToken(AccountHelper.getAccount(MainActivity.this), AbstractBaseApplication.getAuthTokenType(), null);
                Log.d(TAG, "restartApplication");
                finish();
                startActivity(getIntent());
            }
        });

        // Outcomes when no migration runs. No account, or a token needing refresh, opens
        // AuthenticationActivity. Otherwise, a user id that needs a number opens
        // NewPhoneNumberActivity, and every other case loads the data. During a migration neither
        // branch runs.
        if (!migrationInProgress && (!hasAuthenticationAccount || hasToRefreshAuthToken)) {

            Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
            // REORDER_TO_FRONT brings an existing AuthenticationActivity forward instead of
            // stacking a second one. This activity then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            MainActivity.this.startActivity(intent);
            MainActivity.this.finish();
        } else if (!migrationInProgress) {

            // If the token cannot be parsed, authInfo is null and the else branch runs.
            // loadUserData then parses the same token, fails again and only logs.
            AuthInfo authInfo = AuthUtils.parse(token);

            if (authInfo != null && NewPhoneNumberActivity.needsNewPhoneNumber(String.valueOf(authInfo.getUserId()), this)) {

                Intent intent = new Intent(MainActivity.this, NewPhoneNumberActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("EXTRA_USER_ID", String.valueOf(authInfo.getUserId()));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
                // Returning here skips the analytics, MoPub and Kiip setup below. The sign-in
                // branch has no return, so it still reaches that setup after finish().
                return;
            } else {
                // User is ready
                loadUserData(token, false, true, false);
            }
        }

        // Analytics and screen preparation run in the background, whatever branch was taken above,
        // unless the number screen returned first.
        prepareActivityAsync(migrationInProgress);

        // Initialize the SDK before executing any other operations,
        MoPub.onCreate(this);

        // Initialize Kiip
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the Kiip fragment.
            // Looking it up by its tag avoids adding a second one. The lookup gives null if the
            // fragment is absent.
            kiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag("kiip_fragment_tag");
        } else {
            kiipFragment = new KiipFragmentCompat();
            // The Kiip fragment is added without a container or a back-stack entry, so pressing
            // back never removes it.
            getSupportFragmentManager().beginTransaction().add(kiipFragment, "kiip_fragment_tag").commit();
        }
    }

    /**
     * Prepare this activity asynchronously (analytics and screen setup)
     */
    private void prepareActivityAsync(final boolean isASignUp) {
        // Runs on the thread pool, so analyticsManager may still be null when onResume or onPause
        // first check it. This task therefore resumes the analytics session itself once the
        // manager exists.
        Log.d(TAG, "prepareActivityAsync");
        // Perform initialization of all your controllers on a background thread.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Log.d(TAG, "ActivityAsync doInBackground");
                ScreenUtils.prepare(MainActivity.this);

                try {
                    // Create the mobile analytics manager
                    analyticsManager = MobileAnalyticsManager.getOrCreateInstance(getApplicationContext(),
                            getString(R.string.amazon_mobile_analytics_app_id), getString(R.string.amazon_cognito_identity_pool_id));

                    // Attach the current user to analytics
                    CurrentUser currentUser = CurrentUser.get(MainActivity.this);

                    // Before a user is stored there are no user attributes to attach.
                    // onAnalyticsEvent adds them again with every event.
                    if (currentUser != null && analyticsManager != null) {
                        analyticsManager.getEventClient().addGlobalAttribute("user_id", currentUser.getUserIdString());
                        analyticsManager.getEventClient().addGlobalAttribute("device_id", ScreenUtils.getDeviceId(MainActivity.this));
                    }

                } catch (InitializationException ex) {
                    // If initialization fails, analyticsManager keeps its previous value. The
                    // field is static, so that value may come from an earlier instance of this
                    // activity.
                    Log.e(this.getClass().getName(), "Failed to initialize Amazon Mobile Analytics", ex);
                }

                if (analyticsManager != null) {
                    analyticsManager.getSessionClient().resumeSession();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Log.d(TAG, "ActivityAsync onPostExecute");
            }
        };

        // Runs on the thread pool rather than the serial AsyncTask executor, so it does not queue
        // behind other tasks such as the shortcut update.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // MoPub is destroyed after super.onDestroy, and the permission registration is dropped
        // last.
        MoPub.onDestroy(this);

        // remove registration
        PermissionUtil.unregister();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // coldLaunch stays true only when the activity held no intent before this one arrived.
        // DeepLinkHandler receives that flag.
        boolean coldLaunch = true;

        if (getIntent() != null) {
            coldLaunch = false;
        }

        super.onNewIntent(newIntent);
        // The new intent replaces the old one, so initOrResetFragments in the following onResume
        // reads it.
        setIntent(newIntent);

        // The app's own links are kept here; other data (tel:, smsto:, a contact) is read with the intent in initOrResetFragments
        if (newIntent != null && newIntent.getData() != null && getString(R.string.intent_filter_scheme_app).equals(newIntent.getData().getScheme())) {
            // Only links with the app's own scheme are kept as a pending deep link here.
            handleDeepLinkIntent(newIntent, coldLaunch);
        }
    }

    /**
     * Builds a DeepLinkHandler for the intent's URI and keeps it on the application instead of
     * running it now. onResumeFragments takes it and executes it once fragments are resumed.
     * Clearing resumeIntentEnabled stops the next onResume from syncing and from replaying the
     * same intent.
     */
    private void handleDeepLinkIntent(Intent intent, boolean coldLaunch) {

        final Uri data = intent.getData();

        if (data != null) {
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, data);
            // From a cold launch ?
            deepLinkHandler.setColdLaunch(coldLaunch);
            // Keep the deep link for further handling
            TextMeUp.getInstance().setPendingDeepLink(deepLinkHandler);

            // Notify prevent further re-use of this deepLink intent in the onNewIntent.
            resumeIntentEnabled = false;
        }
    }

    /**
     * Unlike an intent's link, this link runs at once. Any exception it throws is printed and
     * swallowed, so a bad URI does not crash the activity.
     */
    @Subscribe
    public void onDeepLinkEvent(DeepLinkEvent event) {
        try {
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, event.getUri());

            // Notify prevent further re-use of this deepLink intent in the onNewIntent.
            resumeIntentEnabled = false;

            deepLinkHandler.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the store fragment
     */
    public void showMainFragment() {
        // On a tablet, the credits-and-plans screen is switched into the tablet root. On a phone,
        // the keyboard is dismissed, the navigation is reset and the store is shown. Either way
        // nothing happens while the root fragment is missing.
        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            if (mainTabletFragment != null) {
                SwitchFragmentEvent event = new SwitchFragmentEvent(TAG, CreditsAndPlansFragment.newInstance(), CreditsAndPlansFragment.TAG);
                mainTabletFragment.switchToFragment(event);
            }
        } else {
            MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();

            dismissKeyboard(true);
            if (mainSmartPhoneFragment != null) {
                mainSmartPhoneFragment.resetNavigation();
                mainSmartPhoneFragment.showStore();
            }
        }
    }

    /**
     * Create a phone number management with the provided phone number if possible
     *
     * @param extras
     */
    public void handlePhoneNumberLink(Uri extras) {
        // Fetch phone number extras from URL
        String phoneNumberString = extras.getQueryParameter("phone_number");

        if (phoneNumberString != null) {
            // Query to fetch the phone number
            PhoneNumber phoneNumber = DatabaseManager.getInstance(this).getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(phoneNumberString), new WhereCondition[0]).unique();

            if (phoneNumber != null) {
                if (ScreenUtils.isTablet(this)) {
                    MainTabletFragment mainTabletFragment = getTabletFragment();
                    if (mainTabletFragment != null) {
                        // The country is derived from the number string with libphonenumber, so
                        // the confirmation screen shows the matching country.
                        Fragment fragment = NewPhoneNumberConfirmationFragment.newInstance(phoneNumber, Country.fromPhoneNumber(PhoneNumberUtil.getInstance(), phoneNumberString));
                        SwitchFragmentEvent event = new SwitchFragmentEvent(TAG, fragment, NewPhoneNumberConfirmationFragment.TAG);
                        mainTabletFragment.switchToFragment(event);
                    }
                } else {
                    MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();
                    if (mainSmartPhoneFragment != null) {
                        // Resetting navigation first puts the confirmation screen directly over
                        // the main screen.
                        mainSmartPhoneFragment.resetNavigation();
                        SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, NewPhoneNumberConfirmationFragment.newInstance(phoneNumber, Country.fromPhoneNumber(PhoneNumberUtil.getInstance(), phoneNumberString)), NewPhoneNumberConfirmationFragment.TAG);
                        mainSmartPhoneFragment.switchToFragment(switchFragmentEvent);
                    }
                }
            }
        }
    }

    /**
     * Looks up the stored number named by the link's phone_number parameter. The tablet gets a
     * PhoneNumberFragment holding that number. The phone routes it through the phone-number list
     * listener as a details event with no second value.
     */
    public void showPhoneNumberEdit(Uri extras) {
        // Fetch phone number extras from URL
        String phoneNumberString = extras.getQueryParameter("phone_number");
        // Query to fetch the phone number
        PhoneNumber phoneNumber = DatabaseManager.getInstance(this).getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(phoneNumberString), new WhereCondition[0]).unique();

        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            Fragment fragment = PhoneNumberFragment.newInstance().withPhoneNumber(phoneNumber);
            if (mainTabletFragment != null) {
                SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, fragment, PhoneNumberFragment.TAG);
                mainTabletFragment.switchToFragment(switchFragmentEvent);
            }
        } else {
            MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();

            dismissKeyboard(true);
            if (mainSmartPhoneFragment != null) {
                mainSmartPhoneFragment.createPhoneNumberListListener().handle(new PhoneNumberDetailsEvent(phoneNumber, null));
            }
        }
    }

    @Subscribe
    public void onEditPhoneNumbersEvent(EditPhoneNumbersEvent event) {
        // Any request to edit numbers opens the user's number list.
        showPhoneNumberList();
    }

    /**
     * Display the list of phone numbers of the current user
     */
    public void showPhoneNumberList() {

        // Each device class shows a different screen: the tablet switches to PhoneNumberFragment,
        // while the phone resets navigation and shows MyPhoneNumberListFragment in the drawer
        // area.
        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            Fragment fragment = PhoneNumberFragment.newInstance();
            if (mainTabletFragment != null) {
                SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, fragment, PhoneNumberFragment.TAG);
                mainTabletFragment.switchToFragment(switchFragmentEvent);
            }
        } else {
            MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();
            if (mainSmartPhoneFragment != null) {
                mainSmartPhoneFragment.resetNavigation();

                SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, MyPhoneNumberListFragment.TAG);
                switchFragmentEvent = switchFragmentEvent.withFragment(MyPhoneNumberListFragment.newInstance());
                mainSmartPhoneFragment.showDrawerFragment(switchFragmentEvent);
            }
        }
    }

    public void showPhoneNumberSetup() {

        // On a tablet, the number screen is switched in with setup started, and then a setup event
        // with no number is posted on the fragment bus.
        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            Fragment fragment = PhoneNumberFragment.newInstance().startSetup();
            if (mainTabletFragment != null) {
                SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, fragment, PhoneNumberFragment.TAG);
                mainTabletFragment.switchToFragment(switchFragmentEvent);
            }

            TextMeUp.getFragmentBus().post(new PhoneNumberSetupEvent(null));
        } else {
            MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();
            if (mainSmartPhoneFragment != null) {
                MyPhoneNumberListFragment.newInstance().setSetupMode(true).setListener(mainSmartPhoneFragment.createPhoneNumberListListener());

                // On a phone, the setup event goes to the same phone-number list listener that the
                // details screens use.
                mainSmartPhoneFragment.createPhoneNumberListListener().handle(new PhoneNumberSetupEvent(null));
            }
        }
    }

    /**
     * Opens a conversation; on smartphones the draft text is passed along
     */
    public void showConversationWithDraft(String conversationId, String text) {
        // Only the phone path uses the draft text; the tablet opens the conversation without it.
        // Each getSmartPhoneFragment call looks the container up again.
        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            if (mainTabletFragment != null) {
                Fragment fragment = ConversationFragment.newInstance(conversationId);
                SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent(TAG, fragment, ColoredConversationFragment.TAG);
                mainTabletFragment.switchToFragment(switchFragmentEvent);
            }
        } else {
            // Dismiss keyboard if needed
            dismissKeyboard(true);

            if (getSmartPhoneFragment() != null) {
                getSmartPhoneFragment().resetNavigation();
                getSmartPhoneFragment().openConversationWithDraft(conversationId, text);
            }
        }
    }

    /** A call log or voicemail row's conversation: it opens. */
    @Override
    public void onConversationSelected(Conversation conversation) {
        // A null conversation is ignored. Otherwise the conversation opens with no draft.
        if (conversation != null) {
            showConversationWithDraft(conversation.getConversationId(), null);
        }
    }

    /**
     * A conversation asked for by id (the call log's and voicemail's message actions, a conversation the app
     * started): it opens as a notification's tap opens it, with its pending text, attachment and auto call.
     */
    @Subscribe
    public void onConversationRequested(com.renrofen.textme3.model.BundleHolder holder) {
        // The holder's bundle becomes the extras of a fresh Intent, so the launch-intent path in
        // handleIntent reads it as it would read a notification's.
        com.renrofen.textme3.deeplink.DeepLinkHandler.handleIntent(this, new Intent().putExtras(holder.getBundle()), true);
    }

    // region screens the deep links open

    /**
     * Opens the dialpad with a number and its country; with resetNavigation the screens opened
     * over the main one are closed first.
     */
    public void openDialer(String isoCode, String phoneNumber, boolean resetNavigation) {
        // Example: iso code "US" gives a country code of 1, so the dial pad shows "1". A null iso
        // code, an unknown one or a code of 0 passes null. Only the smartphone container is used;
        // on a tablet, where initOrResetFragments adds no MainSmartPhoneFragment, this call does
        // nothing.
        dismissKeyboard(true);
        MainToolbarContainerFragment container = getSmartPhoneFragment();
        if (container != null) {
            if (resetNavigation) {
                container.resetNavigation();
            }
            // The dial pad shows the country's calling code (US: 1)
            Country country = isoCode == null ? null : Country.fromIsoCode(isoCode);
            container.showDialpad(phoneNumber, country == null || country.getCountryCode() == 0 ? null : String.valueOf(country.getCountryCode()));
        }
    }

    /**
     * The argument order differs from openDialer's (number first, then iso code), so callers must
     * follow this method's signature.
     */
    public void showDialer(String phoneNumber, String isoCode, boolean resetNavigation) {
        openDialer(isoCode, phoneNumber, resetNavigation);
    }

    /**
     * Shows a TML page; with clearBackStack the screens shown before are dropped first.
     */
    public void showTml(TMLFragmentRequest request, boolean clearBackStack) {
        if (clearBackStack) {
            // The synchronous, inclusive pop with a null name removes every back-stack entry
            // before the TML page is added.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        addFragment(TmlFragment.Factory.newInstance(request), TML_TAG);
    }

    /**
     * Closes the consent page (a TML page) with what was opened above it.
     */
    public void closeGdprConsent() {
        // When no TML page is found, the call is a no-op.
        if (getFragment(TML_TAG) != null) {
            getSupportFragmentManager().popBackStack(TML_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void editPhoneNumber(Uri uri) {
        // Links to edit a number use the same screen as burn.
        showPhoneNumberEdit(uri);
    }

    /**
     * Burning a number is offered on the number's own screen.
     */
    public void burn(Uri uri) {
        showPhoneNumberEdit(uri);
    }

    /**
     * The deep link has already turned the hotspot setting on; this app holds no hotspot service to
     * start.
     */
    public void startHotspotService(Uri uri) {
        // Only logs the URI.
        Log.w(TAG, "startHotspotService: no hotspot service in this app " + uri);
    }

    /**
     * With setup, the phone number set-up; else the user's numbers.
     */
    public void showNewPhoneNumber(boolean setup) {
        // Example: true opens the setup flow; false opens the list of existing numbers.
        if (setup) {
            showPhoneNumberSetup();
        } else {
            showPhoneNumberList();
        }
    }

    /**
     * The recap of a newly chosen number.
     */
    public void showRecap(Uri uri) {
        // The recap reuses the new-number link handling, so it needs the same phone_number
        // parameter.
        handlePhoneNumberLink(uri);
    }

    /**
     * The color is saved through the DAO only when both the number and the color are non-null. The
     * number's screen is then shown in every case; showPhoneNumberDetails returns early for a null
     * number.
     */
    public void changeNumberColor(PhoneNumber phoneNumber, String color) {
        if (phoneNumber != null && color != null) {
            phoneNumber.setColor(color);
            DatabaseManager.getInstance(this).getPhoneNumberDao().update(phoneNumber);
        }
        showPhoneNumberDetails(phoneNumber);
    }

    /**
     * Label changes are made on the number's own screen, which this opens.
     */
    public void changeNumberLabel(PhoneNumber phoneNumber) {
        showPhoneNumberDetails(phoneNumber);
    }

    /**
     * Muting is offered on the number's own screen, which this opens.
     */
    public void muteNumber(PhoneNumber phoneNumber) {
        showPhoneNumberDetails(phoneNumber);
    }

    /**
     * The number's voicemail settings are on its own screen, which this opens.
     */
    public void showNumberVoicemail(PhoneNumber phoneNumber) {
        showPhoneNumberDetails(phoneNumber);
    }

    public void showCallForward(PhoneNumber phoneNumber) {
        // A null number opens nothing.
        if (phoneNumber != null) {
            addFragment(CallForwardFragment.newInstance(phoneNumber), CALL_FORWARD_TAG);
        }
    }

    public void showBuyCredits() {
        // Credits are sold in the store that showMainFragment opens.
        showMainFragment();
    }

    public void showRefill() {
        // The store opens in the main screen: the screens put over it (call forwarding's offer) close
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showMainFragment();
    }

    /**
     * The store opens the same way whatever the JSON holds.
     */
    public void showStore(String json) {
        showMainFragment();
    }

    public void showInAppPurchase(Uri uri) {
        showMainFragment();
    }

    /**
     * Starts the purchase of the deep link's product.
     */
    public void purchaseInApp(Uri uri) {
        // The product_id query parameter names what to buy. Without it nothing starts. The billing
        // flow's result comes back through onActivityResult.
        String productId = uri.getQueryParameter("product_id");
        if (productId != null) {
            BillingManager.getInstance(this).purchase(this, productId);
        }
    }

    public void showInvite() {
        // This exists only on phones; on a tablet no container is found and nothing opens.
        MainToolbarContainerFragment container = getSmartPhoneFragment();
        if (container != null) {
            container.resetNavigation();
            container.showReferScreen();
        }
    }

    /**
     * The account settings, as the drawer's account entry opens them.
     */
    public void editAccount() {
        TextMeUp.getUiBus().post(new SimulateDrawerItemClickedEvent(114));
    }

    public void showRateFinder() {
        addFragment(RateFinderFragment.newInstance(), RateFinderFragment.TAG);
    }

    /**
     * Shows or hides the tablet's detail pane.
     */
    public void setDetailVisible(boolean visible) {
        // A layout without a detail_container view makes this a no-op.
        View detail = findViewById(R.id.detail_container);
        if (detail != null) {
            detail.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set while a deep link intent is being handled.
     */
    public boolean handlingIntent;

    public void openChat(ChatFragmentRequest request) {
        // Same as showChat.
        showChat(request);
    }

    /**
     * Asks the user to set a phone number up (with setup), or shows the user's numbers.
     */
    public void promptPhoneNumber(boolean setup) {
        // Same as showNewPhoneNumber.
        showNewPhoneNumber(setup);
    }

    /**
     * Shows a fragment over the current screen.
     */
    public void showFragment(Fragment fragment) {
        // The fragment's class simple name becomes its tag.
        addFragment(fragment, fragment.getClass().getSimpleName());
    }

    /**
     * Opens the chat the request describes (a conversation, or a new one with shared content).
     */
    public void showChat(ChatFragmentRequest request) {
        // ChatFragment.TAG is used as the tag, so getFragment finds the chat under that constant.
        addFragment(ChatFragment.newInstance(request), ChatFragment.TAG);
    }

    public void showChatWithConversation(ChatFragmentRequest request) {
        // Same as showChat.
        showChat(request);
    }

    /**
     * A number that needs the user's action (its state changed on the server): its screen.
     */
    public void handlePhoneNumberAction(PhoneNumber phoneNumber) {
        // Opens the number's screen, like showPhoneNumberDetails.
        showPhoneNumberDetails(phoneNumber);
    }

    /**
     * Opens the main screen on a new message to a number, or to an app account ("#" and its id, encoded).
     */
    public static void startTextTo(Context context, String number, String contactName) {
        // Example: number "+1 555 0100" becomes smsto:+1%20555%200100. The plus sign is left as is
        // and the spaces are encoded. NEW_TASK is added when the caller is not an activity, as
        // Android requires for starting an activity from another context.
        Intent intent = new Intent(context, MainActivity.class)
                .setAction(Intent.ACTION_SENDTO)
                .setData(Uri.parse("smsto:" + Uri.encode(number, "+")));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a dialog fragment over the current screen.
     */
    public void showDialogFragment(DialogFragment fragment) {
        // The dialog's class simple name becomes its fragment tag.
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    /**
     * The screen of one of the user's numbers.
     */
    private void showPhoneNumberDetails(@Nullable PhoneNumber phoneNumber) {
        // Shared by the number actions above. A null number returns at once. The tablet switches
        // to the number's screen; the phone dismisses the keyboard and routes a details event
        // through the list listener.
        if (phoneNumber == null) {
            return;
        }
        if (ScreenUtils.isTablet(this)) {
            MainTabletFragment mainTabletFragment = getTabletFragment();
            if (mainTabletFragment != null) {
                mainTabletFragment.switchToFragment(new SwitchFragmentEvent(TAG, PhoneNumberFragment.newInstance().withPhoneNumber(phoneNumber), PhoneNumberFragment.TAG));
            }
        } else {
            MainToolbarContainerFragment mainSmartPhoneFragment = getSmartPhoneFragment();
            dismissKeyboard(true);
            if (mainSmartPhoneFragment != null) {
                mainSmartPhoneFragment.createPhoneNumberListListener().handle(new PhoneNumberDetailsEvent(phoneNumber, null));
            }
        }
    }

    // endregion

    /**
     * @return MainToolbarContainerFragment instance or null if not currently displayed
     */
    @Nullable
    private MainToolbarContainerFragment getSmartPhoneFragment() {
        // Two lookups are needed: the toolbar container is a child of MainSmartPhoneFragment. Null
        // is returned when either one is missing.
        MainSmartPhoneFragment mainSmartPhoneFragment = (MainSmartPhoneFragment) getFragment(MainSmartPhoneFragment.TAG);
        return mainSmartPhoneFragment != null ? (MainToolbarContainerFragment) mainSmartPhoneFragment.getChildFragment(MainToolbarContainerFragment.TAG) : null;
    }

    @Nullable
    private MainTabletFragment getTabletFragment() {
        // The tablet root is found by its logTag constant, the same key initOrResetFragments adds
        // it under.
        return (MainTabletFragment) getFragment(MainTabletFragment.logTag);
    }

    /**
     * The user is marked offline before super.onPause. The analytics session is paused and its
     * queued events are submitted, so events are sent while the app is in the background.
     */
    @Override
    protected void onPause() {
        // Declare user as offline
        PhoneService.setUserOnline(this, false);

        // Call the Activity's main onPause before doing your own code
        super.onPause();

        if (analyticsManager != null) {
            analyticsManager.getSessionClient().pauseSession();
            analyticsManager.getEventClient().submitEvents();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes the flag to disk before returning, unlike the apply used in logInstall.
        // onResume writes true under the same key.
        preferences.edit().putBoolean("KEY_APP_IS_OPEN", false).commit();

        TextMeUp.getUiBus().post(new ChatHeadsPauseEvent());

        // Shortcuts are rebuilt on every pause, so the launcher shows the latest conversations.
        updateShortcuts();

        MoPub.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        MoPub.onRestart(this);
    }

    @Override
    protected void onResume() {
        // The steps of onPause are reversed here in matching order: analytics resumes, the user
        // goes online, the flag becomes true and chat heads resume.
        super.onResume();

        if (analyticsManager != null) {
            analyticsManager.getSessionClient().resumeSession();
        }

        // A widget update failure is printed and swallowed, so the resume carries on.
        try {
            WidgetUpdater updater = new WidgetUpdater(this);
            updater.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Declare user as On Line
        PhoneService.setUserOnline(this, true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("KEY_APP_IS_OPEN", true).commit();

        TextMeUp.getUiBus().post(new ChatHeadsResumeEvent());

        // Syncs only with a signed-in user and when no deep link just cleared resumeIntentEnabled.
        if (CurrentUser.get(this) != null) {
            if (resumeIntentEnabled) {
                syncConversations();
            }
        }

        // Screens are rebuilt only after onDatabaseSessionStarted has set activityReady. That
        // rebuild also reads the intent that onNewIntent set.
        if (activityReady && CurrentUser.get(this) != null) {
            initOrResetFragments(false);
        }

        // Enabling intent for further usage
        resumeIntentEnabled = true;

        MoPub.onResume(this);
    }

    /**
     * Check latest data (refresh conversations and messages)
     */
    private void syncConversations() {
        // Callers check CurrentUser.get first. The listener callbacks are empty, so this method
        // does not react to the sync's start, end or failure.
        CurrentUser.get(this).sync(this, new SyncListener() {

            @Override
            public void onSyncFailed() {
            }

            @Override
            public void onSyncStarted() {
            }

            @Override
            public void onSyncFinished() {
            }
        });
    }

    private void updateShortcuts() {
        // Dynamic shortcuts through ShortcutManager exist only from API 25 (N_MR1) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            // creating a shortcut for last 3 conversations if available
            List<Conversation> conversations = Conversation.getRecentConversations(this, 3);

            final List<ShortcutInfo> shortcutList = new ArrayList<ShortcutInfo>(3);
            // The list from getRecentConversations is reversed before the shortcuts are built, so
            // they are added in the opposite order.
            Collections.reverse(conversations);

            // Avatars are loaded on the thread pool. The conversations list above is read on the
            // calling thread.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    for (Conversation conversation : conversations) {

                        Icon conversationIcon = null;
                        Contact contact = conversation.getContact(MainActivity.this);
                        Bitmap bitmap = null;

                        // A contact's 40x40 avatar is used when there is one. Otherwise a
                        // placeholder tinted with the conversation's color is used. A conversation
                        // with no contact gets a shortcut without an icon.
                        if (contact != null) {
                            bitmap = contact.getAvatar(MainActivity.this, 40, 40, 0);

                            if (bitmap != null) {
                                conversationIcon = Icon.createWithBitmap(bitmap);
                            } else {
                                conversationIcon = Icon.createWithBitmap(contact.getPlaceholderAvatar(MainActivity.this, getColor(conversation.getColorSet().getColorRes())));
                            }
                        }

                        // The OPEN_CONVERSATION action with a conversation_id extra is what the
                        // shortcut sends back to this activity.
                        Intent shortcutIntent = new Intent(MainActivity.this, MainActivity.class);
                        shortcutIntent.setAction("OPEN_CONVERSATION");
                        shortcutIntent.putExtra("conversation_id", conversation.getConversationId());

                        // The conversation id is also the shortcut id, so each rebuild reuses the
                        // same ids for the same conversations.
                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(MainActivity.this, conversation.getConversationId())
                                .setShortLabel(conversation.getTitle(MainActivity.this))
                                .setIntent(shortcutIntent);

                        if (conversationIcon != null) {
                            builder.setIcon(conversationIcon);
                        }

                        shortcutList.add(builder.build());
                    }
                    // setDynamicShortcuts replaces the whole dynamic set, so a conversation that
                    // leaves the recent three loses its shortcut.
                    shortcutManager.setDynamicShortcuts(shortcutList);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            };

            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Load user data into database
     *
     * @param authenticationToken
     * @param isASignUp
     * @param init
     * @param overrideData
     */
    @Override
    void loadUserData(@NonNull final String authenticationToken, final boolean isASignUp, boolean init, boolean overrideData) {
        // Shows the progress indicator while loading. After removeProgressIndicator the view is
        // gone, and every indicator step here is skipped.
        if (findViewById(R.id.progress_indicator) != null) {
            findViewById(R.id.progress_indicator).setVisibility(View.VISIBLE);
        }

        // Everything below runs only when the token can be parsed. Otherwise the method only logs,
        // and the indicator stays visible.
        AuthInfo info = AuthUtils.parse(authenticationToken);

        if (info != null) {
            setCurrentUserId(info.getUserId());

            // The user's database is opened by user id before the branches below restore into it
            // or fetch into it.
            DatabaseManager.open(this, info.getUserId());

            // The app lock of this user: a passcode set in the settings is asked for on return.
            TextMeUp.getAppLockManager().startLock(info.getUserId());

            // Three branches. With init set and a stored user, local data is restored and the
            // database session starts. When offline, an indefinite snackbar offers a retry.
            // Otherwise the data is fetched from the server.
            if (init && CurrentUser.get(this) != null) {
                try {
                    // A restore failure is printed and swallowed, so the database session still
                    // starts.
                    restoreUserData(false, overrideData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startDatabaseSession(authenticationToken, isASignUp);
            } else if (!NetworkUtil.isConnected(this)) {
                if (findViewById(R.id.progress_indicator) != null) {
                    findViewById(R.id.progress_indicator).setVisibility(View.GONE);
                }
                // The retry calls loadUserData with init set and the sign-up flag false, so a
                // first call's sign-up flag does not carry over.
                Snackbar.make(findViewById(android.R.id.content), R.string.error_no_network, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.error_action_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Load the data (ASYNC)
                                loadUserData(authenticationToken, false, true, false);
                            }
                        })
                        .show();
            } else {
                fetchUserData(authenticationToken, isASignUp);
            }

            // The installed-app list is sent after any of the three branches, each time a token
            // parses.
            sendInstalledApps();

            return;
        }
        Log.e(TAG, "Problem extracting authenticationToken");
    }

    /**
     * Webservices and SDK are now ready to be initialized
     *
     * @param isASignUp
     */
    private void initApp(boolean isASignUp) {

        // Runs from onDatabaseSessionStarted when init is false. It hides the splash, starts the
        // SDKs and the phone service, and prepares stickers and Apsalar.
        Log.i(TAG, "initActivity : isASignUp ? " + isASignUp);

        // The view changes are posted to the main looper, so they run on the main thread whichever
        // thread calls initApp.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                hideSplashScreen();

                findViewById(R.id.content_container).setVisibility(View.VISIBLE);
            }
        });

        // Initialise SDK mandatory late dependency load
        TextMeUp.getSdkInitializer().initialize(this, PreferenceManager.getDefaultSharedPreferences(this));

        // Declare user as On Line
        if (PhoneService.getCallMode(this) != CallMode.TRANSIENT) {
            PhoneService.start(this);
        } // End if TRANSIENT

        // Initialize the Stickers if needed
        StickerPackage.initialize(this);

        // Initialize Apsalar
        com.apsalar.sdk.Apsalar.setFBAppId(getString(R.string.facebook_app_id));
        // The Apsalar session starts with the application context, after the Facebook app id is
        // set.
        com.apsalar.sdk.Apsalar.startSession(TextMeUp.getInstance().getApplicationContext(), "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Fire or Reset Fragments if navigation has changed
     */
    private void initOrResetFragments(boolean isASignUp) {
        // The pending screen is read from the intent first. Then the intent is replaced with a
        // blank one, so a later onResume finds no data or extras and does not handle the same
        // launch twice.
        Log.d(TAG, "initOrResetFragments -> isASignUp: " + isASignUp + " intent:" + getIntent());
        PendingFragment pendingFragment = PendingFragmentFactory.fromIntent(MainActivity.this, getIntent());

        // Reinitialise the intent to prevent user to have loop of intent handles
        final Intent currentIntent = getIntent();

        // Reset activity activity intent to prevent loop with deep links
        setIntent(new Intent());

        // On a tablet, a missing root fragment is added with the pending screen. For a sign-up,
        // the profile screen is also added over it. An existing root fragment only takes the new
        // pending screen.
        if (ScreenUtils.isTablet(this)) {
            if (getFragment(MainTabletFragment.logTag) == null) {
                addFragment(MainTabletFragment.newInstance().withPendingFragment(pendingFragment), MainTabletFragment.logTag);

                if (isASignUp) {
                    addFragment(ProfileFragment.newInstance(false).setListener(new ProfileFragment.ProfileListener() {
                        @Override
                        public void onProfileCompleted() {
                            // Finishing the profile calls finishProfileSetup with false.
                            MainActivity.this.finishProfileSetup(false);
                        }
                    }), ProfileFragment.TAG);
                }
            } else {
                // Check if a pending fragment needs to be inserted at runtime?
                if (pendingFragment != null) {
                    MainTabletFragment tabletFragment = (MainTabletFragment) getFragment(MainTabletFragment.logTag);
                    if (tabletFragment != null) {
                        tabletFragment.setPendingFragment(pendingFragment);
                    } else { // Should not happen
                        Log.wtf(TAG, "No tablet fragment ?!?");
                    }
                }
            }
        } else { // Using Smartphone

            // On a phone, if a tablet root fragment is still present, every back-stack entry is
            // popped before the phone root is checked.
            if (getFragment(MainTabletFragment.logTag) != null) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            if (getFragment(MainSmartPhoneFragment.TAG) == null) {
                Log.d(TAG, "add MainSmartPhoneFragment");
                // The phone root gets both the pending screen and the sign-up flag when it is
                // first added.
                addFragment(MainSmartPhoneFragment.newInstance().withPendingFragment(pendingFragment).withSignUp(isASignUp), MainSmartPhoneFragment.TAG);
            } else {

                // Check if a pending fragment needs to be inserted at runtime
                if (pendingFragment != null) {
                    MainSmartPhoneFragment smartPhoneFragment = (MainSmartPhoneFragment) getFragment(MainSmartPhoneFragment.TAG);
                    if (smartPhoneFragment != null) {
                        Log.d(TAG, "setIntentData in MainSmartPhoneFragment");
                        smartPhoneFragment.setPendingFragment(pendingFragment);
                        // An existing phone root gets the new pending screen and opens it at once
                        // through refreshPendingFragment.
                        smartPhoneFragment.refreshPendingFragment(true);
                    } else { // Should not happen
                        Log.wtf(TAG, "No smartphone fragment ?!?");
                    }
                }
            }
        }

        // A chat head opens its conversation. Example: extras with conversation id c and draft
        // "hi" call openConversationWithDraft(c, "hi"); an empty draft calls openConversation(c).
        if (currentIntent != null && currentIntent.getExtras() != null) {
            if (currentIntent.getExtras().getBoolean("EXTRA_OPENED_FROM_CHATHEAD", false)) {

                String conversationId = currentIntent.getStringExtra("EXTRA_OPENED_FROM_CHATHEAD_CONVERSATION_ID");
                String text = currentIntent.getStringExtra("EXTRA_CHATHEAD_DRAFT_TEXT");

                if (ScreenUtils.isTablet(this)) {
                    MainTabletFragment tabletFragment = (MainTabletFragment) getFragment(MainTabletFragment.logTag);

                    // On a tablet, the inbox is switched in first when it is not the current
                    // screen, because the inbox opens the conversation.
                    if (!tabletFragment.getCurrentFragmentTag().equals(InboxFragment2.TAG)) {
                        tabletFragment.switchToFragment(new SwitchFragmentEvent(MainTabletFragment.logTag, InboxFragment2.TAG));
                    }
                    InboxFragment2 inboxFragment = (InboxFragment2) tabletFragment.getChildFragment(InboxFragment2.TAG);
                    if (inboxFragment != null) {
                        if (TextUtils.isEmpty(text)) {
                            inboxFragment.openConversation(conversationId);
                        } else {
                            inboxFragment.openConversationWithDraft(conversationId, text);
                        }
                    }
                } else {

                    MainSmartPhoneFragment mainSmartPhoneFragment = (MainSmartPhoneFragment) getFragment(MainSmartPhoneFragment.TAG);
                    if (mainSmartPhoneFragment != null) {
                        if (TextUtils.isEmpty(text)) {
                            mainSmartPhoneFragment.openConversation(conversationId);
                        } else {
                            mainSmartPhoneFragment.openConversationWithDraft(conversationId, text);
                        }
                    } else {
                        Log.e(TAG, "onConversationSelected called on a null MainSmartPhoneFragment");
                    }
                }
            }
        }

        // With the screens above in place, the intent's own data runs; a link that onNewIntent kept runs in onResumeFragments.
        // A composition or a number to dial is the pending screen's alone. Before the activity is resumed (a launch), the
        // main screen has no container yet: a link is kept for onResumeFragments.
        getSupportFragmentManager().executePendingTransactions();
        // Also skipped while resumeIntentEnabled is false, because onNewIntent or onDeepLinkEvent
        // has already taken the link.
        if (resumeIntentEnabled && !(pendingFragment instanceof ComposePendingFragment)) {
            com.renrofen.textme3.deeplink.DeepLinkHandler.handleIntent(this, currentIntent,
                    getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED));
        }
    }

    /**
     * Triggered when the onNewIntent has handled a deeplink from other activity
     *
     * @param event
     */
    @Subscribe
    public void onConsumeDeeplinkFromNewIntentEvent(ConsumeDeeplinkEvent event) {
        // Consume the new intent deep link
        DeepLinkHandler deepLinkHandler = TextMeUp.getInstance().takePendingDeepLink(true);
        // The kept handler is consumed here. onResumeFragments instead executes it with this
        // activity.
        if (deepLinkHandler != null) {
            deepLinkHandler.consume();
        }
    }

    @Override
    protected void onResumeFragments() {
        // Runs after the fragments are resumed, so the link's target screen has a container to
        // open in.
        super.onResumeFragments();

        // Consume the kept deep link, from the launch or a new intent, with this activity
        DeepLinkHandler deepLinkHandler = TextMeUp.getInstance().takePendingDeepLink(false);
        if (deepLinkHandler != null) {
            deepLinkHandler.execute(this);
        }
    }

    private void notifyActivityResumed() {
        Log.d(TAG, "resumeActivity");
        // Refreshes notifications once the main screen is ready.
        NotificationHelper.refreshNotifications(3000);
    }

    /**
     * Called once the user's database session has started. Without init, the SDKs and splash are
     * handled first. activityReady is set before the screens are built, so later onResume calls
     * may rebuild them.
     */
    @Override
    void onDatabaseSessionStarted(boolean isASignUp, boolean init) {

        Log.d(TAG, "onDatabaseSessionStarted");

        if (!init) {
            initApp(isASignUp);
        }

        activityReady = true;

        initOrResetFragments(isASignUp);

        // onResume found no user yet right after sign-in: the first sync runs now.
        if (CurrentUser.get(this) != null) {
            syncConversations();
        }

        notifyActivityResumed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 4321 posts a FINISHED purchase result on the event bus, whatever the result
        // code. The result is still offered to the billing manager afterwards.
        if (requestCode == 4321) {
            AbstractBaseApplication.getEventBus().post(new PurchaseResultEvent(PurchaseResult.FINISHED));
        }

        // Let the In-App billing manager handle the result first
        if (!BillingManager.getInstance(this).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onSyncDone(SyncDoneEvent event) {

        Log.d(TAG, "onSyncDone");

        // A successful sync is saved to the database first, and only then posted as a message list
        // with the sync's update type. A conversation mismatch is printed and nothing is posted. A
        // failed sync posts SyncFailedEvent.
        if (event.isSuccessful()) {
            try {
                event.save(this, false, true);

                TextMeUp.getUiBus().post(new MessageListEvent(event.getConversationId(), event.getMessages()).withUpdateType(event.getUpdateType()));
            } catch (MismatchingConversationException e) {
                e.printStackTrace();
            }
        } else {
            TextMeUp.getUiBus().post(new SyncFailedEvent());
        }
    }

    @Override
    public void onBackPressed() {

        // MoPub sees the back press first, whatever happens next.
        MoPub.onBackPressed(this);

        DrawerController drawerController = getDrawerController();
        // Order of handling: an open drawer closes; otherwise a screen on the back stack pops,
        // unless the current screen is the profile; otherwise the root fragment handles back. If
        // the root does not handle it, the task moves to the background instead of finishing.
        if (drawerController != null && drawerController.isDrawerOpen()) {
            // Close the drawer
            drawerController.closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !(getCurrentFragment() instanceof ProfileFragment)) {
            // A screen put over the main screen (call forwarding, the rate finder, a TML page, a
            // chat, sponsored data and its status) closes back to the one under it
            getSupportFragmentManager().popBackStack();
        } else {
            // Handle back behavior
            if (hasContentFragment()) {

                Fragment currentFragment = this.getCurrentFragment();

                // Without a current fragment, the content fragment decides.
                if (currentFragment == null) {
                    currentFragment = this.getContentFragment();
                }

                // If the main fragments do not handle back -> Exit the app
                if (currentFragment instanceof BaseFragment) {
                    if (currentFragment instanceof MainSmartPhoneFragment) {
                        if (!((MainSmartPhoneFragment) currentFragment).handleBack()) {
                            Log.i(TAG, "Leave smartPhone application");
                            moveTaskToBack(true);
                        }
                    } else if (currentFragment instanceof MainTabletFragment) {
                        if (!((MainTabletFragment) currentFragment).handleBack()) {
                            Log.i(TAG, "Leave tablet application");
                            moveTaskToBack(true);
                        }
                    } else if (currentFragment instanceof ProfileFragment) {
                        if (!((ProfileFragment) currentFragment).handleBack()) {
                            Log.i(TAG, "Leave tablet application");
                            moveTaskToBack(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Manages when a push notification is fired to the current user
     *
     * @param event PushNotificationEvent
     */
    @Subscribe
    public void onNotificationReceived(PushNotificationEvent event) {

        // A tablet always shows the notification. A phone skips it only when
        // MainSmartPhoneFragment is current and holds a ConversationFragment child. Example: the
        // inbox is open, so the notification shows; a conversation is open inside the main phone
        // screen, so it does not.
        if (ScreenUtils.isTablet(this)) {
            NotificationHelper.showNotification(3000, event.getPayload());
        } else {
            if (!MainSmartPhoneFragment.TAG.equalsIgnoreCase(getCurrentFragmentTag()) || (MainSmartPhoneFragment
                    .TAG.equalsIgnoreCase(getCurrentFragmentTag()) && getCurrentFragment().getChildFragmentManager().findFragmentByTag(ConversationFragment.TAG) == null)) {
                NotificationHelper.showNotification(3000, event.getPayload());
            }
        }
    }

    @Subscribe
    public void onMessageSent(MessageSentEvent event) {
        // The event stores its own result with this activity as context.
        event.handle(this);
    }

    /**
     * The server's answer to sent messages: they are stored as sent (or failed), each told as a ConversationMessagePair.
     */
    @Subscribe
    public void onMessageBatchResponse(com.renrofen.textme3.api.model.MessageBatchResponse response) {
        // Stores the server's answer for each sent message.
        response.updateMessages(this);
    }

    /**
     * A send that failed, or whose file could not go up first: its messages are stored as failed.
     */
    @Subscribe
    public void onMessagesFailed(com.renrofen.textme3.api.model.FailedMessageHandler failed) {
        // Marks the failed messages in storage.
        failed.handleFailedMessages(this);
    }

    /**
     * A message's sending ended: the open conversation shows its new state.
     */
    @Subscribe
    public void onMessageUpdated(com.renrofen.textme3.model.ConversationMessagePair pair) {
        // The UI-bus MessageSentEvent is a different class from the API one that onMessageSent
        // takes.
        TextMeUp.getUiBus().post(new com.renrofen.textme3.event.MessageSentEvent(pair.getConversation(), pair.getMessage()));
    }

    @Subscribe
    public void onMessageSendingError(MessageSendingErrorEvent event) {
        // The event handles its own error with this activity as context.
        event.handle(this);
    }

    @Subscribe
    public void newInboundMessage(InboundMessageEvent event) {
        // Any inbound message event makes the handler process new messages; the event's content is
        // not read here.
        InboundMessageHandler.handleNewMessages(this, false);
    }

    /**
     * Triggered when progressDialog is requested to appear or not
     *
     * @param event
     */
    @Subscribe
    public void onConfigureProgressDialogRequested(ProgressDialogConfiguration event) {
        // Forwards to the inherited progress dialog configuration.
        configureProgressDialog(event);
    }

    /**
     * Triggered when the keyboard configuration has been asked
     */
    @Subscribe
    public void onConfigureKeyboardRequested(KeyboardConfigEvent event) {
        // Forwards to the inherited keyboard configuration.
        configureKeyboard(event);
    }

    /**
     * Triggered when the Floating action button configuration has been asked
     */
    @Subscribe
    public void onConfigureFloatingActionButtonRequested(FloatingActionButtonEvent event) {
        // Forwards to the inherited floating button configuration.
        configureFloatingActionButton(event);
    }

    /**
     * Triggered when the status bar configuration has been asked
     */
    @Subscribe
    public void onStatusBarConfigurationRequested(DrawerConfigurator event) {
        // Forwards to the inherited status bar configuration.
        configureStatusBar(event);
    }

    @Subscribe
    public void onMessagesStatusUpdated(MessagesStatusEvent event) {

        // Only DELETED and READ statuses are handled; any other status is ignored. compareTo
        // equals 0 only for the same enum constant.
        if (event.getStatus().compareTo(Message.Status.DELETED) == 0) {

            // One message carried by the event is deleted directly. Example: a batch of three ids
            // takes the query branch instead, which loads all three by the id keys.
            if (event.getCount() == 1 && event.getMessage() != null) {

                // Delete the chat message
                event.getMessage().delete();

                // Refresh current conversation
                TextMeUp.getUiBus().post(new MessageListEvent().withMessage(event.getMessage()));
            } else {
                MessageDao messageDao = DatabaseManager.getInstance(this).getMessageDao();
                AttachmentDao attachmentDao = DatabaseManager.getInstance(this).getAttachmentDao();

                List<Message> messages = messageDao.queryBuilder().where(MessageDao.Properties.MessageId.in(event.getStatusByMessageId().keySet()), new WhereCondition[0]).list();
                for (Message message : messages) {

                    // Messages without attachments skip the attachment delete.
                    if (message.getAttachments() == null || message.getAttachments().size() <= 0) {
                        continue;
                    }
                    // The attachments of each message are deleted in a transaction together with
                    // the message rows below.
                    attachmentDao.deleteInTx(message.getAttachments());
                }

                messageDao.deleteInTx(messages);

                if (event.getMessage() != null) {
                    // The conversation of the event's message is refreshed when the event carries
                    // one.
                    event.getMessage().refreshConversation(true);
                }

                // Refresh current conversation
                TextMeUp.getUiBus().post(new MessageListEvent().withMessages(messages).withUpdateType(2));
            }

        } else if (event.getStatus().compareTo(Message.Status.READ) == 0) {
            // A READ event without a message is dropped, even though the update below selects rows
            // by the id set.
            if (event.getMessage() == null) {
                return;
            }

            // Update messages
            MessageDao messageDao = DatabaseManager.getInstance(this).getMessageDao();

            List<Message> messages = messageDao.queryBuilder().where(MessageDao.Properties.MessageId.in(event.getStatusByMessageId().keySet()), new WhereCondition[0]).list();
            // Every matching row is set to READ and written in one transaction, then posted to the
            // open conversation.
            for (Message message : messages) {
                message.setStatus(Message.Status.READ);
            }

            messageDao.updateInTx(messages);

            // Refresh current conversation
            TextMeUp.getUiBus().post(new MessageListEvent().withMessages(messages));
        }
    }

    @Subscribe
    public void onConversationUpdatedOnBackEnd(ConversationUpdatedEvent event) {
        // The conversation DAO applies the server's change.
        Conversation.applyBackEndUpdate(this, DatabaseManager.getInstance(this).getConversationDao(), event);
    }

    /**
     * The server's answer to a conversation's setting (title, mute, block): a conversation still
     * stored here takes it, and the screens reload.
     */
    @Subscribe
    public void onConversationSettingSaved(com.renrofen.textme3.api.model.ConversationData data) {
        // A conversation deleted here meanwhile ignores the answer. Otherwise it is stored, and a
        // reload event refreshes the screens.
        if (Conversation.findById(this, data.getConversationId()) != null) {
            Conversation.createOrUpdate(this, DatabaseManager.getInstance(this).getDaoSession(), data, false, false);
            TextMeUp.getEventBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent());
        }
    }

    /**
     * The conversation menu's unmute: its setting goes to the server, whose answer the conversation takes.
     */
    @Subscribe
    public void onMuteRequested(com.renrofen.textme3.api.conversation.request.MuteRequest request) {
        // The mute request is sent to the server through ApiRequests.
        com.renrofen.textme3.api.conversation.ApiRequests.dispatch(request);
    }

    @Subscribe
    public void onStickersPackagesRefreshed(StickerPackagesEvent event) {
        // Stores the refreshed sticker packages.
        StickerPackage.savePackages(this, event.getPackages());
    }

    @Subscribe
    public void onStickersRefreshed(StickersEvent event) {
        // Stores the package's stickers under its id.
        Sticker.saveStickers(this, event.getPackageId(), event.getStickers());
    }

    /**
     * A message row asks for its link preview: the page is read off the main thread and the details answered on it.
     */
    @Subscribe
    public void onLinkPreviewRequested(final com.renrofen.textme3.api.attachment.request.MessageRequest request) {
        if (Attachment.isLocationText(request.getMessage().getText())) {
            return; // a shared location is no page to preview
        }
        // The page is read on the thread pool. A null result sends no answer, so the row keeps no
        // preview.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final com.renrofen.textme3.model.MessageDetails details = com.renrofen.textme3.model.MessageDetails.fetchLinkPreview(request.getMessage());
                if (details != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            request.getResponseBus().post(details);
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void onRenderLinkRequest(RenderLinkRequest event) {
        // Renders the link attachment for the event's URL.
        Attachment.renderLink(this, event.getUrl());
    }

    @Subscribe
    public void onNewOutboundCall(OutboundCallEvent event) {

        // If there is a pending call payload, resume that call instead
        if (CurrentUser.get(this).getSettings(this).getPendingCallPayload() != null) {

            TextMeUp.getIncomingCallManager().resumeCall(this, CurrentUser.get(this).getSettings(this).getPendingCallPayload());

            // Erase the payload
            CurrentUser.get(this).getSettings(this).clearPendingCallPayload();

        } else {
            // Start an outbound call
            Log.d(TAG, "onNewOutboundCall");

            // Getting the data from the event
            Conversation originatingConversation = event.getConversation();
            Contact destinationContact = event.getContact();

            // If the conversation has not been selected, raise an exception
            if (originatingConversation == null) {
                // A missing conversation throws instead of calling anyone.
                throw new InvalidParameterException("conversation must be specified");
            }

            // If a contact has not been provided...
            if (destinationContact == null) {

                // Take the destination from a conversation participant other than the current user
                for (GroupMember participant : originatingConversation.getParticipants()) {

                    Contact candidate = (participant != null && participant.getContact() != null && !participant.getContact().isMe(this)) ? participant.getContact() : null;

                    if (candidate != null) {
                        destinationContact = candidate;
                    }
                }
            }

            // If we have a phone number from a conversation participant (1:1)
            if (destinationContact != null && (destinationContact.getPhoneNumber() != null || destinationContact.getUserId() != null)) {

                // Start incall activity with this contact
                Intent inCallIntent = new Intent(this, InCallActivity.class);
                inCallIntent.putExtra("EXTRA_FROM_USER_ACTION", true);
                inCallIntent.putExtra("EXTRA_OUTBOUND_CALL", true);
                inCallIntent.putExtra("EXTRA_DESTINATION", destinationContact.getPhoneNumber() != null ? destinationContact.getPhoneNumber() : destinationContact.getUsername());
                inCallIntent.putExtra("EXTRA_VIDEO_ENABLED", event.isVideoEnabled());

                // Declare the origin
                if (originatingConversation.getOriginNumber() != null) {
                    inCallIntent.putExtra("EXTRA_ORIGIN_NUMBER", originatingConversation.getOriginNumber());
                }

                // NEW_TASK starts InCallActivity in its own task.
                inCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.d(TAG, "Start InCallActivity");
                startActivity(inCallIntent);
            }
        }
    }

    @Subscribe
    public void queueMessageWaitingForUpload(MessageWaitingForUploadEvent event) {

        // Only attachments that still need an upload are queued, keyed by their local id.
        if (event.getMessage().getAttachment().needsUpload()) {
            // Mark the message that it has an attachment to upload
            queuedAttachmentMessages.put(event.getMessage().getAttachment().getLocalId(), event.getMessage());
        }
    }

    @Subscribe
    public void attachmentUploaded(AttachmentUploadedEvent event) {

        Attachment attachment = event.getAttachment();
        // When the upload finishes, the queued message is sent and then removed. An upload with no
        // queued message is ignored.
        if (queuedAttachmentMessages.get(attachment.getLocalId()) != null) {
            ConversationApi.sendMessage(queuedAttachmentMessages.get(attachment.getLocalId()));
            queuedAttachmentMessages.remove(attachment.getLocalId());
        }
    }

    @Subscribe
    public void onPopBackStackRequested(PopBackStackEvent backStackEvent) {
        Log.d(TAG, "onPopBackStackRequested by " + backStackEvent.getRequester());
        // The inherited popBackStack receives the event's target.
        popBackStack(backStackEvent.getPopTarget());
    }

    @Subscribe
    public void onAnalyticsEvent(AppAnalyticsEvent appAnalyticsEvent) {

        CurrentUser currentUser = CurrentUser.get(this);

        // The user id and device id attributes are refreshed on every event, since the user may
        // not have existed when prepareActivityAsync ran.
        if (currentUser != null && analyticsManager != null) {
            analyticsManager.getEventClient().addGlobalAttribute("user_id", String.valueOf(currentUser.getUserId()));
            analyticsManager.getEventClient().addGlobalAttribute("device_id", ScreenUtils.getDeviceId(this));
        }

        if (appAnalyticsEvent instanceof ContextualAnalyticsEvent) {
            ContextualAnalyticsEvent contextualEvent = (ContextualAnalyticsEvent) appAnalyticsEvent;
            // A contextual event adds data from this activity before its attributes are read.
            contextualEvent.attachContext(this);
        }

        if (analyticsManager != null) {
            AnalyticsEvent event = analyticsManager.getEventClient().createEvent(appAnalyticsEvent.getName());
            for (Map.Entry<String, String> entry : appAnalyticsEvent.getAttributes().entrySet()) {
                event.addAttribute(entry.getKey(), entry.getValue());
            }

            // The event is recorded only when it names screens and the user's settings list
            // analytics screens that overlap with them. Example: screens [inbox, chat] with
            // allowed [chat] leaves [chat], so the event is recorded; no overlap or no screens
            // means it is not recorded.
            if (appAnalyticsEvent.getScreens() != null && currentUser != null && currentUser.getSettings(this) != null && currentUser.getSettings(this).getAnalyticsScreens() != null) {

                ArrayList<String> apsalarLogsScreen = (ArrayList<String>) appAnalyticsEvent.getScreens();

                // retainAll changes the event's own screen list in place.
                apsalarLogsScreen.retainAll(currentUser.getSettings(this).getAnalyticsScreens());

                if (apsalarLogsScreen.size() > 0) {
                    analyticsManager.getEventClient().recordEvent(event); // Record the event
                }
            }

        }

        // Apsalar gets the event only when the user's settings map its name, and it receives that
        // mapped value.
        if (currentUser != null && currentUser.getSettings(this) != null && currentUser.getSettings(this).getApsalarEvents() != null && currentUser.getSettings(this).getApsalarEvents().containsKey(appAnalyticsEvent.getName())) {
            com.apsalar.sdk.Apsalar.event(appAnalyticsEvent.getName(), "value", currentUser.getSettings(this).getApsalarEvents().get(appAnalyticsEvent.getName()));
        }
    }

    @Subscribe
    public void onInAppPurchaseAnalyticsEvent(InAppPurchaseEvent inAppPurchaseEvent) {
        // Get the details of the purchase
        SkuDetails details = BillingManager.getInstance(this).getProductDetails(inAppPurchaseEvent.getProductId());

        if (details == null) {
            details = BillingManager.getInstance(this).getSubscriptionDetails(inAppPurchaseEvent.getProductId(), true);
        }

        if (details != null) {
            // Tracking the info for IAP analytics
            com.apsalar.sdk.Apsalar.event("__iap__",
                    "ps", "sampleapp",
                    "pk", inAppPurchaseEvent.getProductId(),
                    "pn", details.title,
                    "pcc", details.currency,
                    "pq", 1,
                    "pp", details.priceValue,
                    "r", details.priceValue
            );
        }
    }

    private void sendInstalledApps() {
        // A plain thread reads the installed apps off the main thread and posts them under the
        // "apps" key on the API bus.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final String installedApps = InstalledAppsUtil.getInstalledApps(MainActivity.this);
                Log.d(TAG, installedApps);

                TextMeUp.getApiBus().post(new AppListRequest(MainActivity.this, null, null).withKey("apps").withValue(installedApps));
            }
        }.start();
    }

    /**
     * Always returns a non-null instance, built the first time for the FULLSCREEN ad unit. The
     * null checks in the two handlers below therefore always pass.
     */
    public Interstitial getInterstitial() {
        if (interstitial == null) {
            interstitial = new Interstitial(this, AdHelper.getAdUnitId(this,
                    AdConfig.AdType.FULLSCREEN));
        }
        return interstitial;
    }

    /**
     * ------- Start Interstitial Listener -------
     */
    @Subscribe
    public void onInterstitialLoadEvent(InterstitialLoadEvent event) {
        // Loads the interstitial ad.
        if(getInterstitial() != null) {
            getInterstitial().load();
        }
    }

    @Subscribe
    public void onInterstitialShowEvent(InterstitialShowEvent event) {
        if(getInterstitial() != null) {
            // Shows the interstitial ad.
            getInterstitial().show();
        }
    }
    /**
     * ------- End Interstitial Listener -------
     */

    @Override
    public String toString() {

        // Prints the identity hash and the two state flags, for logging.
        return "\n" + " MainActivity { " + System.identityHashCode(this) + "\n" + " MigrationInProgress = " + migrationInProgress + "\n" + " IsActivityReady = " + activityReady + "\n10";
    }

    /**
     * The phone ask to show an overlay
     *
     * @param overlayEvent
     */
    @Subscribe
    public void onOverlayEvent(OverlayEvent overlayEvent) {

        // The overlay is shown only when one is pending and present. The pending overlay is
        // cleared in every case, so one that was not shown is dropped.
        if (TextMeUp.getOverlayManager().hasPendingOverlay() && TextMeUp.getOverlayManager().getOverlay() != null) {
            OverlayFragment.show(MainActivity.this, getSupportFragmentManager(), TextMeUp.getOverlayManager().getOverlayType(), TextMeUp.getOverlayManager().getOverlay());
        }

        TextMeUp.getOverlayManager().setPendingOverlay(MainActivity.this, null);
    }

    public void openUrlInCustomTab(String url) {
        // A custom tab with its title shown, a white close icon and the primary toolbar color.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_close_white_24dp))
                .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                .build();

        customTabsIntent.intent.setData(Uri.parse(url));

        // CustomTabsHelper prepares the intent for the URL before launch.
        CustomTabsHelper.prepare(this, customTabsIntent, url);

        customTabsIntent.launchUrl(this, Uri.parse(url));

    }

    public void openSambaUrl() {

        // Without a signed-in user, only a log line is written.
        CurrentUser currentUser = CurrentUser.get(MainActivity.this);

        if(currentUser != null) {
            String uriMask = this.getString(R.string.uri_base_samba);

            String partnerId = "YOUR_SAMBA_PARTNER_ID";
            String userId = String.valueOf(currentUser.getUserId());
            // A fresh random sub id makes every signed link different.
            String subId = UUID.randomUUID().toString();
            String age = "";

            int userAge = currentUser.getAge();
            String userGender = currentUser.getGender();

            // Age and gender are sent as "age,gender" only for ages 13 to 119 with a known gender.
            // Example: 30 and "f" give "30,f"; age 12 gives an empty string.
            if(userAge > 12 && userAge < 120 && userGender != null) {
                age = String.format(Locale.US, "%d,%s", userAge, userGender);
            }

            String secret = "YOUR_SAMBA_SECRET_KEY";
            // The signed string joins the five values in this order, and the same values must fill
            // the format below.
            String uniqueString = secret + partnerId + userId + subId + age;

            String sig = SignatureUtil.sign(uniqueString); // Get signature

            // The URI pattern is filled with the partner id, user id, sub id, age and signature,
            // in that order.
            String formattedUriMask = String.format(uriMask, partnerId, userId, subId, age, sig);

            // This tab hides its URL bar and shows no title.
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .enableUrlBarHiding()
                    .setShowTitle(false)
                    .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                    .build();

            CustomTabsHelper.prepare(this, customTabsIntent, formattedUriMask);

            customTabsIntent.launchUrl(this, Uri.parse(formattedUriMask));

        } else {
            // User is null, unable to do it
            Log.d(TAG, "Unable to state Samba -> user is null");
        }

    }

    public void removeProgressIndicator() {

        // Removes the indicator from its parent. After that findViewById finds nothing, and
        // loadUserData skips its indicator steps.
        if (findViewById(R.id.progress_indicator) != null) {
            ViewGroup parent = (ViewGroup) findViewById(R.id.progress_indicator).getParent();
            parent.removeView(findViewById(R.id.progress_indicator));
        }
    }

    private void logInstallIfNeeded() {
        // Reports the install only once the advertising id is available.
        if (AbstractBaseApplication.getInstance().getAdvertisingId() != null) {
            logInstall();
        }
    }

    private void logInstall() {
        final String STORED_ALREADY_LOGGED_INSTALL_KEY = "already_logged_install";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference flag is set right after DeviceApi.logInstall returns, so each later
        // launch skips the report.
        if (!prefs.getBoolean(STORED_ALREADY_LOGGED_INSTALL_KEY, false)) {
            DeviceApi.logInstall(this);
            prefs.edit().putBoolean(STORED_ALREADY_LOGGED_INSTALL_KEY, true).apply();
        }
    }

    @Subscribe
    public void onAdvertisingIdAvailabilityEvent(AdvertisingIdEvent advertisingIdEvent) {
        // The advertising id event reports the install without checking the id again.
        logInstall();
    }

}
