/*
 * A sticker package that Gson fills from JSON and StickersPackageDao stores; its stickers are
 * loaded once through an attached DaoSession. batchUpdate merges a server list on a background
 * thread. It keeps each package's stored internal id and deletes duplicate rows. It asks
 * StoreManager to refresh a package's stickers when the package is new, has a higher version, or
 * has no stickers stored. It then writes the whole list in one transaction. File locations come
 * from per-package directories in AppDirectories.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.store.StoreManager;
import com.renrofen.textme3.api.store.request.RefreshPackagesRequest;
import com.renrofen.textme3.api.store.request.RefreshStickersRequest;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.http.AppDirectories;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class StickersPackage implements Comparable {

    private static final String TAG = "h";
    @Expose
    @SerializedName("internal_id")
    private Long internalId;

    @Expose
    @SerializedName("id")
    private String packageId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("desc")
    private String description;
    @Expose
    @SerializedName("portfolio")
    private String portfolio;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("weight")
    private Integer weight;
    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("sample_image")
    private String sampleImage;

    /**
     * Not exposed to Gson, so packages built from JSON carry null here unless something sets it.
     */
    private Boolean enabled;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Both transient fields are set only by attachDaoSession and are null on an object that was
     * never attached.
     */
    private transient StickersPackageDao dao;
    /**
     * Cached sticker list; it stays null until the first getStickers call, and after that this
     * method does not reload it.
     */
    private List<Sticker> stickers;

    public StickersPackage() {
    }

    public StickersPackage(Long internalId, String packageId, String status, String title, String description, String portfolio, String author, Integer weight, Integer version, String sampleImage, Boolean enabled) {
        this.internalId = internalId;
        this.packageId = packageId;
        this.status = status;
        this.title = title;
        this.description = description;
        this.portfolio = portfolio;
        this.author = author;
        this.weight = weight;
        this.version = version;
        this.sampleImage = sampleImage;
        this.enabled = enabled;
    }

    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the package, clearing both the session and the DAO.
        dao = daoSession != null ? daoSession.getStickersPackageDao() : null;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPortfolio() {
        return portfolio;
    }

    public void setPortfolio(String portfolio) {
        this.portfolio = portfolio;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getSampleImage() {
        return sampleImage;
    }

    public void setSampleImage(String sampleImage) {
        this.sampleImage = sampleImage;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<Sticker> getStickers() {
        if (stickers == null) {
            final DaoSession daoSession = this.daoSession;
            // A package built by Gson and never attached has no session, so reading its stickers
            // throws instead of returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The lock plus the
            // second null check keep only the first result, and both threads return that same
            // list.
            List<Sticker> stickersNew = daoSession.getStickersDao()._queryStickersPackage_Stickers(internalId);
            synchronized (this) {
                if (stickers == null) {
                    stickers = stickersNew;
                }
            }
        }
        return stickers;
    }

    public static void refreshPackages(Context context) {

        Log.d(TAG, "refreshPackages");

        // Only sends the request through StoreManager, with the app's event bus in it; nothing is
        // written here.
        StoreManager.refreshPackages(new RefreshPackagesRequest(context, TextMeUp.getBus()));
    }

    public static void batchUpdate(final Context context, final List<StickersPackage> stickersPackages) {

        Log.d(TAG, "batchUpdate");

        // Returns at once, and the work runs on a new thread under the class lock, so two batches
        // never merge at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One save at a time: an answer that comes while another is saved finds its rows.
                synchronized (StickersPackage.class) {

                StickersPackageDao stickersPackageDao = DatabaseManager.getInstance(context).getStickersPackageDao();
                for (StickersPackage stickersPackage : stickersPackages) {

                    // Find existing entity
                    List<StickersPackage> existingPackages = stickersPackageDao.queryBuilder().where(StickersPackageDao.Properties.PackageId.eq(stickersPackage.getPackageId())).list();
                    StickersPackage existingPackage = null;
                    boolean shouldUpdate = true;
                    //first test the update
                    if (existingPackages != null && existingPackages.size() > 0) {

                        existingPackage = existingPackages.get(0);

                        // Drop duplicated entries of the same package
                        for (int i = 1; i < existingPackages.size(); i++) {
                            StickersPackage pack = existingPackages.get(i);
                            stickersPackageDao.delete(pack);
                        }

                    }

                    if (existingPackage != null) {
                        // Reusing the stored internal id makes the final insertOrReplaceInTx
                        // overwrite that row, and lets the sticker count below use it.
                        stickersPackage.internalId = existingPackage.internalId;

                        // A stored package is refreshed only when its version is strictly lower
                        // and the incoming status is not "deleted". For example, stored 4 with
                        // incoming 5 refreshes, and stored 5 with incoming 5 does not.
                        if (existingPackage.version < stickersPackage.version && !stickersPackage.getStatus().equalsIgnoreCase("deleted")) {
                            shouldUpdate = true;
                        } else {
                            shouldUpdate = false;
                        }
                    } else {
                        // A new package marked "deleted" gets no sticker refresh, but it is still
                        // in the list written at the end.
                        if (stickersPackage.getStatus().equalsIgnoreCase("deleted")) {
                            shouldUpdate = false;
                        } else {
                            shouldUpdate = true;
                        }
                    }

                    // This second check only ever turns a skip into a refresh: a package that is
                    // not deleted but has zero stickers stored is refreshed anyway.
                    if (!shouldUpdate) {
                        if (stickersPackage.getStatus().equalsIgnoreCase("deleted")) {
                            shouldUpdate = false;
                        } else {
                            // Refresh the stickers anyway when none are stored for this package.
                            StickersDao stickersDao = DatabaseManager.getInstance(context).getStickersDao();
                            long stickersCount = stickersDao.queryBuilder().where(StickersDao.Properties.PackageInternalId.eq(stickersPackage.internalId)).count();
                            if (stickersCount == 0) {
                                shouldUpdate = true;
                            }
                        }
                    }

                    if (shouldUpdate) {
                        stickersPackage.refreshStickers(context);
                    }

                }

                // Every package in the list is written, whatever its status, in a single
                // transaction after all refresh requests have been sent.
                stickersPackageDao.insertOrReplaceInTx(stickersPackages);

                }
            }
        }).start();
    }

    private void refreshStickers(Context context) {

        Log.d(TAG, "refreshStickers");

        // The request carries this package so the stickers that come back can be tied to it.
        StoreManager.refreshStickers(new RefreshStickersRequest(context, TextMeUp.getBus()).setStickersPackage(this));
    }

    public String getIconPath(Context context) {
        // Thumbnails, including the sample image and sticker previews, go in a directory keyed by
        // the server package id.
        return AppDirectories.getStickersThumbsPath(context, packageId);
    }

    public String getPackageFilePath(Context context) {
        return AppDirectories.getStickersPackagePath(context, packageId);
    }

    @Override
    public int compareTo(Object another) {
        // Sorts in ascending weight. For example, weights 10 and 3 give 7, which is positive, so
        // the package with weight 3 comes first.
        return weight - ((StickersPackage) another).weight;
    }

    public Bitmap getIconBitmap(Context context) {
        // The sample image is read from the thumbnail directory and scaled to 32dp on each side
        // for the current screen density.
        return BitmapLoader.decodeFileScaled(getSampleImagePath(context), DisplayUtils.dpToPx(context.getResources(), 32.0F), DisplayUtils.dpToPx(context.getResources(), 32.0F)).getBitmap();
    }

    public String getSampleImagePath(Context context) {
        return getIconPath(context) + sampleImage;
    }

    public String getPreviewUrl(Context context) {
        String baseAPI = ApiClientFactory.getBaseUrl(context);
        String fileFolderPath = getPackageFilePath(context);
        // The preview URL is built from the sample image name, not the package id; for example,
        // "s1" gives the base URL followed by /api/attachment/preview/sticker_s1/.
        String url = baseAPI + "/api/attachment/preview/sticker_" + sampleImage + "/";

        return url;
    }
}
