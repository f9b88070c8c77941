/*
 * Binds a list of promo tiles to offerwall cards in a RecyclerView, picking a card layout per tile
 * and filling its text, image, icon, banner and badge. A tile with a URL starts an offer lookup on
 * its first bind; the result comes back later through setOffer, which stores it in a shared map
 * and redraws the list so the next bind can show the offer's title, icon, description and reward.
 * The video, offerwall and survey setters flip shared loading flags and redraw every row, and
 * binding reads those flags last to decide whether a tile shows a spinner or its image. Every
 * image load goes through static wrappers that run a Picasso call only when the SafeDK check
 * passes and time it.
 */
package com.renrofen.textme3.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.renrofen.sdk.api.core.response.PromoTile;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.image.RoundedCornerTransformation;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.offer.request.GetOfferExternalRequest;
import com.renrofen.textme3.api.offer.response.GetOfferResponse;
import com.renrofen.textme3.api.offer.response.OfferDetails;
import com.renrofen.textme3.api.offer.OfferService;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.store.viewholder.OfferwallItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OfferwallAdapter extends BaseStoreAdapter {

    /**
     * Used only for the log line written when an offer icon fails to load.
     */
    private static final String TAG = "d";

    /**
     * Kept by reference, not copied; positions from the RecyclerView index straight into this
     * list, so getItemCount, getItemViewType and onBindViewHolder must all see the same list.
     */
    private final List<PromoTile> items;
    private final Context context;

    /**
     * When true, tiles whose link holds "action=video&" show the spinner in place of their image.
     */
    private boolean videoEnabled = false;

    /**
     * When true, tiles whose link holds "offerwall" show the spinner in place of their image.
     */
    private boolean offerwallEnabled = false;

    private boolean surveyLoading = false;
    /**
     * Starts at -1 and is only changed by setSurveyData; once loading ends, any value not above
     * zero makes survey tiles show the no-survey text.
     */
    private int surveyCredits = -1;

    /**
     * Three states per key: absent means no lookup has started, a null value means a lookup is
     * running or returned incomplete data (binding hides the row), and a non-null value holds the
     * details to render.
     */
    private HashMap<String, OfferDetails> offerStates;

    /**
     * The parameter holds the video loading flag; every row is redrawn because video tiles can sit
     * at any position.
     */
    @Override
    public void setVideoLoading(boolean video) {
        videoEnabled = video;
        this.notifyDataSetChanged();
    }

    /**
     * The parameter holds the offerwall loading flag, not a video flag; every row is redrawn as
     * with video.
     */
    @Override
    public void setOfferwallLoading(boolean video) {
        offerwallEnabled = video;
        this.notifyDataSetChanged();
    }

    /**
     * The redraw is requested inside setSurveyLoading, before the credits are stored.
     */
    @Override
    public void setSurveyData(boolean loading, int credits) {
        this.setSurveyLoading(loading);
        this.surveyCredits = credits;
    }

    @Override
    public void setSurveyLoading(boolean loading) {
        surveyLoading = loading;
        this.notifyDataSetChanged();
    }

    public OfferwallAdapter(Context context, List<PromoTile> items) {
        super();
        this.items = items;
        this.context = context;
        offerStates = new HashMap<>();
    }

    /**
     * Only details carrying both a link and rewards count as complete and trigger a redraw; other
     * non-null details store a null value under their key, and null details are ignored.
     */
    @Override
    public void setOffer(OfferDetails details) {

        if (details != null && details.getLink() != null && details.getRewards() != null) {
            offerStates.put(details.getJson(), details);

            // Notify the dataset changed if there is an offer details inluded.
            this.notifyDataSetChanged();

        } else if (details != null) {
            // null values mean searching and set
            offerStates.put(details.getJson(), null);
        }

    }

    /**
     * Builds the analytics event from the tile link's query string, e.g. a link ending
     * "?action=video&placement=p1" gives the event "start.video" with placement_id "p1"; a link
     * with no action parameter gives "start.null", since Java concatenates null as that text.
     */
    @Override
    public AnalyticsEvent2 getItem(int position) {
        Uri uri = Uri.parse(items.get(position).getLink());
        AnalyticsEvent2 event = new
                AnalyticsEvent2("start." + uri.getQueryParameter("action"), new ArrayList<String>(Arrays.asList("advertising", "views")))
                .putString("placement_id", uri.getQueryParameter("placement"));
        return event;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Type codes come from getItemViewType: 1 app of the day, 2 horizontal, 4 offer; 3 and any
        // other value fall to the square card.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.offerwall_item_app_of_the_day, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.offerwall_item_horizontal, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.offerwall_item_offer, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.offerwall_item_square, parent, false);
                break;
        }
        return new OfferwallItemViewHolder(view);
    }

    /**
     * Looks the name up in the app's own package; getIdentifier returns 0 for an unknown name, so
     * callers receive 0 whenever the resource does not exist.
     */
    public int getResourceId(String pVariableName, String pResourcename) {
        int id = context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
        if (id > 0) {
            return id;
        } else {
            return 0;
        }
    }

    /**
     * Binding runs in three layers: the tile's own fields, then offer details from offerStates
     * when the tile has a URL, then the video, offerwall and survey loading flags; the spinner's
     * visibility is gathered in progressVisibility and applied once at the end.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int position) {

        final OfferwallItemViewHolder viewHolder = (OfferwallItemViewHolder) genericViewHolder;
        // A recycled holder may have been hidden by an earlier bind whose offer state was null, so
        // every bind starts visible.
        viewHolder.itemView.setVisibility(View.VISIBLE);

        final PromoTile offerwallItem = items.get(position);
        if (offerwallItem.getTitle() != null) {
            viewHolder.getTitleView().setText(offerwallItem.getTitle());
        }

        if (offerwallItem.getDescription() != null) {
            viewHolder.getDescriptionView().setText(offerwallItem.getDescription());
            viewHolder.getDescriptionView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getDescriptionView().setVisibility(View.GONE);
        }

        if (offerwallItem.getCta() != null) {
            viewHolder.getCtaLayout().setVisibility(View.VISIBLE);
            viewHolder.getCtaView().setText(offerwallItem.getCta());
        } else {
            viewHolder.getCtaLayout().setVisibility(View.GONE);
        }

        if (offerwallItem.getImage() != null && offerwallItem.getImage().length() > 0) {
            // The spinner is hidden when the load finishes, whether it succeeded or failed.
            requestCreatorInto(
                    picassoLoad(picassoWith(context), offerwallItem.getImage()),
                    viewHolder.getImageView(), new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.getProgressView().setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.getProgressView().setVisibility(View.GONE);
                        }
                    });
        }

        // Dashes become underscores because Android resource names cannot contain dashes, e.g. an
        // icon "gift-box" is looked up as drawable "gift_box".
        int iconId = getResourceId(items.get(position).getIcon().replace("-", "_"), "drawable");

        viewHolder.bindIcon(context, iconId, offerwallItem.getBackgroundColor());

        // A color of 0 means the tile sets none, so the layout's own background is left alone;
        // some layouts have no background view, hence the null check.
        if (offerwallItem.getBackgroundColor() != 0) {
            View background = viewHolder.getBackgroundView();
            if (background != null) {
                background.setBackgroundColor(offerwallItem.getBackgroundColor());
            }
        }

        if (offerwallItem.getBanner() != null) {
            viewHolder.getBannerView().setVisibility(View.VISIBLE);
            viewHolder.getBannerView().setText(offerwallItem.getBanner());
        } else {
            viewHolder.getBannerView().setVisibility(View.GONE);
        }

        if (offerwallItem.getBadge() != null) {
            viewHolder.getBadgeView().setVisibility(View.VISIBLE);
            viewHolder.getBadgeView().setText(offerwallItem.getBadge());
        } else {
            viewHolder.getBadgeView().setVisibility(View.GONE);
        }

        // A one-element array lets the anonymous Picasso callbacks write to it, which a plain
        // local int, being effectively final, would not allow; those callbacks may run after this
        // method returns, so they also set the progress view directly.
        final int progressVisibility[] = {View.VISIBLE};

        if (offerwallItem.getUrl() != null) { // We check the server side to load the offer view stuff
            final OfferDetails details;
            // No entry yet: show the spinner and start a lookup; until setOffer stores a result,
            // each rebind of this tile starts another lookup.
            if (!offerStates.containsKey(offerwallItem.getUrl())) {
                // Not yet found, enqueue the offer object
                // Show the loading then
                progressVisibility[0] = View.VISIBLE;

                // URLs containing the checked host go out as an external request that reports on
                // the app's notify bus; all others go through the offer service.
                if (offerwallItem.getUrl().contains("textme-app.com")) {
                    // Call via external service
                    GetOfferExternalRequest request = new GetOfferExternalRequest(context, TextMeUp.getNotifyBus(), offerwallItem.getUrl());
                    OfferService.fetchExternalOffer(request);
                } else {
                    // Otherwise request the offer through the offer service
                    GetOfferResponse request = new GetOfferResponse();
                    request.setContext(context);
                    request.setOfferUrl(offerwallItem.getUrl());
                    OfferService.onOfferReceived(request);
                }
            } else if (offerStates.containsKey(offerwallItem.getUrl()) && offerStates.get(offerwallItem.getUrl()) != null) {

                progressVisibility[0] = View.GONE;

                details = offerStates.get(offerwallItem.getUrl());

                viewHolder.getTitleView().setText(details.getTitle());
                viewHolder.getImageView().setVisibility(View.VISIBLE);

                if (details.getDescription() != null) {
                    viewHolder.getDescriptionView().setText(details.getDescription());
                    viewHolder.getDescriptionView().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getDescriptionView().setVisibility(View.GONE);
                }

                // Corner radius and icon size are given in dp and converted to pixels for this
                // screen's resources.
                final int corner = DisplayUtils.dpToPx(context.getResources(), 2);
                final int iconSize = DisplayUtils.dpToPx(context.getResources(), 40);

                // The request is loaded, resized to a square icon, center-cropped and given
                // rounded corners; center crop needs the resize target set first, and the catch
                // covers Picasso rejecting the path, such as an empty string.
                if (details.getIcon() != null) {
                    progressVisibility[0] = View.VISIBLE;
                    try {
                        requestCreatorInto(
                                requestCreatorTransform(
                                        requestCreatorCenterCrop(
                                                requestCreatorResize(
                                                        picassoLoad(picassoWith(context), details.getIcon()),
                                                        iconSize, iconSize)),
                                        new RoundedCornerTransformation(corner, corner, corner, corner)),
                                viewHolder.getImageView(), new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressVisibility[0] = View.GONE;
                                        viewHolder.getProgressView().setVisibility(View.GONE);

                                        // The color work sits in its own catch so that a drawable
                                        // that is not a BitmapDrawable, or a Palette failure, only
                                        // skips the tint and leaves the loaded icon in place.
                                        try {
                                            viewHolder.getImageView().buildDrawingCache();
                                            Bitmap bitmap = ((BitmapDrawable) viewHolder.getImageView().getDrawable()).getBitmap();

                                            Palette palette = Palette.from(bitmap).generate();

                                            // Swatches are tried in a fixed order: vibrant, dark
                                            // vibrant, muted, dark muted; the first non-null one
                                            // colors the background.
                                            Palette.Swatch swatch = palette.getVibrantSwatch();
                                            if (swatch == null) {
                                                swatch = palette.getDarkVibrantSwatch();
                                            }

                                            if (swatch == null) {
                                                swatch = palette.getMutedSwatch();
                                            }

                                            if (swatch == null) {
                                                swatch = palette.getDarkMutedSwatch();
                                            }

                                            if (swatch != null) {
                                                viewHolder.getBackgroundView().setBackgroundColor(swatch.getRgb());

                                                // The type is read from the holder's current adapter
                                                // position because the callback runs later, after
                                                // the holder may have been bound again.
                                                if (getItemViewType(viewHolder.getAdapterPosition()) == 4) {
                                                    viewHolder.getTitleView().setTextColor(swatch.getBodyTextColor());
                                                    viewHolder.getDescriptionView().setTextColor(swatch.getTitleTextColor());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        progressVisibility[0] = View.GONE;
                                        viewHolder.getProgressView().setVisibility(View.GONE);
                                    }
                                });
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "Unable to load icon");
                        e.printStackTrace();
                    }
                }

                viewHolder.getDescriptionView().setText(details.getDescription());

                if (details.getRewards() != null) {
                    // The reward is rounded to a whole number before formatting, e.g. 12.5 becomes
                    // 13 and 12.4 becomes 12.
                    viewHolder.getCtaView().setText(context.getString(R.string.offer_reward, Math.round(details.getRewards())));
                    viewHolder.getCtaLayout().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getCtaLayout().setVisibility(View.GONE);
                }

            } else {
                // A key mapped to null hides the whole row, whether its lookup is still running or
                // returned incomplete data.
                viewHolder.itemView.setVisibility(View.GONE);
                progressVisibility[0] = View.GONE;
            }
        } else {
            progressVisibility[0] = View.GONE;
        }

        // The checks go in order, so a link holding both "action=video&" and "survey" is treated
        // as video; a link ending in "action=video" with no following parameter does not match the
        // video check.
        if (offerwallItem.getLink() != null && offerwallItem.getLink().contains("action=video&")) {
            progressVisibility[0] = videoEnabled ? View.VISIBLE : View.GONE;
            viewHolder.getImageView().setVisibility(!videoEnabled ? View.VISIBLE : View.GONE);
        } else if (offerwallItem.getLink() != null && offerwallItem.getLink().contains("offerwall")) {
            progressVisibility[0] = offerwallEnabled ? View.VISIBLE : View.GONE;
            viewHolder.getImageView().setVisibility(!offerwallEnabled ? View.VISIBLE : View.GONE);
        } else if (offerwallItem.getLink() != null && offerwallItem.getLink().contains("survey")) {
            progressVisibility[0] = surveyLoading ? View.VISIBLE : View.GONE;
            viewHolder.getImageView().setVisibility(!surveyLoading ? View.VISIBLE : View.GONE);
            // The survey branch applies the spinner state at once, before rewriting the
            // description.
            viewHolder.getProgressView().setVisibility(progressVisibility[0]);

            // When the tile has a description it was just bound above, so each bind starts again
            // from the template holding the "<CREDITS>" marker.
            String surveyTitle = (String) viewHolder.getDescriptionView().getText();

            // Modify the content
            if (surveyLoading) {
                surveyTitle = context.getString(R.string.loading);
            } else if (surveyCredits > 0) {
                // Replace the credits fields
                surveyTitle = surveyTitle.replace("<CREDITS>", String.format("%d", surveyCredits));
            } else {
                // no survey available
                surveyTitle = context.getString(R.string.no_survey_available);
            }

            viewHolder.getDescriptionView().setText(surveyTitle);
        }

        // Applies the value left by the last branch that ran, so the loading flags outrank the
        // offer lookup state.
        viewHolder.getProgressView().setVisibility(progressVisibility[0]);
    }

    @Override
    public int getItemViewType(int position) {
        // Layouts compare case-insensitively, so "Offer" gives type 4 even when the tile also has
        // an image; otherwise an image gives 1 and no image gives 3.
        if ("horizontal".equalsIgnoreCase(items.get(position).getLayout())) {
            return 2;
        } else if ("offer".equalsIgnoreCase(items.get(position).getLayout())) {
            return 4;
        } else if (items.get(position).getImage() != null) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Picasso calls routed through SafeDK: they only run while the SDK is enabled and are timed.

    public static RequestCreator picassoLoad(Picasso picasso, String path) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        // When this check fails the wrapper returns null before touching its argument; the other
        // wrappers run the same check first, so the null passes down the chain and
        // requestCreatorInto loads nothing.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        // Timing brackets only the single Picasso call, started under the library's package name
        // and stopped under the call signature.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = picasso.load(path);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    public static Picasso picassoWith(Context context) {
        // Same gate and timing as picassoLoad, around Picasso.with, which returns the shared
        // Picasso instance for the context.
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    public static RequestCreator requestCreatorCenterCrop(RequestCreator requestCreator) {
        // Same gate and timing around centerCrop; a null result here reaches the next wrapper in
        // the chain.
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = requestCreator.centerCrop();
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    public static void requestCreatorInto(RequestCreator requestCreator, ImageView target,
            Callback callback) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        // When the check fails this returns without loading, so the image view keeps its previous
        // drawable and neither callback runs, leaving the spinner as binding set it.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        requestCreator.into(target, callback);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
    }

    public static RequestCreator requestCreatorResize(RequestCreator requestCreator,
            int targetWidth, int targetHeight) {
        // Same gate and timing around resize, which sets the target pixel size used by centerCrop.
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = requestCreator.resize(targetWidth, targetHeight);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    public static RequestCreator requestCreatorTransform(RequestCreator requestCreator,
            Transformation transformation) {
        // Same gate and timing around transform, which adds the transformation, such as the
        // rounded corners, to the request.
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = requestCreator.transform(transformation);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

}
