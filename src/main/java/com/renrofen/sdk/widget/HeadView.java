/*
 * Stacks five children in one FrameLayout, later ones drawn on top: an initials view on a colored
 * oval, a placeholder icon, the round picture, a red counter badge in the top end corner, and a
 * checked mark. As an image-load target, it clears the picture when a load starts and keeps the
 * placeholder visible until a bitmap arrives. onBitmapReady drops bitmaps whose identifier differs
 * from the one set on the view.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.sdk.base.feature.image.BitmapKeyTarget;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A contact's round picture with a colored border. Until the picture is there it shows a
 * placeholder (initials or an icon); it can also show a counter badge and a checked mark. It is
 * the target the contact's picture loads into.
 */
public class HeadView extends FrameLayout implements BitmapKeyTarget {

    /**
     * Border width in dp, converted once in the constructor; 2 dp at density 3 gives 6 px.
     */
    private static final int BORDER_DP = 2;

    /**
     * Lies above both placeholders, so a loaded bitmap covers them; an empty picture lets them
     * show through.
     */
    public final CircleImageView imageView;
    private final TextView placeholderText;
    private final ImageView placeholderImage;
    private final TextView counterView;
    private final ImageView checkedView;
    /**
     * One oval shared as the background of the initials view; setBorderColorResource recolors it
     * so the placeholder matches the border.
     */
    private final GradientDrawable placeholderBackground = new GradientDrawable();

    /**
     * The identifier this view expects; while it is null, onBitmapReady accepts any bitmap.
     */
    private String bitmapKeyIdentifier;
    private String imageKey;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        placeholderBackground.setShape(GradientDrawable.OVAL);
        // Light gray until setBorderColorResource applies a contact color.
        placeholderBackground.setColor(Color.LTGRAY);

        placeholderText = new TextView(context);
        placeholderText.setGravity(Gravity.CENTER);
        placeholderText.setTextColor(Color.WHITE);
        placeholderText.setBackground(placeholderBackground);
        addView(placeholderText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        placeholderImage = new ImageView(context);
        placeholderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon starts hidden, so the initials view is what shows first.
        placeholderImage.setVisibility(GONE);
        addView(placeholderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new CircleImageView(context);
        imageView.setBorderWidth(dp(BORDER_DP));
        // The 2 dp ring stays invisible until setBorderColorResource gives it a color.
        imageView.setBorderColor(Color.TRANSPARENT);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        counterView = new TextView(context);
        counterView.setTextColor(Color.WHITE);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.RED);
        counterView.setBackground(badge);
        counterView.setGravity(Gravity.CENTER);
        counterView.setVisibility(GONE);
        // WRAP_CONTENT with TOP and END keeps the badge as small as its text, in the top end
        // corner; it starts hidden.
        addView(counterView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        checkedView = new ImageView(context);
        checkedView.setImageResource(android.R.drawable.checkbox_on_background);
        checkedView.setVisibility(GONE);
        // Full size and added last, so when shown the checked mark sits over every other child.
        addView(checkedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // The cast truncates instead of rounding: 2 dp at density 1.75 is 3.5, which gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Colors the border and the placeholder with a color resource.
     */
    public void setBorderColorResource(int colorRes) {
        // The same resolved color goes to the picture's ring and to the placeholder oval, so the
        // two always match.
        int color = ContextCompat.getColor(getContext(), colorRes);
        imageView.setBorderColor(color);
        placeholderBackground.setColor(color);
    }

    public void setPlaceHolderVisible(boolean visible) {
        placeholderText.setVisibility(visible ? VISIBLE : GONE);
        // Hiding also hides the icon, but showing brings back only the initials view.
        if (!visible) {
            placeholderImage.setVisibility(GONE);
        }
    }

    /**
     * The placeholder shows these initials.
     */
    public void setPlaceholderText(String text) {
        placeholderText.setText(text);
        // Switching to initials hides any icon set earlier.
        placeholderImage.setVisibility(GONE);
    }

    /**
     * The placeholder shows this icon instead of initials.
     */
    public void setPlaceholderImage(int drawableRes) {
        placeholderImage.setImageResource(drawableRes);
        placeholderImage.setVisibility(VISIBLE);
        // Clearing the text leaves no initials under the icon; the text view itself stays visible
        // as the colored oval behind the icon.
        placeholderText.setText(null);
    }

    public void setCounterVisible(boolean visible) {
        counterView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the checked mark over the picture (the contact is selected).
     */
    public void showChecked() {
        // The mark only switches visibility, so repeated showChecked or hideChecked calls change
        // nothing further.
        checkedView.setVisibility(VISIBLE);
    }

    /**
     * Hides the checked mark (the contact is not selected).
     */
    public void hideChecked() {
        checkedView.setVisibility(GONE);
    }

    @Override
    public void setBitmapKeyIdentifier(String bitmapKeyIdentifier) {
        this.bitmapKeyIdentifier = bitmapKeyIdentifier;
    }

    @Override
    public void onImageKey(String bitmapKey) {
        this.imageKey = bitmapKey;
    }

    /**
     * Shows the bitmap if it is the one this view waits for.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap, Picasso.LoadedFrom from, String bitmapKeyIdentifier) {
        // A null identifier on this view accepts every bitmap. Otherwise a bitmap carrying a
        // different identifier, such as one from an earlier request, is dropped.
        if (this.bitmapKeyIdentifier == null || this.bitmapKeyIdentifier.equals(bitmapKeyIdentifier)) {
            onBitmapLoaded(bitmap, from);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap leaves whatever picture is already set.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The placeholder stays visible only while the picture is empty, so a null bitmap after
        // onPrepareLoad keeps the placeholder showing.
        setPlaceHolderVisible(imageView.getDrawable() == null);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The current picture is left as it is. The placeholder sits below the picture, so it
        // shows through only when the picture is empty.
        setPlaceHolderVisible(true);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Clearing the picture first means the placeholder below it is what shows during the load,
        // even if the view held another picture before.
        imageView.setImageDrawable(null);
        setPlaceHolderVisible(true);
    }
}
