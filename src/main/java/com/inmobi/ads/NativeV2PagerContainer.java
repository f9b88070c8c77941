/*
 * Hosts a ViewPager inset by margins inside a scrollable container whose child clipping is turned
 * off. Every framework entry point first asks DexBridge whether the SDK is enabled and returns a
 * neutral result if not; otherwise it wraps the real handler in StartTimeStats start and stop
 * calls. bindPages must run before touches arrive, since it installs the adapter, margins, gravity
 * and gravity callback. Touches are shifted so the pager sees each gesture start at the
 * container's centre. A lift outside the visible page jumps the pager by a computed number of
 * pages, and page selection re-applies gravity from the callback.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * {@link NativeV2ScrollableContainer} implementation based on a {@link ViewPager}.
 */
class NativeV2PagerContainer extends NativeV2ScrollableContainer implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = "bh";
    /**
     * Half the container's size, set from onSizeChanged, and the point every touch is moved onto;
     * it stays (0,0) until the first size change.
     */
    private Point center;
    private boolean clipChildren;
    /**
     * True while the pager is dragging or settling; it gates the redraw in handlePageScrolled.
     */
    private boolean scrolling;
    private ViewPager pager;
    /**
     * Container coordinates of the last ACTION_DOWN. Later events in the gesture reuse its offset,
     * and ACTION_UP compares against its x.
     */
    private Point touchDown;
    /**
     * Supplies the gravity for each selected page. It is null until bindPages runs and again after
     * reset or resetCallback, and while null, page changes keep the current gravity.
     */
    @Nullable
    private NativeV2ScrollableContainer.GravityCallback gravityCallback;

    static {
        // The class initialiser only logs and, when the SDK is enabled, times initStatics between
        // a start and a stop measure.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/inmobi/ads/bh;-><clinit>()V");
        }
    }

    static void initStatics() {
    }

    /**
     * Builds the points first so the touch and size handlers never see null ones. If
     * startMeasureIfSDKEnabled returns false, it stops before clipping, layer type or pager are
     * set, so pager stays null on that path. The public constructor below ends the timing this
     * call started.
     */
    private NativeV2PagerContainer(final Context context,
                                   final TYPE type, final StartTimeStats stats) {
        super(context, type);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;-><init>(Landroid/content/Context;Lcom/inmobi/ads/NativeV2ScrollableContainer$TYPE;)V");
        center = new Point();
        touchDown = new Point();
        if (!DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/bh;-><init>(Landroid/content/Context;Lcom/inmobi/ads/NativeV2ScrollableContainer$TYPE;)V")) {
            return;
        }
        clipChildren = false;
        // With clipping off, the pager may draw outside its own bounds within this container.
        setClipChildren(clipChildren);
        // setLayerType exists only from API 11, so older versions skip the software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pager = new ViewPager(getContext());
        pager.addOnPageChangeListener(this);
        if(pager != null) {
            addView(pager);
        }
    }

    /**
     * Timed wrapper around resetCallback that leaves the callback in place when the SDK is
     * disabled.
     */
    void reset() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->a()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->a()V");
        resetCallback();
        stats.stopMeasure("Lcom/inmobi/ads/bh;->a()V");
    }

    public NativeV2PagerContainer(final Context context, final TYPE type) {
        // Runs the private constructor, whose timing start the next lines close.
        this(context, type, StartTimeStats.getInstance());
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;-><init>(Landroid/content/Context;Lcom/inmobi/ads/NativeV2ScrollableContainer$TYPE;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/bh;-><init>(Landroid/content/Context;Lcom/inmobi/ads/NativeV2ScrollableContainer$TYPE;)V");
    }

    void resetCallback() {
        this.gravityCallback = null;
    }

    /**
     * Initialize the native pager container.
     *
     * @param strands          {@link com.inmobi.ads.NativeStrandList} object.
     * @param data             {@link com.inmobi.ads.NativeV2PageData} object.
     * @param initialPageIndex page index for initial page to show
     * @param gravity          initial gravity of the pager
     * @param gravityCallback  provides the pager gravity for a selected page
     */
    @Override
    public void initialize(@NonNull final NativeStrandList strands,
                           @NonNull final NativeV2PageData data,
                           final int initialPageIndex, final int gravity,
                           @NonNull final NativeV2ScrollableContainer.GravityCallback gravityCallback) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->a(Lcom/inmobi/ads/ak;Lcom/inmobi/ads/aq;IILcom/inmobi/ads/NativeV2ScrollableContainer$a;)V");
        // When disabled, nothing is bound, so the pager gets no adapter.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/bh;->a(Lcom/inmobi/ads/ak;Lcom/inmobi/ads/aq;IILcom/inmobi/ads/NativeV2ScrollableContainer$a;)V");
        bindPages(strands, data, initialPageIndex, gravity, gravityCallback);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->a(Lcom/inmobi/ads/ak;Lcom/inmobi/ads/aq;IILcom/inmobi/ads/NativeV2ScrollableContainer$a;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // When disabled, the container measures itself as 0x0 and takes no space.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->onPageScrollStateChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->onPageScrollStateChanged(I)V");
        handleScrollState(state);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->onPageScrollStateChanged(I)V");
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->onPageScrolled(IFI)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->onPageScrolled(IFI)V");
        handlePageScrolled(position, positionOffset, positionOffsetPixels);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->onPageScrolled(IFI)V");
    }

    @Override
    public void onPageSelected(final int position) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->onPageSelected(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->onPageSelected(I)V");
        handlePageSelected(position);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->onPageSelected(I)V");
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->onSizeChanged(IIII)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // When disabled, only the default handling runs and center is not updated; when
            // enabled, the super call is not made.
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->onSizeChanged(IIII)V");
        updateCenter(w, h, oldw, oldh);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->onSizeChanged(IIII)V");
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // The event still goes through default handling, but false is returned, so the gesture
            // is reported as unconsumed.
            super.onTouchEvent(event);
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = handleTouch(event);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    /**
     * Initialize the native pager container.
     *
     * @param strands        {@link com.inmobi.ads.NativeStrandList} object.
     * @param data           {@link com.inmobi.ads.NativeV2PageData} object.
     * @param targetPosition page index for initial page to show
     */
    public void bindPages(final NativeStrandList strands,
                          final NativeV2PageData data,
                          final int targetPosition, final int gravity,
                          final NativeV2ScrollableContainer.GravityCallback gravityCallback) {
        // Layout params come from the first strand, so strands must hold index 0, and the result
        // must be FrameLayout.LayoutParams for the cast to hold.
        final FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)
                NativeStrandViewFactory.getLayoutParams(strands.getStrand(0), this);
        // Margins of 20 px inset the pager on each side. API 17 and later use start and end so
        // right-to-left layouts mirror them; earlier versions use left and right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layout.setMarginStart(20);
            layout.setMarginEnd(20);
        } else {
            layout.setMargins(20, 0, 20, 0);
        }
        layout.gravity = gravity;
        pager.setLayoutParams(layout);
        // data must also be a NativeV2PagerAdapter, or this cast throws.
        pager.setAdapter((NativeV2PagerAdapter) data);
        // Keeps two pages on each side of the current one attached, with 16 px between pages.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(16);
        pager.setCurrentItem(targetPosition);
        // The callback is stored after setCurrentItem. A page-selected event raised by that call
        // therefore sees the previous callback, if any, and the gravity passed in stays.
        this.gravityCallback = gravityCallback;
    }

    /**
     * Handle touch events coming from the view.
     *
     * @param event {@link MotionEvent} object
     * @return {@code true} if the pager handled the touch event
     */
    public boolean handleTouch(final MotionEvent event) {
        boolean ret;
        // getAction keeps pointer bits, so multi-pointer actions fall through to the last branch.
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown.x = (int) event.getX();
            touchDown.y = (int) event.getY();
            // Each event is shifted by center minus touchDown so the gesture begins at the
            // container centre; for example, centre (200,100) and a down at (30,80) give an offset
            // of (170,20).
            event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
        } else if (action == MotionEvent.ACTION_UP) {
            // The swipe count uses the raw lift x, before the shift below.
            final int pages = pagesToSwipe(touchDown.x, event.getX());
            if (pages != 0) {
                // Turning the lift into a cancel stops the pager from acting on it as its own tap
                // or fling, and the jump is done directly instead.
                event.setAction(MotionEvent.ACTION_CANCEL);
                pager.setCurrentItem(pager.getCurrentItem() + pages);
            }
            event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
        } else {
            event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
        }
        // The pager, not this container, decides whether the event is consumed.
        ret = pager.dispatchTouchEvent(event);
        return ret;
    }

    public void handlePageScrolled(final int position, final float positionOffset,
                                   final int positionOffsetPixels) {
        // Redraws only while dragging or settling; idle scroll callbacks are ignored.
        if (scrolling) {
            invalidate();
        }
    }

    public void handlePageSelected(final int position) {
        com.inmobi.commons.core.utilities.Logger.log(
                com.inmobi.commons.core.utilities.Logger.InternalLogLevel.INTERNAL, TAG,
                "Page Selected:" + position);
        // Relies on the pager's params being FrameLayout.LayoutParams, as bindPages sets them.
        final FrameLayout.LayoutParams layout =
                (FrameLayout.LayoutParams) pager.getLayoutParams();
        if (gravityCallback != null) {
            layout.gravity = gravityCallback.getGravity(position);
            // The params are changed in place, so a layout request is needed for the new gravity
            // to take effect.
            pager.requestLayout();
        }
    }

    public void handleScrollState(final int state) {
        // DRAGGING and SETTLING both count as scrolling.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    /**
     * Update the center point of the container.
     *
     * @param width         New width of the container view
     * @param height        New height of the container view
     * @param oldWidth      Old width of the container view
     * @param oldHeight     Old height of the container view
     */
    protected void updateCenter(final int width, final int height, final int oldWidth,
                                final int oldHeight) {
        // Integer halves, so a 401x250 container gives (200,125); the old sizes don't affect the
        // result.
        center.x = width / 2;
        center.y = height / 2;
    }

    /**
     * Number of pages to move for a gesture outside the visible page; negative moves back.
     */
    private int computeSwipePages(final float downX, final float currentX) {
        int pageList = 0;

        final int position = pager.getCurrentItem();
        // Index of the last page. With a single page it is 0, so only the first-page branch can
        // run.
        final int pagesInViewPager = pager.getAdapter().getCount() - 1;
        final int currentViewPagerWidth = pager.getWidth();
        final int containerViewWidth = getWidth();

        // On the first page, the swipe zone is everything right of container width minus pager
        // width. With container 1000 and pager 600 that is x>400, and a down at 700 with a lift at
        // 1000 gives ceil(600/600) = 1 page forward.
        if (position == 0) {

            final int difference = containerViewWidth - currentViewPagerWidth;
            if (downX > difference && currentX > difference) {
                int totalPagerDraged = (int) Math.ceil(Math.abs(currentX - difference) / currentViewPagerWidth);
                pageList = totalPagerDraged;
            }
        } else if (position == pagesInViewPager) {
            // On the last page, the zone is left of that same difference and the result is
            // negative; a down at 300 with a lift at 100 gives ceil(300/600) = 1, so -1.
            final int difference = containerViewWidth - currentViewPagerWidth;
            if (downX < difference && currentX < difference) {
                final int totalPagerDraged = (int) Math.ceil(Math.abs(difference - currentX) / currentViewPagerWidth);
                pageList = -totalPagerDraged;
            }
        } else {
            final float last;
            // Middle pages use both edges of a centred pager. With 1000 and 600 the edges are 200
            // and 800, computed by integer division before widening to float.
            final float first = (containerViewWidth - currentViewPagerWidth) / 2;
            // Both the down and the lift must be outside the same edge; a down at 100 with a lift
            // at 50 gives ceil(150/600) = 1 page back.
            if (downX < first && currentX < first) {
                final int totalPages = (int) Math.ceil(Math.abs(first - currentX) / currentViewPagerWidth);
                pageList = -totalPages;
            } else if (downX > (last = (containerViewWidth + currentViewPagerWidth) / 2)) {
                if (currentX > last) {
                    final int totalPages = (int) Math.ceil(Math.abs(currentX - last) / currentViewPagerWidth);
                    pageList = totalPages;
                }
            }
        }
        return pageList;
    }

    /**
     * Returns 0 when disabled, so handleTouch makes no jump and passes the lift to the pager as
     * usual.
     */
    private int pagesToSwipe(final float downX, final float upX) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bh;->a(FF)I");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/bh;->a(FF)I");
        int pages = computeSwipePages(downX, upX);
        stats.stopMeasure("Lcom/inmobi/ads/bh;->a(FF)I");
        return pages;
    }

}
