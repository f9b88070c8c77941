/*
 * Builds a view with a rounded backdrop and a spinner image that turns on a repeating rotation,
 * all gated on DexBridge's SDK-enabled check. The two constructors pair a start-time measurement:
 * the private one starts it only when the SDK is enabled, and the public one then stops it.
 * startSpinning and stopSpinning wrap startRotation and stopRotation in their own measurements.
 * onMeasure collapses the view to zero size while the SDK is disabled.
 */
package com.fyber.ui.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fyber.widget.PaddedImageLayout;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A view showing a rotating loading spinner.
 */
public final class SpinnerView extends PaddedImageLayout {

	private ImageView spinner;	
	private View circle;
	private Animation rotation;
	
	private SpinnerView (Context context, StartTimeStats stats) {
		super(context);
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/e/b;-><init>(Landroid/content/Context;)V");
		// The view stays empty when the SDK is disabled.
		if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/e/b;-><init>(Landroid/content/Context;)V")) {
			// Returning here leaves circle, rotation and spinner null. startSpinning and
			// stopSpinning check the same enabled state before touching them.
			return;
		}

		circle = new View(context);
		
		// The pivot is at half the view's own width and height, so the view turns about its center
		// from 0 to 360 degrees.
		rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotation.setRepeatCount(Animation.INFINITE);
		// One full turn per 1000 ms with a linear interpolator gives a steady 0.36 degrees per
		// millisecond, repeating until the animation is cleared.
		rotation.setDuration(1000);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setFillAfter(true);
		
		int circleDiameter = dpToPx(100);
		int spinnerSize = dpToPx(90);

		FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(circleDiameter, circleDiameter);
		circle.setLayoutParams(circleParams);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0xB23E3E3E);
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setUseLevel(false);
		drawable.setCornerRadius(8f);
		circle.setBackgroundDrawable(drawable);
		
		if (circle != null) {
			addView(circle);
		}
		
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		spinner = createImageView(new SpinnerDrawable());
		spinner.setLayoutParams(imageViewParams);
		
		setContentDescription("loadingSpinner");
	}

	public SpinnerView (Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/e/b;-><init>(Landroid/content/Context;)V");
		// This stops the measurement the private constructor started. It runs after that
		// constructor returns, including after its early return.
		StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/e/b;-><init>(Landroid/content/Context;)V");
	}

	public void startRotation() {
		spinner.startAnimation(rotation);
	}

	public void stopRotation() {
		spinner.clearAnimation();
	}
	
	public final void startSpinning() {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/e/b;->a()V");
		if (!DexBridge.isSDKEnabled("com.fyber")) return;
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.fyber", "Lcom/fyber/c/e/b;->a()V");
		startRotation();
		stats.stopMeasure("Lcom/fyber/c/e/b;->a()V");
	}
	
	public final void stopSpinning() {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/e/b;->b()V");
		if (!DexBridge.isSDKEnabled("com.fyber")) return;
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.fyber", "Lcom/fyber/c/e/b;->b()V");
		stopRotation();
		stats.stopMeasure("Lcom/fyber/c/e/b;->b()V");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!DexBridge.isSDKEnabled("com.fyber")){ 
			// While the SDK is disabled, the view reports zero width and height, so it takes no
			// layout space.
			setMeasuredDimension(0, 0);
			return;
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
