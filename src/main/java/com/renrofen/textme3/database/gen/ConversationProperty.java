/*
 * A plain data holder for a Long id, two nullable Boolean flags and a Date, read and written
 * through getters and setters; DaoSession maps this class to ConversationPropertyDao, so rows of
 * that table load into it.
 */
package com.renrofen.textme3.database.gen;

import com.renrofen.sdk.util.DateUtils2;

public class ConversationProperty {

    /**
     * Wrapper types let every field be null, which stands for a value that has not been set,
     * unlike a primitive that would default to false or 0.
     */
    private Long id;
    private Boolean muted;
    private java.util.Date timestamp;
    private Boolean archived;

    public ConversationProperty() {
    }

    public ConversationProperty(Long id, Boolean muted, java.util.Date timestamp, Boolean archived) {
        this.id = id;
        this.muted = muted;
        this.timestamp = timestamp;
        this.archived = archived;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getMuted() {
        return muted;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    /**
     * Returns a normalized copy of the timestamp, or null when there is none.
     */
    public java.util.Date getTimestampCopy() {

        // The null check keeps a missing timestamp from reaching DateUtils2.normalizeDate, so
        // callers get null back instead of a normalized value.
        if (timestamp != null) {
            return DateUtils2.normalizeDate(timestamp);
        }

        return null;
    }

}
