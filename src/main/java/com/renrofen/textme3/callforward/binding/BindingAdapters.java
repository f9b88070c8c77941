/*
 * Static helpers that push values onto Android views: dp sizes and margins converted to pixels,
 * images from a URL or a drawable name, typefaces, paint flags, tints, loading dots and banner
 * settings. Two builders turn store response lists into one-row GridLayouts appended to a
 * LinearLayout. Image loading splits by prefix: URLs go through the chained Picasso wrappers, and
 * other names are resolved to app drawables by loadBitmap. Those wrappers and safeLogException ask
 * DexBridge whether the SDK is enabled before each third-party call, and time the call with
 * StartTimeStats. The class holds no fields.
 */
package com.renrofen.textme3.callforward.binding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.eyalbira.loadingdots.LoadingDots;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrofen.sdk.util.TypefaceCache;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.billing.BillingSubscriber;
import com.renrofen.textme3.binding.TmlInAppButtonBinding;
import com.renrofen.textme3.binding.TmlTextviewBinding;
import com.renrofen.textme3.http.ViewUtils;
import com.renrofen.textme3.store.billing.CallToActionResponse;
import com.renrofen.textme3.store.billing.FooterButtonResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;

import java.util.List;

/**
 * Basic bindings
 */
public class BindingAdapters {

    /**
     * Set image resource
     */
    public static void setImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    /**
     * Load FAB image
     */
    public static void setFabImage(FloatingActionButton fab, String url) {
        // A null or empty url leaves the FAB unchanged. Otherwise the string is treated as a
        // drawable name, because loadBitmap only resolves app resources; when nothing matches it
        // returns null and the FAB keeps its image.
        if(url != null && !url.isEmpty()) {
            Bitmap bm = loadBitmap(url);
            if(bm != null) {
                fab.setImageBitmap(bm);
            }
        }
    }

    public static void setMarginStart(View view, int dp) {
        // The view's layout params must be MarginLayoutParams or this cast throws
        // ClassCastException; a view with no params yet gives null, which fails on the next use.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // densityDpi / 160 is the pixels-per-dp factor. At 480 dpi it is 3, so 16 dp becomes 48
        // px. The int cast below truncates, so 5 dp at factor 1.5 gives 7.5 and then 7 px.
        float d = view.getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        float px = dp * d;
        // setMarginStart exists only from API 17. Older devices get the left margin, which matches
        // start only in left-to-right layouts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart((int) px);
        } else {
            params.leftMargin = (int) px;
        }
        view.setLayoutParams(params);
    }

    public static void setMarginEnd(View view, int dp) {
        // Any value other than -1, including 0, is converted and applied.
        if(dp == -1) {
            return; // Don't modify layout params
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        float d = view.getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        float px = dp * d;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginEnd((int) px);
        } else {
            params.rightMargin = (int) px;
        }
        view.setLayoutParams(params);
    }

    public static void setHeightDp(View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        float d = view.getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        float px = dp * d;
        // There is no -1 check here, unlike setWidthDp, so every value, zero and negatives
        // included, is scaled and written to the height.
        params.height = (int) px;
        view.setLayoutParams(params);
    }

    public static void setWidthDp(View view, int dp) {
        // -1 keeps the current width, including any MATCH_PARENT or WRAP_CONTENT set by the
        // layout.
        if(dp == -1) {
            return; // Don't modify layout params
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        float d = view.getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        float px = dp * d;
        params.width = (int) px;
        view.setLayoutParams(params);
    }

    /**
     * A null or empty url does nothing. Strings starting with "http", so https too, are fetched by
     * Picasso into the view, with a placeholder shown meanwhile; the callback only logs the
     * outcome.
     */
    public static void loadImage(final ImageView view, String url) {
        if(url != null && !url.isEmpty()) {
            if(url.startsWith("http")) {
                // When Picasso is disabled, each wrapper checks the same DexBridge flag and
                // returns before touching its argument. While that flag stays the same across the
                // chain, the null results pass through and the whole load does nothing.
                safeRequestCreatorInto(
                        safeRequestCreatorPlaceholder(
                                safePicassoLoad(safePicassoWith(view.getContext()), url),
                                // Placeholder
                                R.drawable.bkg_placeholder_img),
                        view,
                                new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("StoreImageResponse", "Success");
                                    }

                                    @Override
                                    public void onError() {
                                        Log.d("StoreImageResponse", "Error");
                                    }
                                });

            } else {
                // Hyphens become underscores because resource names cannot contain '-', so
                // "ic-star" is looked up as "ic_star". This lookup uses the view's context;
                // loadBitmap repeats it with the application context.
                int resId = ViewUtils.getResourceId(view.getContext(), url.replace("-" ,"_"), "drawable");
                // A found id shows the bitmap. No match hides the view. A found id that is not a
                // bitmap leaves the view as it was, because loadBitmap then returns null.
                if(resId > 0) {
                    Bitmap bm = loadBitmap(url);
                    if(bm != null) {
                        view.setImageBitmap(bm);
                    }
                } else {
                    // Default behavior : hide
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resolves a drawable name through the application context, with hyphens turned into
     * underscores, and returns its bitmap. It returns null when the name matches nothing (id 0) or
     * the drawable does not load as a bitmap.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        int resId = ViewUtils.getResourceId(TextMeUp.getAppContext(), url.replace("-", "_"), "drawable");
        if(resId != 0) {
            try {
                // The cast works only for bitmap drawables. A vector or shape drawable throws
                // ClassCastException, which is caught and reported through safeLogException, and
                // the result stays null.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) TextMeUp.getAppContext().getResources().getDrawable(resId);
                bm = bitmapDrawable.getBitmap();
            } catch (Exception ex) {
                safeLogException(ex);
            }
        }
        return bm;
    }

    @SuppressLint("ResourceAsColor")
    public static void setColorFilter2(ImageView view, @ColorRes int colorRes) {
        // 0 and -1 both mean no tint and leave any existing filter in place. Any other value goes
        // straight to setColorFilter(int), which reads it as an ARGB color.
        if(colorRes != 0 && colorRes != -1) {
            view.setColorFilter(colorRes);
        }
    }

    @SuppressLint("ResourceAsColor")
    public static void setDrawableTint(Button button, @ColorRes int colorTint) {
        // As in setColorFilter2, 0 and -1 skip tinting.
        if(colorTint != 0 && colorTint != -1) {
            // Compound drawables come back as a four-slot array (left, top, right, bottom), with
            // empty slots null.
            for (Drawable drawable : button.getCompoundDrawables()) {
                if (drawable != null) {
                    // mutate() gives the drawable its own state, so the filter does not spread to
                    // other views that use the same resource.
                    drawable.mutate().setColorFilter(colorTint, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }


    public static void setFontFamily(TextView view, StoreTextResponse.FontFamily fontFamily) {
        Typeface typeface;
        // Null, and any enum value not listed, fall back to Typeface.DEFAULT. Bold uses the
        // platform bold face; the other three are fetched by asset name through TypefaceCache.
        if(fontFamily != null) {
            switch (fontFamily) {
                case TEXT_FONT_FAMILY_MEDIUM:
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "Roboto-Medium");
                    break;
                case TEXT_FONT_FAMILY_LIGHT:
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "Roboto-Light");
                    break;
                case TEXT_FONT_FAMILY_BOLD:
                    typeface = Typeface.DEFAULT_BOLD;
                    break;
                case TEXT_FONT_BEBASNEUE_BOOK:
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "BebasNeue-Book");
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }
        } else {
            typeface = Typeface.DEFAULT;
        }

        view.setTypeface(typeface);
    }

    public static void setFontFamilyByName(TextView view, String fontFamilyName) {
        Typeface typeface;
        if(fontFamilyName != null) {
            // Only "BebasNeue-Book" is recognised, and the match is case-sensitive. Any other
            // name, or null, resets the view to Typeface.DEFAULT.
            switch (fontFamilyName) {
                case "BebasNeue-Book":
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "BebasNeue-Book");
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }
        } else {
            typeface = Typeface.DEFAULT;
        }
        view.setTypeface(typeface);
    }

    public static void setTextStyle(TextView view, StoreTextResponse.TextStyle textStyle) {
        if(textStyle != null) {
            switch (textStyle) {
                case TEXT_STYLE_STRIKETHROUGH:
                    // OR keeps every flag already set and adds only strike-through.
                    view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case TEXT_STYLE_UNDERLINED:
                    view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    break;
                // Other styles leave the paint flags unchanged.
                default:
                    break;
            }
        } else {
            // A null style clears only strike-through; an underline set earlier stays.
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public static void setLineSpacingDp(TextView view, int dp) {
        // Zero or negative dp, or a null view, leave the spacing unchanged. For example, 4 dp at
        // density 2 adds 8 px between lines, and the multiplier stays 1.
        if(dp > 0 && view != null) {
            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, view.getContext().getResources().getDisplayMetrics());
            view.setLineSpacing(px, 1);
        }
    }

    public static void addOffsetChangedListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
        // A null listener is skipped rather than passed to AppBarLayout.
        if (onOffsetChangedListener == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    public static void setGradientColor (View view, int color){
        // The background must be a GradientDrawable, such as one from a shape drawable. Any other
        // type throws ClassCastException, and a missing background gives a NullPointerException.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(color);
    }

    public static void setLoading (LoadingDots loadingDots, boolean loading){
        if(loading){
            loadingDots.startAnimation();
        } else{
            loadingDots.stopAnimation();
        }

    }
    public static void populateStoreSection(LinearLayout linearLayout, StoreLayoutResponse storeLayoutResponse) {
        List<StoreTextResponse> textObjects = storeLayoutResponse.getHeaderItems();
        // A null or empty header list hides the container and builds nothing.
        if (textObjects == null || textObjects.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            GridLayout gridLayout = new GridLayout(linearLayout.getContext());
            GridLayout.LayoutParams gridLayoutParams;
            TmlTextviewBinding binding;

            int widthScreen;

            // A negative tml_fragment_width dimension means there is no fixed width, so the device
            // screen width is used instead.
            if(linearLayout.getContext().getResources().getDimension(R.dimen.tml_fragment_width) < 0) {
                widthScreen = DeviceHelper.ScreenMetrics.getScreenWidth();
            } else {
                widthScreen = (int) linearLayout.getContext().getResources().getDimension(R.dimen.tml_fragment_width);
            }
            widthScreen = widthScreen - (DisplayUtils.dpToPx(linearLayout.getContext().getResources(), 16f) * 2);
            // The usable width loses 16 dp on each side. It is then split into n + 1 parts: the
            // first cell gets two parts minus 32 dp, and the others one part each. With 1080 px,
            // 16 dp = 48 px and three items, 984 / 4 = 246, so the first cell is 492 - 96 = 396 px
            // and the others 246 px.
            int widthFirstChild = ((widthScreen / (textObjects.size() + 1)) * 2) - DisplayUtils.dpToPx(linearLayout.getContext().getResources(), 32f);
            int defaultWidthChild = widthScreen / (textObjects.size() + 1);
            int index = 0;

            gridLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The grid has a single row and one column per header item, filled in list order.
            gridLayout.setColumnCount(textObjects.size());
            gridLayout.setRowCount(1);

            LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());

            for (StoreTextResponse text : textObjects) {
                // The root is inflated without attaching, so it gets grid-typed params without
                // being added yet; it is then added by hand at the loop index.
                binding = TmlTextviewBinding.inflate(inflater, gridLayout, false);
                binding.textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                binding.setCallForwardItem(text);
                View view = binding.getRoot();
                if (view != null) {
                    gridLayout.addView(view, index);
                }

                gridLayoutParams = new GridLayout.LayoutParams();
                gridLayoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;

                if (index == 0) {
                    gridLayoutParams.width = widthFirstChild;
                } else {
                    gridLayoutParams.width = defaultWidthChild;
                }
                // These margins are raw pixels, not dp. They are set on binding.textView rather
                // than on the root added above.
                gridLayoutParams.leftMargin = 8;
                gridLayoutParams.bottomMargin = 8;
                gridLayoutParams.rightMargin = 8;
                gridLayoutParams.topMargin = 8;

                binding.textView.setLayoutParams(gridLayoutParams);

                index = index + 1;
            }
            // Each call appends a new grid, so calling twice with the same layout adds a second
            // row rather than replacing the first.
            linearLayout.addView(gridLayout);
        }
    }

    public static void populateStoreBanners(LinearLayout linearLayout, List<FooterButtonResponse> buttonObjects) {
        // Unlike populateStoreSection, a null or empty list leaves the container as it is rather
        // than hiding it.
        if(buttonObjects != null && buttonObjects.size() != 0) {

            GridLayout gridLayout = new GridLayout(linearLayout.getContext());
            GridLayout.LayoutParams gridLayoutParams;
            TmlInAppButtonBinding binding;

            int marginDp = 15;
            int index = 0;

            gridLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridLayout.setAlignmentMode(0);
            gridLayout.setColumnCount(buttonObjects.size());
            gridLayout.setRowCount(1);
            LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());

            for(FooterButtonResponse footerButton: buttonObjects) {
                binding = TmlInAppButtonBinding.inflate(inflater, gridLayout, false);

                // Both the impression and the click tracking values are sent for every button as
                // it is built. Any exception is logged and the button is still added; if the first
                // call throws, the second is skipped for that button.
                try {
                    BillingSubscriber.getInstance().track(footerButton.trackImpression(), footerButton.getTrackingId(), footerButton.getTrackingName(), null);
                    BillingSubscriber.getInstance().track(footerButton.trackClick(), footerButton.getTrackingId(), footerButton.getTrackingName(), null);
                } catch(Exception ex) {
                    safeLogException(ex);
                }

                binding.setStoreItem(footerButton);
                View view = binding.getRoot();
                if(view != null) {
                    gridLayout.addView(view, index);
                }

                gridLayoutParams = new GridLayout.LayoutParams();
                gridLayoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
                gridLayoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
                // marginDp is written as-is into fields that GridLayout reads as pixels, so each
                // side gets 15 px.
                gridLayoutParams.leftMargin = marginDp;
                gridLayoutParams.bottomMargin = marginDp;
                gridLayoutParams.rightMargin = marginDp;
                gridLayoutParams.topMargin = marginDp;
                gridLayoutParams.setGravity(1);
                // Weight 1 with an undefined column start lets GridLayout place the cells in order
                // and split any spare width equally among the buttons.
                gridLayoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

                binding.getRoot().setLayoutParams(gridLayoutParams);

                index++;
            }

            // As with the header grid, each call appends another grid.
            linearLayout.addView(gridLayout);
        }
    }

    public static void setIndicatorTint(TabLayout dots, @ColorInt int color) {
        // 0 means no color was given and leaves the indicator drawable untouched.
        if(color == 0) {
            return;
        }

        Drawable indicator = ContextCompat.getDrawable(dots.getContext(), R.drawable.carousel_indicator_selected);
        DrawableCompat.setTint(
                indicator,
                color
        );
    }

    public static void setGravity(TextView textView, int gravity) {
        textView.setGravity(gravity);
    }

    public static void setBannerAdUnitId(NonNativeBanner320x50View banner, String adUnitId) {
        // A null banner is ignored; the other banner setters use the same guard.
        if (banner != null) {
            banner.setAdUnitId(adUnitId);
        }
    }

    public static void setBannerBackground(NonNativeBanner320x50View banner, int color) {
        if (banner != null) {
            banner.setBackgroundColor(color);
        }
    }

    public static void setBannerCta(NonNativeBanner320x50View banner, CallToActionResponse cta) {
        if (banner != null) {
            banner.setCta(cta);
        }
    }

    // The calls below go through SafeDK: each is skipped when the SDK is disabled.

    public static void safeLogException(Throwable throwable) {
        // The call is logged even when it is skipped. With Crashlytics disabled the throwable is
        // dropped. Otherwise logException runs between startMeasure and stopMeasure, which are
        // keyed by the same signature string, so its duration is recorded.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static RequestCreator safePicassoLoad(Picasso picasso, String path) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // Returns null when Picasso is disabled. Callers that chain the result rely on the
            // next wrapper checking the same flag before it touches that null.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = picasso.load(path);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    public static Picasso safePicassoWith(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // Returns null when disabled, before Picasso.with is reached.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    public static void safeRequestCreatorInto(RequestCreator creator, ImageView target,
            Callback callback) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        // When Picasso is disabled the request never starts and the callback never fires, so
        // neither log line in loadImage appears.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        creator.into(target, callback);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
    }

    public static RequestCreator safeRequestCreatorPlaceholder(RequestCreator creator,
            int placeholderResId) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = creator.placeholder(placeholderResId);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Another name for addOffsetChangedListener, with the same null check.
     */
    public static void addOnOffsetChangedListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener listener) {
        addOffsetChangedListener(appBarLayout, listener);
    }

    public static void setItemCallToAction(NonNativeBanner320x50View banner, CallToActionResponse cta) {
        setBannerCta(banner, cta);
    }

    /** Sets the same margin, in dp, on all four sides. */
    public static void setMargin(View view, int dp) {
        // Start and end go through the helpers above, which use densityDpi / 160 and the -1 skip
        // of setMarginEnd. So setMargin(view, -1) still sets start, top and bottom to negative
        // values while end stays.
        setMarginStart(view, dp);
        setMarginEnd(view, dp);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // density is the same factor as densityDpi / 160, so 10 dp at 2.0 gives 20 px here
            // too.
            int px = (int) (dp * view.getResources().getDisplayMetrics().density);
            params.topMargin = px;
            params.bottomMargin = px;
            view.setLayoutParams(params);
        }
    }
}
