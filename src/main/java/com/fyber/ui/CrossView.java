/*
 * Draws an X as two diagonal lines with a white, anti-aliased stroke whose width the caller
 * supplies. armLength is set once at construction from the display density, and it drives both
 * lines in onDraw. The view's layout size comes from the LayoutParams its parent assigns. When
 * DexBridge reports the "com.fyber" SDK disabled, the paint is left unconfigured, onDraw only
 * calls the superclass, and onMeasure reports 0 by 0.
 */
package com.fyber.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/** 
 * A two lines cross (also known as a <tt>X</tt> shape).
 */
public final class CrossView extends View{

	private Paint paint = new Paint();
	private int armLength;		//the length of each arm (45deg angle is assumed) 

	private CrossView(Context ctx, float strokeWidth, StartTimeStats timeStats) {
		super(ctx);
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/c;-><init>(Landroid/content/Context;F)V");
		if (!DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/c/b/c;-><init>(Landroid/content/Context;F)V")) {
			return;
		}

		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(178);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);

		// For example, density 2.0 gives 15 * 2.0 = 30 pixels; the cast truncates, so density 1.5
		// gives 22.
		armLength = (int) (15f * ctx.getResources().getDisplayMetrics().density);
	}

	/**
	 * One line runs from top-left to bottom-right and the other from top-right to bottom-left,
	 * both inside the armLength square at the canvas origin.
	 */
	public void drawCross(Canvas c) {
		c.drawLine(0, 0, armLength, armLength, paint);
		c.drawLine(armLength, 0, 0, armLength, paint);
	}

	public CrossView(Context context, float strokeWidth) {
		this(context, strokeWidth, StartTimeStats.getInstance());
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/c;-><init>(Landroid/content/Context;F)V");
		// stops the measurement started in the private constructor
		StartTimeStats.getInstance().stopMeasure("Lcom/fyber/c/b/c;-><init>(Landroid/content/Context;F)V");
	}

	@Override
	public final void onDraw(Canvas c) {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/c/b/c;->onDraw(Landroid/graphics/Canvas;)V");
		if (!DexBridge.isSDKEnabled("com.fyber"))
		{
			super.onDraw(c);
			return;
		}
		
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.fyber", "Lcom/fyber/c/b/c;->onDraw(Landroid/graphics/Canvas;)V");
		
		drawCross(c);
		
		instance.stopMeasure("Lcom/fyber/c/b/c;->onDraw(Landroid/graphics/Canvas;)V");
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
