/*
 * Binds the first attachment of a chat message into an image view and keeps a progress bar in step
 * with loading. A video gets a thumbnail built right away on the calling thread. Any other
 * attachment starts a background download, and the holder waits on the app's Otto bus for the
 * matching download event. The shared attachment field links the bind call, the download thread
 * and the event handler, which draws a sticker, opens the file or decodes and rounds a picture,
 * then unregisters. The static wrappers run each library call only while that library is enabled
 * and time it; when it is disabled they skip the call and return null or an empty object where a
 * value is expected.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.sdk.util.bitmap.ImageUtils;
import com.renrofen.sdk.util.image.RoundedCornerTransformation;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickersDao;
import com.renrofen.textme3.model.AttachmentDownloadedEvent;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Adds the photo view and the optional play icon to the base holder, and assigns the inherited
 * progress bar from the same item layout.
 */
public class AttachmentViewHolder extends MessageViewHolder {

    /**
     * Tag used by every Log call in this class.
     */
    private static final String TAG = "c";
    protected final ImageView messagePhoto;
    private final ImageView playIcon;
    /**
     * The bound attachment. It is set by the bind method to the message's first attachment, or
     * through setAttachment. The download thread reads it, and so does the event handler, which
     * filters events by its id. A later message with no attachments leaves the previous value in
     * place.
     */
    private Attachment attachment;

    /**
     * Looks up the views by id in itemView and passes cornerType on to the base holder. playIcon
     * is null in layouts without that id, which the bind method checks for.
     */
    public AttachmentViewHolder(Context context, View itemView,ColorSet colorSet, int cornerType) {
        super(context, itemView,colorSet, cornerType);

        messagePhoto = (ImageView) itemView.findViewById(R.id.message_photo);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

        playIcon = (ImageView) itemView.findViewById(R.id.play_icon);


    }

    /**
     * Same lookups as the other constructor, with the base holder's corner type fixed at 1.
     */
    public AttachmentViewHolder(Context context, View itemView, ColorSet colorSet) {
        super(context, itemView, colorSet, 1);

        messagePhoto = (ImageView) itemView.findViewById(R.id.message_photo);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

        playIcon = (ImageView) itemView.findViewById(R.id.play_icon);

    }

    /**
     * Does nothing unless the message has at least one attachment, and only the first one is used.
     * For a picture it clears the photo, shows the progress bar and downloads on a new thread; the
     * result arrives later through attachmentLoaded. For a video it builds the thumbnail
     * synchronously and hides the progress bar.
     */
    public void getStatusText(Message message) {
        Log.d(TAG, "loadAttachment");

        final Message finalMessage = message;
        if(message.getAttachments() != null && message.getAttachments().size() > 0) {
            attachment = message.getAttachments().get(0);

            // The icon is visible only for videos and set to GONE otherwise, so a recycled holder
            // never keeps a stale icon from an earlier binding.
            if(playIcon != null) {
                playIcon.setVisibility(attachment.isVideo() ? View.VISIBLE : View.GONE);
            }

            try {
                if (attachment != null && !attachment.isVideo()) {
                    // Registration happens before the download thread starts, so the holder is
                    // already listening when the completion event can be posted. Any exception
                    // from the bus is printed and ignored, and binding carries on.
                    safedkBusRegister(TextMeUp.getCallBus(), this);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }

            if (attachment != null) {
                if (!attachment.isVideo()) {
                    // Clearing the image first stops a recycled holder from showing the previous
                    // message's picture while the new download runs.
                    messagePhoto.setImageBitmap(null);
                    progressBar.setVisibility(View.VISIBLE);

                    // The download runs on a new thread so the bind call returns at once. The
                    // thread reads the attachment field when it runs, not when it is created.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.d(TAG, "downloadImage " + attachment);
                            attachment.download(getContext());
                        }
                    }.start();
                } else {
                    Log.i(TAG, "Attachment is a video");
                    // Builds a MINI_KIND thumbnail from the local video file on the calling
                    // thread. createVideoThumbnail returns null when the file cannot be read; in
                    // that case the code only logs and leaves the photo view as it was.
                    Bitmap bm =
                            ThumbnailUtils.createVideoThumbnail(attachment.getVideoPath(getContext()),
                                    MediaStore.Video.Thumbnails.MINI_KIND);
                    if(bm != null) {
                        ImageUtils.cacheAndShow(getContext(), messagePhoto, bm, new java.io.File(attachment.getThumbnailPath(getContext())));
                    } else {
                        Log.e(TAG, "Video thumbnail is null");
                    }
                    // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Called by the bus for each posted AttachmentDownloadedEvent while this holder is registered.
     * An event is ignored unless both attachments are present and the event's id is non-null and
     * equal to the bound attachment's id. On success the branches are tried in order: sticker,
     * open, then picture.
     */
    @Subscribe
    public void attachmentLoaded(AttachmentDownloadedEvent event) {
        if (event.getAttachment() != null && attachment != null) {
            // The ids are compared by value with equals, so the event may carry a different
            // Attachment object for the same record. A null event id never matches.
            if (event.getAttachment().getId() != null &&
                    event.getAttachment().getId().equals(attachment.getId())) {

                // Load attachment file
                if (event.isSuccess()) {
                    progressBar.setVisibility(View.GONE);

                    // The sticker is found in the local database by the attachment's remote id.
                    // greenDAO's unique() returns null when nothing matches and expects at most
                    // one row.
                    if(attachment.isSticker()) {
                        // It's a sticker

                        // Get the sticker instance
                        Sticker sticker = DatabaseManager.getInstance(getContext()).getStickersDao().queryBuilder().where(StickersDao.Properties.StickerId.eq(attachment.getRemoteId()),
                                new WhereCondition[0]).unique();

                        // A missing sticker row only logs. The progress bar has already been
                        // hidden and the photo was cleared at bind time, so the view stays empty.
                        if (sticker != null) {
                        // Get its size
                        int heightPixels = DisplayUtils.toPixels(getContext().getResources(), sticker.getHeightOrDefault());
                        // Width and height come from the sticker, with defaults when it has none,
                        // and are converted to pixels with the app resources.
                        int widthPixels = DisplayUtils.toPixels(getContext().getResources(), sticker.getWidthOrDefault());

                        // Update the view accordingly
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
                        // A new params object replaces the old one, so any RelativeLayout rules
                        // set on the view in the layout are not carried over.
                        messagePhoto.setLayoutParams(layoutParams);

                        try {
                            // Loads the sticker's image URL with Glide, using the application
                            // context, into a StickerTarget that toggles this holder's progress
                            // bar. An IllegalArgumentException from this chain is reported through
                            // the Crashlytics wrapper instead of being propagated.
                            safedkRequestInto(safedkRequestManagerLoad(safedkGlideWith(TextMeUp.getAppContext()),
                                    sticker.getImageUrl(getContext())), safedkNewStickerTarget(this, messagePhoto));
                        } catch(IllegalArgumentException e) {
                            safedkCrashlyticsLogException(e);
                        }
                        } else {
                            Log.e(TAG, "Sticker not found");
                        }

                    } else if (event.shouldOpen()) {
                        // Opening replaces rendering: when the event asks to open a non-sticker
                        // attachment, no picture is drawn in the view.
                        attachment.open(getContext());
                    } else {
                        // Manage picture rendering
                        RoundedCornerTransformation cornersTransformation;
                        // The message text decides the rounding. With no message, or null or empty
                        // text, all four corners get radius 5. With text such as "hi" (length 2),
                        // the arguments are 5, 5, 0, 0, so only the corners given by the first two
                        // are rounded.
                        boolean singleMessageOrLastMessage = event.getMessage() == null || event.getMessage().getText() == null || event.getMessage().getText().length() == 0;
                        if(singleMessageOrLastMessage) {
                            cornersTransformation = new RoundedCornerTransformation(5, 5, 5, 5);
                        } else {
                            cornersTransformation = new RoundedCornerTransformation(5, 5, 0, 0);
                        }

                        // Decodes the downloaded file, scaled against a 180 by 180 bound converted
                        // with toPixels, which keeps a full-size image out of memory. The path
                        // comes from the event's attachment, whose id equals the bound one. The
                        // result wrapper's bitmap is null when decoding fails.
                        Bitmap imgBitmap = BitmapLoader.decodeFileScaled(event.getAttachment().getLocalPath(getContext()), DisplayUtils.toPixels(getContext().getResources(), 180.0F), DisplayUtils.toPixels(getContext().getResources(), 180.0F)).getBitmap();

                        if (imgBitmap != null) {
                            // If rounding returns null, the unrounded bitmap is shown instead, so
                            // the picture still appears.
                            Bitmap largeImgBitmap = cornersTransformation.roundCorners(imgBitmap, false);

                            if (largeImgBitmap != null) {
                                messagePhoto.setImageBitmap(largeImgBitmap);
                            } else {
                                messagePhoto.setImageBitmap(imgBitmap);
                            }

                        } else {
                            Log.e(TAG, "Attachment Bitmap is null");
                        }
                    }
                }

                try {
                    // The holder is unregistered after any event for this attachment. A failed
                    // event leaves the progress bar as it was.
                    safedkBusUnregister(TextMeUp.getCallBus(), this);
                } catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the bound attachment without touching the views or the bus registration. Later
     * events are then matched against this attachment's id.
     */
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    // SafeDK wrappers: each call only runs while its SDK is enabled, and is timed
    public static void safedkCrashlyticsLogException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // With Crashlytics disabled the exception is dropped and no report is made.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // The measure opens just before the wrapped call and closes just after it, so only that
        // call is timed. If the call throws, stopMeasure is skipped.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static void safedkBusRegister(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        // With Otto disabled the holder is never registered. Download events then never reach it,
        // and a picture binding leaves the progress bar visible.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    public static void safedkBusUnregister(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        // With Otto disabled, unregistering is skipped as well, matching the skipped registration.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        stats.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

    public static StickerTarget safedkNewStickerTarget(AttachmentViewHolder holder, ImageView view) {
        Logger.d("Glide|SafeDK: Call> Lcom/renrofen/textme3/adapter/a/a/c$2;-><init>(Lcom/renrofen/textme3/adapter/a/a/c;Landroid/widget/ImageView;)V");
        // Returns null instead of building a target when Glide is disabled.
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bumptech.glide",
                "Lcom/renrofen/textme3/adapter/a/a/c$2;-><init>(Lcom/renrofen/textme3/adapter/a/a/c;Landroid/widget/ImageView;)V");
        StickerTarget target = new StickerTarget(holder, view);
        stats.stopMeasure("Lcom/renrofen/textme3/adapter/a/a/c$2;-><init>(Lcom/renrofen/textme3/adapter/a/a/c;Landroid/widget/ImageView;)V");
        return target;
    }

    /**
     * Returns what into() returns, which in Glide's API is the target it was given, or null when
     * Glide is disabled.
     */
    public static Target safedkRequestInto(DrawableTypeRequest request, Target target) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/d;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/d;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        Target result = request.into(target);
        stats.stopMeasure("Lcom/bumptech/glide/d;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        return result;
    }

    /**
     * Glide.with on an application context gives a request manager tied to the application's
     * lifetime rather than to a single screen.
     */
    public static RequestManager safedkGlideWith(Context context) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        RequestManager requestManager = Glide.with(context);
        stats.stopMeasure("Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        return requestManager;
    }

    public static DrawableTypeRequest safedkRequestManagerLoad(RequestManager requestManager, String model) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            // Unlike the other wrappers, this one returns an empty request object from DexBridge
            // instead of null when Glide is disabled. safedkRequestInto checks the same flag and
            // skips the load in that case.
            return (DrawableTypeRequest) DexBridge.generateEmptyObject("Lcom/bumptech/glide/d;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        DrawableTypeRequest<String> request = requestManager.load(model);
        stats.stopMeasure("Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        return request;
    }

    // Shows the progress bar while the sticker image is loading
    static class StickerTarget extends GlideDrawableImageViewTarget {
        /**
         * The holder whose progress bar each callback updates; the progress bar field is read
         * directly from it.
         */
        final AttachmentViewHolder holder;

        StickerTarget(AttachmentViewHolder holder, ImageView view) {
            super(view);
            this.holder = holder;
        }

        @Override
        public void onResourceReady(GlideDrawable resource,
                GlideAnimation<? super GlideDrawable> animation) {
            // Each callback first runs the base target's behaviour through a wrapper, which puts
            // the drawable or placeholder into the view, and then updates the progress bar. With
            // Glide disabled, only the progress bar changes.
            safedkOnResourceReady(this, resource, animation);
            holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            safedkOnLoadStarted(this, placeholder);
            // The bar is shown while loading and hidden on ready, failure and clear, so it ends up
            // hidden whichever way the load finishes.
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            safedkOnLoadFailed(this, e, errorDrawable);
            holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            safedkOnLoadCleared(this, placeholder);
            holder.progressBar.setVisibility(View.GONE);
        }

        /**
         * Static so it can take any GlideDrawableImageViewTarget, but it casts to StickerTarget,
         * so only StickerTarget instances may be passed. The same holds for the three wrappers
         * below.
         */
        public static void safedkOnResourceReady(GlideDrawableImageViewTarget target,
                GlideDrawable resource, GlideAnimation animation) {
            Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g/b/d;->a(Lcom/bumptech/glide/load/resource/a/b;Lcom/bumptech/glide/g/a/c;)V");
            if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.bumptech.glide",
                    "Lcom/bumptech/glide/g/b/d;->a(Lcom/bumptech/glide/load/resource/a/b;Lcom/bumptech/glide/g/a/c;)V");
            ((StickerTarget) target).superOnResourceReady(resource, animation);
            stats.stopMeasure("Lcom/bumptech/glide/g/b/d;->a(Lcom/bumptech/glide/load/resource/a/b;Lcom/bumptech/glide/g/a/c;)V");
        }

        public static void safedkOnLoadFailed(GlideDrawableImageViewTarget target, Exception e,
                Drawable errorDrawable) {
            Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g/b/d;->a(Ljava/lang/Exception;Landroid/graphics/drawable/Drawable;)V");
            if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.bumptech.glide",
                    "Lcom/bumptech/glide/g/b/d;->a(Ljava/lang/Exception;Landroid/graphics/drawable/Drawable;)V");
            ((StickerTarget) target).superOnLoadFailed(e, errorDrawable);
            stats.stopMeasure("Lcom/bumptech/glide/g/b/d;->a(Ljava/lang/Exception;Landroid/graphics/drawable/Drawable;)V");
        }

        public static void safedkOnLoadCleared(GlideDrawableImageViewTarget target, Drawable placeholder) {
            Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g/b/d;->b(Landroid/graphics/drawable/Drawable;)V");
            if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.bumptech.glide",
                    "Lcom/bumptech/glide/g/b/d;->b(Landroid/graphics/drawable/Drawable;)V");
            ((StickerTarget) target).superOnLoadCleared(placeholder);
            stats.stopMeasure("Lcom/bumptech/glide/g/b/d;->b(Landroid/graphics/drawable/Drawable;)V");
        }

        public static void safedkOnLoadStarted(GlideDrawableImageViewTarget target, Drawable placeholder) {
            Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g/b/d;->c(Landroid/graphics/drawable/Drawable;)V");
            if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.bumptech.glide",
                    "Lcom/bumptech/glide/g/b/d;->c(Landroid/graphics/drawable/Drawable;)V");
            ((StickerTarget) target).superOnLoadStarted(placeholder);
            stats.stopMeasure("Lcom/bumptech/glide/g/b/d;->c(Landroid/graphics/drawable/Drawable;)V");
        }

        /**
         * These private bridges give the static wrappers access to the superclass implementations,
         * which a static method cannot reach through super. Calling the overriding methods instead
         * would recurse back into the wrappers.
         */
        private void superOnResourceReady(GlideDrawable resource, GlideAnimation animation) {
            super.onResourceReady(resource, animation);
        }

        private void superOnLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
        }

        private void superOnLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        private void superOnLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }
    }
}
