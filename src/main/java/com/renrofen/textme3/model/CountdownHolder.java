/*
 * Immutable pair of a remaining-seconds count and the TextView that shows it. The constructor
 * takes a primitive int, so an object built here never holds a null count.
 */
package com.renrofen.textme3.model;

import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CountdownHolder {

    @Nullable
    private final Integer remainingSeconds;

    @Nullable
    private final TextView timerTextView;

    public CountdownHolder(int remainingSeconds, @NotNull TextView timerTextView) {

        this.remainingSeconds = remainingSeconds;
        this.timerTextView = timerTextView;
    }

    @Nullable
    public final Integer getRemainingSeconds() {
        return this.remainingSeconds;
    }

    @Nullable
    public final TextView getTimerTextView() {
        return this.timerTextView;
    }
}
