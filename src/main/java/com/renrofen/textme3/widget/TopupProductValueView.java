/*
 * Shows a top-up amount, its currency and an optional struck-through original amount, and colors
 * its container by product theme. The constructor inflates topup_product_value and finds the three
 * text views once; the setters then only change text, visibility or background.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;

import java.text.NumberFormat;

public class TopupProductValueView extends LinearLayout {

    private final TextView amountView;
    private final TextView currencyView;
    private final TextView promotionView;

    /**
     * Holds the color resource id, not a resolved color, that setTheme last applied.
     */
    private int backgroundColor = R.color.topup_product_background_0;

    public TopupProductValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.topup_product_value, this, true);

        Typeface fontBebas = null;
        // Fonts are not loaded in the layout editor; the views then keep their default typeface.
        if (!isInEditMode()) {
            fontBebas = Typeface.createFromAsset(getResources().getAssets(), "bebasneuebook.ttf");
        }

        amountView = (TextView) findViewById(R.id.amount);
        promotionView = (TextView) findViewById(R.id.promo_original_local_amount);
        currencyView = (TextView) findViewById(R.id.currency);
        if (fontBebas != null) {
            amountView.setTypeface(fontBebas);
            promotionView.setTypeface(fontBebas);
        }
    }

    public void setAmount(String amount) {
        try {
            // An integer string is regrouped for the default locale, for example "1500" becomes
            // "1,500" in English; text that does not parse, such as "1.5", is shown as given
            // because the exception is ignored.
            amount = NumberFormat.getInstance().format(Integer.parseInt(amount));
        } catch (Exception e) {
        }
        amountView.setText(amount);
    }

    public void setCurrency(String currency) {
        currencyView.setText(currency);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public TopupProductValueView setTheme(TopupProductCardContentView.ProductTheme theme) {
        backgroundColor = getBackgroundColorForTheme(theme);
        // The container id comes from the support design library's resources, so the inflated
        // layout must use that id.
        View container = findViewById(android.support.design.R.id.container);
        container.setBackgroundResource(backgroundColor);
        return this;
    }

    public void setPromotion(String amount) {
        if (amount != null) {
            promotionView.setText(amount);
            // OR-ing the flag adds strike-through while keeping the view's other paint flags.
            promotionView.setPaintFlags(promotionView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            promotionView.setVisibility(VISIBLE);
        } else {
            // GONE also removes the promotion view from the layout instead of only hiding it.
            promotionView.setVisibility(GONE);
        }
    }

    public int getAmountContainerBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Maps a theme to its topup_product_background color resource for the amount container; the
     * default case returns index 0.
     */
    public static int getBackgroundColorForTheme(TopupProductCardContentView.ProductTheme theme) {
        switch (theme) {
            case MAIN_PRODUCT_THEME:
                return R.color.topup_product_background_0;
            case THEME1:
                return R.color.topup_product_background_1;
            case THEME2:
                return R.color.topup_product_background_2;
            case THEME3:
                return R.color.topup_product_background_3;
            case THEME4:
                return R.color.topup_product_background_4;
            case THEME5:
                return R.color.topup_product_background_5;
            case THEME6:
                return R.color.topup_product_background_6;
            case THEME7:
                return R.color.topup_product_background_7;
            case THEME8:
                return R.color.topup_product_background_8;
            case THEME9:
                return R.color.topup_product_background_9;
            default:
                return R.color.topup_product_background_0;
        }
    }
}
