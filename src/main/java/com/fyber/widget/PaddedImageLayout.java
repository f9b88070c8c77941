/*
 * A RelativeLayout that adds logo images with equal padding on all four sides, with DexBridge and
 * StartTimeStats calls that log and time its work. The private constructor passes the context
 * through startConstructorMeasure as the argument to super, so logging and timing start before
 * RelativeLayout is built. The public constructor stops the measurement afterwards. dpToPx,
 * createImageView and onMeasure first check DexBridge.isSDKEnabled; when it is off they fall back
 * to 0, an unattached ImageView, or a 0 by 0 size.
 */
package com.fyber.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PaddedImageLayout extends RelativeLayout {
    /**
     * Computed during construction, after the superclass constructor has run, so getResources is
     * available. 15 dp gives 15 px at density 1.0 and 45 px at density 3.0. It is 0 when the SDK
     * is disabled, because dpToPx returns early.
     */
    protected int padding = dpToPx(15);

    private PaddedImageLayout(Context context, StartTimeStats stats) {
        super(startConstructorMeasure(context));
    }

    public PaddedImageLayout(Context context) {
        // logConstructorExecution runs as an argument, so its logging happens before the
        // superclass constructor.
        this(context, logConstructorExecution());
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/a;-><init>(Landroid/content/Context;)V");
    }

    // SafeDK hooks that have to run before the superclass constructor
    private static StartTimeStats logConstructorExecution() {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    private static Context startConstructorMeasure(Context context) {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/a;-><init>(Landroid/content/Context;)V");
        return context;
    }

    /**
     * Converts DP to PX
     */
    protected int dpToPxInternal(int value) {
        // applyDimension multiplies by the display density and the cast truncates, so 15 dp at
        // density 1.5 gives 22.5 and then 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    protected final int dpToPx(int value) {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a;->a(I)I");
        if (!DexBridge.isSDKEnabled("com.fyber")) {return 0;}
        StartTimeStats instance;
        instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber","Lcom/fyber/c/a;->a(I)I");
        int returnInt = this.dpToPxInternal(value);
        instance.stopMeasure("Lcom/fyber/c/a;->a(I)I");
        return returnInt;
    }

    protected final ImageView createImageView(Drawable logo) {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/a;->a(Landroid/graphics/drawable/Drawable;)Landroid/widget/ImageView;");
        // When the SDK is disabled, the ImageView is built on the application context, gets no
        // drawable or padding, and is not added to this layout.
        if (!DexBridge.isSDKEnabled("com.fyber")) {return new ImageView(SafeDK.getInstance().getApplicationContext());}
        StartTimeStats instance;
        instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber","Lcom/fyber/c/a;->a(Landroid/graphics/drawable/Drawable;)Landroid/widget/ImageView;");
        ImageView returnImageView = this.createImageViewInternal(logo);
        instance.stopMeasure("Lcom/fyber/c/a;->a(Landroid/graphics/drawable/Drawable;)Landroid/widget/ImageView;");
        return returnImageView;
    }

    /*
     * Creates a padded image view and adds it to this layout
     */
    protected ImageView createImageViewInternal(Drawable logo) {
        ImageView logoView = new ImageView(getContext());
        logoView.setImageDrawable(logo);

        // so bitmaps can shrink
        logoView.setAdjustViewBounds(true);

        // CENTER draws the drawable at its own size, without scaling it.
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        logoView.setPadding(padding, padding, padding, padding);

        if (logoView != null)
            addView(logoView);

        return logoView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.fyber")) {setMeasuredDimension(0, 0);return;}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
