/*
 * Hosts the call screen for both incoming and outgoing calls. On creation or on a new intent it
 * checks that the user is authenticated, keeps a single InCallFragment and starts the phone
 * service. Once PhoneService reports ready, it reads the intent's call extras into the activity's
 * fields and passes them to the fragment's init. Outgoing calls arrive by three paths: an in-app
 * user action, an ACTION_CALL intent from another app, or bus events. All of them end in
 * onNewOutgoingCall, which checks the microphone permission before PhoneManager places the call.
 * Incoming call details are read from the current Linphone call in onResume, and Otto subscribers
 * relay answer, reject, terminate and end events to PhoneManager.
 */
package com.renrofen.textme3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.core.model.CallMode;
import com.renrofen.sdk.authentication.AccountHelper;
import com.renrofen.sdk.base.activity.BaseActivity;
import com.renrofen.sdk.base.activity.config.ActivityConfig;
import com.renrofen.sdk.base.feature.drawer.DrawerConfigurator;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.ConversationAction;
import com.renrofen.textme3.api.core.ConversationApi;
import com.renrofen.textme3.api.core.request.StartConversationRequest;
import com.renrofen.textme3.event.CallEndedEvent;
import com.renrofen.textme3.event.OutboundCall;
import com.renrofen.textme3.event.OutboundCallEvent;
import com.renrofen.textme3.event.call.AnswerCallEvent;
import com.renrofen.textme3.event.call.CallTerminatedEvent;
import com.renrofen.textme3.event.call.RejectCallEvent;
import com.renrofen.textme3.event.call.RejectCallWithMessageEvent;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.ContactDao;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.GroupMember;
import com.renrofen.textme3.database.gen.ConversationParticipantDao;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.fragment.InCallFragment;
import com.renrofen.textme3.fragment.PricingSelector;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.util.Navigator;
import com.renrofen.textme3.util.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class InCallActivity extends BaseActivity {

    private static final String TAG = InCallActivity.class.getSimpleName();

    /**
     * Number being called, or the caller's user name for an incoming call; a leading "%23" is
     * turned into "#" wherever it is set.
     */
    private String destination;
    /**
     * The user's own number used for the call; stays null when no extra supplies it or no stored
     * number matches the called-number header.
     */
    private PhoneNumber originNumber;
    /**
     * Chooses the OUTBOUND or INBOUND direction given to the fragment, and when true makes
     * onResume skip reading incoming call details.
     */
    private boolean outboundCall = false;
    private boolean videoEnabled = false;
    /**
     * Set only from EXTRA_WAS_IN_BACKGROUND and read only by toString.
     */
    private boolean wasInBackground = false;
    /**
     * Taken from KEY_EXTRA_IS_IN_CALL and handed to InCallFragment.init.
     */
    private boolean inCall = false;
    /**
     * Counts delayInit retries; handleExtras resets it to 0, so each intent that reaches it gets a
     * fresh retry budget.
     */
    private int initAttempts = 0;

    /**
     * Default Constructor
     */
    public InCallActivity() {
        super();
    }

    @Override
    protected ActivityConfig createActivityConfig() {


        // Registers the activity on the app bus so the @Subscribe methods below receive events,
        // and names the content container that addFragment fills.
        ActivityConfig activityConfig = new ActivityConfig(R.layout.activity_in_call, R.id.drawer_layout)
                .withContentContainer(R.id.content_container)
                .withBuses(new Bus[]{
                        TextMeUp.getBus()
                }).withDrawerLayoutId(R.id.drawer_layout)
                .withWindowType(2007)
                // keep screen on | show when locked | turn screen on | dismiss keyguard
                .withWindowFlags(6815872);

        return activityConfig;
    }

    /**
     * Handle Call received/started
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        Log.d(TAG, "bind to PhoneService");

        ButterKnife.bind(this);

        // finishIfNotAuthenticated returns true when it has already called finish, so the whole
        // setup is skipped in that case.
        if (!finishIfNotAuthenticated()) {

            // When the activity is recreated, the FragmentManager restores the tagged fragment, so
            // a second one is only added when none exists.
            if (findFragment(InCallFragment.TAG) == null) {
                addFragment(new InCallFragment(), InCallFragment.TAG);
            }

            // A service that reports ready but has no core is stopped first, so the following
            // startIfNeeded call runs with the service stopped.
            if (PhoneService.isReady() && PhoneManager.getCore() == null) {
                Crashlytics.log("Core is null, let's stop the phone service");
                PhoneService.getInstance().stop(this);
            }

            Crashlytics.log("Starting phone service if needed");
            PhoneService.startIfNeeded(this);
            Crashlytics.log("PhoneService started");

            // The service may not be ready right after being started; handleExtras needs it, so
            // the work is either done now or retried through delayInit.
            if (PhoneService.isReady()) {
                Crashlytics.log("Phone Service is ready");
                handleExtras();
            } else {
                Crashlytics.log("Phone Service is not yet ready - delay init");
                // Retry later until the phone service is ready
                delayInit();
            }
        }

    }

    /**
     * Each call increments initAttempts and, while it is below 10, schedules one check one second
     * later that either runs handleExtras or calls delayInit again. Traced from onCreate, calls 1
     * through 9 each schedule a check, about nine seconds in all. The call that raises the counter
     * to 10 schedules nothing, and handleExtras is not run for that intent.
     */
    private void delayInit() {
        initAttempts++;
        if (initAttempts < 10) {
            Crashlytics.log("delayAdjustInCallFragmentWithExtras try #" + initAttempts);
            Log.d(TAG, "delayAdjustInCallFragmentWithExtras try #" + initAttempts);

            // A Handler built without a Looper uses the current thread's looper; the callers here
            // are lifecycle methods and the posted Runnable itself, all on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PhoneService.isReady()) {
                        Crashlytics.log("Phone Service is ready");
                        handleExtras();
                    } else {
                        Crashlytics.log("Phone Service is not yet ready - delay init");
                        // Retry later until the phone service is ready
                        delayInit();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {


        super.onNewIntent(intent);
        // handleExtras reads getIntent(), so the new intent is stored first; otherwise it would
        // read the intent that created the activity.
        setIntent(intent);
        if (PhoneService.isReady()) {
            Crashlytics.log("Phone Service is ready");
            handleExtras();
        } else {

            Crashlytics.log("Phone Service is not yet ready - delay init");
            // Retry later until the phone service is ready
            delayInit();
        }
    }

    /**
     * Reads the call extras of the current intent and initializes the in-call fragment with them.
     */
    private void handleExtras() {

        if (!finishIfNotAuthenticated()) {

            // Reaching this point means the service was ready, so the retry counter starts over
            // for the next intent.
            initAttempts = 0;

            Bundle extras = getIntent().getExtras();

            String action = getIntent().getAction();
            if (extras != null) {
                if (extras.containsKey("EXTRA_DESTINATION")) {
                    destination = extras.getString("EXTRA_DESTINATION");
                    // The check looks only at the prefix, but replace rewrites every occurrence:
                    // "%23123" becomes "#123", and "%23%231" becomes "##1".
                    if (destination != null && destination.startsWith("%23")) {
                        destination = destination.replace("%23", "#");
                    }
                }

                if (extras.containsKey("EXTRA_ORIGIN_NUMBER")) {
                    originNumber = extras.getParcelable("EXTRA_ORIGIN_NUMBER");
                }

                // Each field is overwritten only when its key is present, so values from an
                // earlier intent stay in place when a later intent lacks that key.
                if (extras.containsKey("EXTRA_OUTBOUND_CALL")) {
                    outboundCall = extras.getBoolean("EXTRA_OUTBOUND_CALL", false);
                }

                if (extras.containsKey("EXTRA_VIDEO_ENABLED")) {
                    videoEnabled = extras.getBoolean("EXTRA_VIDEO_ENABLED", false);
                }

                if (extras.containsKey("EXTRA_WAS_IN_BACKGROUND")) {
                    wasInBackground = extras.getBoolean("EXTRA_WAS_IN_BACKGROUND", false);
                }

                if (extras.containsKey("KEY_EXTRA_IS_IN_CALL")) {
                    inCall = extras.getBoolean("KEY_EXTRA_IS_IN_CALL", false);
                }

                // The presence of EXTRA_FROM_USER_ACTION takes precedence over the ACTION_CALL
                // branch. When its value is false, no call is started here and only the fragment
                // init below runs.
                if (extras.containsKey("EXTRA_FROM_USER_ACTION")) {
                    boolean fromUserAction = getIntent().getBooleanExtra("EXTRA_FROM_USER_ACTION", false);
                    if (fromUserAction) {
                        // This is an Outgoing call from our APP
                        Log.i(TAG, "This is an Outgoing call from our App");
                        String fromNumber = null;
                        if (getIntent().hasExtra("EXTRA_ORIGIN_NUMBER")) {
                            // The origin number is read from the intent again rather than from
                            // originNumber; only its raw number string is passed on as the from
                            // value.
                            PhoneNumber phoneNumber = getIntent().getParcelableExtra("EXTRA_ORIGIN_NUMBER");
                            fromNumber = phoneNumber.getNumber();
                        }
                        // Called directly rather than through the bus, using the destination and
                        // video flag that were just read from the extras.
                        onNewOutgoingCall(new OutboundCall(destination, videoEnabled, fromNumber));
                    } else {
                        // This is probably an incoming call in progress
                        Log.i(TAG, "Created for incomingCall");
                    }
                } else if (action != null && action.equals(Intent.ACTION_CALL)) {
                    // Received a call request from a third-party app
                    // Launch call or selection of From number
                    Log.i(TAG, "This is an Outgoing call from a third-Party App");

                    // For an ACTION_CALL data URI, the scheme-specific part is everything after
                    // the scheme's colon, still in encoded form. It is formatted so it can be
                    // compared with the user's formatted numbers below.
                    destination = PhoneNumberFormatter.format(this, getIntent().getData().getEncodedSchemeSpecificPart());
                    outboundCall = true;

                    List<PhoneNumber> myPhoneDidNumbers = PhoneNumber.getAll(this);
                    // Check if called number belongs to user
                    boolean isUserNumber = false;
                    // Each of the user's own numbers is compared in formatted form; a match means
                    // the user is calling one of their own numbers.
                    for (PhoneNumber number : myPhoneDidNumbers) {
                        if (destination.equals(number.getFormattedNumber())) {
                            isUserNumber = true;
                            break;
                        }
                    }

                    if (isUserNumber) {
                        // Stop
                        finish();
                        // Returning here also skips logging, clearing the extras and initializing
                        // the fragment, because the activity is finishing.
                        return;
                    }

                    // Proceed with selection
                    ArrayList<String> participants = new ArrayList<String>();
                    participants.add(destination);

                    // More than one number assigned to user: use the number of an existing conversation with the callee,
                    // otherwise let user choose which number to use
                    if (myPhoneDidNumbers.size() > 1) {
                        // Check if a conversation already exists with that number
                        Conversation conversation = findConversation(InCallActivity.this, destination, myPhoneDidNumbers);
                        if (conversation == null) {
                            Log.d(TAG, "Start select pricing fragment");
                            // Open fragment to select it.
                            PricingSelector.show(InCallActivity.this, participants, myPhoneDidNumbers, ConversationAction.Mode.CALL);
                        } else {
                            originNumber = conversation.getFromNumber();
                            Log.i(TAG, "We already have a conversation between " + destination + " and " + originNumber.getNumber() + " in the local database");
                            startConversation(participants, originNumber);
                        }
                    } else if (myPhoneDidNumbers.size() == 1) {
                        startConversation(participants, myPhoneDidNumbers.get(0));
                    }
                }

                // Must run before the extras are removed, because it checks which source key the
                // intent carries.
                logIntentSource(getIntent());

                //Clear intent
                getIntent().removeExtra("EXTRA_DESTINATION");
                getIntent().removeExtra(Intent.EXTRA_PHONE_NUMBER);
                getIntent().removeExtra("EXTRA_ORIGIN_NUMBER");
                getIntent().removeExtra("EXTRA_OUTBOUND_CALL");
                getIntent().removeExtra("EXTRA_VIDEO_ENABLED");
                getIntent().removeExtra("EXTRA_FROM_USER_ACTION");

                // Adjust fragment
                InCallFragment inCallFragment = null;
                // The fragment is given the direction derived from outboundCall and the values
                // gathered above; without a fragment nothing is initialized and only an error is
                // logged.
                if ((inCallFragment = (InCallFragment) findFragment(InCallFragment.TAG)) != null) {
                    inCallFragment.init((outboundCall) ? InCallFragment.Direction.OUTBOUND : InCallFragment.Direction.INBOUND, originNumber, destination, inCall, videoEnabled, false);
                } else {
                    Log.e(TAG, "Unable to init InCallFragment -> fragment not found");
                }
            }
        }
    }

    /**
     * Starts a call conversation from the given {@link com.renrofen.textme3.database.gen.PhoneNumber} to the given participants.
     *
     * @param participants the participants
     * @param from         the number to call from
     */
    private void startConversation(ArrayList<String> participants, PhoneNumber from) {
        // Builds a CALL-type request with auto-start for the given recipients and from number,
        // tagged with this activity's TAG and carrying the app bus.
        ConversationApi.startConversation(new StartConversationRequest(this, TextMeUp.getBus())
                .setType(StartConversationRequest.Type.CALL)
                .setRecipients(participants)
                .setFrom(from)
                .setAutoStart(true)
                .setTag(TAG));
    }

    /**
     * Follows three lookups: the contact whose stored phone equals the callee string exactly, then
     * that contact's participant rows, then each row's conversation by id. It returns the first
     * conversation that is not deleted and whose from number is one of the user's numbers, and
     * null when nothing qualifies. A callee that is not stored as a contact therefore always
     * yields null.
     */
    private Conversation findConversation(Context context, String callee, List<PhoneNumber> myPhoneDidNumbers) {
        Conversation conversation = null;
        // Check if there is an existing conversation with that phone number
        Contact contact = DatabaseManager.getInstance(context).getDaoSession().getContactDao().queryBuilder()
                .where(ContactDao.Properties.PhoneNumber.eq(callee))
                .unique();

        if (contact != null) {
            Log.i(TAG, "Contact found for " + callee);
            List<GroupMember> participations = DatabaseManager.getInstance(context).getDaoSession().getConversationParticipantDao().queryBuilder()
                    .where(ConversationParticipantDao.Properties.ContactId.eq(contact.getId()))
                    .list();

            if (participations != null && participations.size() > 0) {
                Log.i(TAG, participations.size() + " conversation participation(s) found for " + contact);

                for (GroupMember participant : participations) {
                    Log.i(TAG, "Participation: " + participant);

                    Conversation participationConversation = DatabaseManager.getInstance(context).getDaoSession().getConversationDao().queryBuilder()
                            .where(ConversationDao.Properties.Id.eq(participant.getConversationId())).unique();
                    if (participationConversation != null) {
                        Log.i(TAG, "Linked with conversation : " + participationConversation);
                        // Check if it's deleted and continue
                        if (!participationConversation.isDeleted()) {
                            // Check if the retrieved conversation from number is a TextMe Number
                            if (participationConversation.getFromNumber() != null && myPhoneDidNumbers.contains(participationConversation.getFromNumber())) {
                                conversation = participationConversation;
                                break;
                            }
                        }
                    } else {
                        Log.e(TAG, "Participation not linked with a conversation");
                    }
                }
            }
        }

        return conversation;
    }

    /**
     * The first matching key in the order shown names the source; if none matches, the message
     * ends after "coming from ". It is only called from handleExtras after a non-null extras
     * check, so extras is non-null here.
     */
    private void logIntentSource(Intent intent) {
        Bundle extras = intent.getExtras();
        String message = "New Intent coming from ";
        if (extras.containsKey("EXTRA_FROM_PUSH_TO_REG")) {
            message += "Push to register";
        } else if (extras.containsKey("EXTRA_FROM_USER_ACTION")) {
            message += "User action (inside App)";
        } else if (extras.containsKey("EXTRA_FROM_IN_CALL_NOTIFICATION")) {
            message += "InCall Notification";
        } else if (extras.containsKey("EXTRA_FROM_PHONE_SERVICE")) {
            message += "Phone Service";
        } else if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_CALL)) {
            message += "Third Party App (call request)";
        }

        Log.d(TAG, "********** " + message + " **********");

        Log.d(TAG, "Destination : " + destination);
        Log.d(TAG, "Origin number : " + originNumber);
        Log.d(TAG, "Video enabled -> " + videoEnabled);
        Log.d(TAG, "Is an outbound call -> " + outboundCall);
        Log.d(TAG, "Is in call -> " + inCall);

        Log.d(TAG, "******************************");
    }

    @Override
    protected void onPause() {
        // Marks the call screen as hidden before the pause completes; onResume marks it visible
        // again only when the user is still authenticated.
        PhoneService.setInCallVisible(this, false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        if (!finishIfNotAuthenticated()) {

            // Incoming call details are only refreshed when this is not an outgoing call and the
            // Linphone core exists.
            if (!outboundCall &&
                    PhoneManager.getCore() != null) {
                Log.d(TAG, "It's an incoming call");

                // Are we in a call or is an incoming invite waiting?
                if (PhoneManager.getCore().isIncall() || PhoneManager.getCore().isInComingInvitePending()) {

                    destination = PhoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName();
                    if (destination != null && destination.startsWith("%23")) {
                        destination = destination.replace("%23", "#");
                    }

                    LinphoneCore core = PhoneManager.getCore();
                    if (core != null) {
                        LinphoneCall lc = core.getCurrentCall();
                        if (lc != null) {
                            LinphoneCallParams remoteParams = lc.getRemoteParams();
                            if (remoteParams != null) {
                                videoEnabled = remoteParams.getVideoEnabled();
                                // The called number travels in this custom SIP header. A "+" is
                                // prepended when it is missing, so a value of 15551234 becomes
                                // +15551234 before the exact-match lookup against stored numbers;
                                // if no stored number matches, originNumber becomes null.
                                String calledNumber = remoteParams.getCustomHeader("X-Called_number");
                                if (calledNumber != null) {
                                    if (!calledNumber.startsWith("+")) {
                                        calledNumber = "+" + calledNumber;
                                    }

                                    originNumber = DatabaseManager.getInstance(this).getDaoSession().getPhoneNumberDao().queryBuilder()
                                            .where(PhoneNumberDao.Properties.Number.eq(calledNumber)).unique();
                                } else {
                                    Log.e(TAG, "CalledNumber is null in remoteParams of the current call");
                                }

                            } else {
                                Log.e(TAG, "Unable to access call params in current call");
                            }
                        } else {
                            Log.d(TAG, "No current call running");
                        }
                    } else {
                        Log.e(TAG, "LinphoneCore isn't accessible");
                    }
                }
            }

            // Reached whether or not an incoming call was found, as long as the user is
            // authenticated.
            PhoneService.setInCallVisible(this, true);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // After the Navigator handles back, the task is moved to the background instead of the
        // activity being finished, so the call screen stays alive.
        Navigator.getInstance(this).onBackPressed();
        moveTaskToBack(false);
    }

    @Subscribe
    public void onCallEnded(CallEndedEvent callEndedEvent) {
        // Ends the current call only when a core exists, cancels the notification with id 2000,
        // and stops the service when the call mode is TRANSIENT and the service is ready. It then
        // closes the screen.
        if (PhoneManager.getCore() != null) {
            PhoneManager.getInstance().terminateCurrentCall();
        }
        NotificationHelper.cancel(2000);
        if (PhoneService.getCallMode(this) == CallMode.TRANSIENT && PhoneService.isReady()) {
            PhoneService.getInstance().stop(this);
        }
        finish();
    }

    @Subscribe
    public void terminateCurrentCall(CallTerminatedEvent callTerminatedEvent) {
        // The boolean result from PhoneManager is only logged; the activity stays open until a
        // CallEndedEvent arrives.
        boolean result = PhoneManager.getInstance().terminateCurrentCall();
        Log.i(TAG, "Call terminated: " + result);
    }

    @Subscribe
    public void answerIncomingCall(AnswerCallEvent answerCallEvent) {
        // Any exception from accepting is caught and printed, so it does not propagate out of the
        // bus subscriber.
        try {
            PhoneManager.getInstance().acceptIncomingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void rejectIncomingCall(RejectCallEvent rejectCallEvent) {
        try {
            // Same handling as answering: a failure to decline is printed and otherwise ignored.
            PhoneManager.getInstance().declineIncomingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void rejectIncomingCallWithMessage(RejectCallWithMessageEvent event) {
        // Nothing to do
    }

    @Subscribe
    public void onOutboundCallEvent(OutboundCallEvent outboundCallEvent) {
        // The callee's phone and the conversation's from number become the outgoing call; video is
        // always off on this path.
        Conversation conversation = outboundCallEvent.getConversation();
        Contact callee = conversation.getCallee(this);
        if (callee != null) {
            onNewOutgoingCall(new OutboundCall(callee.getPhone(), false, conversation.getFromNumber()));
        } else {
            Log.e(TAG, "Unable to process onOutboundCall -> callee is null");
        }
    }

    @Subscribe
    public void onNewOutgoingCall(final OutboundCall outboundCall) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        InCallFragment inCallFragment = (InCallFragment) fragmentManager
                .findFragmentByTag(InCallFragment.TAG);

        if (inCallFragment == null) {
            return;
        }


        // Ask for the microphone permission if needed
        if (PermissionManager.isPermissionGranted(this, android.Manifest.permission.RECORD_AUDIO)) {

            showOutgoingCall(outboundCall);

        } else {

            askPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 106, new PermissionManager.PermissionCallback() {
                @Override
                public String explainPermissions(List<String> permissions) {
                    return getString(R.string.permission_explanation_microphone_incall);
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    showOutgoingCall(outboundCall);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions) {
                    onMicPermissionDenied(deniedPermissions);
                }

            });
        }


    }

    /**
     * When shouldShowRationale returns false, the fragment shows a microphone warning and the
     * activity stays open. When it returns true, the activity finishes without placing the call.
     */
    private void onMicPermissionDenied(List<String> deniedPermissions) {
        if (!PermissionManager.getInstance().shouldShowRationale(this, android.Manifest.permission.RECORD_AUDIO)) {

            final FragmentManager fragmentManager = getSupportFragmentManager();
            InCallFragment inCallFragment = (InCallFragment) fragmentManager
                    .findFragmentByTag(InCallFragment.TAG);

            if (inCallFragment == null) {
                return;
            }

            inCallFragment.showMicrophoneWarning(getString(R.string.permission_explanation_microphone_incall));

        } else {

            finish();
        }
    }

    /**
     * The fragment's video flag is set and the fragment refreshed before the call is placed, so
     * the screen matches the call type.
     */
    private void showOutgoingCall(final OutboundCall outboundCall) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        InCallFragment inCallFragment = (InCallFragment) fragmentManager
                .findFragmentByTag(InCallFragment.TAG);

        if (inCallFragment != null) {
            InCallFragment InCallFragment = (InCallFragment) inCallFragment;
            InCallFragment.videoEnabled = outboundCall.isVideoEnabled();
            InCallFragment.refresh();
        }

        // Start outbound call
        PhoneManager.AddressType info = new PhoneManager.AddressType() {
            @Override
            public String getDisplayName() {
                return outboundCall.getDestination();
            }

            @Override
            public String getAddress() {
                return outboundCall.getDestination();
            }
        };

        // The from value comes from the OutboundCall; on the handleExtras path it may be null when
        // no origin number extra was given.
        PhoneManager.getInstance().placeOutgoingCall(this, info, outboundCall.isVideoEnabled(), outboundCall.getFrom());
    }

    @Subscribe
    public void onStatusBarConfigurationRequested(DrawerConfigurator drawerConfigurator) {
        applyStatusBarConfiguration(drawerConfigurator);
    }

    /**
     * Finishes the activity if there is no auth token.
     *
     * @return true if the activity is finishing
     */
    private boolean finishIfNotAuthenticated() {

        // Stopping the service sits in try with finish in finally, so the activity finishes even
        // when stopping throws; the exception is reported to Crashlytics instead of propagating.
        boolean result = false;

        if (AccountHelper.getAuthToken(this) == null) {

            Crashlytics.log(Log.ERROR, TAG, "auth token is null");

            try {
                if (PhoneService.getInstance() != null) {
                    PhoneService.getInstance().stop(this);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {

                Crashlytics.log(Log.ERROR, TAG, "Finishing InCallActivity");

                finish();
            }

            result = true;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("\nInCallActivity { ");
        // The identity hash tells apart separate activity instances in logs, since several may
        // exist across new intents and recreation.
        builder.append(System.identityHashCode(this));
        builder.append("\nDestination = ");
        builder.append(destination);
        builder.append("\nOriginNumber = ");
        builder.append(originNumber);
        builder.append("\nIsOutBoundCall = ");
        builder.append(outboundCall);
        builder.append("\nIsVideoEnabled = ");
        builder.append(videoEnabled);
        builder.append("\nWasInBackGround = ");
        builder.append(wasInBackground);
        builder.append("\nIsInCall = ");
        builder.append(inCall);
        builder.append("\n}");
        return builder.toString();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "onWindowFocusChanged -> " + hasFocus);
        // Passes window focus changes on to the InCallFragment when it is present.
        if (findFragment(InCallFragment.TAG) != null) {
            ((InCallFragment) findFragment(InCallFragment.TAG)).onActivityFocusChanged(hasFocus);

        }
    }

}
