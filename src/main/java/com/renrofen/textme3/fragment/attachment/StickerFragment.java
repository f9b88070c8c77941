/*
 * Shows the stickers of one stored sticker package in a three-column grid and reports user actions
 * through the app-wide event bus. onCreateView loads the package by the id in the fragment
 * arguments, and onViewCreated then builds the adapter from it, so the package must be loaded
 * before the view is set up. Each cell shows the sticker's local thumbnail file if it exists;
 * otherwise the preview is downloaded and shown only if the cell still holds the same sticker.
 * Tapping a cell posts the sticker id, and scrolling while the list is at its top posts a flag
 * that depends on the scroll direction.
 */
package com.renrofen.textme3.fragment.attachment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickersPackage;
import com.renrofen.textme3.model.BooleanHolder;
import com.renrofen.textme3.model.TextHolder2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StickerFragment extends Fragment {

    /**
     * Log tag for every message in this class, including the nested adapter and holder.
     */
    public static final String TAG = "com.renrofen.textme3.fragment.attachment.a";

    /**
     * Set in onCreateView and read in onViewCreated to build the adapter, so it holds the package
     * whose stickers fill the grid.
     */
    private StickersPackage stickerPackage;

    private RecyclerView recyclerView;
    private StickerAdapter adapter;

    /**
     * No arguments are set here, but onCreateView reads them, so the caller must attach a Bundle
     * holding STICKERS_PACKAGE_ID before the fragment is shown.
     */
    public static StickerFragment newInstance() {
        StickerFragment fragment = new StickerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {

        View view = inflater.inflate(R.layout.fragment_attachment_stickers, parent, false);

        // Bundle.getLong returns 0 when the key is absent, so a missing id becomes a lookup of id
        // 0.
        Long stickerPackageId = getArguments().getLong("STICKERS_PACKAGE_ID");
        // The DAO load returns the stored package for that id. The adapter later calls getStickers
        // on it without a null check.
        this.stickerPackage = DatabaseManager.getInstance(getActivity()).getStickersPackageDao().load(stickerPackageId);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle data) {

        if (this != null) {
            super.onViewCreated(view, data);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // A span count of 3 puts three stickers in each row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new StickerAdapter(getActivity(), stickerPackage);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posts only while the first attached child sits flush with the top. For example,
                // scrolling the content down from the top (dy > 0) posts false and scrolling back
                // (dy < 0) posts true. A dy of 0 posts nothing, and every qualifying scroll event
                // posts again, so subscribers can get repeats.
                if (isAtTop()) {
                    if (dy > 0) {
                        TextMeUp.getEventBus().post(new BooleanHolder(false));
                        super.onScrolled(recyclerView, dx, dy);
                    } else if (dy < 0) {
                        TextMeUp.getEventBus().post(new BooleanHolder(true));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

    }

    /**
     * Treats an empty list as being at the top; otherwise compares the top edge of the first
     * attached child with the RecyclerView's top.
     */
    private boolean isAtTop() {
        if (recyclerView.getChildCount() == 0)
            return true;
        return recyclerView.getChildAt(0).getTop() == 0;
    }

    public class StickerAdapter extends RecyclerView.Adapter {

        final Context context;

        private final StickersPackage stickerPackage;

        /**
         * Taken once from the package in the constructor. Positions from the RecyclerView index
         * this list directly, and its size is the item count.
         */
        final List<Sticker> stickers;


        public StickerAdapter(Context context, StickersPackage stickerPackage) {
            this.context = context;
            this.stickerPackage = stickerPackage;
            this.stickers = this.stickerPackage.getStickers();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createStickerViewHolder(parent, viewType);
        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent,
                                                         int viewType) {

            StickerViewHolder holder = new StickerViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_sticker_attachement, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerViewHolder((StickerViewHolder) holder, position);
        }

        public void bindStickerViewHolder(final StickerViewHolder holder, int position) {
            // Clears any image left from an earlier bind, because holders are recycled and would
            // otherwise show the previous sticker while the new one loads.
            holder.imageView.setImageBitmap(null);

            final Sticker sticker = stickers.get(position);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Both sides use 120 dp, converted to pixels, as the target size when the thumbnail
            // file is decoded.
            final int width = DisplayUtils.dpToPx(context.getResources(), 120.0F);
            final int height = DisplayUtils.dpToPx(context.getResources(), 120.0F);

            File file = new File(sticker.getThumbFilePath(context));

            if (file.exists()) {

                // The decoded bitmap only decides whether the file can be decoded; it is not
                // displayed, since Glide loads the file itself below. If decoding fails, the cell
                // stays blank and an error is logged.
                Bitmap bitmap = BitmapLoader.decodeFileBitmap(context, file, height, width);

                if (bitmap != null) {
                    // Glide loads the file into the cell's ImageView. Each override only forwards
                    // to the superclass, so the target behaves like a plain
                    // GlideDrawableImageViewTarget.
                    Glide.with(context)
                            .load(file)
                            .into(new GlideDrawableImageViewTarget(holder.imageView) {
                                                @Override
                                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                                                    super.onResourceReady(resource, animation);
                                                }

                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    super.onLoadStarted(placeholder);
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                }

                                                @Override
                                                public void onLoadCleared(Drawable placeholder) {
                                                    super.onLoadCleared(placeholder);
                                                }
                                            }

                            );
                } else {
                    Log.e(TAG, "Unable to generate bitmap from -> " + file.getPath());
                }

            } else {
                // Need to download image
                sticker.downloadPreviewWithCallback(context, new Callback() {
                    // A failed download is ignored, and the cell keeps the empty image set at the
                    // start of binding.
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) {
                        // getAdapterPosition is negative when the holder no longer maps to an
                        // item. If it is not negative, the id check below compares,
                        // case-insensitively, the downloaded sticker with the sticker now at the
                        // holder's position. A holder recycled for another sticker during the
                        // download is left alone, so it does not show the wrong image.
                        if (holder.getAdapterPosition() >= 0) {

                            // Display the correct bitmap on the right sticker
                            if (sticker.getStickerId().equalsIgnoreCase(stickers.get(holder.getAdapterPosition()).getStickerId())) {

                                // Decodes the newly downloaded thumbnail at the same 120 dp target
                                // size, only to confirm the file is usable before Glide loads it.
                                Bitmap bitmap = BitmapLoader.decodeFileScaled(sticker.getThumbFilePath(context), height, width).getBitmap();
                                if (bitmap != null) {
                                    // getActivity returns null once the fragment is detached, and
                                    // in that case nothing is shown.
                                    Activity activity = StickerFragment.this.getActivity();
                                    if (activity != null) {
                                        // Glide requests and view updates must run on the main
                                        // thread, so the load is posted through the activity.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Loads by path string rather than a File, using the
                                                // same thumbnail path the download filled.
                                                Glide.with(context)
                                                        .load(sticker.getThumbFilePath(context))
                                                        .into(new GlideDrawableImageViewTarget(holder.imageView) {
                                                                     @Override
                                                                     public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                                                                         super.onResourceReady(resource, animation);
                                                                     }

                                                                     @Override
                                                                     public void onLoadStarted(Drawable placeholder) {
                                                                         super.onLoadStarted(placeholder);
                                                                     }

                                                                     @Override
                                                                     public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                                         super.onLoadFailed(e, errorDrawable);
                                                                     }

                                                                     @Override
                                                                     public void onLoadCleared(Drawable placeholder) {
                                                                         super.onLoadCleared(placeholder);
                                                                     }
                                                                 }

                                                        );
                                            }
                                        });
                                    }
                                } else {
                                    Log.e(TAG, "Unable to generate bitmap from -> " + sticker.getThumbFilePath(context));
                                }
                            } // if the sticker at position has the right id
                        } else {
                            Log.e(TAG, "Adapter position is negative");
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Uses the list read in the constructor, so stickers added to the package later do not
            // appear until a new adapter is built.
            return stickers.size();
        }

        /**
         * Holds the cell's ImageView and turns a tap on the whole cell into a selection event.
         */
        class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                // The listener is set on the root item view, so a tap anywhere in the cell counts,
                // not only a tap on the image.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick " + getAdapterPosition());
                Log.e(TAG, "Sticker selected");
                // Uses the holder's current adapter position to look up the sticker in the same
                // list used for binding.
                final Sticker ose = stickers.get(getAdapterPosition());
                // Only the sticker id, wrapped in TextHolder2, goes out on the event bus. What
                // happens next depends on the bus subscribers.
                TextMeUp.getEventBus().post(new TextHolder2(ose.getStickerId()));
            }
        }
    }

}
