/*
 * Describes one message attachment: its stored row, a Parcelable form for passing between
 * components, and its file handling. The type checks read either the type word or the mime prefix.
 * The local path is the stored path or a name in the attachments directory. download fetches a
 * missing file on a background thread and announces the result on the call bus from the main
 * thread. attach, clearPending and download write the row through DatabaseManager. uploadState
 * moves through the four constants, and needsUpload uses it to decide whether a local file still
 * has to be uploaded.
 */
package com.renrofen.textme3.database.gen;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table "ATTACHMENT": a file, picture, sound, sticker, place or link sent with a
 * message. Its type is the first part of the mime type ("image", "audio", ...) or one of the
 * special types below; metadata holds a JSON object of extra properties.
 */
public class Attachment implements Parcelable {

    /**
     * Values stored in uploadState; needsUpload also treats null as not uploaded.
     */
    public static final int UPLOAD_PENDING = 0;
    public static final int UPLOAD_RUNNING = 1;
    public static final int UPLOADED = 2;
    public static final int UPLOAD_FAILED = 3;

    /**
     * Null until the row is stored; clearPending and download use it to tell stored rows apart.
     */
    private Long id;
    private String remoteId;
    private String localId;
    /**
     * Null while the attachment is pending in the composer.
     */
    private Long messageId;
    private String type;
    private String url;
    private String localPath;
    private String mimeType;
    private String name;
    private String text;
    private Double latitude;
    private Double longitude;
    private Integer uploadState;
    private String metadata;

    public Attachment() {
    }

    /**
     * The argument order matches the field order.
     */
    public Attachment(Long id, String remoteId, String localId, Long messageId, String type, String url, String localPath, String mimeType, String name, String text, Double latitude, Double longitude, Integer uploadState, String metadata) {
        this.id = id;
        this.remoteId = remoteId;
        this.localId = localId;
        this.messageId = messageId;
        this.type = type;
        this.url = url;
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.name = name;
        this.text = text;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uploadState = uploadState;
        this.metadata = metadata;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public boolean isImage() {
        // Either the type word or the mime type marks an image, for example a null type with mime
        // "image/png" counts as an image.
        return "image".equals(type) || (mimeType != null && mimeType.startsWith("image/"));
    }

    public boolean isPicture() {
        return isImage();
    }

    public boolean isVideo() {
        return "video".equals(type) || (mimeType != null && mimeType.startsWith("video/"));
    }

    public boolean isSound() {
        // A voicemail counts as a sound.
        return "audio".equals(type) || isVoicemail() || (mimeType != null && mimeType.startsWith("audio/"));
    }

    public boolean isVoicemail() {
        return "voicemail".equals(type);
    }

    public boolean isVoiceMessage() {
        // Any sound except a voicemail, or a voice note: type "audio" gives true, type "voicemail"
        // gives false.
        return !isVoicemail() && (isSound() || isVoiceNote());
    }

    public boolean isVoiceNote() {
        return "voicenote".equals(type);
    }

    public boolean isSticker() {
        return "sticker".equals(type);
    }

    public boolean isLocation() {
        return "location".equals(type);
    }

    public boolean isPlace() {
        return isLocation();
    }

    public boolean isLink() {
        return "link".equals(type);
    }

    public boolean hasText() {
        return text != null && text.length() > 0;
    }

    public boolean isPreviewable() {
        return isImage() || isVideo() || isSticker() || isLocation();
    }

    public boolean isDownloaded() {
        // The file is checked on disk each time, so a file deleted since download shows as not
        // downloaded.
        return localPath != null && new java.io.File(localPath).exists();
    }

    public void markUploading() {
        uploadState = UPLOAD_RUNNING;
    }

    public void markUploaded() {
        uploadState = UPLOADED;
    }

    /** The upload ended without the file: told on the bus like a finished upload, whose subscribers read the state. */
    public void markFailed() {
        uploadState = UPLOAD_FAILED;
        com.renrofen.textme3.TextMeUp.getCallBus().post(new com.renrofen.textme3.model.AttachmentHolder(this));
    }

    /** A value from the metadata JSON, or null; metadata that is no JSON object throws. */
    public String getProperty(String key) throws java.io.InvalidObjectException {
        if (metadata == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(metadata);
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            // A JSON error is rethrown as a checked exception, so callers must handle bad
            // metadata.
            throw new java.io.InvalidObjectException(e.getMessage());
        }
    }

    /** A new unique file name for a file the app makes (a photo, a recording). */
    public static String generateFileName() {
        // A random UUID string without an extension.
        return java.util.UUID.randomUUID().toString();
    }

    /** Its name, else one made of the local id and the extension of the mime type. */
    public String getFileName() {
        if (name != null) {
            return name;
        }
        String extension = "";
        if (mimeType != null && mimeType.contains("/")) {
            // The extension is the mime subtype: "image/jpeg" gives ".jpeg" and "audio/mp4" gives
            // ".mp4"; a mime type without a slash gives no extension.
            extension = "." + mimeType.substring(mimeType.indexOf('/') + 1);
        }
        // Uses the local id, else the remote id, else the current time, so with neither id the
        // result differs from call to call.
        String base = localId != null ? localId : (remoteId != null ? remoteId : String.valueOf(System.currentTimeMillis()));
        return base + extension;
    }

    public void setFileName(String name) {
        this.name = name;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes the fields up. readValue keeps nulls.
     */
    protected Attachment(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        remoteId = (String) in.readValue(String.class.getClassLoader());
        localId = (String) in.readValue(String.class.getClassLoader());
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        localPath = (String) in.readValue(String.class.getClassLoader());
        mimeType = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        text = (String) in.readValue(String.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        uploadState = (Integer) in.readValue(Integer.class.getClassLoader());
        metadata = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(remoteId);
        dest.writeValue(localId);
        dest.writeValue(messageId);
        dest.writeValue(type);
        dest.writeValue(url);
        dest.writeValue(localPath);
        dest.writeValue(mimeType);
        dest.writeValue(name);
        dest.writeValue(text);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(uploadState);
        dest.writeValue(metadata);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };


    /** A local file not on the server yet (never sent, or the upload failed). */
    public boolean needsUpload() {
        // A local file with a null, pending or failed state needs upload, but one that is running
        // or uploaded does not; without a local path the result is always false.
        return localPath != null && (uploadState == null || uploadState == UPLOAD_PENDING || uploadState == UPLOAD_FAILED);
    }

    /** Where the file is (or goes once downloaded): its kept path, else the attachments directory. */
    public String getLocalPath(android.content.Context context) {
        if (localPath != null) {
            return localPath;
        }
        // The file name is the name, else the remote id, else the local id, cut to its last path
        // segment: "a/b.jpg" is stored as "b.jpg".
        String name = new java.io.File(this.name != null ? this.name : (remoteId != null ? remoteId : localId)).getName();
        return new java.io.File(com.renrofen.textme3.http.AppDirectories.getAttachmentsPath(context), name).getPath();
    }

    /** Shows the downloaded file in the app the system picks for its type. */
    public void open(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.fromFile(new java.io.File(getLocalPath(context))), mimeType);
        // NEW_TASK lets the viewer start from a non-activity context.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Fetches the file from its URL into {@link #getLocalPath} unless it is there already (a photo
     * taken on this device), off the main thread, then posts an
     * {@link com.renrofen.textme3.model.AttachmentDownloadedEvent} on the call bus (marked failed
     * when the fetch failed).
     */
    public void download(final android.content.Context context) {
        final Attachment attachment = this;
        // The target is resolved on the calling thread, before the worker starts.
        final String target = getLocalPath(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.renrofen.textme3.model.AttachmentDownloadedEvent event = new com.renrofen.textme3.model.AttachmentDownloadedEvent(attachment);
                try {
                    // When the file already exists nothing is fetched, and the event is posted as
                    // a success.
                    if (!new java.io.File(target).exists()) {
                        com.squareup.okhttp.Response response = new com.squareup.okhttp.OkHttpClient()
                                .newCall(new com.squareup.okhttp.Request.Builder().url(url).build()).execute();
                        if (!response.isSuccessful()) {
                            // A non-success response becomes an IOException, which is caught below
                            // and marks the event as failed.
                            throw new java.io.IOException("HTTP " + response.code());
                        }
                        // moved in place once whole, as DownloadClient does
                        java.io.File part = new java.io.File(target + "." + Thread.currentThread().getId() + ".part");
                        okio.BufferedSink sink = okio.Okio.buffer(okio.Okio.sink(part));
                        sink.writeAll(response.body().source());
                        sink.close();
                        part.renameTo(new java.io.File(target));
                        // localPath changes only after the file is in place.
                        localPath = target;
                        // Only a stored row is updated; an unsaved attachment keeps the new path
                        // in memory only.
                        if (id != null) {
                            com.renrofen.textme3.database.DatabaseManager.getInstance(context).getAttachmentDao().update(attachment);
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.e("Attachment", "download failed " + url, e);
                    // Any failure marks the event as failed, but the event is still posted.
                    event.markFailed();
                }
                final com.renrofen.textme3.model.AttachmentDownloadedEvent done = event;
                // Posted through a main-looper Handler, so subscribers run on the main thread.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        com.renrofen.textme3.TextMeUp.getCallBus().post(done);
                    }
                });
            }
        }).start();
    }

    /** The attachment's data: for a link, its page details as a JSON map of og: properties. */
    public String getData() {
        return metadata;
    }

    public boolean hasLinkDetails() {
        return isLink() && metadata != null;
    }

    /** The attachments directory, ending with a separator (file names are appended as is). */
    public static String getDirectory(android.content.Context context) {
        // The separator is added so callers can append a file name directly.
        return com.renrofen.textme3.http.AppDirectories.getAttachmentsPath(context) + java.io.File.separator;
    }

    public static String getLocalDirectory(android.content.Context context) {
        return getDirectory(context);
    }

    /** Where the camera writes a capture before it becomes an attachment. */
    public static java.io.File getCacheFile(android.content.Context context) {
        // A fixed name, so each capture overwrites the previous one.
        return new java.io.File(context.getCacheDir(), "capture");
    }

    public void setPath(String path) {
        setLocalPath(path);
    }

    public String getPath(android.content.Context context) {
        return getLocalPath(context);
    }

    public String getFilePath(android.content.Context context) {
        return getLocalPath(context);
    }

    public String getVideoPath(android.content.Context context) {
        return getLocalPath(context);
    }

    /** The preview image, in the attachments' thumbs directory under the file name. */
    public String getThumbnailPath(android.content.Context context) {
        // The thumbnail uses the last segment of getFileName, so it shares the file's name inside
        // the thumbs directory.
        return new java.io.File(com.renrofen.textme3.http.AppDirectories.getAttachmentsThumbsDirectory(context), new java.io.File(getFileName()).getName()).getPath();
    }

    /** The rotation in degrees the picture's EXIF data asks for (0 when none or unreadable). */
    public int getOrientation(android.content.Context context) {
        try {
            int orientation = new android.media.ExifInterface(getLocalPath(context)).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotations map to degrees; every other EXIF value, including flips,
            // gives 0.
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            // An unreadable file gives 0, the same as no rotation.
            return 0;
        }
    }

    /** A message text that is a shared location (a maps link). */
    public static boolean isLocationText(String text) {
        // Matches the prefix that ChatFragment.onLocationPicked writes.
        return text != null && text.contains("http://maps.google.com/maps?q");
    }

    /** Makes the file available: announces it when it is there, else downloads it. */
    public void load(android.content.Context context) {
        load(context, null);
    }

    public void load(android.content.Context context, Message message) {
        // Checks the same path download targets, so an existing file is announced without starting
        // a thread; only this branch carries the message in its event.
        if (new java.io.File(getLocalPath(context)).exists()) {
            com.renrofen.textme3.TextMeUp.getCallBus().post(new com.renrofen.textme3.model.AttachmentDownloadedEvent(this).setMessage(message));
        } else {
            download(context);
        }
    }

    /**
     * Stores the attachment to be sent: with the message when one is given, else as the composer's
     * pending attachment (no message yet).
     */
    public void attach(android.content.Context context, Message message) {
        // Attaching again resets the state to pending and re-links the message; insertOrReplace
        // overwrites a row with the same key.
        setMessageId(message != null ? message.getId() : null);
        setUploadState(UPLOAD_PENDING);
        com.renrofen.textme3.database.DatabaseManager.getInstance(context).getAttachmentDao().insertOrReplace(this);
    }

    /** Drops the stored row of a pending attachment that no message took. */
    public void clearPending(android.content.Context context) {
        // Only a stored row with no message that is still pending is deleted; any other attachment
        // is left untouched.
        if (id != null && messageId == null && uploadState != null && uploadState == UPLOAD_PENDING) {
            com.renrofen.textme3.database.DatabaseManager.getInstance(context).getAttachmentDao().delete(this);
        }
    }

    /** Shows the link's page in a custom tab of the browser. */
    public static void renderLink(android.app.Activity activity, String url) {
        if (url == null) {
            return;
        }
        // Opens the page in a custom tab built with default options; a null url does nothing.
        new android.support.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, android.net.Uri.parse(url));
    }
}
