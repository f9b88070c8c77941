/*
 * Receives the Bitmap Glide produced for an image attachment, re-encodes it as JPEG and uploads
 * the bytes through AttachmentUploader.putBody to the upload URL held in the stored response.
 */
package com.renrofen.textme3.api.attachment;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.api.attachment.response.UrlAttachmentBody;
import com.renrofen.textme3.database.gen.Attachment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

final class ImageResizeTarget extends SimpleTarget<Bitmap> {

    /**
     * Upload response and attachment are kept until Glide delivers the bitmap, which happens after
     * uploadResizedImage has returned.
     */
    final UrlAttachmentBody urlAttachmentBody;
    final Attachment attachment;

    /**
     * size1 and size2 go to SimpleTarget as the width and height Glide loads at; the uploader
     * passes 1024 for both.
     */
    ImageResizeTarget(int size1, int size2, UrlAttachmentBody urlAttachmentBody, Attachment attachment) {
        super(size1, size2);

        this.urlAttachmentBody = urlAttachmentBody;
        this.attachment = attachment;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the whole encoded image is held in memory in
        // bitmapData before upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapData = baos.toByteArray();

        // When okhttp3 is disabled this returns null, and putBody then marks the attachment
        // failed.
        ImageRequestBody requestBody = createImageRequestBody(this, new ByteArrayInputStream(bitmapData));

        AttachmentUploader.putBody(requestBody, urlAttachmentBody, attachment);

    }

    /**
     * Builds the in-memory image body from the encoded bytes; disabled, it returns null.
     */
    public static ImageRequestBody createImageRequestBody(ImageResizeTarget imageResizeTarget, ByteArrayInputStream byteArrayInputStream) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/renrofen/textme3/api/a/b$3$1;-><init>(Lcom/renrofen/textme3/api/a/b$3;Ljava/io/ByteArrayInputStream;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/renrofen/textme3/api/a/b$3$1;-><init>(Lcom/renrofen/textme3/api/a/b$3;Ljava/io/ByteArrayInputStream;)V");
        ImageRequestBody body = new ImageRequestBody(imageResizeTarget, byteArrayInputStream);
        instance.stopMeasure("Lcom/renrofen/textme3/api/a/b$3$1;-><init>(Lcom/renrofen/textme3/api/a/b$3;Ljava/io/ByteArrayInputStream;)V");
        return body;
    }
}
