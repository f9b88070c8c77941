/*
 * Contact is a greenDAO-persisted record of a person the app talks to, identified by a user id, a
 * phone number or a user name. Static factories look up or create rows, some through the shared
 * ContactCache, and merge name fields from remote or app-contact data into stored rows. Instance
 * methods build a display name and link the contact to a device address-book record, found by
 * lookup key or by a single phone-number search whose key is written back through update().
 * Pictures come from a local avatar file, then the device photo, then a text key for a
 * placeholder; a missing file is downloaded on a background thread and handed to the target on the
 * main thread. update() and that write-back need a DAO attached through __setDaoSession.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.squareup.picasso.Picasso;
import com.renrofen.sdk.api.invitation.RemoteContact;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.base.feature.image.BitmapKeyTarget;
import com.renrofen.sdk.base.feature.image.KeyedTarget;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.cache.DeviceContactCache;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.bitmap.BitmapCache;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.sdk.util.bitmap.BitmapResult;
import com.renrofen.sdk.util.bitmap.ImageUtils;
import com.renrofen.sdk.util.image.CircleTransform;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.util.support.color.DensityUtil;
import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.cache.ContactCache;
import com.renrofen.textme3.http.AppDirectories;
import com.renrofen.textme3.session.CurrentUser;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class Contact implements Serializable {

    private static final String TAG = "";

    /**
     * Row key; greenDAO fills it on insert, so it is null on a fresh object until then. hasUserIn,
     * getThumbnail's cache key and the notify preference keys all read it.
     */
    private Long id;

    @SerializedName("username")
    @Expose
    private String userName;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Key of the linked device address-book entry. Null means no link yet; getDeviceContact may
     * fill it from a phone search and persist it.
     */
    private String lookUpKey;

    @SerializedName("phone")
    @Expose
    private String phoneNumber;

    @SerializedName("lastname")
    @Expose
    private String lastName;

    @SerializedName("firstname")
    @Expose
    private String firstName;

    /**
     * Set to 0 rather than null whenever the device link is dropped, which toString treats as
     * absent.
     */
    private Long rawContactId;

    private String photoUri;

    /**
     * True until getDeviceContact has run its one phone-number search on this object; it starts
     * true on every new instance, including rows loaded through the constructor.
     */
    private boolean lookUpPerformed = true;

    /**
     * Transient, like contactDao, so a deserialized Contact has no DAO and update() throws until
     * __setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    /**
     * Device record cached after the first successful lookup; setLookUpKey(null) and
     * clearLookUpKey reset it so the next getDeviceContact looks again.
     */
    private DeviceContact deviceContact;

    /**
     * Set before a download starts and left true on success and on failure, so fetchPicture
     * requests at most once per object.
     */
    private boolean pictureRequested;

    /**
     * Built fresh for each download in fetchPicture, with an interceptor carrying the auth token
     * of that moment.
     */
    private OkHttpClient httpClient;

    /**
     * Filled only by fromRemoteContact here; shown by toString.
     */
    private String pictureUrl;

    /**
     * Read as a guard in fetchPicture and cleared in both HTTP callbacks.
     */
    private boolean pictureLoading;

    // The store layout kept for this contact as JSON; nothing stores one yet
    private String storeLayoutJson;

    /**
     * Used by the factories before insertOrReplace; all fields start null except lookUpPerformed,
     * which starts true.
     */
    public Contact() {

    }

    /**
     * Fills the stored columns; picture state and the cached display name keep their defaults.
     */
    public Contact(Long id, String userName, String userId, String lookUpKey, String phoneNumber, String lastName, String firstName, Long rawContactId, String photoUri) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.lookUpKey = lookUpKey;
        this.phoneNumber = phoneNumber;
        this.lastName = lastName;
        this.firstName = firstName;
        this.rawContactId = rawContactId;
        this.photoUri = photoUri;
    }

    /**
     * Null when detached; update() checks it and throws DaoException instead of writing.
     */
    private transient ContactDao contactDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        contactDao = (daoSession != null) ? daoSession.getContactDao() : null;
    }

    /**
     * Cache for getDisplayName. No setter clears it, so once computed a name stays on this object
     * even if firstName, lastName or phoneNumber change later.
     */
    private String displayName = null;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(Long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Persist values in the database when you changed values.
     */
    public void update() {
        // Writes every column of this row by id; a detached object fails fast here instead of
        // silently not saving.
        if (contactDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        contactDao.update(this);
    }

    /**
     * Always check the {@link DeviceContact} after using this method
     *
     * @param lookUpKey
     */
    public void setLookUpKey(@Nullable String lookUpKey) {
        this.lookUpKey = lookUpKey;
        // Only a null key drops the device link; a new non-null key leaves the old deviceContact
        // cached, which the Javadoc asks callers to check.
        if (this.lookUpKey == null) {
            // delete device contact
            this.deviceContact = null;
            this.rawContactId = 0l;
        }
    }

    public void clearLookUpKey() {
        // The cache entry is removed with the old key first, since nulling lookUpKey before this
        // call would leave the stale device entry cached.
        DeviceContactCache.removeContact(this.lookUpKey);
        this.lookUpKey = null;
        this.rawContactId = 0l;
        this.deviceContact = null;
    }

    /**
     * Merge data from a remote contact into the matching local contact, inserting it when missing.
     * @param remote
     */
    @NonNull
    static public Contact mergeRemote(@NonNull ContactDao contactDao, @NonNull Context context, @NonNull Contact remote) throws Exception {
        // Picks the stored row by user id, or by phone when there is no user id, then inserts the
        // remote object or copies changed name fields onto the stored row.
        Contact local = null;

        // Without either identifier there is no column to match on, so the merge is refused with
        // an exception.
        if (remote.getUserId() == null && remote.phoneNumber == null) {
            throw new Exception("Contact is null or RemoteId and Phone number is null");
        }

        // unique() returns null when no row matches and throws when more than one row shares the
        // value.
        if (remote.getUserId() != null) {
            local = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(remote.getUserId())).unique();
        } else if (remote.getPhoneNumber() != null) {
            local = contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(remote.getPhoneNumber())).unique();
        }

        if (local == null) {
            // The remote object itself becomes the new row; the re-query returns the stored
            // instance for the same identifier, which may be the remote object itself.
            contactDao.insert(remote);
            if (remote.getUserId() != null) {
                local = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(remote.getUserId())).unique();
            } else {
                local = contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(remote.getPhoneNumber())).unique();
            }
        } else {
            boolean changed = false;
            AppContact appContact = null;

            // The app-level contact is looked up only through the stored row's user id, so
            // phone-only rows update just the database.
            if(local.getUserId() != null) {
                appContact = AppContact.find(context, AppContact.IdentifierType.USER_ID,local.getUserId());
            }

            // Each field is copied only when the remote value is non-null and differs, so a null
            // remote name never erases a stored one; for example remote first name "Ann" over
            // stored "Anne" sets both copies to "Ann".
            if (remote.getUserName() != null && !remote.getUserName().equals(local.getUserName())) {
                local.setUserName(remote.getUserName());

                if(appContact != null) {
                    appContact.setUserName(remote.getUserName());
                }

                changed = true;
            }
            if (remote.getFirstName() != null && !remote.getFirstName().equals(local.getFirstName())) {
                local.setFirstName(remote.getFirstName());

                if(appContact != null) {
                    appContact.setFirstName(remote.getFirstName());
                }

                changed = true;
            }
            if (remote.getLastName() != null && !remote.getLastName().equals(local.getLastName())) {
                local.setLastName(remote.getLastName());

                if(appContact != null) {
                    appContact.setLastName(remote.getLastName());
                }

                changed = true;
            }
            // Both stores are written once after all three comparisons, and only when at least one
            // field changed.
            if (changed) {
                local.update();

                if(appContact != null) {
                    appContact.save(context);
                }
            }

        }
        return local;
    }

    /**
     * Retrieve existing cotnact from remote contact or create a new one based on remote data.
     * The data won't be updated if contact already exists.
     *
     * @param remoteContact
     * @return Contact instance in local persistence
     */
    @NonNull
    public static Contact fromRemoteContact(@NonNull ContactDao contactDao, @NonNull RemoteContact remoteContact) {
        // An existing row is returned as stored, with no fields refreshed; only a missing row is
        // built from the remote data and saved.
        Contact contact = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(remoteContact.getUserId())).unique();
        if (contact == null) {
            contact = new Contact();
            contact.userId = String.valueOf(remoteContact.getUserId());
            contact.userName = remoteContact.getUserName();
            contact.firstName = remoteContact.getFirstName();
            contact.lastName = remoteContact.getLastName();
            contact.pictureUrl = remoteContact.getPictureUrl();
            contact.phoneNumber = remoteContact.getPhoneNumber();
            contactDao.insertOrReplace(contact);
        }
        return contact;
    }

    /**
     * Create a new contact from an app contact's information. If the contact already exists,
     * its information is updated.
     *
     * @param appContact
     * @return Container for the relations to a AppContact
     */
    @NonNull
    public static Contact fromAppContact(@NonNull ContactDao contactDao, @NonNull AppContact appContact) {
        Contact contact;
        boolean changed = false;

        // The branch tests the user name but queries by user id; an app contact with neither a
        // user name nor a phone number gets a new, empty row.
        if(appContact.getUserName() != null) {
            contact = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(appContact.getUserId())).unique();
        } else if (appContact.getPhoneNumber() != null) {
            contact = contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(appContact.getPhoneNumber())).unique();
        } else {
            contact = null;
        }

        if (contact == null) {
            contact = new Contact();
            if(appContact.getUserName() != null) {
                contact.userId = String.valueOf(appContact.getUserId());
                contact.userName = appContact.getUserName();
                contact.lookUpKey = appContact.getLookUpKey();
            } else if (appContact.getPhoneNumber() != null) {
                contact.phoneNumber = appContact.getPhoneNumber();
                contact.lookUpKey = appContact.getLookUpKey();
            }
            // The new row carries either the user id, user name and lookup key, or the phone
            // number and lookup key, never both sets.
            contactDao.insertOrReplace(contact);
        } else {
            // User name and phone are replaced only when the stored row already has a value, so
            // this path never adds an identifier the row lacked.
            if (contact.getUserName() != null && appContact.getUserName() != null && !appContact.getUserName().equals(contact.getUserName())) {
                contact.setUserName(appContact.getUserName());
                changed = true;
            }
            // A differing non-null lookup key is copied; setLookUpKey with a non-null value leaves
            // any cached device record untouched.
            if (appContact.getLookUpKey() != null && !appContact.getLookUpKey().equals(contact.getLookUpKey())) {
                contact.setLookUpKey(appContact.getLookUpKey());
                changed = true;
            }
            if (contact.getPhoneNumber() != null && appContact.getPhoneNumber() != null && !appContact.getPhoneNumber().equals(contact.getPhoneNumber())) {
                contact.setPhoneNumber(appContact.getPhoneNumber());
                changed = true;
            }
            if (changed) {
                contact.update();
            }
        }
        return contact;
    }

    /**
     * Create a new contact or return an existing one based on given user name.
     * Duplicated contacts with the same user name are deleted.
     *
     * @param remoteId
     * @return the cached, existing or newly created {@link Contact}
     */
    @NonNull
    public static Contact forUserName(@NonNull ContactDao contactDao, @NonNull String remoteId) {
        Contact contact;

        String cacheKey = "" + remoteId;
        // ContactCache is keyed by the bare identifier text, the same form forUserId and
        // forPhoneNumber use, so all three share one key space; a cache hit skips the database
        // entirely.
        contact = ContactCache.get(cacheKey);

        if (contact != null) {
            return contact;
        }

        // list() is used instead of unique() because several rows may share a user name; unique()
        // would throw on them.
        List<Contact> users = contactDao.queryBuilder().where(ContactDao.Properties.UserName.eq(remoteId)).list();
        if (users == null || users.size() == 0) {
            contact = new Contact();
            contact.userName = remoteId;
            contactDao.insertOrReplace(contact);
        } else {
            if (users.size() > 0) {
                contact = users.get(0);
                // The first row returned is kept and every later one is deleted, so after this
                // call at most one row per user name remains.
                for (int i = 1; i < users.size(); i++) {
                    Contact duplicata = users.get(i);
                    contactDao.delete(duplicata);
                }
            }
        }
        ContactCache.put(cacheKey, contact);

        return contact;
    }

    @NonNull
    public static Contact forUserId(@NonNull ContactDao contactDao, @NonNull String remoteId) {
        Contact contact;

        String cacheKey = "" + remoteId;
        contact = ContactCache.get(cacheKey);

        if (contact != null) {
            return contact;
        }

        // A missing row is inserted with only the user id set; names stay null until a merge fills
        // them.
        contact = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(remoteId)).unique();
        if (contact == null) {
            contact = new Contact();
            contact.userId = remoteId;
            contactDao.insertOrReplace(contact);
        }
        ContactCache.put(cacheKey, contact);

        return contact;
    }


    @NonNull
    public static Contact forPhoneNumber(@NonNull ContactDao contactDao, @NonNull String phoneNumber) {
        Contact contact;

        String cacheKey = "" + phoneNumber;
        contact = ContactCache.get(cacheKey);

        if (contact != null) {
            return contact;
        }
        // The number is matched as given, with no normalisation, so "+15551234567" and
        // "5551234567" are different rows.
        contact = contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(phoneNumber)).unique();
        if (contact == null) {
            contact = new Contact();
            contact.phoneNumber = phoneNumber;
            contactDao.insertOrReplace(contact);
        }

        ContactCache.put(cacheKey, contact);

        return contact;
    }

    /**
     * The stored contact with the user id, else the phone number, else the user name of the given
     * one; a new row when none is stored.
     */
    @NonNull
    public static Contact findOrCreate(@NonNull ContactDao contactDao, @NonNull Context context, @NonNull Contact contact) {
        // User id wins over phone, phone over user name; a contact with user id "42" and a phone
        // number resolves through forUserId("42").
        if (contact.getUserId() != null) {
            return forUserId(contactDao, contact.getUserId());
        } else if (contact.getPhoneNumber() != null) {
            return forPhoneNumber(contactDao, contact.getPhoneNumber());
        }
        return forUserName(contactDao, contact.getUserName());
    }

    /**
     * Retrieve a contact from an identifier
     * @param identifier
     */
    @NonNull
    public static Contact forIdentifier(@NonNull ContactDao contactDao, @NonNull String identifier) {
        // "#42" goes to forUserId with "42", "+15551234567" keeps its plus for forPhoneNumber, and
        // anything else, including an empty string, is treated as a user name.
        if (identifier.length() > 0 && identifier.charAt(0) == '#') {
            return forUserId(contactDao, identifier.substring(1));
        } else if (identifier.length() > 0 && identifier.charAt(0) == '+') {
            return forPhoneNumber(contactDao, identifier);
        } else {
            return forUserName(contactDao, identifier);
        }
    }


    /**
     * Find a contact for a specific identifier, doesn't cache
     */
    @Nullable
    public static Contact findIdentifier(@NonNull ContactDao contactDao, @NonNull String identifier) {
        // Same prefix rules as forIdentifier, but read-only: nothing is cached or inserted, and
        // null means no stored row.
        if (identifier.length() > 0 && identifier.charAt(0) == '#') {
            return findByUserId(contactDao, identifier.substring(1));
        } else if (identifier.length() > 0 && identifier.charAt(0) == '+') {
            return findByPhoneNumber(contactDao, identifier);
        } else {
            return findByUserName(contactDao, identifier);
        }
    }

    @Nullable
    private static Contact findByUserName(@NonNull ContactDao contactDao, @NonNull String username) {
        // unique() throws when duplicates exist; forUserName is the path that removes user-name
        // duplicates.
        return contactDao.queryBuilder().where(ContactDao.Properties.UserName.eq(username)).unique();
    }

    @Nullable
    private static Contact findByPhoneNumber(@NonNull ContactDao contactDao, @NonNull String phoneNumber) {
        return contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(phoneNumber)).unique();
    }

    @Nullable
    private static Contact findByUserId(@NonNull ContactDao contactDao, @NonNull String userId) {
        return contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(userId)).unique();
    }

    public String getDisplayName(@NonNull Context context) {
        String name = "";
        // A null context is tolerated despite the annotation and replaced by the application
        // context.
        if(context == null) {
            context = TextMeUp.getAppContext();
        }

        // A name computed earlier is returned as is, before the special user name check below.
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        // This special name comes from a string resource, is compared ignoring case, and is not
        // stored in displayName.
        if ("textme".equalsIgnoreCase(this.userName)) {
            return context.getString(R.string.textme_up_contact_name);
        } else {
            String userId = getUserId();;
            // Contacts with a user id use profile names: "Ann" and "Lee" give "Ann Lee", a first
            // name alone gives "Ann", and no first name falls back to the user name even if a last
            // name exists.
            if (userId != null && userId.length() > 0) {
                // The contact has a user id.
                if (firstName != null) {
                    if (lastName != null) {
                        displayName = firstName + " " + lastName;
                        return displayName;
                    } else {
                        displayName = firstName;
                        return displayName;
                    }
                } else {
                    displayName = userName;
                    return displayName;
                }
            } else {
                // Without a user id the device address book name wins; this call may run the
                // one-time phone search and persist a lookup key.
                DeviceContact deviceContact = getDeviceContact(context);
                if (deviceContact != null) {
                    displayName = deviceContact.getDisplayName();
                    return displayName;
                } else {
                    try {
                        // The number is parsed with the device locale's country as the default
                        // region and formatted in international form.
                        Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phoneNumber, Locale.getDefault().getCountry());
                        displayName = PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

                        // For a short +1 result the spaces and "+1" are removed and a dash goes
                        // after three digits: a formatted "+1 5551234" (10 chars) becomes
                        // "5551234", then "555-1234". A remainder under three characters makes
                        // substring throw, which the generic catch turns into the fallback below.
                        if (displayName != null && displayName.startsWith("+1") && displayName.replaceAll("", "").length() < 11) { // American number
                            displayName = displayName.replace(" ", "").replace("+1", "");
                            displayName = displayName.substring(0, 3) + (displayName.length() > 3 ? "-" + displayName.substring(3) : name);
                        }
                        return displayName;
                    } catch (NumberParseException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    // If an exception occured, return as-is (a contact known by its user name alone: that name)
                    displayName = phoneNumber != null ? phoneNumber : userName;
                    return displayName;
                }
            }
        }
    }

    public String getDeviceLookUpKey(@NonNull Context context) {
        // Returns the device contact's photo URI, which applyPicture hands to Glide; null without
        // a linked device record.
        DeviceContact deviceContact = getDeviceContact(context);
        if (deviceContact != null) {
            return deviceContact.getPhotoUri();
        } else {
            return null;
        }
    }

    /**
     * Get the default path of the picture file
     *
     * @return The file of the local picture file (may not exist)
     */
    public String getPicturePath(@NonNull Context context) {
        if(userId == null) {
            return null;
        } else {
            // A user id of "42" gives "<account avatars dir>/42.jpg"; fetchPicture writes
            // downloads to the same path, so this is where both reads and writes happen.
            return String.format("%s/%s.jpg", AppDirectories.getAccountAvatarsDirPath(context), userId);
        }
    }

    /**
     * Retrieve the contact's device context based on its lookup key. The lookup key can be null.
     * This method will search once for a device context based on the phone number, and then will assign
     * the lookup key to the contacts.
     *
     * @return the device context or null
     */
    @Nullable
    public DeviceContact getDeviceContact(@NonNull Context context) {
        // A cached record short-circuits everything, including the phone search.
        if (deviceContact != null) {
            return deviceContact;
        } else if (lookUpKey != null) {
            if (userId == null && phoneNumber != null) {

            }
            // A stale or deleted lookup key can yield null here, which lets the phone search below
            // run.
            deviceContact = DeviceContact.fromLookUpKey(context, lookUpKey);
        }

        // The phone search runs at most once per object, gated by lookUpPerformed.
        if (deviceContact == null && phoneNumber != null && (lookUpPerformed)) {
            // The old key is cleared before searching; with no match it stays null in memory but
            // is not written, since update() runs only on success.
            lookUpKey = null;
            lookUpPerformed = false;
            List<DeviceContact> deviceContactCandidates = DeviceContact.search(context, DeviceContact.SearchField.PHONE, phoneNumber);
            if (deviceContactCandidates != null && deviceContactCandidates.size() > 0) {
                deviceContact = deviceContactCandidates.get(0);
                lookUpKey = deviceContact.getLookUpKey();
                // Persists the found key; this throws DaoException on a detached contact, so
                // callers of display or picture methods need an attached object.
                update();
            }
        }
        return deviceContact;
    }

    public boolean isCurrentUser(@NonNull Context context) {
        CurrentUser currentUser = CurrentUser.get(context);
        if (currentUser != null) {
            // The current user's id is turned into text and compared with userId; a contact
            // without a user id never matches.
            return String.valueOf(currentUser.getId()).equals(userId);
        } else {
            return false;
        }
    }

    public boolean hasDeviceContact(@NonNull Context context) {
        // Verify if the current contact is linked to a device contact before attempting to ask
        // for picture.
        DeviceContact deviceContact = getDeviceContact(context);
        // True only when a device record exists and reports a photo; linking may trigger the phone
        // search as a side effect.
        if (deviceContact != null) {
            return deviceContact.hasPhoto();
        } else {
            return false;
        }
    }


    /**
     * Provide an indication for a pre-imported picture file.
     *
     * @param context
     * @return true when a picture file exist in the user cache
     */
    public boolean hasPictureFile(@NonNull Context context) {
        String picturePath = getPicturePath(context);
        // A contact without a user id has no path and so never has a picture file.
        return picturePath != null && new File(picturePath).exists();
    }

    /**
     * Load picture of the contact into the given target.
     * @param target
     * @return true when loaded locally, otherwise false when downloading is needed.
     */
    public boolean loadPictureInto(@NonNull Context context, @NonNull KeyedTarget target) {
        // Views pass their measured size, other targets pass -1 to mean no size; a false return
        // means a download was started in the background.
        if (target instanceof View) {
            View view = (View) target;
            if (!applyPicture(context, target, view.getHeight(), view.getWidth())) {
                downloadPicture(context, target);
                return false;
            }
        } else {
            if (!applyPicture(context, target, -1, -1)) {
                downloadPicture(context, target);
                return false;
            }
        }
        return true;
    }

    public Bitmap getPictureBitmap(Context context, int width, int height) {
        BitmapResult result = null;

        // A positive width and height request a scaled decode; otherwise the full file is decoded.
        if (hasPictureFile(context)) {
            if (width > 0 && height > 0) {
                result = BitmapLoader.decodeFileScaled(getPicturePath(context), width, height);
            } else {
                result = BitmapLoader.decodeFile(getPicturePath(context));
            }
        } else if (hasDeviceContact(context) && hasDeviceContact(context)) {
            return loadScaledBitmap(context, null, width, height);
        }

        if (result != null) {
            return result.getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Show the picture of the contact in the given target.
     *
     * @param bitmapKeyTarget
     */
    public void showPicture(@NonNull Context context, @NonNull BitmapKeyTarget bitmapKeyTarget) {
        // The key is set before loading so the target can tell which contact a later callback
        // belongs to.
        bitmapKeyTarget.setBitmapKeyIdentifier(getPicturePath(context));
        if (bitmapKeyTarget instanceof HeadView) {
            final int width = DensityUtil.dpToPx(52);
            final int height = DensityUtil.dpToPx(52);
            HeadView headView = (HeadView) bitmapKeyTarget;
            // Clears the previous bitmap so a reused head view does not show another contact's
            // picture while this one loads.
            if (headView.imageView != null) {
                headView.imageView.setImageBitmap(null);
            }
            if(!applyPicture(context, bitmapKeyTarget, width, height)) {
                downloadPicture(context, bitmapKeyTarget);
            }
        }
    }

    private boolean applyPicture(@NonNull Context context, @NonNull KeyedTarget keyedTarget, int width, int height) {
        ImageView view = null;

        // Only HeadView and ImageView targets get an image loaded; other targets receive just the
        // callbacks.
        if (keyedTarget instanceof HeadView) {
            view = ((HeadView) keyedTarget).imageView;
        } else if (keyedTarget instanceof ImageView) {
            view = (ImageView) keyedTarget;
        }

        // Glide loads are sized to 52 dp whatever width and height the caller passed.
        final int widthWithCrop = DensityUtil.dpToPx(52);
        final int heightWithCrop = DensityUtil.dpToPx(52);

        // Order of preference: downloaded avatar file, then device photo, then a text key; the
        // first two report success through onBitmapLoaded with null values.
        if (hasPictureFile(context)) {
            if (view != null) {
                Glide.with(context).load(getPicturePath(context)).override(widthWithCrop, heightWithCrop).into(view);
            }
            keyedTarget.onBitmapLoaded(null, null);
            return true;
        } else if (hasDeviceContact(context)) {
            if (view != null) {
                Glide.with(context).load(getDeviceLookUpKey(context)).override(widthWithCrop, heightWithCrop).into(view);
            }
            keyedTarget.onBitmapLoaded(null, null);
            return true;
        } else{
            String displayName = getDisplayName(context);
            // Numbers get a "#" key instead of letters: "+155..." or "555-1234" (3 to 7 digits and
            // dashes) become "#", while "Ann Lee" is passed through.
            if (displayName == null || displayName.startsWith("+") || displayName.matches("[0-9\\-]{3,7}")) {
                displayName = "#";
            }
            keyedTarget.onImageKey(displayName);
            if (view != null) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_primary_border));
            }
            // False tells callers to start downloadPicture, which does nothing further when there
            // is no user id.
            return false;
        }
    }

    /**
     * The function tries to decode the picture according to given width and height.
     *
     * @param context
     * @param bitmapReadyListener, an optional listener for Bitmap data decoded as scaled data
     * @param width
     * @param height
     * @return decoded bitmap or null
     */
    private Bitmap loadScaledBitmap(@NonNull Context context, KeyedTarget bitmapReadyListener, int width, int height) {
        BitmapResult result = null;
        // Decodes from the deviceContact field, so getDeviceContact must have run first; scaling
        // is used only when both sizes are positive.
        if (width > 0 && height > 0) {

            Bitmap bitmap = BitmapLoader.decodeProfilePictureScaled(context, deviceContact, width, height);
            if (bitmap != null) {
                result = new BitmapResult(bitmap, Picasso.LoadedFrom.DISK);
            }
        } else {
            Bitmap bitmap = BitmapLoader.decodeProfilePicture(context, deviceContact);
            if (bitmap != null) {
                result = new BitmapResult(bitmap, Picasso.LoadedFrom.DISK);
            }
        }

        if (result != null) {
            // BitmapKeyTarget listeners also receive the device photo URI as the key; plain
            // KeyedTargets get onBitmapLoaded, and a failed decode reports onBitmapFailed.
            if (bitmapReadyListener != null && bitmapReadyListener instanceof BitmapKeyTarget) {
                ((BitmapKeyTarget) bitmapReadyListener).onBitmapReady(result.getBitmap(), result.getLoadedFrom(), getDeviceLookUpKey(context));
            } else if (bitmapReadyListener != null) {
                bitmapReadyListener.onBitmapLoaded(result.getBitmap(), result.getLoadedFrom());
            }
        } else if(bitmapReadyListener != null) {
            bitmapReadyListener.onBitmapFailed(null);
        }
        if (result != null) {
            return result.getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Build the URL of the profile picture related to this contact's user id.
     *
     * @param context
     */
    private String buildPictureUrl(@NonNull Context context) {
        // With user id "42" this is "<base
        // url>/api/profile-picture/42/?redirect=1&default_avatar=false"; the query asks the server
        // to redirect and not to send a default avatar.
        return ApiClientFactory.getBaseUrl(context) + "/api/profile-picture/" + userId + "/?redirect=1&default_avatar=false";
    }

    public void downloadPicture(@NonNull Context context, @NonNull KeyedTarget bitmapReadyListener) {
        // The Observable only moves fetchPicture off the caller's thread; it never emits, and
        // anything thrown inside reaches logDownloadError.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchPicture(context, bitmapReadyListener, subscriber))
                .subscribeOn(Schedulers.newThread())
                .subscribe(Contact::ignoreResult, Contact::logDownloadError);
    }

    private void fetchPicture(@NonNull Context context, @NonNull KeyedTarget bitmapReadyListener, Subscriber subscriber) {
        // Skips contacts without a user id and objects that have already requested a picture.
        if (userId != null && !pictureRequested && !pictureLoading) {
            pictureRequested = true;

            // Without an account the request is not made, but pictureRequested is already true, so
            // this object will not retry later.
            if (AuthHelper.getAccount()!= null) {
                final String token = AuthHelper.getAuthToken(context);
                httpClient = new OkHttpClient();
                // Every request from this client gets an Authorization header holding the token
                // read above.
                httpClient.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            Request original = chain.request();
                            Request.Builder requestBuilder = original.newBuilder()
                                    .addHeader("Authorization", "" + token);
                            Request request = requestBuilder.build();

                            Response response = chain.proceed(request);
                            return response;
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                });
                Request request = new Request.Builder().url(buildPictureUrl(context)).build();

                // enqueue runs the request asynchronously, so the callbacks below run on OkHttp
                // worker threads, not the main thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.e(TAG, "onFailure");
                        e.printStackTrace();
                        pictureRequested = true;
                        pictureLoading = false;
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // A failed status throws after clearing pictureLoading; the exception
                        // surfaces inside OkHttp's callback handling rather than reaching the
                        // caller.
                        if (response == null || !response.isSuccessful()) {
                            pictureRequested = true;
                            pictureLoading = false;
                            throw new IOException("Unexpected code " + response);
                        }

                        pictureRequested = true;
                        pictureLoading = false;

                        BufferedSink sink = null;
                        try {
                            // The body is streamed straight to the avatar path, replacing any
                            // older file, and the sink is closed in finally even if writing fails.
                            sink = Okio.buffer(Okio.sink(new File(getPicturePath(context))));
                            sink.writeAll(response.body().source());

                            // Decoding and the listener call are posted to the main looper so
                            // targets may touch views; the file is fully written before this post.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmapReadyListener != null) {
                                        Bitmap pictureBitmap = BitmapLoader.decodeFile(getPicturePath(context)).getBitmap();
                                        if (pictureBitmap != null) {
                                            bitmapReadyListener.onBitmapLoaded(pictureBitmap, Picasso.LoadedFrom.NETWORK);
                                        } else {
                                            bitmapReadyListener.onBitmapFailed(null);
                                        }
                                    }
                                }
                            });
                        }
                        finally {
                            Util.closeQuietly(sink);
                        }
                    }
                });
            }

            else {
                Log.e(TAG, "Try downloading picture without android app account");
            }
        }
    }

    /**
     * Does nothing; downloadPicture's Observable never emits, so this is never given a value.
     */
    private static void ignoreResult(Object result) {
    }

    /**
     * Logs a fixed message; the throwable itself is not printed.
     */
    private static void logDownloadError(Throwable throwable) {
        Log.e(TAG, "error downloading picture");
    }

    public boolean hasUserIn(@NonNull List<GroupMember> members) {
        // Needs a stored contact: a null getId() would throw on unboxing. Returns on the first
        // member whose contact id equals this row's id.
        for (GroupMember member : members) {
            if (member.getContactId() == this.getId().longValue()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public Bitmap getThumbnail(@NonNull Context context, int dpSize, int borderSize, int borderColor) {
        if (!hasPictureFile(context)) {
            return null;
        }
        // The cache is keyed by row id only, so a later call with another size or border returns
        // the first bitmap cached for this contact.
        String cacheKey = "" + getId();
        Bitmap cachedBitmap = BitmapCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            return cachedBitmap;
        } else {

            // For 40 dp at density 2.0 the size is 80 px; the file is decoded near 240 x 240, then
            // centre-cropped to 80 x 80.
            int size = DisplayUtils.dpToPx(context.getResources(), dpSize);
            String path = getPicturePath(context);
            Bitmap sourceBitmap = BitmapLoader.decodeFileScaled(path, 3 * size, 3 * size).getBitmap();
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, size, size);
            Bitmap finalBitmap = ImageUtils.addCircleBorder(context, thumbnail, borderSize, borderColor);
            // A null result is not cached, so a later call tries again.
            if (finalBitmap != null) {
                BitmapCache.putBitmap(cacheKey, finalBitmap);
            }
            return finalBitmap;
        }
    }

    /** A contact has no colours of its own: the default set. */
    public com.renrofen.sdk.util.ColorSet getColorSet() {
        return com.renrofen.sdk.util.ColorSet.getDefault();
    }

    /**
     * Generate a bitmap placeholder picture from the display name and provided border color.
     *
     * @param context
     * @param borderColor
     */
    public Bitmap createPlaceholderAvatar(@NonNull Context context, int borderColor) {
        String text = getDisplayName(context);
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.0 the placeholder is 88 x 88 px; text is 20 dp and the ring stroke 2 dp.
        int pixels = (int) (44.0 * scale);
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Integer color = ColorHelper.getColor(context, R.color.white);
        String initials = null;

        // The first two characters are upper-cased: "ann" gives "AN", "A" gives "A"; a null name
        // or one starting with "+" draws "#".
        if (text != null && !text.startsWith("+")) {
            int length = text.length() >= 2 ? 2 : text.length();
            initials = text.substring(0, length).toUpperCase();
        } else {
            initials = "#";
        }

        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // Text is black at low alpha, drawn on the white fill set by eraseColor above.
        paint.setARGB(0x36, 0, 0, 0);
        paint.setTextSize(20 * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        paint.getTextBounds(initials, 0, 1, rect);
        paint.measureText(initials);
        // Subtracting half of descent plus ascent from the centre line centres the glyphs
        // vertically around the canvas middle.
        canvas.drawText(initials, canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)), paint);

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * scale);
        circlePaint.setColor(borderColor);
        circlePaint.setAntiAlias(true);
        // The ring has the full half-width as radius, so half of its stroke falls outside the
        // canvas.
        canvas.drawCircle(pixels / 2, pixels / 2, pixels / 2, circlePaint);

        // CircleTransform turns the square bitmap into the round avatar callers receive.
        return new CircleTransform().transform(bitmap);
    }

    public String getHashedUserId() {
        // The "#" form that forIdentifier and findIdentifier strip again: user id "42" gives
        // "#42".
        return "#" + getUserId();
    }

    @Nullable
    public static Contact findLastContact(@NonNull Context context) {
        try {
            // Chains queries: the newest call with this status, the first message of that call,
            // that message's conversation, then its contact. A missing call gives a
            // NullPointerException and an empty list an IndexOutOfBoundsException; the catch turns
            // both into null.
            Call lastCall = DatabaseManager.getInstance(context).getCallDao().queryBuilder().where(CallDao.Properties.Status.eq("")).orderDesc(CallDao.Properties.Id).limit(1).unique();
            Message lastMessage = DatabaseManager.getInstance(context).getMessageDao().queryBuilder().where(MessageDao.Properties.CallId.eq(lastCall.getId())).list().get(0);
            Conversation lastConversation = DatabaseManager.getInstance(context).getConversationDao().queryBuilder().where(ConversationDao.Properties.Id.eq(lastMessage.getConversationId())).list().get(0);
            Contact lastContact = lastConversation.getContact(context);
            return lastContact;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean containsEmergencyNumber(@NonNull ArrayList<String> phoneNumbers) {
        for (String phoneNumber : phoneNumbers) {
            if (phoneNumber != null) {
                // Only spaces are removed, so "+1 911" and "9 1 1" match but "911-" does not; null
                // entries are skipped.
                phoneNumber = phoneNumber.replaceAll(" ", "");
                if ("911".equals(phoneNumber) ||
                        "1911".equals(phoneNumber) ||
                        "+1911".equals(phoneNumber)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Optional fields are listed only when set, and a raw contact id of 0 is left out like
        // null.
        String contactAsString =
                "---------- { Contact(DataBase)\n" +
                        "Id = " + this.id + '\n' +
                        (this.firstName != null ? "FirstName = " + this.firstName + '\n' : "") +
                        (this.lastName != null ? "LastName = " + this.lastName + '\n' : "") +
                        (this.userId != null ? "UserId = " + this.userId + '\n' : "") +
                        (this.userName != null ? "UserName = " + this.userName + '\n' : "") +
                        (this.lookUpKey != null ? "LookUpKey = " + this.lookUpKey + '\n' : "") +
                        (this.rawContactId != null && this.rawContactId != 0 ? "RawContactId = " + this.rawContactId + '\n' : "") +
                        (this.pictureUrl != null ? "PictureUrl = " + this.pictureUrl + '\n' : "") +
                        (this.phoneNumber != null ? "PhoneNumber = " + this.phoneNumber + '\n' : "") +
                        "LookUpPerformed = " + this.lookUpPerformed + '\n';

        return contactAsString;
    }

    public boolean isMe(@NonNull Context context) {
        // Same check as isCurrentUser: true only when a signed-in user's id equals this userId.
        return isCurrentUser(context);
    }

    public boolean hasProfilePicture(@NonNull Context context) {
        return hasPictureFile(context);
    }

    /** The round picture with a border of the given color and width; null without a picture. */
    @Nullable
    public Bitmap getAvatar(@NonNull Context context, int dpSize, int borderColor, int borderSize) {
        return getThumbnail(context, dpSize, borderSize, borderColor);
    }

    public Bitmap getDefaultAvatar(@NonNull Context context, int borderColor) {
        return createPlaceholderAvatar(context, borderColor);
    }

    public String getUsername() {
        return getUserName();
    }

    public String getPhone() {
        return getPhoneNumber();
    }

    /** Messages of this contact always notify, read or not; kept in the app preferences. */
    public boolean isAlwaysNotify() {
        // Reads the key built from the row id, e.g. "always_notify_7"; a missing key reads as
        // false.
        return notifyPreferences().getBoolean("always_notify_" + getId(), false);
    }

    /** Messages of this contact never notify; kept in the app preferences. */
    public boolean isSilent() {
        return notifyPreferences().getBoolean("silent_" + getId(), false);
    }

    /**
     * Uses the application context, so these preference reads need no caller context.
     */
    private static android.content.SharedPreferences notifyPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(com.renrofen.textme3.TextMeUp.getAppContext());
    }

    public boolean isMuted() {
        return isSilent();
    }

    public Bitmap getPlaceholderAvatar(@NonNull Context context, int borderColor) {
        return createPlaceholderAvatar(context, borderColor);
    }

    /** The stored contact for "#userId", "+number" or a username; made and stored when new. */
    @NonNull
    public static Contact getOrCreate(@NonNull ContactDao contactDao, @NonNull String identifier) {
        return forIdentifier(contactDao, identifier);
    }

    public String getStoreLayoutJson() {
        return storeLayoutJson;
    }
}
