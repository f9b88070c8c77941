/*
 * A top-up product card body that shows a price and a TopupProductValueView with amount and
 * currency, colored by one of eleven themes. The constructor inflates the layout given by
 * getLayoutResourceId, binds fields through bindViews, sets fonts and applies an optional price
 * from XML attributes. Callers then fill it from a SponsoredDataProduct with bindProduct and
 * choose colors with setTheme or setThemeIndex. The static index helpers let other code compute
 * the same colors for a position without a view.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProduct;

public class TopupProductCardContentView extends LinearLayout {

    public enum ProductTheme {
        MAIN_PRODUCT_THEME,
        THEME1,
        THEME2,
        THEME3,
        THEME4,
        THEME5,
        THEME6,
        THEME7,
        THEME8,
        THEME9,
        THEME10
    }

    /**
     * Stays MAIN_PRODUCT_THEME until setTheme runs; onFinishInflate passes this value to the
     * amount view.
     */
    ProductTheme theme = ProductTheme.MAIN_PRODUCT_THEME;
    private int themeColor = R.color.topup_product_price_0;

    @Bind(R.id.price)
    TextView mPriceView;

    @Bind(R.id.localAmount)
    TopupProductValueView mLocalAmountView;

    @Bind(R.id.promo_original_bundled_price)
    TextView mOriginalBundledPrice;

    public TopupProductCardContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResourceId can be overridden and is called here during construction, so an
        // override must not rely on fields of its own class.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        // Must follow the inflation, since binding looks the ids up among the inflated children.
        bindViews(this);

        Typeface fontRoboto = null, fontBebas = null;
        // Skipped in the layout editor, where fonts are not loaded from assets and the views keep
        // their default typeface.
        if (!isInEditMode()) {
            fontBebas = Typeface.createFromAsset(context.getResources().getAssets(), "bebasneuebook.ttf");
            fontRoboto = Typeface.createFromAsset(context.getResources().getAssets(), "roboto_medium.ttf");
        }

        if (fontBebas != null) {
            mOriginalBundledPrice.setTypeface(fontBebas);
        }

        if (fontBebas != null) {
            mPriceView.setTypeface(fontRoboto);
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.productPrice, 0, 0);

        // Index 0 is the first attribute of the productPrice styleable; when it is absent the
        // result is null and the price text is left as laid out.
        String price = attributes.getString(0);

        if (price != null) {
            setPrice(price);
        }

        // The TypedArray must be recycled once read and must not be used afterwards.
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mLocalAmountView != null) {
            mLocalAmountView.setTheme(theme);
        }
    }

    public TopupProductCardContentView setPriceText(String price, String currency) {
        // A null price shows the price_free string. Otherwise a null currency formats the price
        // through the topup_price string resource, and a given currency produces "price currency",
        // for example "4.99 EUR".
        if (mPriceView != null && price == null) {
            mPriceView.setText(R.string.price_free);
        } else {
            if (currency == null) {
                mPriceView.setText(getResources().getString(R.string.topup_price, price));
            } else {
                mPriceView.setText(String.format("%s %s", price, currency));
            }
        }
        return this;
    }

    public TopupProductCardContentView setPrice(String price) {
        return this.setPriceText(price, null);
    }

    public TopupProductCardContentView setAmount(String amount) {
        if (mLocalAmountView != null) {
            mLocalAmountView.setAmount(amount);
        }
        return this;
    }

    public TopupProductCardContentView setCurrency(String currency) {
        if (mLocalAmountView != null) {
            mLocalAmountView.setCurrency(currency);
        }
        return this;
    }

    public TopupProductCardContentView bindProduct(SponsoredDataProduct product) {
        // Each setter returns this, so price, currency and amount are set in that order within one
        // chain.
        setPrice(product.getPriceText())
                .setCurrency(product.getCurrency())
                .setAmount(product.getAmount())
                .onProductBound(product);
        return this;
    }

    /**
     * Sets a theme according to the position of the product in the product card collection.
     *
     * @param position The position of the product.
     * @return TopupProductCardContentView
     */
    public TopupProductCardContentView setThemeIndex(int position) {
        // Positions wrap every eleven themes: position 13 gives 13 % 11 = 2, which is THEME2. The
        // position must not be negative, because a negative remainder is not a valid array index.
        return this.setTheme(ProductTheme.values()[position % ProductTheme.values().length]);
    }

    /**
     * Sets a theme for the card. Each theme has its own color scheme.
     *
     * @param theme The theme to apply
     * @return TopupProductCardContentView
     */
    public TopupProductCardContentView setTheme(ProductTheme theme) {
        this.theme = theme;

        this.themeColor = R.color.topup_product_price_0;

        View backgroundContainer = this.findViewById(R.id.price_container);

        themeColor = getPriceColor(theme);

        if (mLocalAmountView != null) {
            mLocalAmountView.setTheme(theme);
        }

        // The theme's price color resource becomes the background of the price_container view,
        // after the same theme has been passed to the amount view.
        backgroundContainer.setBackgroundResource(themeColor);

        return this;
    }

    /**
     * Returns the price color of the theme used for a specific position.
     *
     * @param position The position of the product
     * @return Color id
     */
    public static int getPriceColorForIndex(int position) {
        // Uses the same wrapping as setThemeIndex, so other views can match the color of the card
        // at a given position.
        return TopupProductCardContentView.getPriceColor(ProductTheme.values()[position % ProductTheme.values().length]);
    }

    public static int getAmountBackgroundForIndex(int position) {
        return TopupProductValueView.getBackgroundColorForTheme(ProductTheme.values()[position % ProductTheme.values().length]);
    }

    /**
     * Each theme maps to its own topup_product_price color resource; MAIN_PRODUCT_THEME and the
     * default case both use index 0.
     */
    public static int getPriceColor(ProductTheme theme) {

        switch (theme) {
            case MAIN_PRODUCT_THEME:
                return R.color.topup_product_price_0;
            case THEME1:
                return R.color.topup_product_price_1;
            case THEME2:
                return R.color.topup_product_price_2;
            case THEME3:
                return R.color.topup_product_price_3;
            case THEME4:
                return R.color.topup_product_price_4;
            case THEME5:
                return R.color.topup_product_price_5;
            case THEME6:
                return R.color.topup_product_price_6;
            case THEME7:
                return R.color.topup_product_price_7;
            case THEME8:
                return R.color.topup_product_price_8;
            case THEME9:
                return R.color.topup_product_price_9;
            case THEME10:
                return R.color.topup_product_price_10;
            default:
                return R.color.topup_product_price_0;
        }
    }

    public ProductTheme getTheme() {
        return this.theme;
    }

    protected int getLayoutResourceId() {
        // TopupProductCardView overrides this to inflate a different layout through the same
        // constructor.
        return R.layout.topup_product_card_content;
    }

    private TopupProductCardContentView onProductBound(SponsoredDataProduct product) {
        return this;
    }

    /**
     * Binds the annotated views through ButterKnife, only when the SDK is enabled.
     */
    public static void bindViews(View view) {
        // With butterknife reported disabled this returns without binding, and the @Bind fields
        // stay null; otherwise ButterKnife.bind runs inside a StartTimeStats measurement.
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Landroid/view/View;)V");
        ButterKnife.bind(view);
        instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Landroid/view/View;)V");
    }

}
