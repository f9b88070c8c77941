/*
 * Stores the user's own picture as one .jpg in the user directory, named after the picture's name,
 * or at a default path when the name is empty. Renaming moves an existing file to the new path. A
 * signature string is read from SharedPreferences named by prefsName and written back empty when
 * absent. The preferences object is cached. The constructor loads the signature right after the
 * parent constructor, which has already run the overridden setName.
 */
package com.renrofen.textme.storage.cache;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrofen.textme.storage.StorageManager;

import java.io.File;
import java.util.Date;

public class UserPicture extends ContactPicture {


    private boolean uploaded = false;
    private String remoteUrl = null;
    private Date lastUpdated = null;
    private boolean uploading = false;
    private boolean deleted = false;
    private boolean dirty = false;
    private String localId = null;
    private boolean synced = false;
    private boolean isPublic = true;
    private String mimeType = null;
    private String checksum = null;
    /**
     * Used whenever the name is null or empty; resolved once when the class loads.
     */
    private static final String defaultPicturePath = StorageManager.getPath("/textme/user/picture.jpg");
    private static final String className = UserPicture.class.getName();
    SharedPreferences prefs = null;
    private Integer quality = null;
    private Integer orientation = -1;
    private boolean saved = false;
    private String prefsName = null;
    private Integer maxSize = null;
    private boolean cropped = false;
    private String caption = null;
    private boolean hidden = false;
    private String source = null;
    private String url = null;
    private String thumbnailUrl = null;
    private boolean enabled = true;
    private ProgressDialog progressDialog = null;
    private int retryLimit = 7;

    public UserPicture(Context context, String name) {
        super(context, name);

        loadSignature(context);

    }

    public String getPrefsName() {
        return prefsName;
    }

    public void setPrefsName(String prefsName) {
        this.prefsName = prefsName;
    }

    public String getSignatureKey() {
        return getPrefsName() + "_signature";
    }

    // Reads the stored signature once and stores an empty one if none exists yet
    public String loadSignature(Context context) {
        // Runs only while remoteUrl is unset and a prefs name exists. In the constructor prefsName
        // is still null, so the call there returns null without touching preferences.
        if (remoteUrl == null && getPrefsName() != null) {
            // Reads through the manager's shared UserPicture, whose own prefsName and cached
            // preferences are used, not necessarily this instance's.
            SharedPreferences prefs = StorageManager.getInstance().getUserPicture().getPrefs(context);
            try {
                // If the read throws, for example because the stored value is not a String, the
                // signature becomes empty.
                remoteUrl = prefs.getString(getSignatureKey(), "");
            } catch (Exception e) {
                remoteUrl = "";
            }
            // commit writes synchronously, so the key exists before any later read.
            if (!prefs.contains(getSignatureKey())) {
                prefs.edit().putString(getSignatureKey(), remoteUrl).commit();
            }
        }
        return remoteUrl;
    }

    @Override
    public String getExistingPicturePath() {
        // Only the single user file is checked; the parent's _fb file is not considered here.
        File userPictureFile = new File(getUserPicturePath());

        if (userPictureFile.exists()) {
            return getUserPicturePath();
        }
        return null;
    }

    @Override
    public String getPicturePath() {
        return getUserPicturePath();
    }

    // Moves an existing picture file to the path of the new name
    @Override
    public void setName(String name) {

        // An unchanged name means nothing is moved. A null current name always continues,
        // including during the parent constructor.
        if (getName() != null && getName().equals(name))
            return;

        File oldPictureFile = null;

        // The old file is taken before the name changes, because the path is derived from the
        // name.
        if (getExistingPicturePath() != null) {
            oldPictureFile = new File(getExistingPicturePath());
        }

        super.setName(name);

        if (oldPictureFile != null) {
            File newPictureFile = new File(getUserPicturePath());
            oldPictureFile.renameTo(newPictureFile);
            // When this runs inside the parent constructor, the field initializers that run
            // afterwards set cropped back to false.
            cropped = true;
        }


    }

    public String getUserPicturePath() {

        // Example: name "me" gives the user directory followed by "me.jpg"; a null or empty name
        // gives the default picture path.
        if (getName() != null && getName().length() > 0) {
            return StorageManager.getPath("/textme/user/") + getName() + ".jpg";
        } else {
            return defaultPicturePath;
        }
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The first preferences object is cached, so later calls ignore their context and any later
     * change to prefsName. Mode 0 is private mode.
     */
    public SharedPreferences getPrefs(Context context) {

        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, 0);
        }

        return prefs;
    }
}
