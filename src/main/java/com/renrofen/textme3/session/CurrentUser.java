/*
 * Keeps the signed-in user as one process-wide cached object backed by a greenDAO user table, and
 * ties that user to its server settings, phone numbers, monetization and per-user preferences.
 * Lookups go through loadCurrentUser, which returns the cached instance or, when an auth token
 * exists, reads the first stored user, deletes any extra rows and restores its settings from
 * preferences. saveUser writes a fresh profile and its phone numbers and page cache, then replaces
 * the cached instance and announces it on the main thread. startSession and fetchSettings pull
 * settings from the backend, and applySettings persists them, detects an account switch and drives
 * the Crashlytics identity and the mediation refresh. updateCrashlyticsUser re-runs that refresh
 * only when the account changed, it never ran, or more than five minutes passed. save(Context)
 * signs the user out, and clearCache drops the cached user and DAO session so the next lookup
 * reloads from the database.
 */
package com.renrofen.textme3.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mopub.common.ExternalViewabilitySessionManager;
import com.mopub.common.MoPub;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.deserializer.BooleanTypeAdapter;
import com.renrofen.sdk.api.core.response.deserializer.VariableDateDeserializer;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.response.models.PhoneNumber2;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.SettingsTaskRequest;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.model.ConversationData;
import com.renrofen.textme3.api.model.SyncResponse;
import com.renrofen.textme3.api.request.ConversationListRequest;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.base.feature.settings.FeatureConfig;
import com.renrofen.sdk.listener.SettingsListener;
import com.renrofen.sdk.model.AbstractUser;
import com.renrofen.sdk.monetization.MediationManager;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ThirdPartySdkInitializer;
import com.renrofen.textme3.api.aquto.AquotoIdentifier;
import com.renrofen.textme3.api.aquto.request.AquotoIdentificationRequest;
import com.renrofen.textme3.api.tml.model.PageList;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.ContactDao;
import com.renrofen.textme3.database.gen.DaoMaster;
import com.renrofen.textme3.database.gen.DaoSession;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.database.gen.UserDao;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.store.billing.StorePageResponse;
import com.renrofen.textme3.widget.chatHeads.ChatHeadsEvent;

import de.greenrobot.dao.query.WhereCondition;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A user row plus the session state around it; one instance at a time is cached in currentUser,
 * and every static lookup alias returns that instance.
 */
public class CurrentUser extends AbstractUser {

    // Log
    private static final String logTag = CurrentUser.class.getSimpleName();

    // Daos
    private static DaoMaster daoMaster;
    /**
     * Shared by all instances; initDaos creates them on first need and clearCache drops them, so
     * methods that use daoSession directly (savePhoneNumbers, ensureOwnPhoneNumber) rely on
     * loadCurrentUser, saveUser or saveToDatabase having run initDaos first.
     */
    private static DaoSession daoSession;

    // Session attributes
    private SettingsResponse settings;

    // Database attributes
    private Contact contact;
    /**
     * sync stores the server's last-page cursor here and sends it back as the query of the next
     * sync request; it is persisted with the user row.
     */
    private String email2;
    private String name;

    /**
     * Set by loadCurrentUser and saveUser and nulled by clearCache; sync compares against it to
     * tell whether its instance is still the signed-in one.
     */
    private static CurrentUser currentUser;
    /**
     * Opened by getPreferences2 with the userId of its first call and kept for the life of the
     * instance.
     */
    private SharedPreferences preferences;

    /**
     * Milliseconds of the last refreshMonetization that got past its guards; 0 means never, which
     * makes needsRefresh true.
     */
    private long sessionStartTime = 0;

    /**
     * Set by applySettings when the server's account id differs from the stored one;
     * refreshMonetization clears it after it reinitializes mediation.
     */
    private boolean accountChanged = false;
    /**
     * Copied from each successful settings response; it is false until one arrives, because it is
     * not restored from preferences.
     */
    private boolean viewabilityEnabled = false;
    /**
     * Transient, so Gson and Java serialization skip these two fields; they hold only what was set
     * during this process.
     */
    private transient AppSettingsResponse appSettings;
    private transient boolean certificatePinningEnabled;

    // Constructor

    public CurrentUser(UserProfileResponse userProfileResponse) {
        // Long.valueOf throws NumberFormatException when the profile id is not a decimal number,
        // so construction stops there. Age, email2 and name are left unset by this constructor.
        setUserId(Long.valueOf(userProfileResponse.getId()));
        setUsername(userProfileResponse.getUsername());
        setFirstName(userProfileResponse.getFirstName());
        setLastName(userProfileResponse.getLastName());
        setEmail(userProfileResponse.getEmail());
        setSmsNumber(userProfileResponse.getSmsNumber());
        setPhone(userProfileResponse.getPhone());
        setCredits(userProfileResponse.getCredits());
        setProfilePictureUrl(userProfileResponse.getProfilePictureUrl());
        setIsoCountry(userProfileResponse.getIsoCountry());
        setSocial(userProfileResponse.isSocial());
        setCanHaveSmsNumber(userProfileResponse.canHaveSmsNumber());
        setLoggedIn(userProfileResponse.isChecked());
        setEmailVerified(userProfileResponse.getEmailVerified());
        setGender(userProfileResponse.getGender());
        setBirthDate(userProfileResponse.getBirthDate());
    }

    /**
     * Sets every field from its own argument, including age, email2 and name, which the profile
     * constructor leaves out; each value goes through its setter, so setEmail2 and setName also
     * run their hooks.
     */
    public CurrentUser(Long userId, String username, String firstName, String lastName, String email, String smsNumber, String phone, Integer credits, String profilePictureUrl, String isoCountry, Boolean social, Boolean canHaveSmsNumber, Boolean loggedIn, Integer age, Date birthDate, String gender, Boolean emailVerified, String email2, String name) {
        setUserId(userId);
        setUsername(username);
        setFirstName(firstName);
        setLastName(lastName);
        setEmail(email);
        setSmsNumber(smsNumber);
        setPhone(phone);
        setCredits(credits);
        setProfilePictureUrl(profilePictureUrl);
        setIsoCountry(isoCountry);
        setSocial(social);
        setCanHaveSmsNumber(canHaveSmsNumber);
        setLoggedIn(loggedIn);
        setAge(age);
        setBirthDate(birthDate);
        setGender(gender);
        setEmailVerified(emailVerified);
        setEmail2(email2);
        setName(name);
    }

    /**
     * Retrieves the current logged in user using the application context.
     */
    public static synchronized CurrentUser getCurrentUser() {
        // Uses the application context so callers without a Context get the same cached user as
        // loadCurrentUser.
        return loadCurrentUser(TextMeUp.getInstance().getApplicationContext());
    }

    /**
     * Returns the cached logged in user, loading it from the database when needed.
     *
     * @return The user, or null when not authenticated.
     */
    @Nullable
    public static CurrentUser get(Context context) {
        // Not synchronized itself, but loadCurrentUser is, so two first calls racing here still
        // read the database only once and share one instance.
        return loadCurrentUser(context);
    }

    /**
     * Returns the cached user at once; otherwise it needs an auth token, then reads the user
     * table, keeps the first row and deletes the rest. With two rows, say ids 7 and 9 in query
     * order, 7 becomes the user and 9 is deleted. A found user gets its settings from preferences
     * and its Crashlytics identity set; an exception there is logged and the user is still
     * returned. With no token or no rows the result is null and nothing is cached, so the next
     * call tries again.
     */
    public static synchronized CurrentUser loadCurrentUser(Context context) {

        if (currentUser != null) {
            return currentUser;
        }

        // Without a token no database is opened, even when a user row exists.
        if (AuthHelper.getAuthToken(context) == null) {
            return null;
        }

        initDaos(context);

        UserDao userDao = daoSession.getUserDao();

        List<CurrentUser> users = userDao.queryBuilder().list();
        if (users != null) {
            Log.i(logTag, users.size() + " User(s) found in database");
            if (users.size() > 0)
                currentUser = users.get(0);

            if (users.size() > 1) {
                Log.e(logTag, "multiple user marked as loggedIn");
                Log.e(logTag, "Use first user in the list " + currentUser.getId());
                // Starts at index 1 so the kept first row is not deleted.
                for (int i = 1; i < users.size(); i++) {
                    Log.e(logTag, "Delete " + (users.size() - 1) + " user(s) marked as loggedIn");
                    userDao.delete(users.get(i));
                }
            }
        }

        if (currentUser != null) {
            // Settings are restored before the Crashlytics step because updateCrashlyticsUser
            // refreshes monetization only when settings are present.
            currentUser.loadSettingsFromPreferences(context);
            try {
                currentUser.updateCrashlyticsUser(context);
            } catch (Exception e) {
                Log.e(logTag, "Unable to start session " + e);
                e.printStackTrace();
            }
        } else {
            Log.e(logTag, "Unable to init database ");
        }

        return currentUser;
    }

    /**
     * Upserts one row per server number, matched by number text, and marks stored numbers the
     * server no longer lists with state -1, while listed ones get state 0. It also caches each
     * number's layout pages and posts them on the pages bus, then posts a FeatureConfig with the
     * username. It reads daoSession directly, so initDaos must have run, and a null phones list
     * throws on the first line.
     */
    public void savePhoneNumbers(Context context, List<PhoneNumber2> phones) {

        Log.d(logTag, "savePhoneNumbers");

        // Collects the listed numbers so the pass after the loop can tell which stored rows are
        // gone from the server's list.
        List<String> numbers = new ArrayList<>(phones.size());

        for (PhoneNumber2 tmlPhone : phones) {

            numbers.add(tmlPhone.getPhoneNumber());

            PhoneNumberDao phoneNumberDao = daoSession.getPhoneNumberDao();

            List<PhoneNumber> existingPhoneNumbers = phoneNumberDao.queryBuilder().where(PhoneNumberDao.Properties.Number.eq(tmlPhone.getPhoneNumber())).list();

            PhoneNumber savedPhoneNumber;
            // Updates the first stored row for this number when one exists, else starts a new row.
            if (existingPhoneNumbers.size() == 0) {
                savedPhoneNumber = new PhoneNumber();
            } else {
                savedPhoneNumber = existingPhoneNumbers.get(0);
            }

            savedPhoneNumber.setLabel(tmlPhone.getLabel());
            savedPhoneNumber.setNumber(tmlPhone.getPhoneNumber());
            savedPhoneNumber.setCountryIso(tmlPhone.getIsoCountry());
            savedPhoneNumber.setState(0); // Numbers no longer returned are set to -1 below
            savedPhoneNumber.setTextingEnabled(tmlPhone.getSmsEnabled());
            savedPhoneNumber.setCallingEnabled(tmlPhone.getVoiceEnabled());
            savedPhoneNumber.setColor(tmlPhone.getColor());
            savedPhoneNumber.setPosition((long) tmlPhone.getRank());
            // The number's id, which the conversation requests send as from_phone: its digits
            savedPhoneNumber.setNumberId(Long.valueOf(tmlPhone.getPhoneNumber().replaceAll("\\D", "")));

            // A server null clears a stored expiration, a server date replaces it, and when both
            // are null the field stays null.
            if (tmlPhone.getExpirationDate() == null && savedPhoneNumber.getExpirationDate() != null) {
                savedPhoneNumber.setExpirationDate(null);
            } else if (tmlPhone.getExpirationDate() != null) {
                savedPhoneNumber.setExpirationDate(tmlPhone.getExpirationDate());
            }

            phoneNumberDao.insertOrReplace(savedPhoneNumber);

            // Further rows with the same number are duplicates; only the one just saved remains.
            for (int i = 1; i < existingPhoneNumbers.size(); i++) {
                phoneNumberDao.delete(existingPhoneNumbers.get(i));
            }

            // Offline cache
            String key;

            // The cache key is the first layout page's id when that page exists with a non-empty
            // id, else the number's preference key.
            if (tmlPhone.getLayout() != null && tmlPhone.getLayout().size() > 0 && !TextUtils.isEmpty(tmlPhone.getLayout().get(0).getId()))
                key = tmlPhone.getLayout().get(0).getId();
            else
                key = tmlPhone.getPreferenceKey();

            // A null layout removes the cached entry instead of storing one (see saveCache).
            saveCache(context, cacheKey(key), tmlPhone.getLayout());

            if (tmlPhone.getLayout() != null) {
                // Send an event so the list gets updated
                TextMeUp.getPagesBus().post(new PageList(tmlPhone.getLayout()));
            }

        }

        Log.d(logTag, "Context : " + context);

        // Reads through DatabaseManager's DAO rather than daoSession, ordered by position, and
        // compares rows by their number text.
        List<PhoneNumber> existingPhoneNumbersFromDb = DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder().orderAsc(PhoneNumberDao.Properties.Position).list();

        for (PhoneNumber phone : existingPhoneNumbersFromDb) {
            // Example: stored A, B and C with the server listing A and C leaves A and C at state
            // 0, while B gets state -1 and stays in the table.
            if (!numbers.contains(phone.getNumber())) {
                phone.setState(-1);
                daoSession.getPhoneNumberDao().update(phone);
            }
        }

        // Posted only after every number is written, so a listener that reads the table on this
        // event finds them stored.
        FeatureConfig config = new FeatureConfig();
        config.setUsername(getUsername());
        TextMeUp.getFeatureBus().post(config);
    }

    // --------------------------------
    // Application workflow
    // --------------------------------

    // Schema

    private static void initDaos(Context context) {

        // Schema Helper

        if (daoMaster == null) {
            // Fetched once; later calls reuse it until clearCache nulls it.
            daoMaster = DatabaseManager.getInstance(context).getDaoMaster();
        }

        // The session caches entities in identity scopes; clearCache empties them before dropping
        // the session.
        if (daoSession == null) {
            // Database - Daos
            daoSession = daoMaster.newSession();
        }
    }

    /**
     * Initializes the database if necessary, then updates the User stored in it
     *
     * @param userProfileResponse
     * @return The newly installed user
     */
    /** Stores the profile the server sent as the signed-in user (see saveUser). */
    public static CurrentUser save(com.renrofen.sdk.api.core.model.user.UserProfile profile, Context context) {
        // The cast throws ClassCastException when the profile is not a UserProfileResponse.
        return saveUser((UserProfileResponse) profile, context);
    }

    /**
     * Finds stored rows by the profile's numeric id, updates the first or builds a new user,
     * deletes duplicates, saves phone numbers before the user row, then reads the row back as the
     * cached user. Long.parseLong throws for a non-numeric id. The UserUpdateEvent goes through a
     * main-looper Handler, so its subscribers run later on the main thread.
     */
    public static CurrentUser saveUser(UserProfileResponse userProfileResponse, Context context) {
        Log.d(logTag, "saveToDb " + userProfileResponse.toString());

        initDaos(context);

        CurrentUser userToSave;

        UserDao userDao = daoSession.getUserDao();
        List<CurrentUser> userInDb = userDao.queryBuilder().where(UserDao.Properties.Id.eq(Long.parseLong(userProfileResponse.getId()))).list();

        if (userInDb == null || userInDb.size() == 0) {
            userToSave = new CurrentUser(userProfileResponse);
        } else {
            // We try to update the 1st
            userToSave = userInDb.get(0);
            // applyResponse keeps the row's id, gender and birth date as stored.
            userToSave.applyResponse(userProfileResponse);
            for (int i = 1; i < userInDb.size(); i++)
                daoSession.delete(userInDb.get(i)); // Remove duplicated users
        }

        // Runs before currentUser is replaced, so the numbers and the page cache are stored by the
        // time the new user becomes visible.
        userToSave.savePhoneNumbers(context, userProfileResponse.getPhones());
        userDao.insertOrReplace(userToSave);

        // Replaces any previously cached user, even one with a different id.
        currentUser = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Id.eq(Long.parseLong(userProfileResponse.getId()))).unique();

        // We add current number to list immediately
        currentUser.ensureOwnPhoneNumber(context);

        // Captured in a final local because the Runnable runs later, when currentUser may already
        // point elsewhere.
        final CurrentUser saved = currentUser;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextMeUp.getEventBus().post(new com.renrofen.sdk.user.event.UserUpdateEvent(saved));
            }
        });

        return currentUser;
    }

    /**
     * Copies the profile fields onto a stored user; unlike the profile constructor it leaves the
     * id, gender and birth date unchanged.
     */
    private void applyResponse(UserProfileResponse userProfileResponse) {
        setUsername(userProfileResponse.getUsername());
        setFirstName(userProfileResponse.getFirstName());
        setLastName(userProfileResponse.getLastName());
        setEmail(userProfileResponse.getEmail());
        setSmsNumber(userProfileResponse.getSmsNumber());
        setPhone(userProfileResponse.getPhone());
        setCredits(userProfileResponse.getCredits());
        setProfilePictureUrl(userProfileResponse.getProfilePictureUrl());
        setIsoCountry(userProfileResponse.getIsoCountry());
        setSocial(userProfileResponse.isSocial());
        setCanHaveSmsNumber(userProfileResponse.canHaveSmsNumber());
        setLoggedIn(userProfileResponse.isChecked());
        setEmailVerified(userProfileResponse.getEmailVerified());
    }

    /**
     * Adds a row for the user's own SMS number, labelled with the app name, when no row has that
     * number yet; does nothing when the user has no SMS number.
     */
    private void ensureOwnPhoneNumber(Context context) {

        if (getSmsNumber() == null) {
            return;
        }

        List<PhoneNumber> ownNumberList = daoSession.getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(getSmsNumber())).list();

        if (ownNumberList != null && ownNumberList.size() == 0) {
            PhoneNumber ownPhone = new PhoneNumber();
            ownPhone.setNumber(getSmsNumber());
            ownPhone.setLabel(context.getString(R.string.app_name));
            daoSession.getPhoneNumberDao().insertOrReplace(ownPhone);
        }
    }

    /**
     * Starts the session: fetches the settings from the backend when online,
     * otherwise hands the stored settings to the listener.
     *
     * @param context
     */
    public void startSession(Context context, final SettingsListener listener) {
        Log.d(logTag, "startSession");

        // Known settings let updateCrashlyticsUser refresh monetization now, before any network
        // answer.
        if (settings != null) {
            updateCrashlyticsUser(context); // Make sure that the user is updated
        }

        // Offline, the listener gets only the settings already in memory, or
        // onSettingsFailed(null) when there are none; preferences are not read on this path.
        if (NetworkUtils.isConnected(context)) {
            fetchSettings(context, listener);
        } else {
            if (settings != null) {
                listener.onOfflineSettings(settings);
            } else {
                listener.onSettingsFailed(null);
            }
        }

    }

    /**
     * On success applySettings persists and applies the response before the listener is told, so a
     * listener reading getSettings sees the new values. On error the listener gets whatever
     * ensureSettings finds in memory or preferences, which may be null.
     */
    public void fetchSettings(final Context context, final SettingsListener listener) {
        Log.d(logTag, "getSettingsFromBackend ");
        // Get the Settings from the backend
        SettingsTaskRequest settingsTaskRequest = new SettingsTaskRequest(context, null, new ApiResponse<SettingsResponse>() {

            @Override
            public void onSuccess(Object response) {
                applySettings((SettingsResponse) response, context);

                // Notify the listener
                if (listener != null) {
                    listener.onSettingsLoaded((SettingsResponse) response);
                }

                // Identifies the device with the token the settings carry, only when a token is
                // present.
                if (response != null && ((SettingsResponse) response).getAquotoToken() != null) {
                    AquotoIdentifier.identify(new AquotoIdentificationRequest(context, DeviceHelper.getDeviceId(context), ((SettingsResponse) response).getAquotoToken()));
                }

                // Check for the viewability
                if (response != null) {
                    viewabilityEnabled = ((SettingsResponse) response).isViewabilityEnabled();

                    // Disable viewability measurement if the flag is not set
                    if (!((SettingsResponse) response).isViewabilityMeasurementEnabled()) {
                        MoPub.disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor.ALL);
                    }
                }

            }

            @Override
            public void onError(ApiError apiError) {
                if (apiError != null) {
                    Timber.e("Failed to get settings with error: " + apiError.getMessage());
                } else {
                    Timber.e("No network");
                }

                logApiError(apiError);

                if (listener != null) {
                    listener.onSettingsFailed(CurrentUser.this.ensureSettings(context));
                }
            }
        });

        // Fire request
        CoreApi.getSettings(settingsTaskRequest);
    }

    /**
     * Stores a new settings response and applies its side effects in order: flag an account
     * switch, persist, sync credits and the sharing link, refresh Crashlytics and monetization,
     * let the new settings compare themselves with the old, post the account to the bus, and start
     * third-party SDKs. The response and its sharing data are dereferenced, so both must be
     * non-null.
     */
    public void applySettings(SettingsResponse response, Context context) {

        // Check if account changed
        if (ensureSettings(context) != null && ensureSettings(context).getAccountId() != null && !ensureSettings(context).getAccountId().equals(response.getAccountId())) {
            // Only a change between two known account ids counts; a first load, or a stored null
            // id, leaves the flag as it was.
            accountChanged = true;
        }

        // Snapshot taken before setSettings replaces the field, so onUpdated can compare old and
        // new; it may come from preferences when memory was empty.
        SettingsResponse before = ensureSettings(context);

        setSettings(response, context);
        // Ensure we have credit synced up
        setCredits(settings.getCredits());
        // Ensure we have sharing link
        saveSharingLink(context, response.getSharing().getLink());

        // Runs after accountChanged is set, so needsRefresh is true and, when the settings carry
        // mediation data, monetization is rebuilt for the new account.
        updateCrashlyticsUser(context);

        if (settings != null) {
            settings.onUpdated(context, before);
        }

        // send user account data
        postToBus();

        ThirdPartySdkInitializer.initialize(TextMeUp.getInstance());
    }

    /**
     * Replaces the in-memory settings and writes them to preferences at once; Gson turns null
     * settings into the JSON text null.
     */
    public void setSettings(SettingsResponse settings, Context context) {
        Log.d(logTag, "setSettings");
        this.settings = settings;
        saveSettingsToPreferences(context);
    }

    /**
     * Writes the settings as JSON under json_settings and mirrors two of their flags into their
     * own preference keys; with null settings only the JSON is written. apply() saves in the
     * background.
     */
    public void saveSettingsToPreferences(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        Gson jsonSettings = new Gson();
        String serializedSettings = jsonSettings.toJson(settings);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("json_settings", serializedSettings);

        if (settings != null) {
            editor.putBoolean(context.getString(R.string.preferences_key_notification_preview), settings.isNotificationPreviewEnabled());
            editor.putBoolean(context.getString(R.string.preferences_key_phone_inbound_enable_disable), settings.isPhoneInboundEnabled());
        }

        editor.apply();
    }

    /**
     * Sets the user's id, and the email and username when present, as the Crashlytics identity,
     * then refreshes monetization if the settings carry a mediation config or at least one
     * mediator and needsRefresh allows it.
     */
    private void updateCrashlyticsUser(Context context) {
        Log.d(logTag, "_startSession");
        // Register the user in Crashlytics
        Crashlytics.getInstance().core.setUserIdentifier(String.valueOf(getId()));
        if (getEmail() != null) {
            Crashlytics.getInstance().core.setUserEmail(getEmail());
        }
        if (getUsername() != null) {
            Crashlytics.getInstance().core.setUserName(getUsername());
        }

        if ((settings != null) && (settings.getMediationConfig() != null || (settings.getMediators() != null && settings.getMediators().size() > 0))) {
            if (needsRefresh()) {
                refreshMonetization(context);
            }
        }
    }

    // Refresh when the account changed, on first run, or after 5 minutes
    private boolean needsRefresh() {

        // Example: with sessionStartTime at 1,000,000 this stays false until the clock passes
        // 1,300,000 ms (5 × 60 × 1000 = 300,000); an account change or a start time of 0 makes it
        // true at once.
        return accountChanged || (sessionStartTime == 0 || ((System.currentTimeMillis() - sessionStartTime) > (5 * 60 * 1000)));
    }

    /** Sets up the user's monetization for an activity that shows it. */
    public void initForActivity(Activity activity) {
        // Goes straight to refreshMonetization, without the five-minute check that
        // updateCrashlyticsUser applies.
        refreshMonetization(activity);
    }

    /** Records that the user opened the compose screen. */
    public void onComposeRequested(Context context) {
        // The context is not used; only the event on the ad bus is produced.
        TextMeUp.getAdBus().post(new com.renrofen.textme3.model.AnalyticsEvent2("compose"));
    }

    /**
     * Does nothing unless given an Activity and settings are known. Mediation is initialized when
     * the user has an id and either no session exists yet or the account changed, which clears the
     * flag; mediators are rebuilt when a session exists and the mediation config differs; warmup
     * runs when enabled. Each MediationManager lookup is keyed by this context's base URL.
     */
    public void refreshMonetization(Context context) {

        if (!(context instanceof Activity)) {
            return;
        }

        if (settings == null) {
            return;
        }

        if (getId() != null && (!MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).hasSession() || accountChanged)) {
            accountChanged = false;
            MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).initMediation(context, this, settings.getMediators(), settings.getMediationConfig(), settings.getAdPlacements(), settings.getAdUnits(), false);
        }

        if (MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).hasSession() && MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).isConfigChanged(settings.getMediationConfig())) {
            MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).buildMediators(context, settings.getMediationConfig(), false);
        }

        if (settings.isWarmupEnabled()) {
            MediationManager.getInstance(ApiClientFactory.getBaseUrl(context)).warmup((Activity) context);
        }

        // Recorded last, and only once the guards have passed, so needsRefresh measures from the
        // last refresh that actually ran.
        sessionStartTime = System.currentTimeMillis();
    }

    public void logApiError(ApiError apiError) {
        if (apiError != null) {
            Log.e(logTag, apiError.toString());
        }
    }

    /**
     * Writes the user row as it stands, creating the DAO session first when needed.
     */
    public static void saveToDatabase(CurrentUser user, Context context) {
        initDaos(context);
        daoSession.getUserDao().insertOrReplace(user);
    }

    // Login / Logout

    public void refresh() {
        refresh(TextMeUp.getAppContext());
    }

    @Override
    public void refresh(Context context) {
        // Persists this instance before posting it, so subscribers see what is stored.
        saveToDatabase(this, context);
        postToBus();
    }

    @Override
    public void save(Context context) {
        // Works as sign-out: posts a ChatHeadsEvent, marks the user logged out and stores that,
        // drops the cached user and DAO session, then closes the database. A failed write is
        // reported to Crashlytics and the sign-out continues.
        Log.d(logTag, "logout for " + context.getClass().getSimpleName());
        TextMeUp.getChatHeadsBus().post(new ChatHeadsEvent());

        setLoggedIn(false);
        try {
            saveToDatabase(this, context);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Cleared before the close, so the next loadCurrentUser builds a new DAO session from
        // DatabaseManager instead of reusing this one.
        clearCache();

        DatabaseManager.getInstance(context).close();

    }

    /**
     * Drops the cached user and the DAO session.
     */
    public static void clearCache() {
        Log.d(logTag, "clearShared");

        if (currentUser != null) {
            currentUser = null;
        }

        if (daoSession != null) {
            // Empties the session's entity caches before the reference is dropped.
            daoSession.clearIdentityScopes();
            daoSession = null;
        }

        // The next initDaos call fetches the master again from DatabaseManager.
        if (daoMaster != null)
            daoMaster = null;

    }

    // Settings Data

    public void loadSettingsFromPreferences(Context context) {
        // Reads the settings JSON from the preferences file named by the user id, e.g. "42" for id
        // 42, with adapters for dates, the UI config and booleans. On success the in-memory
        // credits follow the stored settings. A parse failure, including
        // IncompatibleClassChangeError, goes to Crashlytics and leaves settings as they were;
        // missing JSON is only logged.
        Log.d(logTag, "loadSettingsFromPreferences for "+ context.getClass().getSimpleName() + " with userId: " + getId());


        SharedPreferences sharedPreferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
        String jsonSettings = sharedPreferences.getString("json_settings", null);

        if (jsonSettings != null) {
            try {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Date.class, new VariableDateDeserializer())
                        .registerTypeAdapter(UIConfigResponse.class, new UIConfigResponse.UIConfigResponseDeserializer())
                        .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                        .create();
                settings = gson.fromJson(jsonSettings, SettingsResponse.class);
                setCredits(settings.getCredits());
            } catch (Exception e) {
                Crashlytics.logException(e);
            } catch (IncompatibleClassChangeError e) {
                Crashlytics.logException(e);
            }

        } else {
            Log.e(logTag, "No serialized Settings");
        }
    }

    // Getters / Setters

    public void setEmail2(String email2) {
        this.email2 = email2;
        onEmailChanged();
    }

    public String getEmail2() {
        return email2;
    }

    private void onEmailChanged() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        onNameChanged();
    }

    private void onNameChanged() {
    }

    public Contact getContact(Context context) {

        // Uses DatabaseManager's DAO, not daoSession, so it does not depend on initDaos.
        ContactDao contactDao = DatabaseManager.getInstance(context).getContactDao();

        // The user's stored contact, else one created and inserted, then reused: a second one for
        // the same user (another instance's) would be deleted as a duplicate by the next sync, and
        // its id, still the sender of the messages sent, given to the next new contact.
        if (contact == null) {
            contact = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(String.valueOf(getId()))).limit(1).unique();
        }
        if (contact == null) {
            // Created with only the username and the user's id as a string, e.g. "42", then cached
            // in this instance.
            contact = new Contact(null, getUsername(), null, null, null, null, null, null, null);
            contact.setUserId(String.valueOf(getId()));
            contactDao.insertOrReplace(contact);
        }

        return contact;
    }

    /**
     * These aliases all resolve through loadCurrentUser and so return the same cached user.
     */
    public static CurrentUser getInstance() {
        return getCurrentUser();
    }

    public static CurrentUser getInstance(Context context) {
        return loadCurrentUser(context);
    }

    public static CurrentUser getShared(Context context) {
        return loadCurrentUser(context);
    }

    public static CurrentUser getCurrent() {
        return getCurrentUser();
    }

    public SettingsResponse getSettings(Context context) {
        return ensureSettings(context);
    }

    public String getUserIdString() {
        return getIdString();
    }

    /** The user's country (ISO code). */
    public String getCountryCode() {
        return getIsoCountry();
    }

    public String getCountryIso() {
        return getIsoCountry();
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public String getDisplayName() {
        // Falls back to the username only when getFullName is null, not when it is empty.
        return getFullName() != null ? getFullName() : getUsername();
    }

    public Integer getBalance() {
        return getCredits();
    }

    public AppSettingsResponse getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettingsResponse appSettings) {
        this.appSettings = appSettings;
    }

    public boolean isCertificatePinningEnabled() {
        return certificatePinningEnabled;
    }

    public void setCertificatePinningEnabled(boolean enabled) {
        certificatePinningEnabled = enabled;
    }

    public com.renrofen.sdk.api.core.response.AdUnitConfig getAdConfig(Context context) {
        SettingsResponse settings = ensureSettings(context);
        // Null when no settings exist in memory or in preferences.
        return settings != null ? settings.getAdConfig() : null;
    }

    /**
     * A premium account sees no ads.
     */
    public boolean isAdFree(Context context) {
        SettingsResponse settings = ensureSettings(context);
        return settings != null && settings.isPremium();
    }

    public boolean isAutoScrollEnabled(Context context) {
        // Defaults to true when nothing is stored; read from the user_<id>_preferences file.
        return getPreferences2(context).getBoolean("auto_scroll", true);
    }

    public void loadProfilePicture(Context context, String remoteUrl, android.widget.ImageView picture, int placeHolder, com.squareup.picasso.Transformation transform, boolean rounded) {
        loadProfilePictureInto(context, remoteUrl, picture, placeHolder, transform, rounded);
    }

    /**
     * Fetches the conversations and messages since the last sync's cursor (getEmail2, as
     * SyncStarter sends it) and stores them with the next cursor, telling the listener how it went.
     */
    public void sync(final Context context, final com.renrofen.sdk.sync.SyncListener listener) {
        listener.onSyncStarted();
        ConversationListRequest request = new ConversationListRequest(context, new ApiCallback<SyncResponse>() {
            @Override
            public void onSuccess(SyncResponse response) {
                // Uses DatabaseManager's session, not the static daoSession.
                DaoSession session = DatabaseManager.getInstance(context).getDaoSession();
                // Kept while this user is still signed in
                if (response.getLastPage() != null && currentUser == CurrentUser.this) {
                    setEmail2(response.getLastPage());
                    session.getUserDao().insertOrReplace(CurrentUser.this);
                }
                // The messages received, by conversation: an open conversation shows its own
                java.util.HashMap<Long, java.util.List<com.renrofen.textme3.database.gen.Message>> received = new java.util.HashMap<>();
                if (response.getEvents() != null && response.getEvents().getConversations() != null) {
                    for (ConversationData data : response.getEvents().getConversations()) {
                        // Each conversation's new messages are keyed by its id; a second entry for
                        // the same conversation in one response replaces the first list.
                        com.renrofen.textme3.database.gen.Conversation.SyncResult result = com.renrofen.textme3.database.gen.Conversation.createOrUpdate(context, session, data, false, false);
                        received.put(result.getConversation().getId(), result.getMessages());
                    }
                }
                // The other users' reads and deletions of this user's messages, with them
                if (response.getEvents() != null && response.getEvents().getStatuses() != null) {
                    for (com.renrofen.textme3.api.model.MessageStatusList statuses : response.getEvents().getStatuses()) {
                        for (com.renrofen.textme3.api.model.MessageStatus status : statuses.getMessages()) {
                            com.renrofen.textme3.database.gen.Message message = com.renrofen.textme3.database.gen.Message.updateStatus(session, status.getMessageId(), status.getStatus());
                            // Statuses whose update returns null are skipped.
                            if (message != null) {
                                // Status-updated messages join the same per-conversation lists,
                                // creating a list when the conversation had no new messages.
                                if (!received.containsKey(message.getConversationId())) {
                                    received.put(message.getConversationId(), new ArrayList<com.renrofen.textme3.database.gen.Message>());
                                }
                                received.get(message.getConversationId()).add(message);
                            }
                        }
                    }
                }
                // One event carries every affected conversation, and onSyncFinished follows it.
                TextMeUp.getCallBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent().setMessagesByConversation(received));
                listener.onSyncFinished();
            }

            @Override
            public void onError(ApiError apiError) {
                logApiError(apiError);
                listener.onSyncFailed();
            }
        });
        // The cursor from the last successful sync; null when none has been stored yet.
        request.setQuery(getEmail2());
        ApiRequests.syncMessages2(request);
    }

    public SettingsResponse getSettingsFromApp() {
        return ensureSettings(TextMeUp.getInstance().getApplicationContext());
    }

    /**
     * Restores settings from preferences the first time they are needed; a null context or a
     * failed load returns null, and while nothing is stored every call reads preferences again.
     */
    public SettingsResponse ensureSettings(Context context) {
        if (settings == null && context != null) {
            loadSettingsFromPreferences(context);
        }
        return settings;
    }

    public boolean hasSeen911Warning(Context context) {

        try {
            // Reads the preferences file named by the user id; any exception counts as not seen.
            SharedPreferences preferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            return preferences.getBoolean("911_warning_displayed", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void markSeen911Warning(Context context) {

        try {
            SharedPreferences preferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("911_warning_displayed", true);
            // commit writes synchronously, so the flag is on disk before this returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInboxTooltipDismissed(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            return preferences.getBoolean("inbox_tooltip_dismissed", false);
        } catch (Exception e) {
            return true; // Don't show the tooltip if the preference can't be read
        }
    }

    public void dismissInboxTooltip(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("inbox_tooltip_dismissed", true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //

    public boolean isEnabledForApp() {
        return isEnabledFor(TextMeUp.getAppContext());
    }

    public boolean isEnabledFor(Context context) {
        return ensureSettings(context) != null && ensureSettings(context).isEnabled();
    }

    public void setSettingEnabled(Context context, boolean enabled) {
        // Assigns the result even when loading found nothing; with no settings nothing is changed
        // or written.
        settings = ensureSettings(context);
        if (settings != null) {
            settings.setEnabled(enabled);
            saveSettingsToPreferences(context);
        }
    }

    public boolean shouldShowInviteFriends(Context context) {

        try {
            // Reads through the app context instead of the given one; defaults to true, and also
            // returns true on any exception.
            SharedPreferences preferences = TextMeUp.getAppContext().getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            return preferences.getBoolean("show_invite_friends_in_inbox", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void hideInviteFriends(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(String.valueOf(getId()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_invite_friends_in_inbox", false);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n---------- { User \n");
        sb.append("Id = ").append(userId).append("\n");
        sb.append(super.describeFields());
        sb.append("\n---------- }");
        return sb.toString();
    }

    /**
     * Prefers the signed-in user's SMS country; otherwise the SIM country, then the default
     * locale's country, upper-cased, so "fr" becomes "FR"; an empty string when neither gives one.
     */
    public static String getCountryCode(Context context) {
        CurrentUser user = CurrentUser.loadCurrentUser(context);
        if (user != null) {
            // Returned as is, even when null, without the fallbacks below.
            return user.getSmsCountry();
        }

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();

        if (countryCode == null || countryCode.length() == 0) {
            countryCode = Locale.getDefault().getCountry();
        }

        if (countryCode != null) {
            countryCode = countryCode.toUpperCase();
        } else {
            countryCode = "";
        }

        return countryCode;
    }

    private void saveSharingLink(Context context, String sharingUrl) {
        // Stored in the user_<id>_preferences file; apply() writes in the background.
        getPreferences2(context).edit().putString("sharing_link", sharingUrl).apply();
    }

    public String getSharingLink(Context context) {
        // Empty string until a settings response has supplied a link.
        return getPreferences2(context).getString("sharing_link", "");
    }

    public String formatCredits(Context context, int credits) {
        // Example: 25 gives "25 " followed by the credits string resource.
        return credits + " " + context.getString(R.string.credits);
    }

    /**
     * Opened once per instance with the userId at that moment, so id 42 gives user_42_preferences;
     * later calls ignore the context and reuse it.
     */
    public SharedPreferences getPreferences2(Context context) {
        if (preferences == null) {

            preferences = context.getSharedPreferences("user_" + userId + "_preferences", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public boolean isFeatureDisabled(Context context) {

        // True when no settings can be found, so the feature stays off until settings arrive.
        if (ensureSettings(context) == null) {
            return true;
        }

        return ensureSettings(context).isFeatureDisabled();
    }

    public boolean isPhoneDisabled(Context context) {

        if (ensureSettings(context) == null) {
            // Also true while no settings are known.
            return true;
        }

        return ensureSettings(context).isPhoneDisabled();
    }

    public boolean isViewabilityEnabled() {
        return viewabilityEnabled;
    }


    public String getPhoneNumberListKey() {
        // Gives TML_CACHE_phone_number_list.
        return cacheKey("phone_number_list");
    }

    public String cacheKey(String suffix) {
        // Prefixes the suffix, so a page id of home becomes TML_CACHE_home.
        return "TML_CACHE_" + suffix;
    }

    /** The store as the profile last gave it (the pages kept by ProfileSync.syncStoreItems); null when none is kept. */
    public StoreConfig getStoreConfig() {
        // Null when nothing is stored under this key; a stored entry is parsed as a list of store
        // pages.
        String json = loadCache(TextMeUp.getInstance().getApplicationContext(), getPhoneNumberListKey());
        if (json == null) {
            return null;
        }
        List<StorePageResponse> pages = new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<StorePageResponse>>() {
        }.getType());
        return new StoreConfig(pages);
    }

    /**
     * Holds the parsed store pages as given; the list is not copied.
     */
    public static class StoreConfig {
        private final List<StorePageResponse> storePages;

        StoreConfig(List<StorePageResponse> storePages) {
            this.storePages = storePages;
        }

        public List<StorePageResponse> getStorePages() {
            return storePages;
        }
    }

    /**
     * Looks the entry up under cacheKey applied to the given key in the user's preferences; a read
     * failure goes to Crashlytics and yields null, the same as a missing entry.
     */
    public String loadCache(Context context, String cacheKey) {
        try {

            SharedPreferences preferences = getPreferences2(context);
            return preferences.getString(cacheKey(cacheKey), null);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * A null list deletes the entry; otherwise the pages are stored as Gson JSON under the
     * prefixed key. Writes run in the background, and errors go to Crashlytics without reaching
     * the caller.
     */
    public void saveCache(Context context, String cacheKey, List<StorePageResponse> pages) {

        try {

            if (pages == null) {
                Log.d(logTag, "Removing data for " + cacheKey);
                getPreferences2(context).edit().remove(cacheKey(cacheKey)).apply();
            } else {
                getPreferences2(context).edit().putString(cacheKey(cacheKey), new Gson().toJson(pages)).apply();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }


    }

}
