/*
 * Keeps a list of RecipientChip spans in step with the text. addChip replaces the typed tail with
 * a "name, " token and spans a chip over it, and removeRecipient removes both span and text. The
 * TextWatcher drops any chip whose span the user's edits collapsed and reports its destination.
 * The chip list is the source of recipients, which getRecipients can order by span position, and
 * the done action turns trailing typed text into a chip.
 */
package com.renrofen.sdk.widget.chips;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.renrofen.sdk.widget.chips.recipientchip.RecipientChip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A recipients field: each recipient is a chip over its "name, " token. Deleting a chip's text
 * removes the recipient and tells the delete listener.
 */
public class RecipientEditTextView extends AppCompatMultiAutoCompleteTextView implements android.widget.TextView.OnEditorActionListener {

    /**
     * Translucent black: alpha 40 out of 255.
     */
    private static final int CHIP_COLOR = Color.argb(40, 0, 0, 0);

    private final List<RecipientChip> chips = new ArrayList<>();
    private DeleteListener deleteListener;

    public RecipientEditTextView(Context context) {
        this(context, null);
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dropDeletedChips(s);
            }
        });
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void addRecipient(String displayName, String destination, int destinationType) {
        addChip(new RecipientChip.Entry(displayName, destination, destinationType, null));
    }

    public void addRecipientWithPhoto(String displayName, String destination, int destinationType, Uri photoUri) {
        addChip(new RecipientChip.Entry(displayName, destination, destinationType, photoUri));
    }

    /**
     * Removes the chips of a destination (and their text).
     */
    public void removeRecipient(String destination) {
        Editable text = getText();
        // Iterates a copy because chips are removed inside the loop.
        for (RecipientChip chip : new ArrayList<>(chips)) {
            if (destination != null && destination.equals(chip.getEntry().getDestination())) {
                chips.remove(chip);
                // Positions are read before removeSpan, after which they would be -1.
                int start = text.getSpanStart(chip);
                int end = text.getSpanEnd(chip);
                text.removeSpan(chip);
                if (start >= 0 && end >= start) {
                    // The chip's ", " separator goes with it.
                    text.delete(start, Math.min(text.length(), end + 1));
                }
            }
        }
    }

    /**
     * The recipients as chips; sorted by their place in the field when asked.
     */
    public RecipientChip[] getRecipients(boolean sorted) {
        RecipientChip[] result = chips.toArray(new RecipientChip[0]);
        if (sorted) {
            final Editable text = getText();
            Arrays.sort(result, new Comparator<RecipientChip>() {
                @Override
                public int compare(RecipientChip a, RecipientChip b) {
                    // Span starts are non-negative text offsets, so the difference cannot
                    // overflow; a chip whose span is gone reads -1 and sorts first.
                    return text.getSpanStart(a) - text.getSpanStart(b);
                }
            });
        }
        return result;
    }

    /** On "done", the text typed after the last chip becomes a chip of its own. */
    @Override
    public boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event) {
        Editable text = getText();
        int start = 0;
        // The typed tail starts at the furthest chip end, or at 0 with no chips.
        for (RecipientChip chip : chips) {
            start = Math.max(start, text.getSpanEnd(chip));
        }
        // For "Ann, bo" the chip ends after the comma, so the tail " bo" trims to "bo"; commas
        // typed by the user are stripped too.
        String typed = text.subSequence(start, text.length()).toString().replace(",", "").trim();
        // Any other action, or nothing typed, returns false so the default handling runs.
        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_DONE || typed.isEmpty()) {
            return false;
        }
        // The typed text serves as both name and destination, with type 0.
        addRecipient(typed, typed, 0);
        return true;
    }

    private void addChip(RecipientChip.Entry entry) {
        Editable text = getText();
        // Typed text after the last chip is what the recipient replaces.
        int start = 0;
        for (RecipientChip chip : chips) {
            start = Math.max(start, text.getSpanEnd(chip));
        }
        // Skips the space the last token leaves outside its span, so the new token follows "Ann, "
        // instead of replacing that space.
        if (start < text.length() && text.charAt(start) == ' ') start++;
        String token = (entry.getDisplayName() != null ? entry.getDisplayName() : entry.getDestination()) + ", ";
        // Existing spans end at or before start, so this replacement leaves them intact; it fires
        // the TextWatcher before the new chip is in the list.
        text.replace(start, text.length(), token);
        RecipientChip chip = new RecipientChip(entry, CHIP_COLOR);
        chips.add(chip);
        // The span covers the token without its trailing space: "Ann, " inserted at 0 spans 0 to
        // 4, the name and comma.
        text.setSpan(chip, start, start + token.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(text.length());
    }

    private void dropDeletedChips(Editable text) {
        for (RecipientChip chip : new ArrayList<>(chips)) {
            int start = text.getSpanStart(chip);
            int end = text.getSpanEnd(chip);
            // A span whose text was fully deleted is gone or has collapsed to zero length, which
            // marks the recipient as deleted.
            if (start < 0 || end <= start) {
                chips.remove(chip);
                text.removeSpan(chip);
                if (deleteListener != null) {
                    deleteListener.onDelete(chip.getEntry().getDestination());
                }
            }
        }
    }

    public interface DeleteListener {
        void onDelete(String address);
    }
}
