/*
 * Builds a close mark with no background: a padded layout holding one CrossView with a 4.5 stroke,
 * centred in a 15-unit square. The public constructor delegates to the private one and then stops
 * the StartTimeStats measurement that the private one started. With the "com.fyber" SDK disabled,
 * the layout stays empty and measures 0 by 0.
 */
package com.fyber.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fyber.widget.PaddedImageLayout;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A partial transparent "X" image representing the Close button. It does not contain any background.
 */
public final class CloseIcon extends PaddedImageLayout {

	private CloseIcon(Context ctx, StartTimeStats timeStats) {
		super(ctx);
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/b;-><init>(Landroid/content/Context;)V");
		if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/b/b;-><init>(Landroid/content/Context;)V")) {
			return;
		}

		int crossLength = dpToPx(15);
		CrossView cross = new CrossView(ctx, 4.5f);
		RelativeLayout.LayoutParams crossLayoutParams = new RelativeLayout.LayoutParams(crossLength, crossLength);
		// -1 is RelativeLayout.TRUE, so this matches the one-argument addRule form.
		crossLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		cross.setLayoutParams(crossLayoutParams);
		
		// Applies the inherited padding value on all four sides.
		setPadding(padding, padding, padding, padding);
		addView(cross);
	}

	public CloseIcon(Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/b;-><init>(Landroid/content/Context;)V");
		// stops the measurement started in the private constructor
		StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/b/b;-><init>(Landroid/content/Context;)V");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		if (!DexBridge.isSDKEnabled("com.fyber"))
        {
          setMeasuredDimension(0, 0);
          return;
        }
  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
