/*
 * Supplies the welcome carousel slides to a ViewPager, one slide with two image layers per
 * position. instantiateItem inflates the carousel template and binds the two ImageView fields to
 * it. It then tags the view with the prefix and position, sets the drawables for positions 0 to 3,
 * and adds the view to the container; destroyItem removes it again. The page count comes from the
 * constructor. The image fields are shared, and after each instantiateItem they point at that
 * slide.
 */
package com.renrofen.textme3.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.reversesignup.WelcomeFragment;

public class CarouselViewPagerAdapter extends PagerAdapter {

    /**
     * Slides are tagged with this prefix plus their position, so position 2 is tagged carousel2
     * and can be found by that tag.
     */
    public static String viewTagPrefix = "carousel";
    private Context context;
    private int count;
    private WelcomeFragment fragment;
    /**
     * Fetched again from the context on each instantiateItem call.
     */
    private LayoutInflater inflater;

    /**
     * Filled by the generated view binder, and reassigned by findViewById in instantiateItem.
     */
    @Bind(R.id.carousel_image_layer1)
    ImageView carouselImageLayer1;

    @Bind(R.id.carousel_image_layer2)
    ImageView carouselImageLayer2;

    public CarouselViewPagerAdapter(Context context, int count, WelcomeFragment fragment) {
        this.context = context;
        this.count = count;
        this.fragment = fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container supplies only layout params here; attachToRoot false leaves the adding to
        // the addView call below.
        View viewLayout = inflater.inflate(R.layout.carousel_template, view,
                false);
        // Binding must come before the switch, which writes through the bound fields. The fields
        // are also looked up directly, so they point at this slide even if the bind is skipped.
        safedkButterKnifeBind(this, viewLayout);
        carouselImageLayer1 = (ImageView) viewLayout.findViewById(R.id.carousel_image_layer1);
        carouselImageLayer2 = (ImageView) viewLayout.findViewById(R.id.carousel_image_layer2);

        // Tag slides, for later retrieval
        viewLayout.setTag(viewTagPrefix + position);

        // Positions outside 0 to 3 get a slide with no drawables set.
        switch (position) {
            case 0:
                carouselImageLayer1.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_01_layer1));
                carouselImageLayer2.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_01_layer2));
                break;
            case 1:
                carouselImageLayer1.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_02_layer1));
                carouselImageLayer2.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_02_layer2));

                break;
            case 2:
                carouselImageLayer1.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_03_layer1));
                carouselImageLayer2.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_03_layer2));

                break;
            case 3:
                carouselImageLayer1.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_04_layer1));
                carouselImageLayer2.setImageDrawable(context.getResources().getDrawable(R.drawable.carousel_04_layer2));

                break;

        }


        if (viewLayout == null) {
            return viewLayout;
        }

        view.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public int getCount() {
        // Fixed at construction; the pager shows exactly this many positions.
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the slide view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    // Calls ButterKnife.bind through SafeDK's tracking; skipped when the SDK is disabled.
    public static void safedkButterKnifeBind(Object target, View view) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        ButterKnife.bind(target, view);
        instance.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the slide view itself as the
        // page key.
        return view == object;
    }


}
