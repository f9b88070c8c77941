/*
 * A sticker that Gson fills from JSON through its exposed fields and greenDAO stores, linked to
 * its package by packageInternalId. insertOrReplace saves a list on a background thread. It reuses
 * each sticker's stored internal id and fetches a preview when the sticker is new or has a higher
 * version. File paths are built from the package, which is loaded from the database on first need.
 * The download methods fetch the preview or the full file to those paths through DownloadClient.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.http.DownloadClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Sticker {

    private static final String TAG = "com.renrofen.textme3.database.gen.g";
    @Expose
    @SerializedName("internal_id")
    private Long internalId;
    @Expose
    @SerializedName("id")
    private String stickerId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("weight")
    private Integer weight;
    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;
    /**
     * This field is not exposed to Gson, so a sticker built from JSON has it null until
     * insertOrReplace copies in the package's internal id.
     */
    private Long packageInternalId;

    /**
     * A cache filled by getStickersPackage and not stored as a column; it stays null until the
     * package is first needed.
     */
    private StickersPackage stickersPackage;

    public Sticker() {
    }

    public Sticker(Long internalId, String stickerId, String status, Integer weight, Integer version, String type, Integer width, Integer height, Long packageInternalId) {
        this.internalId = internalId;
        this.stickerId = stickerId;
        this.status = status;
        this.weight = weight;
        this.version = version;
        this.type = type;
        this.width = width;
        this.height = height;
        this.packageInternalId = packageInternalId;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Long getPackageInternalId() {
        return packageInternalId;
    }

    public void setPackageInternalId(Long packageInternalId) {
        this.packageInternalId = packageInternalId;
    }

    /**
     * Starts a new thread and returns at once, so the caller cannot wait for the save. The
     * stickers in the list are changed in the background: they get their internal id and package
     * id set.
     */
    public static void insertOrReplace(final Context context, final List<Sticker> stickers, final StickersPackage stickersPackage) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One save at a time: stickers that come while others are saved find their rows.
                synchronized (Sticker.class) {

                StickersDao stickersDao = DatabaseManager.getInstance(context).getStickersDao();
                for (Sticker sticker : stickers) {

                    boolean shouldDownload = true;

                    // Find existing entity
                    List<Sticker> existingStickers = stickersDao.queryBuilder().where(StickersDao.Properties.StickerId.eq(sticker.getStickerId())).list();

                    //first test the update
                    if (existingStickers != null && existingStickers.size() > 0) {
                        Sticker oldSticker = existingStickers.get(0);
                        // Copying the stored internal id makes insertOrReplaceInTx overwrite that
                        // row instead of adding a second row for the same sticker.
                        sticker.internalId = oldSticker.internalId;
                        // The download is skipped only when both versions are known and the stored
                        // one is not lower. For example, stored 3 with incoming 3 skips the
                        // download, stored 2 with incoming 3 downloads, and either version null
                        // downloads.
                        if (oldSticker.version != null && sticker.version != null
                                && oldSticker.version >= sticker.version) {
                            shouldDownload = false;
                        }
                    }

                    // This must be set before fetchPreview, because the preview path comes from
                    // the package that getStickersPackage loads by this id.
                    sticker.packageInternalId = stickersPackage.getInternalId();

                    if (shouldDownload) {
                        sticker.fetchPreview(context);
                    }

                }

                Log.d(TAG, "insert Or Replace In Transaction");
                // The list is written in one transaction only after every preview request has been
                // started.
                stickersDao.insertOrReplaceInTx(stickers);

                }
            }
        }).start();
    }

    private void fetchPreview(Context context) {
        downloadPreview(context);
    }

    public void downloadPreview(Context context) {
        downloadPreviewWithCallback(context, null);
    }

    public void downloadPreviewWithCallback(Context context, Callback callback) {

        String baseAPI = ApiClientFactory.getBaseUrl(context);
        StickersPackage temp = getStickersPackage(context);
        // Without a loadable package there is no thumbnail directory, so no preview is requested
        // and the callback is never called.
        if (temp != null) {
            // For example, sticker id "abc" gives the base URL followed by
            // /api/attachment/preview/sticker_abc/.
            String url = baseAPI + "/api/attachment/preview/sticker_" + getStickerId() + "/";
            DownloadClient.getInstance().download(context, url, getThumbFilePath(context), true, callback);
        }
    }

    public void downloadFile(Context context, final Callback callback) {

        String baseAPI = ApiClientFactory.getBaseUrl(context);
        String url = baseAPI + "/api/attachment/download/sticker_" + getStickerId() + "/";

        String filePath = getFilePath(context);
        // With no package there is no target path, so the method returns without downloading or
        // calling the callback.
        if (filePath == null) {
            return;
        }
        File f = new File(filePath);
        // An existing file is not downloaded again. The callback then gets a null Response through
        // the wrapper, and only while that wrapper passes the call on.
        if (f.exists()) {
            if (callback != null) {
                try {
                    Sticker.safedk_Callback_onResponse(callback, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DownloadClient.getInstance().download(context, url, getFilePath(context), true, callback);
        }
    }

    private StickersPackage getStickersPackage(Context context) {
        if (stickersPackage == null) {
            // When load finds no row the field stays null, so the next call queries the database
            // again.
            stickersPackage = DatabaseManager.getInstance(context).getStickersPackageDao().load(packageInternalId);
        }
        return stickersPackage;
    }

    public String getThumbFilePath(Context context) {
        // The thumbnail file name is the sticker id appended directly to the package's thumbnail
        // directory string.
        String path = getStickersPackage(context).getIconPath(context) + stickerId;
        Log.d(TAG, "getThumbFilePath -> " + path);
        return path;
    }

    public String getFilePath(Context context) {
        if (getStickersPackage(context) == null) {
            return null;
        }

        String path = getStickersPackage(context).getPackageFilePath(context) + stickerId;
        Log.d(TAG, "getFilePath -> " + path);
        return path;
    }

    public int getHeightOrDefault() {
        // Null, zero and negative sizes fall back to 150. For example, a height of -1 returns 150
        // and a height of 200 returns 200.
        if (this.height == null || this.height <= 0) {
            return 150;
        }
        return this.height;
    }

    public int getWidthOrDefault() {
        if (this.width == null || this.width <= 0) {
            return 150;
        }
        return this.width;
    }

    // Forwards to the callback only while SafeDK has okhttp3 enabled, timing the call.
    public static void safedk_Callback_onResponse(Callback callback, Response response) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Callback;->onResponse(Lcom/squareup/okhttp/Response;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lcom/squareup/okhttp/Callback;->onResponse(Lcom/squareup/okhttp/Response;)V");
        callback.onResponse(response);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Callback;->onResponse(Lcom/squareup/okhttp/Response;)V");
    }



    /** Stores the stickers of the package with that id; nothing when the package is unknown. */
    public static void saveStickers(Context context, String packageId, List<Sticker> stickers) {
        // unique() finds the package by its server id. If more than one row has that id, greenDAO
        // throws instead of returning a package.
        StickersPackage stickersPackage = com.renrofen.textme3.database.DatabaseManager.getInstance(context).getStickersPackageDao()
                .queryBuilder().where(StickersPackageDao.Properties.PackageId.eq(packageId)).unique();
        if (stickersPackage != null) {
            insertOrReplace(context, stickers, stickersPackage);
        }
    }

    /** Where the sticker image is loaded from: its file in the package directory once there, else its download URL. */
    public String getImageUrl(Context context) {
        String path = getFilePath(context);
        // The local file is preferred only once it exists on disk; otherwise this returns the same
        // download URL that downloadFile uses.
        return path != null && new File(path).exists() ? path : ApiClientFactory.getBaseUrl(context) + "/api/attachment/download/sticker_" + stickerId + "/";
    }
}
