/*
 * Stacks two full-size children in a FrameLayout: a MoPub banner and, above it because it is added
 * second, a text view that starts hidden. loadAd resolves the placement to an ad unit id, then
 * either hides the whole slot or loads the banner. setCta fills the overlay and shows it. A click
 * on the overlay opens the stored call to action's deep link through the application.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.ResponseResolver;
import com.renrofen.textme3.store.billing.CallToActionResponse;

/**
 * A 320x50 banner slot: it holds the ad network's banner for its ad unit and, over it, the
 * app's own call to action when one is given (a text that opens its deep link).
 */
public class NonNativeBanner320x50View extends FrameLayout {

    private final MoPubView adView;
    private final TextView ctaView;
    private String adUnitId;
    /**
     * Read at click time, so a later setCta changes where a click goes without replacing the click
     * listener.
     */
    private CallToActionResponse cta;

    public NonNativeBanner320x50View(Context context) {
        this(context, null);
    }

    public NonNativeBanner320x50View(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new MoPubView(context);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ctaView = new TextView(context);
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setVisibility(GONE);
        ctaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when no call to action is set or it has no deep link.
                if (cta != null && cta.getDeeplink() != null) {
                    AbstractBaseApplication.getInstance().openDeepLink(getContext(), cta.getDeeplink());
                }
            }
        });
        addView(ctaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads the banner of the placement's ad unit, as the app settings name it. A placement the
     * settings give no unit leaves the slot hidden.
     */
    public void loadAd(AdUnitConfig.AdPlacement placement) {
        // The resolved id is stored before the null check, so getAdUnitId returns null after a
        // placement without a unit.
        setAdUnitId(ResponseResolver.resolve(getContext(), placement));
        if (adUnitId == null) {
            setVisibility(GONE);
            return;
        }
        // Shown again here because an earlier placement without a unit may have hidden the slot.
        setVisibility(VISIBLE);
        adView.setAdUnitId(adUnitId);
        adView.loadAd();
    }

    /**
     * Shows the call to action over the banner, or hides it when null.
     */
    public void setCta(CallToActionResponse cta) {
        this.cta = cta;
        // A null call to action hides the overlay but leaves its last text in place.
        if (cta == null) {
            ctaView.setVisibility(GONE);
            return;
        }
        ctaView.setText(cta.getText());
        ctaView.setTextColor(cta.getTextColorValue());
        ctaView.setVisibility(VISIBLE);
    }
}
