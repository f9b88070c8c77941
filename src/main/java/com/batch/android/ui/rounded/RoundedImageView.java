package com.batch.android.ui.rounded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.batch.android.widget.blur.BitmapBlur;
import com.batch.android.widget.blur.StyleUtils;
import com.batch.android.widget.callback.StyleTarget;

import java.util.Map;

/**
 * Custom image view that clip its child drawable in a round shape, with some other tweaks
 */
@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue", "NullableProblems"})
public class RoundedImageView extends ImageView implements StyleTarget {

    /**
     * Log tag
     */
    public static final String TAG = "RoundedImageView";

    /**
     * Default corner radius for the view
     */
    public static final float DEFAULT_CORNER_RADIUS = 0.0f;

    /**
     * Default border size for the view
     */
    public static final float DEFAULT_BORDER_WIDTH = 0.0f;

    /**
     * Default tile mode for the view
     */
    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * Tile mode values
     */
    private static final int TILE_CLAMP  = 0;
    private static final int TILE_REPEAT = 1;
    private static final int TILE_MIRROR = 2;

    /**
     * Value meaning that no tile mode was specified
     */
    private static final int NO_TILE_MODE = -2;

    /**
     * Scale types supported
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private Drawable        imageDrawable;
    private Drawable        backgroundDrawable;
    // 0 means no id is stored; setImageResource and setBackgroundResource compare against these to
    // avoid reloading the same id.
    private int             imageResource        = 0;
    private int             backgroundResource    = 0;

    // Last uniform radius given to setCornerRadius. It is kept so a later "rounded-corners" style
    // can spread it over the newly enabled corners.
    private float cornerRadius;
    // Corner radii in pixels, in the clockwise order written by setCornerRadii. Setters compare
    // against these before updating, and getMaxCornerRadius scans all four.
    private float[] cornerRadii = new float[]{0,0,0,0};
    private float borderWidth = 0.0f;
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private boolean         oval                 = false;
    private boolean         backgroundRounded    = false;
    private float           blurRadius           = 0;
    private float           blurScale            = 0.4f;
    // Bitmap last given to setImageBitmap, before any blur, so a new blur starts from it.
    private Bitmap          sourceBitmap         = null;

    private ScaleType       scaleType            = ScaleType.FIT_CENTER;
    private Shader.TileMode tileModeX            = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY            = DEFAULT_TILE_MODE;
    private ColorFilter     colorFilter          = null;
    private boolean         colorFilterDirty     = false;
    private boolean         hasColorFilter       = false;
    // Corners that receive the radius in setCornerRadius; all four start enabled.
    private boolean[]       roundedCorners = new boolean[]{true, true, true, true};
    
    // Mandatory override of the super ImageView impl
    public RoundedImageView(Context context) {
        super(context);
    }
    
    public RoundedImageView(Context context, AttributeSet attrs) {
        // No custom attributes are read, so every setting starts from the field defaults.
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static Shader.TileMode toTileMode(int tileModeInt) {
        switch (tileModeInt) {
            case TILE_CLAMP:
                return Shader.TileMode.CLAMP;
            case TILE_REPEAT:
                return Shader.TileMode.REPEAT;
            case TILE_MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                return null;
        }
    }

    /**
     * Load the image drawable from the image resource id, as a rounded {@link Drawable}.
     * @return Null if resources are unavailable, the matching rounded drawable otherwise
     */
    private Drawable loadImageDrawable() {
        Resources r = this.getResources();
        if (r == null) {
            return null;
        }

        Drawable d = null;
        if (this.imageResource != 0) {
            try {
                d = r.getDrawable(this.imageResource);
            } catch (Exception e) {
                Log.w(TAG, "Unable to find resource: " + this.imageResource, e);
                // Clearing the id on a failed lookup lets the same id be tried again later, since
                // setImageResource ignores an id equal to the stored one. The drawable passed on
                // in that case is null.
                this.imageResource = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    /**
     * Load the background drawable from the background resource id, as a rounded {@link Drawable}.
     * @return Null if resources are unavailable, the matching rounded drawable otherwise
     */
    private Drawable loadBackgroundDrawable() {

        // Retrieve resources
        Resources r = this.getResources();
        if (r == null) {
            return null;
        }

        // Load drawable
        Drawable d = null;
        if (backgroundResource != 0) {
            try {
                d = r.getDrawable(backgroundResource);
            } catch (Exception e) {
                Log.w(TAG, "Unable to find resource: " + backgroundResource, e);
                // Cleared for the same reason as the image id: setBackgroundResource ignores an id
                // equal to the stored one.
                backgroundResource = 0;
            }
        }

        // Convert to rounded
        return RoundedDrawable.fromDrawable(d);
    }

    private void updateImageDrawable() {
        applyScaleType(imageDrawable, scaleType);
    }

    // forceRounded re-wraps the current background and is used when the drawable or the rounding
    // flag changes. Attribute-only setters pass false, since their drawable is already wrapped.
    // The background always uses FIT_XY so it fills the view, and nothing happens while
    // backgroundRounded is false.
    private void updateBackground(boolean forceRounded) {
        if(backgroundRounded) {
            if(forceRounded) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            applyScaleType(backgroundDrawable, ScaleType.FIT_XY);
        }
    }

    private void applyColorFilter() {
        if (imageDrawable != null && colorFilterDirty) {
            // mutate() gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource. This runs again from applyScaleType
            // whenever a RoundedDrawable is updated, so a filter set earlier also reaches a later
            // image drawable.
            imageDrawable = imageDrawable.mutate();
            if (hasColorFilter) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
    }

    private void applyScaleType(Drawable drawable, ScaleType scaleType) {
        if (drawable == null) {
            return;
        }
        // All current attributes are pushed in one pass, so a freshly wrapped drawable matches the
        // view after a single call.
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType)
                .setBorderWidth(borderWidth)
                .setBorderColor(borderColors)
                .setOval(oval)
                .setTileModeX(tileModeX)
                .setTileModeY(tileModeY);
            if(cornerRadii != null) {
                ((RoundedDrawable) drawable).setCornerRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);
            }
            applyColorFilter();
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                applyScaleType(ld.getDrawable(i), scaleType);
            }
        }
    }

    /**
     * Returns the corner radius at the specified position
     * @param position the corner index (0 to 3)
     * @return the corner radius for the specified corner position
     */

    public float getCornerRadiusAt(int position) {
        // position must be 0 to 3, as in setCornerRadiusAt.
        return cornerRadii[position];
    }

    /**
     * Set the corner radius at the specified position
     * @param position the corner index (0 to 3)
     * @param radius the corner radius
     */
    public void setCornerRadiusAt(int position, float radius) {
        // position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException. An
        // unchanged value skips the redraw.
        if (cornerRadii[position] == radius) {
            // The radius has not changed, nothing to do
            return;
        }

        this.cornerRadii[position] = radius;

        // Update drawable and redraw
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * Set the corner radius at the specified position
     * @param position the corner index (0 to 3)
     * @param resId the dimension resource id
     */
    public void setCornerRadiusAtDimen(int position, @DimenRes int resId) {
        // getDimensionPixelSize rounds to whole pixels, and a non-zero size gives at least 1.
        // setCornerRadiusDimen instead keeps the fractional value from getDimension.
        setCornerRadiusAt(position, getResources().getDimensionPixelSize(resId));
    }

    /**
     * Define the drawable corner radii.
     *
     * @param topLeft the top left corner radius
     * @param topRight the top right corner radius
     * @param bottomLeft the bottom left corner radius
     * @param bottomRight the bottom right corner radius
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft,
                                float bottomRight) {
        // Radii are stored clockwise: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. The
        // third parameter (bottomLeft) therefore lands at index 3 and the fourth at index 2. The
        // equality test below uses the same mapping, so a call with unchanged values skips both
        // the drawable update and the redraw.
        if (cornerRadii[0] == topLeft &&
                cornerRadii[1] == topRight &&
                cornerRadii[2] == bottomRight &&
                cornerRadii[3] == bottomLeft) {
            // Nothing changed, we don't need to update anything
            return;
        }

        // Define new radii
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[3] = bottomLeft;
        cornerRadii[2] = bottomRight;

        // Update drawable and redraw
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * Return whether the rounded shape is an oval or a rounded rectangle
     *
     * @return If the corner are rounded or not
     */
    public boolean isOval() {
        return oval;
    }

    /**
     * Return whether the background of this view is rounded
     *
     * @return {@code true} if this view has a rounded background
     */
    public boolean isBackgroundRounded() {
        return backgroundRounded;
    }

    /**
     * Enable or disable the rounded style on the background of this view
     *
     * @param backgroundRounded {@code true} if background of this view should be rounded
     */
    public void setBackgroundRounded(boolean backgroundRounded) {
        if (this.backgroundRounded == backgroundRounded) {
            return;
        }

        this.backgroundRounded = backgroundRounded;
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        updateBackground(true);
        // ImageView receives the wrapped drawable, so the rounded version is what gets drawn.
        // setBackground, setBackgroundColor and setBackgroundResource all end here.
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int backgroundResource) {
        // Don't do anything if the resource is already set
        if (this.backgroundResource == backgroundResource) {
            return;
        }
        this.backgroundResource = backgroundResource;
        backgroundDrawable = loadBackgroundDrawable();

        // Set the defined background drawable
        setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // There is no equality guard: each call builds a new ColorDrawable and re-wraps it.
        this.backgroundDrawable = new ColorDrawable(color);
        setBackgroundDrawable(backgroundDrawable);
    }

    // Clears imageResource so a later setImageResource with the previous id reloads instead of
    // being stopped by its equality guard.
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Unset internal resource value as it might change
        imageResource = 0;
        sourceBitmap = null;

        // (Re)Create internal rounded drawable
        imageDrawable = RoundedDrawable.fromDrawable(drawable);

        // Re-apply attributes
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    // Blurs the bitmap first when a blur radius is set
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Unset internal resource value as it might change
        imageResource = 0;
        sourceBitmap = bitmap;

        // (Re)Create internal rounded drawable
        if(bitmap != null && blurRadius > 0) {
            // Blurring before wrapping lets the corners, border and scale type apply to the
            // blurred result. A null bitmap, or a radius of 0 or less, skips the blur.
            bitmap = BitmapBlur.blur(getContext(), bitmap, blurRadius, blurScale);
        }
        imageDrawable = RoundedDrawable.fromBitmap(bitmap);

        // Re-apply attributes
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    // Repeating the current id returns early. imageResource is 0 after setImageDrawable,
    // setImageBitmap, setImageURI or a failed load, so any real id reloads after those.
    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Don't do anything if the resource is already set
        if (imageResource == resId) {
            return;
        }

        // Set new resource id
        imageResource = resId;
        sourceBitmap = null;
        imageDrawable = loadImageDrawable();

        // Apply attributes and set drawable
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        // ImageView loads the URI itself; its drawable is then re-wrapped through
        // setImageDrawable, which also clears imageResource.
        super.setImageURI(uri);
        // Update the drawable if needed
        setImageDrawable(getDrawable());
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so an equal but distinct filter is still re-applied.
        // hasColorFilter is set even for null, so passing null after a filter hands null to the
        // drawable.
        if (this.colorFilter != cf) {
            this.colorFilter = cf;
            colorFilterDirty = true;
            hasColorFilter = true;
            applyColorFilter();
            invalidate();
        }
    }

    /**
     * Return the max corner radius defined for this image
     *
     * @return A float in pixels
     */
    public float getCornerRadius() {
        return getMaxCornerRadius();
    }

    /**
     * Return the max corner radius for this image (this could be distinct corner radius for each
     * 4 corners, return the max).
     *
     * @return A float in pixels
     */
    public float getMaxCornerRadius() {
        // Starting from 0 means negative radii report as 0. For example, radii (4, 12, 0, 6)
        // return 12.
        float maxRadius = 0;
        for (float r : cornerRadii) {
            maxRadius = Math.max(r, maxRadius);
        }
        return maxRadius;
    }

    /**
     * Set the corner radius of the drawable. Each corner received the same radius. Please
     * check {@link #setCornerRadii(float, float, float, float)} to define different corner radius.
     *
     * @param resId Dimension resource id
     */
    public void setCornerRadiusDimen(@DimenRes int resId) {
        float radius = getResources().getDimension(resId);
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Set the corner radius of the drawable. Each enabled rounded corner receives the same radius,
     * the others get none. Please check {@link #setCornerRadii(float, float, float, float)} to
     * define different corner radius.
     * The computed radius will be in float pixels (fractional pixels rounding may occur).
     *
     * @param radius Corner radius in pixels
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Disabled corners get 0. For example, a radius of 8 after a "top" style passes (8, 8, 0,
        // 0).
        setCornerRadii(roundedCorners[0] ? radius : 0.0f,
                roundedCorners[1] ? radius : 0.0f,
                roundedCorners[3] ? radius : 0.0f,
                roundedCorners[2] ? radius : 0.0f);
    }

    /**
     * Return the border width in pixels
     *
     * @return A float in pixels
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set a float border width, in pixels (fractional pixels rounding may occur)
     *
     * @param resId Border width resource
     */
    public void setBorderWidth(@DimenRes int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    /**
     * Set a float border width, in pixels (fractional pixels rounding may occur)
     *
     * @param borderWidth Border width in pixels
     */
    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * Return the default border color
     *
     * @return The default color of the border color state list
     */
    @ColorInt
    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    /**
     * Set the border color
     *
     * @param color The border color
     */
    public void setBorderColor(@ColorInt int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * Get the border color state list
     *
     * @return Color state list
     */
    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * Set the border color with state (useful when mixing with checkbox or other forms of views)
     *
     * @param colors Color state list
     */
    public void setBorderColor(ColorStateList colors) {
        if (borderColors.equals(colors)) {
            return;
        }

        // A null list is never equal to the current one, so it gets past the check and becomes
        // opaque black.
        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        updateImageDrawable();
        updateBackground(false);
        // The redraw is skipped at width 0, where the border color is not drawn.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    /**
     * Define the rounded radius mode, true for oval, false for rectangle with rounded corners
     *
     * @param oval If the corner are rounded or not
     */
    public void setOval(boolean oval) {
        // There is no equality guard, so every call re-applies all attributes and redraws.
        this.oval = oval;
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * Return the bitmap shader tile mode used on the drawable for the X axis.
     *
     * @return Horizontal tile mode
     */
    public Shader.TileMode getTileModeX() {
        return this.tileModeX;
    }

    /**
     * Set the tile mode on the X axis for the bitmap in the drawable
     *
     * @param tileModeX Horizontal tile mode
     */
    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX == tileModeX) {
            return;
        }

        this.tileModeX = tileModeX;
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * Return the bitmap shader tile mode used on the drawable for the Y axis.
     *
     * @return Vertical tile mode
     */
    public Shader.TileMode getTileModeY() {
        return this.tileModeY;
    }

    /**
     * Set the tile mode on the Y axis for the bitmap in the drawable
     *
     * @param tileModeY Vertical tile mode
     */
    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY == tileModeY) {
            return;
        }

        this.tileModeY = tileModeY;
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    @Override
    public void applyStyle(Map<String, String> styleProps) {
        if (styleProps == null) {
            return;
        }

        // Sides absent from the map stay at 0, so each applyStyle call resets all four paddings,
        // not only the ones it names.
        Float[] padding = {0f, 0f, 0f, 0f};

        for (Map.Entry<String, String> prop : styleProps.entrySet()) {
            // A missing or unparseable value gives a radius of 0 and flattens every corner. A
            // parsed value is converted by StyleUtils.toPixels and then masked by roundedCorners.
            if ("border-radius".equalsIgnoreCase(prop.getKey())) {
                Float imageBorderRadiusPixels = StyleUtils.parseFloat(prop.getValue());
                float imageRadius = imageBorderRadiusPixels != null ? StyleUtils.toPixels(getResources(), imageBorderRadiusPixels) : 0f;
                setCornerRadius(imageRadius);
                continue;
            }
            if ("opacity".equalsIgnoreCase(prop.getKey())) {
                Float opa = StyleUtils.parseFloat(prop.getValue());
                if (opa != null) {
                    setAlpha(opa);
                }
                continue;
            }
            // Set the view elevation
            if ("elevation".equalsIgnoreCase(prop.getKey())) {
                // Do not support elevation before Lollipop
                if (Build.VERSION.SDK_INT >= 21) {
                    Float elevation = StyleUtils.parseFloat(prop.getValue());

                    if (elevation != null) {
                        setElevation(elevation);
                    }
                }
                continue;
            }
            // Set a blur radius to be applied to any bitmap displayed by this view
            if ("blur".equalsIgnoreCase(prop.getKey())) {
                Float blur = StyleUtils.parseFloat(prop.getValue());
                // If we have a blur property and the view already display an image, let's reload it
                if(blur != null) {
                    // A new radius only acts inside setImageBitmap, so the displayed bitmap is
                    // pushed through it again. Drawables that are neither BitmapDrawable nor
                    // RoundedDrawable keep their current content until the next bitmap is set.
                    blurRadius = blur;
                    Drawable drawable = getDrawable();
                    if(sourceBitmap != null) {
                        setImageBitmap(sourceBitmap);
                    } else if(drawable instanceof BitmapDrawable) {
                        setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                    } else if(drawable instanceof RoundedDrawable) {
                        setImageBitmap(((RoundedDrawable) drawable).getBitmap());
                    }
                }
                continue;
            }
            // Set a blur scale to be applied to any bitmap displayed by this view
            if ("blur-scale".equalsIgnoreCase(prop.getKey())) {
                Float blurScale = StyleUtils.parseFloat(prop.getValue());
                // If we have a blur scale property and the view already display an image, let's reload it
                if(blurScale != null) {
                    // The scale has no visible effect unless blurRadius is above 0, because
                    // setImageBitmap only blurs in that case.
                    this.blurScale = blurScale;
                    Drawable drawable = getDrawable();
                    if(sourceBitmap != null) {
                        setImageBitmap(sourceBitmap);
                    } else if(drawable instanceof BitmapDrawable) {
                        setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                    } else if(drawable instanceof RoundedDrawable) {
                        setImageBitmap(((RoundedDrawable) drawable).getBitmap());
                    }
                }
                continue;
            }
            // Set a scale property
            if ("scale".equalsIgnoreCase(prop.getKey())) {
                String scaleProp = prop.getValue();
                // Only "fill" (CENTER_CROP) and "fit" (FIT_CENTER) are recognised; any other value
                // leaves the scale type unchanged.
                if ("fill".equalsIgnoreCase(scaleProp)) {
                    setScaleType(ScaleType.CENTER_CROP);
                } else if ("fit".equalsIgnoreCase(scaleProp)) {
                    setScaleType(ScaleType.FIT_CENTER);
                }
                continue;
            }

            // Set a rounded corner properties
            if ("rounded-corners".equalsIgnoreCase(prop.getKey())) {
                // Only "all", "left", "right", "top" and "bottom" change the flags; any other
                // value keeps the current ones. The stored radius is then re-applied, so the
                // result is the same whether "border-radius" comes before or after this key in the
                // map.
                String roundedCornersProp = prop.getValue();
                if ("all".equalsIgnoreCase(roundedCornersProp)) {
                    roundedCorners[0] = true;
                    roundedCorners[1] = true;
                    roundedCorners[3] = true;
                    roundedCorners[2] = true;
                } else if ("left".equalsIgnoreCase(roundedCornersProp)) {
                    roundedCorners[0] = true;
                    roundedCorners[1] = false ;
                    roundedCorners[3] = true;
                    roundedCorners[2] = false;
                } else if ("right".equalsIgnoreCase(roundedCornersProp)) {
                    roundedCorners[0] = false;
                    roundedCorners[1] = true ;
                    roundedCorners[3] = false;
                    roundedCorners[2] = true;
                } else if ("top".equalsIgnoreCase(roundedCornersProp)) {
                    roundedCorners[0] = true;
                    roundedCorners[1] = true;
                    roundedCorners[3] = false;
                    roundedCorners[2] = false;
                } else if ("bottom".equalsIgnoreCase(roundedCornersProp)) {
                    roundedCorners[0] = false;
                    roundedCorners[1] = false;
                    roundedCorners[3] = true;
                    roundedCorners[2] = true;
                }
                // Force a new compute of the rounded corner
                setCornerRadius(cornerRadius);
                continue;
            }

            // Padding with fractional value for a more precise padding adjustment
            if ("padding-left".equalsIgnoreCase(prop.getKey())) {
                Float paddingProp = StyleUtils.parseFloat(prop.getValue());
                padding[0] = paddingProp;
                continue;
            }
            if ("padding-top".equalsIgnoreCase(prop.getKey())) {
                Float paddingProp = StyleUtils.parseFloat(prop.getValue());
                padding[1] = paddingProp;
                continue;
            }
            if ("padding-right".equalsIgnoreCase(prop.getKey())) {
                Float paddingProp = StyleUtils.parseFloat(prop.getValue());
                padding[2] = paddingProp;
                continue;
            }
            if ("padding-bottom".equalsIgnoreCase(prop.getKey())) {
                Float paddingProp = StyleUtils.parseFloat(prop.getValue());
                padding[3] = paddingProp;
            }
        }
        // Set padding
        Resources r = getResources();
        setPadding(StyleUtils.toPixels(r, padding[0]),
                StyleUtils.toPixels(r, padding[1]),
                StyleUtils.toPixels(r, padding[2]),
                StyleUtils.toPixels(r, padding[3]));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on state changes so a state-dependent border color can be drawn for the new
        // state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure image
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // This check only runs when assertions are enabled.
        assert scaleType != null;

        // The field drives getScaleType and the drawables. ImageView is updated as well so its own
        // handling of the drawable stays in step.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Let's imitate the super behavior by saving this property and making the jobs done by
            // the parent too, to avoid any missed state

            super.setScaleType(scaleType);

            updateImageDrawable();
            updateBackground(false);
            invalidate();
        }
    }
}
