/*
 * Feeds the store screen's RecyclerView with rows built from the store item keys in the user's
 * settings. Each key string maps to a view type, and binding sets text, icons and loading state.
 * The offer row stays hidden until setOffer accepts a complete offer and swaps in the full list.
 * Setters push loading flags and the survey count and redraw the list. Promo images come from the
 * settings promo targets, which are reloaded whenever a holder is created. Offer icons load
 * through static Picasso wrappers that time each call and are skipped when the library is
 * disabled.
 */
package com.renrofen.textme3.store;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.renrofen.sdk.api.core.response.ClassPromo;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.TypefaceCache;
import com.renrofen.sdk.util.image.RoundedCornerTransformation;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.offer.response.OfferDetails;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreAdapter extends BaseStoreAdapter {

    private static final String TAG = "com.renrofen.textme3.store.b";

    /**
     * All items, including the offer.
     */
    private final List<String> allItems;
    /**
     * The items shown, without the offer until one is received.
     */
    private List<String> items;

    /**
     * Read by the video row while binding: true hides its icon, shows the spinner and replaces the
     * subtitle with the loading text.
     */
    private boolean videoLoading = false;

    /**
     * Context used for resources and images
     */
    private final Context context;

    /**
     * Same role as videoLoading, but for the offerwall_1 row.
     */
    private boolean offerwallLoading;

    /**
     * The only offer you can display.
     */
    private OfferDetails offer;

    /**
     * While true, the survey row shows the spinner and loading text whatever surveyCount holds.
     */
    private boolean surveyLoading;
    /**
     * Stays -1 until setSurveyData supplies a count. The survey row treats any value of 0 or
     * below, this default included, as no surveys available.
     */
    private int surveyCount = -1;

    /**
     * Actual application settings
     */
    private SettingsResponse settings;
    
    /**
     * Items that show the promo image
     */
    private List<String> enabledOffers;

    /**
     * Copies the settings' store item keys into a new ArrayList, or starts empty when there is no
     * user or no settings. Later edits to the adapter's lists therefore stay out of the settings
     * list. For example, keys [video, offer, survey] give 3 entries in allItems but 2 shown rows
     * until an offer arrives.
     */
    public StoreAdapter(Context context, CurrentUser currentUser) {
        // items
        if (CurrentUser.loadCurrentUser(context) != null
                && CurrentUser.loadCurrentUser(context).ensureSettings(context) != null) {
            items = new ArrayList<>(CurrentUser.loadCurrentUser(context).ensureSettings(context).getStoreItems());
        } else {
            items = new ArrayList<>();
        }
        // Copied before the removal below, so allItems still holds the offer key.
        allItems = new ArrayList<>(items);
        // List.remove(Object) removes only the first exact match. A second "offer" entry, or one
        // spelled "Offer", stays in the shown list.
        items.remove("offer");
        // context
        this.context = context;
    }

    /**
     * Redraws every row through notifyDataSetChanged. The flag only takes effect when the video
     * row is bound again.
     */
    @Override
    public void setVideoLoading(boolean videoLoading) {
        this.videoLoading = videoLoading;
        notifyDataSetChanged();
    }

    @Override
    public void setOfferwallLoading(boolean offerwallLoading) {
        this.offerwallLoading = offerwallLoading;
        notifyDataSetChanged();
    }

    /**
     * Stores the loading flag, which also redraws the list, and the count that the survey row
     * formats into its subtitle.
     */
    @Override
    public void setSurveyData(boolean surveyLoading, int surveyData) {
        setSurveyLoading(surveyLoading);
        this.surveyCount = surveyData;
    }

    @Override
    public void setSurveyLoading(boolean surveyLoading) {
        this.surveyLoading = surveyLoading;
        notifyDataSetChanged();
    }

    /**
     * Ignores an offer that is null or lacks a link or rewards, keeping any earlier offer and the
     * current list. On success, items becomes the same list object as allItems. The offer row then
     * appears at the position the settings gave it, and later rows shift down by one. If the
     * settings had no "offer" key, the row count stays the same and only the stored offer changes.
     */
    @Override
    public void setOffer(final OfferDetails offer) {
        if (offer == null || offer.getLink() == null || offer.getRewards() == null) {
            return;
        }

        this.offer = offer;

        items = allItems;
        notifyDataSetChanged();
    }

    /**
     * Builds the event from the key at the shown position, so one placement number can name
     * different keys before and after an offer arrives. Example: with rows [video, survey],
     * position 1 gives event "start.survey", tagged advertising and views, with placement
     * "placement_1".
     */
    @Override
    public AnalyticsEvent2 getItem(final int position) {
        AnalyticsEvent2 event = new AnalyticsEvent2("start." + items.get(position), new ArrayList<String>(Arrays.asList("advertising", "views")));
        return event.putString("placement", "placement_" + position);
    }

    /**
     * The offer banner gets all four of its views looked up. Invite and kazoo banners keep only
     * the root view, with every field null. Every other type, survey and the offerwall_2 fallback
     * included, uses the button layout with a spinner and promo image.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v;
        final ItemViewHolder vh;

        // Reloaded on every holder creation so getReward sees current promo targets. When the
        // promo is missing, the previous target list is kept.
        settings = CurrentUser.loadCurrentUser(context).ensureSettings(context);

        if (settings != null) {
            ClassPromo promo = settings.getPromo();
            if (promo != null) {
                enabledOffers = promo.getTargets();
            }
        }

        switch (viewType) {
            case OFFER_BH:

                v = li.inflate(R.layout.offerwall_offer_banner, parent, false);
                ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);
                TextView titleTextView = (TextView) v.findViewById(R.id.offerTitle);
                titleTextView.setTypeface(TypefaceCache.getTypeface(context, "Roboto-Medium"));
                TextView subTitleTextView = (TextView) v.findViewById(R.id.offerSubTitle);
                TextView rewardTextView = (TextView) v.findViewById(R.id.offerReward);
                rewardTextView.setTypeface(TypefaceCache.getTypeface(context, "Roboto-Medium"));
                titleTextView.setTypeface(TypefaceCache.getTypeface(context, "Roboto-Medium"));
                vh = new BannerViewHolder(v, iconImageView, titleTextView, subTitleTextView, rewardTextView);

                return vh;

            case INVITE_BH:
                v = li.inflate(R.layout.offerwall_invite, parent, false);
                return new BannerViewHolder(v, null, null, null,null);

            case KAZOO_VH:
                v = li.inflate(R.layout.offerwall_kazoo, parent, false);
                ImageView rewardImageView = (ImageView) v.findViewById(R.id.promo_type_image_view);
                // The kazoo promo image is set only here, once per holder, because
                // onBindViewHolder has no kazoo case.
                rewardImageView.setImageResource(getReward("kazoo"));
                return new BannerViewHolder(v, null, null, null,null);

            default:
                v = li.inflate(R.layout.offerwall_offer_button, parent, false);
                iconImageView = (ImageView) v.findViewById(R.id.icon);
                titleTextView = (TextView) v.findViewById(R.id.offerwallTitle);
                titleTextView.setTypeface(TypefaceCache.getTypeface(context, "Roboto-Medium"));
                subTitleTextView = (TextView) v.findViewById(R.id.offerwallSubTitle);
                View loadingView = (View) v.findViewById(R.id.offerwallLoading);
                rewardImageView = (ImageView) v.findViewById(R.id.promo_type_image_view);
                vh = new ItemViewHolder(v, iconImageView, titleTextView, subTitleTextView, loadingView
                        , rewardImageView);

                return vh;
        }

    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    static final int VIDEOS_VH = 0;
    static final int OFFERWALL_1_VH = 1;
    static final int PREMIUM_VIDEOS_VH = 2;
    static final int BUY_CREDITS_VH = 3;
    static final int OFFERWALL_2_VH = 4;
    static final int OFFER_BH = 5;
    static final int INVITE_BH = 6;
    static final int SURVEY_BH = 7;
    static final int KAZOO_VH = 8;


    /**
     * @return the promo image resource if the target has a promo, 0 if not
     */
    int getReward(String target) {
        // enabledOffers is null until onCreateViewHolder finds a promo, so calls before that
        // return 0. Example: targets [video, survey] give the video row settings.getPromoImage()
        // and the premium video row 0, which leaves its promo image view without an image.
        if (enabledOffers != null) {
            if (enabledOffers.contains(target)) {
                return settings.getPromoImage();
            }
        }
        return 0;

    }

    /**
     * Invite, kazoo and the offerwall_2 fallback have no case here, so those rows show only what
     * their layouts contain.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            case OFFER_BH:
                // An offer row exists in items only after setOffer stored a non-null offer, so the
                // offer can be read here without a check.
                BannerViewHolder bhv = (BannerViewHolder) holder;

                bhv.title.setText(offer.getTitle());
                bhv.icon.setVisibility(View.VISIBLE);

                int cornerRadius = DisplayUtils.dpToPx(context.getResources(), 2);
                int size = DisplayUtils.dpToPx(context.getResources(), 40);
                // Loads the offer icon at a size × size square, center-cropped, with equal rounded
                // corners on all four sides, into the banner icon. If the library is disabled,
                // picassoWith returns null and each later wrapper returns before touching its
                // argument, so the whole chain does nothing.
                requestInto(requestTransform(requestCenterCrop(requestResize(picassoLoad(picassoWith(context), offer.getIcon()), size, size)), new RoundedCornerTransformation(cornerRadius, cornerRadius, cornerRadius, cornerRadius)), bhv.icon);
                bhv.subtitle.setText(offer.getDescription());
                // Math.round turns the reward into a whole number for the string; a reward of 12.6
                // is shown as 13.
                if (offer.getRewards() != null) {
                    bhv.reward.setText(context.getString(R.string.offer_reward, Math.round(offer.getRewards())));
                }
                break;

            case VIDEOS_VH:
                // Videos
                ItemViewHolder ivh = (ItemViewHolder) holder;
                ivh.icon.setImageResource(R.drawable.ic_credits_videos);
                ivh.title.setText(R.string.earn_minutes_watching_videos);
                // Icon and spinner are toggled in opposite directions, so exactly one of them is
                // visible.
                ivh.icon
                        .setVisibility(videoLoading ? View.GONE : View.VISIBLE);
                ivh.loading
                        .setVisibility(videoLoading ? View.VISIBLE : View.GONE);
                ivh.promoImage.setImageResource(getReward("video"));

                if (videoLoading) {
                    ivh.subtitle.setText(R.string.loading);
                } else {
                    ivh.subtitle.setText(R.string.it_s_fast_and_easy);
                }
                break;

            case OFFERWALL_1_VH:
                // Offerwall
                ivh = (ItemViewHolder) holder;
                ivh.icon.setImageResource(R.drawable.ic_credits_offers);
                ivh.title.setText(R.string.need_more);

                ivh.icon.setVisibility(offerwallLoading ? View.GONE : View.VISIBLE);
                ivh.loading.setVisibility(offerwallLoading ? View.VISIBLE : View.GONE);
                ivh.promoImage.setImageResource(getReward("offerwall_1"));

                if (offerwallLoading) {
                    ivh.subtitle.setText(R.string.loading);
                } else {
                    ivh.subtitle.setText(R.string.more_ways_to_earn_minutes);
                }
                break;
            case SURVEY_BH: {
                ivh = (ItemViewHolder) holder;
                ivh.icon.setImageResource(R.drawable.ic_credits_survey);
                ivh.title.setText(R.string.survey);
                ivh.subtitle.setText(R.string.answer_survey_and_earn_credits);

                ivh.icon.setVisibility(surveyLoading ? View.GONE : View.VISIBLE);
                ivh.loading.setVisibility(surveyLoading ? View.VISIBLE : View.GONE);
                ivh.promoImage.setImageResource(getReward("survey"));

                String message = ivh.subtitle.getText().toString();
                // Loading takes priority over the count. Example: not loading with surveyCount 3
                // formats 3 into the value string, while a count of 0 or the initial -1 shows the
                // no-survey text.
                if (surveyLoading) {
                    message = context.getString(R.string.loading);
                } else {
                    if (surveyCount > 0) {
                        message = context.getString(R.string.answer_survey_and_earn_credits_value, surveyCount);
                    } else {
                        message = context.getString(R.string.no_survey_available);
                    }
                }
                ivh.subtitle
                        .setText(message);
                break;
            }
            case PREMIUM_VIDEOS_VH:
                // Premium Videos
                ivh = (ItemViewHolder) holder;
                ivh.icon.setImageResource(R.drawable.ic_credits_premium_videos);
                ivh.title.setText(R.string.earn_minutes_watching_premium_videos);
                ivh.subtitle.setText(R.string.it_s_fast_and_easy_premium);
                // Set explicitly even though this row never loads, so the icon shows and the
                // spinner hides whatever the layout's defaults are.
                ivh.icon.setVisibility(View.VISIBLE);
                ivh.loading.setVisibility(View.GONE);
                ivh.promoImage.setImageResource(getReward("premium_video"));
                break;
            case BUY_CREDITS_VH:
                // Buy Credits
                ivh = (ItemViewHolder) holder;
                ivh.icon.setImageResource(R.drawable.ic_credits_buy);
                ivh.title.setText(R.string.buy_minutes);
                ivh.subtitle.setText(R.string.purchase_cheap_minutes);
                ivh.icon.setVisibility(View.VISIBLE);
                ivh.loading.setVisibility(View.GONE);
                ivh.promoImage.setImageResource(getReward("buy_credits"));
                break;
        }
    }

    /**
     * Every key except "kazoo" is compared case-insensitively, and any unmatched key falls back to
     * OFFERWALL_2_VH. Example: "VIDEO" gives VIDEOS_VH, but "Kazoo" fails the exact kazoo test and
     * becomes OFFERWALL_2_VH.
     */
    @Override
    public int getItemViewType(int position) {
        if ("video".equalsIgnoreCase(items.get(position))) {
            return VIDEOS_VH;
        }
        if ("buy_credits".equalsIgnoreCase(items.get(position))) {
            return BUY_CREDITS_VH;
        }
        if ("offerwall_1".equalsIgnoreCase(items.get(position))) {
            return OFFERWALL_1_VH;
        }
        if ("premium_video".equalsIgnoreCase(items.get(position))) {
            return PREMIUM_VIDEOS_VH;
        }
        if ("offer".equalsIgnoreCase(items.get(position))) {
            return OFFER_BH;
        }
        if ("invite".equalsIgnoreCase(items.get(position))) {
            return INVITE_BH;
        }
        if ("survey".equalsIgnoreCase(items.get(position))) {
            return SURVEY_BH;
        }
        if ("kazoo".equals(items.get(position))) {
            return KAZOO_VH;
        }
        return OFFERWALL_2_VH;
    }

    /**
     * Counts the shown list, so the total rises by one when setOffer swaps in a list that holds
     * the offer key.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    // SafeDK-instrumented Picasso calls: each returns null (or does nothing) while the SDK is disabled.

    public static RequestCreator picassoLoad(Picasso picasso, String path) {
        // The call is logged before the enabled check, so it is logged whether or not the library
        // runs.
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        // Timing starts and stops around just the library call, keyed by that call's method
        // signature.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = picasso.load(path);
        stats.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    /**
     * Picasso.with returns the library's shared instance for the context.
     */
    public static Picasso picassoWith(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        stats.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    /**
     * Picasso's center crop needs a target size, which onBindViewHolder sets first through
     * requestResize.
     */
    public static RequestCreator requestCenterCrop(RequestCreator creator) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = creator.centerCrop();
        stats.stopMeasure("Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * into starts an asynchronous load into the ImageView. As a void wrapper, this one simply
     * returns when the library is disabled.
     */
    public static void requestInto(RequestCreator creator, ImageView target) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        creator.into(target);
        stats.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
    }

    /**
     * Width and height are in pixels; onBindViewHolder passes the same value for both to get a
     * square.
     */
    public static RequestCreator requestResize(RequestCreator creator, int width, int height) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = creator.resize(width, height);
        stats.stopMeasure("Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Adds the transformation to the request; here it is the rounded-corner transformation,
     * applied to the resized and cropped icon.
     */
    public static RequestCreator requestTransform(RequestCreator creator, Transformation transformation) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = creator.transform(transformation);
        stats.stopMeasure("Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }


    /**
     * Holds the row's views, looked up once at creation, so binding needs no lookups. Fields can
     * be null: banner holders pass null for loading and promoImage, and invite and kazoo holders
     * pass null for all of them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        TextView subtitle;

        View loading;

        ImageView promoImage;

        public ItemViewHolder(View view, ImageView imageView,
                              TextView titleTextView, TextView subTitle, View loadingView, ImageView promoImage) {
            super(view);
            this.icon = imageView;
            this.title = titleTextView;
            this.subtitle = subTitle;
            this.loading = loadingView;
            this.promoImage = promoImage;
        }

    }

    /**
     * Adds the reward text view. Its loading and promoImage fields are always null, so banner
     * binding must not touch them.
     */
    private class BannerViewHolder extends ItemViewHolder {

        private final TextView reward;

        public BannerViewHolder(View view, ImageView imageView, TextView titleTextView, TextView subTitle, TextView reward) {
            super(view, imageView, titleTextView, subTitle, null,null);
            this.reward = reward;
        }
    }
}
