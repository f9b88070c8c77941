/*
 * Holds the text and styling of one text region, read by Gson from keys such as text, text_color,
 * size and weight, and exposed to data binding as a BaseObservable. Getters turn raw values into
 * what views use: colours through ViewUtils.parseColor, the gravity enum into android.view.Gravity
 * flags, the weight into a Typeface, and sp and dp values into pixels. StoreValueResponse and
 * StorePromoRibbonResponse extend it and read its package-private fields directly. bindTo passes
 * the object, a product id, a template and a view to BillingSubscriber.bindPriceView.
 */
package com.renrofen.textme3.store.billing;

import android.databinding.BaseObservable;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.TypefaceCache;
import com.renrofen.sdk.util.support.color.DensityUtil;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.billing.BillingSubscriber;
import com.renrofen.textme3.http.ViewUtils;

/**
 * The object handling the template to handle textual and styling aspect for a region
 * of the {@link StoreLayoutResponse}.
 */
public class StoreTextResponse extends BaseObservable {
    /**
     * The initializer reads a string resource through TextMeUp.getAppContext(), so the app context
     * must be available before any instance is built, including by Gson, which uses the
     * no-argument constructor. JSON text replaces this default.
     */
    @Expose
    @SerializedName("text")
    String text = TextMeUp.getAppContext().getString(R.string.content);
    @Expose
    @SerializedName("text_color")
    String textColor;
    @Expose
    @SerializedName("max_line")
    int maxLine = 1;
    @Expose
    @SerializedName("background_color")
    String backgroundColor;
    @Expose
    @SerializedName("style")
    TextStyle style;
    /**
     * In sp; getTextSizePx converts it.
     */
    @Expose
    @SerializedName("size")
    int textSize = 14;
    @Expose
    @SerializedName("weight")
    FontFamily fontFamily = FontFamily.TEXT_FONT_FAMILY_REGULAR;
    @Expose
    @SerializedName("margin_start")
    int marginStart = -1;
    /**
     * In dp; getPaddingPx converts it, although StoreValueResponse ignores it.
     */
    @Expose
    @SerializedName("padding")
    int padding = 0;

    @Expose
    @SerializedName("line_spacing_extra")
    int lineSpacingExtra = 0;

    @Expose
    @SerializedName("gravity")
    TextGravity gravity = TextGravity.START;
    @Expose
    @SerializedName("uppercase")
    boolean uppercase = false;
    @Expose()
    @SerializedName("text_trial")
    String trialText = "";
    @Expose()
    @SerializedName("text_introductory")
    String introductoryText = "";

    public StoreTextResponse() {

    }

    /**
     * Copies text, colours, line count, style, size, weight, margin, spacing, gravity and padding.
     * uppercase, trialText and introductoryText are not copied and keep their defaults. A null
     * text or colour in the source leaves this object's own initial value, so a null text becomes
     * the resource default.
     */
    public StoreTextResponse(StoreTextResponse item) {

        if (item.text != null) {
            this.text = new String(item.text);
        }
        if (item.textColor != null) {
            this.textColor = new String(item.textColor);
        }
        this.maxLine = item.maxLine;
        if (item.backgroundColor != null) {
            this.backgroundColor = new String(item.backgroundColor);
        }
        this.style = item.style;
        this.textSize = item.textSize;
        this.fontFamily = item.fontFamily;
        this.marginStart = item.marginStart;
        this.lineSpacingExtra = item.lineSpacingExtra;
        this.gravity = item.gravity;
        this.padding = item.padding;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // The field changes only when the current text is non-null and differs from the new value,
        // so setting an equal text raises no change notification.
        if (this.text != null && !this.text.equals(text)) {
            this.text = text;
            // notify the data binding of the text change
            this.notifyPropertyChanged(12);
        }

    }

    /**
     * START is also the fallback for any value without a case, and the field defaults to START
     * when the JSON omits gravity.
     */
    public int getGravityFlag() {
        switch (gravity) {
            case END:
                return Gravity.END;
            case START:
                return Gravity.START;
            case CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.START;
        }
    }

    public String getTrialText() {
        return trialText;
    }

    public String getIntroductoryText() {
        return introductoryText;
    }

    public String bindTo(String productId, String template, TextView textView) {
        // Returns the text field as it reads after bindPriceView returns.
        BillingSubscriber.getInstance().bindPriceView(this, productId, template, textView);
        return text;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public int getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public int getMarginStart() {
        return marginStart;
    }

    /**
     * Converts padding from dp through DensityUtil.dpToPx. Subclasses may replace this, as
     * StoreValueResponse does.
     */
    public int getPaddingPx() { return DensityUtil.dpToPx(padding); }

    /**
     * The font family (weight) of the text.
     */
    public FontFamily getFontFamilyType() {
        return fontFamily;
    }

    /**
     * Creates the {@link Typeface} matching the font family of the text,
     * the default one if none is set.
     */
    public Typeface getTypeface() {
        // Medium and BebasNeue-Book load named faces through TypefaceCache with the app context,
        // and bold uses the platform bold face. Regular, light (which has no case of its own) and
        // a null weight all fall back to Typeface.DEFAULT.
        Typeface typeface;
        if (fontFamily != null)
            switch (fontFamily) {
                case TEXT_FONT_FAMILY_MEDIUM:
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "Roboto-Medium");
                    break;
                case TEXT_FONT_FAMILY_BOLD:
                    typeface = Typeface.DEFAULT_BOLD;
                    break;
                case TEXT_FONT_BEBASNEUE_BOOK:
                    typeface = TypefaceCache.getTypeface(TextMeUp.getAppContext(), "BebasNeue-Book");
                    break;
                case TEXT_FONT_FAMILY_REGULAR:
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
        else {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public int getTextColorValue() {
        return ViewUtils.parseColor(textColor);
    }

    // Names the layouts' bindings read.

    public int getBackgroundColor() { return getBackgroundColorValue(); }

    public int getTextColor() { return getTextColorValue(); }

    public FontFamily getFontFamily() { return getFontFamilyType(); }

    public TextStyle getTextStyle() { return getStyle(); }

    public int getMaxLines() { return getMaxLine(); }

    public int getAlignment() { return getGravityFlag(); }

    public int getMaxLine() {
        return maxLine;
    }

    public int getBackgroundColorValue() {
        return ViewUtils.parseColor(backgroundColor);
    }

    public TextStyle getStyle() {
        return style;
    }

    /**
     * Get the text size converted from sp to pixels.
     *
     * @return the size defined
     */
    public Float getTextSizePx() {
        // applyDimension scales sp by the display's scaled density. For example, 14 sp at a scaled
        // density of 2.0 gives 28.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, TextMeUp.getAppContext().getResources().getDisplayMetrics());
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public String toString() {
        // Omits padding, line spacing, gravity, uppercase and the trial and introductory texts.
        return "StoreTextResponse{" +
                "text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", maxLine=" + maxLine +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", style=" + style +
                ", textSize=" + textSize +
                ", fontFamily=" + fontFamily +
                ", marginStart=" + marginStart +
                '}';
    }

    /**
     * Gson maps the JSON strings "start", "end" and "center" onto these constants.
     */
    public enum TextGravity {
        @Expose
        @SerializedName("start")
        START,
        @Expose
        @SerializedName("end")
        END,
        @Expose
        @SerializedName("center")
        CENTER;
    }

    public enum TextStyle {
        @Expose
        @SerializedName("strikethrough")
        TEXT_STYLE_STRIKETHROUGH,
        @Expose
        @SerializedName("underlined")
        TEXT_STYLE_UNDERLINED;
    }

    /**
     * Weight names come from the JSON "weight" key; getTypeface gives LIGHT no face of its own.
     */
    public enum FontFamily {
        @Expose
        @SerializedName("regular")
        TEXT_FONT_FAMILY_REGULAR,
        @Expose
        @SerializedName("medium")
        TEXT_FONT_FAMILY_MEDIUM,
        @Expose
        @SerializedName("bold")
        TEXT_FONT_FAMILY_BOLD,
        @Expose
        @SerializedName("light")
        TEXT_FONT_FAMILY_LIGHT,
        @Expose
        @SerializedName("BebasNeue-Book")
        TEXT_FONT_BEBASNEUE_BOOK
    }
}
