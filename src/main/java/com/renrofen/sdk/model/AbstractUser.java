/*
 * Holds a user's profile fields, which Gson maps to and from JSON keys through the annotations,
 * and ties the user to on-device storage keyed by its id. The id names both the picture file in
 * the account avatars directory and the SharedPreferences file, so userId should be set before the
 * storage helpers run; with a null id both names become "null". Subclasses supply refresh and
 * save. clear removes the picture file and the preferences and then calls save. postToBus wraps
 * the user in a ModelWrapper and hands it to the SafeDK-guarded bus poster.
 */
package com.renrofen.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Transformation;
import com.renrofen.sdk.base.feature.storage.StorageHelper;
import com.renrofen.sdk.wrapper.ModelWrapper;
import com.renrofen.sdk.util.bitmap.ImageUtils;
import com.renrofen.textme3.TextMeUp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Abstract user, holds the most basic information needed about a user.
 */
public abstract class AbstractUser {

    private static final String TAG = "a";

    /**
     * Protected so subclasses can read the id directly; it is read and written under the JSON key
     * "id".
     */
    @Expose
    @SerializedName("id")
    protected Long userId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("sms_number")
    private String smsNumber;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("credits")
    private Integer credits;
    @Expose
    @SerializedName("profile_picture_url")
    private String profilePictureUrl;
    @Expose
    @SerializedName("iso_country")
    private String isoCountry;
    @Expose
    @SerializedName("social")
    private Boolean social;
    @Expose
    @SerializedName("can_have_sms_number")
    private Boolean canHaveSmsNumber;
    /**
     * Read and written under the JSON key "checkAge", and also filled in as a cache by getAge when
     * a birth date is known.
     */
    @Expose
    @SerializedName("checkAge")
    private Integer age;
    @Expose
    @SerializedName("birth_date")
    private Date birthDate;
    @Expose
    @SerializedName("gender")
    private String gender;

    private Boolean loggedIn;

    @Expose
    @SerializedName("email_verified")
    private Boolean emailVerified;

    public Long getUserId() {
        return userId;
    }

    public Long getId() {
        return getUserId();
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        // Joins first and last name with one space, for example "Ada" and "Lee" give "Ada Lee". A
        // last name alone is ignored and gives null.
        if (firstName != null && lastName != null) {
            return firstName + " " + lastName;
        } else if (firstName != null) {
            return firstName;
        }
        return null;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    /** The avatar is the profile picture. */
    public String getAvatarUrl() {
        return getProfilePictureUrl();
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        Log.d(TAG, "setProfilePictureUrl -> " + profilePictureUrl);
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getIsoCountry() {
        return isoCountry;
    }

    public void setIsoCountry(String isoCountry) {
        this.isoCountry = isoCountry;
    }

    public Boolean getSocial() {
        return social;
    }

    public void setSocial(Boolean social) {
        this.social = social;
    }

    public Boolean getCanHaveSmsNumber() {
        return canHaveSmsNumber;
    }

    public void setCanHaveSmsNumber(Boolean canHaveSmsNumber) {
        this.canHaveSmsNumber = canHaveSmsNumber;
    }

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Compute age if birth date is set, 0 if neither age nor birth date is known.
     */
    public Integer getAge() {
        // A stored age wins, and a computed age is written back into the field. Later birth date
        // changes are only picked up after setAge(null). The 0 fallback is not stored.
        if (age == null) {
            if (birthDate != null) {

                Calendar now = Calendar.getInstance();
                Calendar dob = Calendar.getInstance();
                dob.setTime(birthDate);
                age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                // Moves "now" back by the year difference so the full dates can be compared. For a
                // year difference of 24 and a birthday later in the year than today, dob falls
                // after the shifted date and the age becomes 23.
                now.add(Calendar.YEAR, -age);
                if (dob.after(now)) {
                    age = age - 1;
                }
            } else {
                return 0;
            }
        }
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getEmailVerified() {
        // Maps a missing value to FALSE, so callers never see null here, unlike the raw field
        // printed by describeFields.
        return (emailVerified == null ? Boolean.FALSE : emailVerified);
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getCreditsText() {
        // A null credit count gives the text "null".
        return String.valueOf(getCredits());
    }
    /**
     * Load the user's profile picture into the given view
     *
     * @param context
     */
    public void loadProfilePictureInto(final Context context, String remoteUrl, final ImageView picture, final int placeHolderRessource, final Transformation transform, final boolean isRounded) {

        // Does nothing without a context. remoteUrl is only logged; the image loaded is the stored
        // profile picture URL, passed together with this user's local picture path and a label
        // built from the username.
        if(context != null) {
            Log.d(TAG, "loadProfilePictureInto for " + remoteUrl);

            ImageUtils.loadImage(context, "AbstractUser -> " + getUsername(), picture, ImageView.ScaleType.CENTER, getProfilePictureUrl(), getPictureFilePath(context), placeHolderRessource, transform, isRounded, null);
        }
    }

    /**
     * Define different method that the User Implementation should have
     *
     */
    public abstract void refresh(Context context);

    public abstract void save(Context context);

    /**
     * Post this user, wrapped, on the bus
     */
    protected void postToBus() {
        // Builds a new ModelWrapper around this instance for every post, so subscribers receive
        // the live object rather than a snapshot.
        busPostWithSafeDk(TextMeUp.getPhoneBus(), new ModelWrapper(this));
    }

    /**
     * Path of the profile picture file of this user, named after the user id.
     * @param context
     * @return
     */
    public String getAvatarSavePath(Context context) {
        // Same path as getPictureFilePath.
        return getPictureFilePath(context);
    }

    /** Removes what the account left on the device (its picture file and its preferences) and resets the signed-in user (save). */
    public void clear(Context context) {
        // The picture file and the preferences are both found through the current id, so they are
        // removed before save runs.
        deletePictureFile(context);
        getPreferences(context).edit().clear().apply();
        save(context);
    }

    public String getPictureFilePath(Context context) {

        // For example, id 42 gives "<avatars dir>/42.jpg".
        String filename = String.format(Locale.getDefault(), "%s/%d.jpg", StorageHelper.getAccountAvatarsDirPath(context), getId());

        return filename;
    }




    /**
     * Create the file to use for profile picture
     * @return
     */
    public File createPictureFile(Context context) {

        // Returns the File object whether or not it could be created, so callers may still get a
        // path that does not exist. An existing file is returned untouched.
        File file = new File(getPictureFilePath(context));
        if (!file.exists()) {
            // The built path always contains a separator, so getParentFile is non-null here.
            if (!file.getParentFile().exists()) {
                Log.i(TAG, "Create directory");
                if (file.getParentFile().mkdirs()) {
                    Log.i(TAG, "Directory created");
                } else {
                    Log.e(TAG, "Not able to create directory");
                }
            }

            // Still attempted when mkdirs failed; the IOException that then follows is printed and
            // not rethrown.
            try {
                if (file.createNewFile()) {

                    Log.i(TAG, "File created ! -> " + file.getPath());
                } else {
                    Log.e(TAG, "Unable to create file -> "  + file.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Delete existing picture file
     * @param context
     */
    public void deletePictureFile(Context context) {
        File file = new File(getPictureFilePath(context));
        // Nothing happens when no picture file exists; a failed delete is only logged.
        if (file.exists()) {
            if (file.delete()) {
                Log.d(TAG, " profile Picture deleted -> " + file.getPath());
            } else {
                Log.d(TAG, " Unable to delete profile Picture");
            }
        }
    }

    /**
     * Return the country ISO code of this contact
     * @return
     */
    public String getSmsCountry() {
        // Returns the same field as getIsoCountry.
        return isoCountry;
    }

    /**
     * Simple representation of the User ID as a String
     * @return
     */
    public String getIdString() {
        return String.valueOf(getId());
    }

    /**
     * Return current user's preferences for this model, one user in the context for one account
     * only.
     *
     * @param context
     * @return
     */
    public SharedPreferences getPreferences(Context context) {

        // One private preferences file per user id, for example "42". clear wipes this same file.
        String prefsName = getIdString();

        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    }

    @Override
    public String toString() {
        // The id is printed first, then the field listing that subclasses can extend by overriding
        // describeFields.
        return "\n---------- { AbstractUser "
                + "\nId = " + userId + '\n' +
                describeFields() +
                "\n---------- }\n";
    }

    protected String describeFields() {
        // Username, names, URL, numbers, country, social flag and email are left out when null
        // (names and email also when empty). Credits, age, gender, loggedIn, birth date and the
        // SMS flag always print, possibly as "null". The email line shows the raw verified flag,
        // which may be null.
        return "Credits = " + credits + '\n' +
                (username != null ? "Username = " + username + '\n' : "") +
                (firstName != null && firstName.length() > 0 ? "FirstName = " + firstName + '\n' : "") +
                (lastName != null && lastName.length() > 0 ? "LastName = " + lastName + '\n' : "") +
                (profilePictureUrl != null ? "ProfilePictureUrl = " + profilePictureUrl + '\n' : "") +
                (smsNumber != null ? "TextMeNumber = " + smsNumber + '\n' : "") +
                (phone != null ? "PhoneNumber = " + phone + '\n' : "") +
                (isoCountry != null ? "SmsCountry = " + isoCountry + '\n' : "") +

                "CanHaveSmsNumber = " + canHaveSmsNumber + '\n' +
                (social != null ? "Social = " + social + '\n' : "") +

                (email != null && email.length() > 0 ? "Email = " + email + " verified: " + emailVerified + '\n' : "") +
                "Age = " + age + '\n' +
                "Gender = " + gender + '\n' +
                "LoggedIn = " + loggedIn + '\n' +
                "BirthDate = " + birthDate + '\n';
    }

    /**
     * Post an event on the Otto bus, timed by SafeDK and skipped when SafeDK disables the SDK.
     */
    public static void busPostWithSafeDk(com.squareup.otto.Bus bus, Object event) {
        // Logs a fixed marker on every call, before the SafeDK check.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When SafeDK reports the Otto SDK as disabled, the event is dropped without any error.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // Times only the bus.post call, under a fixed key that stopMeasure repeats.
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Return the default picture for a registered user.
     * Use it to avoid showing client icon around the app.
     *
     * @return
     */
    public static String getDefaultPictureUrl() {
        // A fixed address that is the same for every user and never built from this user's fields.
        return "https://pictures.example/user-pictures/default/default-avatar.png";
    }
}
