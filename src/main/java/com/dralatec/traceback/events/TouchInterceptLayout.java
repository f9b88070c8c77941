package com.dralatec.traceback.events;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class TouchInterceptLayout extends RelativeLayout {
    private static int keyOffset = 25;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$4;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bm$4;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/dralatec/traceback/i/bm$4;-><clinit>()V");
        }
    }

    private TouchOverlay owner;

    public boolean onInterceptTouchEventImpl(MotionEvent ev) {
        try {
            ViewFinder finder = new ViewFinder(
                Math.round(ev.getRawX()),
                Math.round(ev.getRawY()),
                UrlUtils.getCurrentTimeMillis(),
                UrlUtils.getElapsedRealtime()
            );
            owner.setLastTouch(finder);
            owner.notifyTouch(finder);
        } catch (Throwable e) {
            TraceLogger.logError(decodeString(33, 26, 120, false, "").intern(),
                    decodeString(30, 8, 124, true, "").intern(), e, false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.dralatec")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String decodeStringImpl(int start, int skip, int value, boolean reverse, String input) {
        try {
        char[] base = input != null ? input.toCharArray() : null ;
        char[] src = new char[start];
        for (int j = 0 ; j < start ; j++)
        {
            src[j] = (char)(int) (base[j] + value);
            src[j] -= (char) keyOffset ;
        }

        // Rotate the characters left by skip
        if (skip > 0) {
            char[] secondarySrc = new char[start] ;
            System.arraycopy(src, 0, secondarySrc, 0, start) ;

            System.arraycopy(secondarySrc, 0, src, start - skip, skip);
            System.arraycopy(secondarySrc, skip, src, 0, start - skip);
        }

        if(reverse) {
            char[] secondarySrc = new char[start] ;
            System.arraycopy(src, 0, secondarySrc, 0, start) ;

            char[] dest = new char[start];
            for(int j = 0;  j < start ; ++j) {
                dest[j] = secondarySrc[start - j - 1];
            }
            return new String(dest);
        } else {
            return new String(src);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    private static String decodeString(int start, int skip, int value, boolean reverse, String input) {
        try {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$4;->a(IIIZLjava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.dralatec")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.dralatec",
                "Lcom/dralatec/traceback/i/bm$4;->a(IIIZLjava/lang/String;)Ljava/lang/String;");
        String result = decodeStringImpl(start, skip, value, reverse, input);
        stats.stopMeasure("Lcom/dralatec/traceback/i/bm$4;->a(IIIZLjava/lang/String;)Ljava/lang/String;");
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Static initialization, run only when the SDK is enabled
    static void initStatics() { }

    TouchInterceptLayout(TouchOverlay instance, Context context) {
        this(instance, context, beginConstructorMeasure());
    }

    private TouchInterceptLayout(TouchOverlay instance, Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$4;-><init>(Lcom/dralatec/traceback/i/bm;Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/bm$4;-><init>(Lcom/dralatec/traceback/i/bm;Landroid/content/Context;)V");
        owner = instance;
        startTimeStats.stopMeasure("Lcom/dralatec/traceback/i/bm$4;-><init>(Lcom/dralatec/traceback/i/bm;Landroid/content/Context;)V");
    }

    // Logs the constructor call before the superclass is constructed
    private static StartTimeStats beginConstructorMeasure() {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$4;-><init>(Lcom/dralatec/traceback/i/bm;Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$4;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.dralatec")) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        StartTimeStats localStartTimeStats = StartTimeStats.getInstance();
        localStartTimeStats.startMeasure("com.dralatec",
                "Lcom/dralatec/traceback/i/bm$4;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean t = this.onInterceptTouchEventImpl(ev);
        localStartTimeStats.stopMeasure("Lcom/dralatec/traceback/i/bm$4;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        return t;
    }
}
