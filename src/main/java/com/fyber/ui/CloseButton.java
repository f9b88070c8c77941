/*
 * Builds a round close control: a 30-unit, half-transparent black disc layered with a white ring,
 * with a CrossView centred on top. The public constructor delegates to the private one, which
 * starts a StartTimeStats measurement, and then stops that measurement once the view is built.
 * When DexBridge reports the "com.fyber" SDK disabled, the layout stays empty, getSize returns 0
 * and onMeasure reports 0 by 0.
 */
package com.fyber.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.widget.RelativeLayout;

import com.fyber.widget.PaddedImageLayout;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class CloseButton extends PaddedImageLayout {

	/**
	 * Returns before adding any drawable or child when the measurement cannot start, so a disabled
	 * SDK leaves an empty layout.
	 */
	private CloseButton(Context ctx, StartTimeStats timeStats) {
		super(ctx);
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/a;-><init>(Landroid/content/Context;)V");
		if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/b/a;-><init>(Landroid/content/Context;)V")) {
			return;
		}

		// Dynamically create a full circle background with some transparency
		int backgroundSize = dpToPx(30);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.BLACK);
		background.setShape(GradientDrawable.OVAL);
		// Alpha 128 of 255 draws the disc at about half opacity.
		background.setAlpha(128);
		background.setSize(backgroundSize, backgroundSize);

		// Dynamically create a "full" circle border of the same size
		ShapeDrawable border = new ShapeDrawable(new ArcShape(0, 360));
		border.getPaint().setColor(Color.WHITE);
		// Math.round(1.5f) is 2, so the ring is stroked 2 pixels wide, while the cross below gets
		// the unrounded 1.5.
		border.getPaint().setStrokeWidth(Math.round(1.5f));
		border.getPaint().setStyle(Paint.Style.STROKE);
		border.getPaint().setAntiAlias(true);
		border.setIntrinsicHeight(backgroundSize);
		border.setIntrinsicWidth(backgroundSize);

		//Combine the two drawables
		LayerDrawable ld = new LayerDrawable(new Drawable[]{border, background});
		// LayerDrawable paints layers in array order, so the half-transparent background is drawn
		// over the ring in the drawable handed to createImageView.
		createImageView(ld);
		
		//Set-up cross	
		int crossLength = dpToPx(15);
		CrossView cross = new CrossView(ctx, 1.5f);
		RelativeLayout.LayoutParams crossLayoutParams = new RelativeLayout.LayoutParams(crossLength, crossLength);
		crossLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cross.setLayoutParams(crossLayoutParams);
		
		//Add cross
		addView(cross);
		
		setContentDescription("closeButton");
	}

	public CloseButton(Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/a;-><init>(Landroid/content/Context;)V");
		// stops the measurement started in the private constructor
		StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/b/a;-><init>(Landroid/content/Context;)V");
	}

	public int computeSize() {
		return dpToPx(60);
	}

	/**
	 * Wraps computeSize in a StartTimeStats measurement, and returns 0 without measuring when the
	 * SDK is disabled.
	 */
	public final int getSize(){
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/a;->a()I");
		if (!DexBridge.isSDKEnabled("com.fyber"))
			return 0;
		
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.fyber", "Lcom/fyber/c/b/a;->a()I");
		
		int size = computeSize();
		instance.stopMeasure("Lcom/fyber/c/b/a;->a()I");
		
		return size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// With the SDK disabled, the view claims no space in its parent.
		if (!DexBridge.isSDKEnabled("com.fyber"))
        {
          setMeasuredDimension(0, 0);
          return;
        }
  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
