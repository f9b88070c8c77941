/*
 * Shows billing SKUs as purchase cards in a RecyclerView, with an optional rewards card after them
 * and optional titled sections. getItemViewType gives view type 10 to the slot just past the last
 * SKU when rewards are on, and 20 to every other slot. onCreateViewHolder inflates the layout for
 * that type. onBindViewHolder fills each SKU card from its SkuDetails, and adds the InAppProduct
 * data when the map has an entry for the card's product id. The static safedk helpers wrap each
 * Picasso call and SkuDetails field read in SafeDK timing, and skip the real call when that SDK is
 * disabled.
 */
package com.renrofen.textme3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrofen.sdk.util.MaterialColors;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.store.SkuTitles;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class AvailablePurchaseAdapter extends RecyclerView.Adapter {

	/**
	 * When true, a header shows on the first card and wherever the product type changes from the
	 * card before it. Only the five-argument constructor sets it, so the three-argument form
	 * leaves sections off.
	 */
	private boolean showSections = false;
	private Context context;
	private List<SkuDetails> skus;
	/**
	 * Keyed by SKU product id. It is null after the three-argument constructor, and then
	 * onBindViewHolder fills only the title, description and price.
	 */
	private Map<String, InAppProduct> productsBySku;
	/**
	 * Read only in onCreateViewHolder, so holders that already exist keep the layout they were
	 * inflated with.
	 */
	private int itemLayoutRes = R.layout.available_purchase_item;
	private boolean showRewards; // show the rewards card after the products

	/**
	 * Leaves every field at its default, so skus is null and getItemCount reports zero items.
	 */
	protected AvailablePurchaseAdapter() {

	}
	
	public AvailablePurchaseAdapter(Context context, List<SkuDetails> skus, Map<String, InAppProduct> productsBySku, boolean shouldShowRewards, boolean shouldShowSections) {
		this.context = context;
		this.skus = skus;
		this.productsBySku = productsBySku;
		this.showRewards = shouldShowRewards;
		this.showSections = shouldShowSections;
	}

	public AvailablePurchaseAdapter(Context context, List<SkuDetails> skus, boolean showRewards) {
		this.context = context;
		this.skus = skus;
		this.productsBySku = null;
		this.showRewards = showRewards;
	}
	
	/**
	 * Affects only holders created after the call, so set it before the list first lays out.
	 */
	public void setItemLayoutRes(int itemLayoutRes) {
		this.itemLayoutRes = itemLayoutRes;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Type 10 is the rewards card chosen by getItemViewType; it gets its own layout and a
		// holder with nothing to bind.
		if (viewType == 10) { // 20 is the default.

			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inapp_product_item_data_rewards, parent, false);
			RewardsViewHolder rewardsViewHolder = new RewardsViewHolder(v);
			return rewardsViewHolder;

		} else {

			View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
			AvailablePurchaseViewHolder availablePurchaseViewHolder = new AvailablePurchaseViewHolder(v);
			return availablePurchaseViewHolder;

		}

	}

	@Override
	public int getItemViewType(int position) {

		int type;

		// The rewards card sits at index skus.size(), one past the last SKU. For example, with 3
		// SKUs and rewards on, position 3 is type 10 and positions 0 to 2 are type 20.
		if (position == skus.size() && showRewards) {
			type = 10;
		} else {
			type = 20;
		}

		return type;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {

		// The rewards card has nothing to bind
		if (getItemViewType(adapterPosition) != 10) {

			// The adapter position indexes skus directly, so SKU cards occupy positions 0 to
			// skus.size() - 1.
			final SkuDetails skuDetails = skus.get(adapterPosition);
			final AvailablePurchaseViewHolder availableCreditViewHolder = (AvailablePurchaseViewHolder) holder;
			availableCreditViewHolder.productTitle.setText(SkuTitles.stripSuffix(skuDetails));

			// The Description is parsed to HTML to deal with formating
			availableCreditViewHolder.productDescription.setText(Html.fromHtml(safedkGetSkuDescription(skuDetails)));

			availableCreditViewHolder.productPrice.setText(safedkGetSkuPriceText(skuDetails));

			// Product-specific views are bound only when a map was given and it has an entry for
			// this SKU's product id.
			if (this.productsBySku != null && this.productsBySku.get(safedkGetSkuProductId(skuDetails)) != null) {

				final InAppProduct product = productsBySku.get(safedkGetSkuProductId(skuDetails));

				// Product Value
				if (availableCreditViewHolder.productValue != null) {
					// The value string is parsed as an int and reformatted with the default
					// locale's grouping, so "10000" becomes "10,000" in an English locale. A
					// non-numeric value throws NumberFormatException.
					availableCreditViewHolder.productValue.setText(NumberFormat.getInstance().format(Integer.parseInt(product.getValue())));
				}

				// Data Badge (visible if the product are rewarded)
				if (availableCreditViewHolder.dataRewardsBadge != null) {
					availableCreditViewHolder.dataRewardsBadge.setVisibility(product.hasDataRewards() ? View.VISIBLE : View.GONE);
				}

				if (availableCreditViewHolder.productBadge != null) {
					// The badge card and the badge view both take the color that MaterialColors
					// resolves from the product's badge color.
					availableCreditViewHolder.badgeContainer.setCardBackgroundColor(MaterialColors.getColor(TextMeUp.getAppContext(), product.getBadgeColor()));
					availableCreditViewHolder.productBadge.setBackgroundColor(MaterialColors.getColor(TextMeUp.getAppContext(), product.getBadgeColor()));
				}

				if (availableCreditViewHolder.productImage != null) {
					// An image is requested only when the product has an image URL. The request
					// passes through the with, load and into helpers in that order.
					if (productsBySku.get(safedkGetSkuProductId(skuDetails)).getImageUrl() != null) {
						safedkRequestCreatorInto(safedkPicassoLoad(safedkPicassoWith(TextMeUp.getAppContext()), product.getImageUrl()), availableCreditViewHolder.productImage);
					}
				}

				if (availableCreditViewHolder.sectionContainer != null) {
					if (showSections) {
						// A header shows at position 0, or when this product's type differs,
						// ignoring case, from the previous SKU's type. For example, the types
						// credit, credit, plan give headers at positions 0 and 2 only.
						if (adapterPosition == 0 || !(productsBySku.get(safedkGetSkuProductId(skuDetails)).getType().equalsIgnoreCase(productsBySku.get(safedkGetSkuProductId(skus.get(adapterPosition - 1))).getType()))) {
							availableCreditViewHolder.sectionContainer.setVisibility(View.VISIBLE);
							availableCreditViewHolder.sectionTitle.setText(getSectionTitleRes(productsBySku.get(safedkGetSkuProductId(skuDetails)).getType()));
						} else {
							availableCreditViewHolder.sectionContainer.setVisibility(View.GONE);
						}
					} else {
						// Hiding the container here as well keeps a recycled holder from still
						// showing a header from an earlier bind.
						availableCreditViewHolder.sectionContainer.setVisibility(View.GONE);
					}

				}

			}
		}
	}

	/**
	 * Maps a product type to its section title resource; the switch matches case-sensitively. Both
	 * account and noad map to the ad-removal title, and any other type falls back to the unknown
	 * title.
	 */
	private int getSectionTitleRes(String type) {
		switch (type) {
			case "account":
				return R.string.ad_removal;

			case "plan":
				return R.string.subscriptions;

			case "noad":
				return R.string.ad_removal;

			case "credit":
				return R.string.credit_packs;

			default:
				return R.string.unknown;

		}
	}

	@Override
	public int getItemCount() {

		int size = 0;

		// A null SKU list yields zero items.
		if (skus != null) {
			size = skus.size();
		}

		return size;
	}

	// Calls Picasso.load through SafeDK's tracking; returns null when the SDK is disabled.
	public static RequestCreator safedkPicassoLoad(Picasso picasso, String path) {
		Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
		if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
			return null;
		}
		// The timing window brackets only the wrapped call, so it excludes the logging and the
		// enabled check; every helper below follows the same pattern.
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.squareup.picasso",
				"Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
		RequestCreator creator = picasso.load(path);
		instance.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
		return creator;
	}

	// Calls Picasso.with through SafeDK's tracking; returns null when the SDK is disabled.
	public static Picasso safedkPicassoWith(Context context) {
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

	// Calls RequestCreator.into through SafeDK's tracking; skipped when the SDK is disabled.
	public static void safedkRequestCreatorInto(RequestCreator creator, ImageView target) {
		Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
		if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.squareup.picasso",
				"Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
		creator.into(target);
		instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
	}

	// Reads the SKU's product id through SafeDK's tracking; returns an empty string when the SDK is disabled.
	public static String safedkGetSkuProductId(SkuDetails details) {
		Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.anjlab.android.iab.v3",
				"Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
		String productId = details.productId;
		instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
		return productId;
	}

	// Reads the SKU's description through SafeDK's tracking; returns an empty string when the SDK is disabled.
	public static String safedkGetSkuDescription(SkuDetails details) {
		Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.anjlab.android.iab.v3",
				"Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
		String description = details.description;
		instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
		return description;
	}

	// Reads the SKU's price text through SafeDK's tracking; returns an empty string when the SDK is disabled.
	public static String safedkGetSkuPriceText(SkuDetails details) {
		Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.anjlab.android.iab.v3",
				"Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
		String priceText = details.priceText;
		instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
		return priceText;
	}

}
