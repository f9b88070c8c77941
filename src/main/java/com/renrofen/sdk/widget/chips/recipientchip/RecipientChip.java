/*
 * Draws in place of the spanned text. getSize reserves the label's width plus padding on both
 * sides, and draw fills a pill of that width across the line and writes the label inside. The
 * label is the display name, or the destination when the name is null or empty; the spanned
 * characters themselves are never drawn.
 */
package com.renrofen.sdk.widget.chips.recipientchip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.style.ReplacementSpan;

/**
 * One recipient shown as a rounded chip over its text in a
 * {@link com.renrofen.sdk.widget.chips.RecipientEditTextView}.
 */
public class RecipientChip extends ReplacementSpan {

    private static final int PADDING = 12;

    private final Entry entry;
    private final int backgroundColor;

    public RecipientChip(Entry entry, int backgroundColor) {
        this.entry = entry;
        this.backgroundColor = backgroundColor;
    }

    public Entry getEntry() {
        return entry;
    }

    private String label() {
        return entry.getDisplayName() != null && !entry.getDisplayName().isEmpty() ? entry.getDisplayName() : entry.getDestination();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line keeps the font's height; a label measuring 100 px
        // gives a 124 px chip.
        return (int) paint.measureText(label()) + 2 * PADDING;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint comes from the text layout, so its color is saved and restored around the
        // background fill.
        int textColor = paint.getColor();
        float width = paint.measureText(label()) + 2 * PADDING;
        paint.setColor(backgroundColor);
        // A corner radius of half the height makes the ends fully round.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), (bottom - top) / 2f, (bottom - top) / 2f, paint);
        paint.setColor(textColor);
        canvas.drawText(label(), x + PADDING, y, paint);
    }

    /**
     * Who the chip stands for: a name, a destination (phone number or address) and its type.
     */
    public static class Entry {

        private final String displayName;
        private final String destination;
        private final int destinationType;
        private final Uri photoUri;

        public Entry(String displayName, String destination, int destinationType, Uri photoUri) {
            this.displayName = displayName;
            this.destination = destination;
            this.destinationType = destinationType;
            this.photoUri = photoUri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDestination() {
            return destination;
        }
    }
}
