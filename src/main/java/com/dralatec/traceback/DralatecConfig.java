/*
 * Immutable once built: the constructor copies the two fields from the Builder. The four boolean
 * getters return fixed constants whatever the builder held.
 */
package com.dralatec.traceback;

/** Start options; without a user id the advertising id is used. */
public final class DralatecConfig {
    private final String userId;
    private final boolean userIdSet;

    private DralatecConfig(Builder builder) {
        this.userId = builder.userId;
        this.userIdSet = builder.userIdSet;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUserIdSet() {
        return userIdSet;
    }

    public boolean isTestMode() {
        return false;
    }

    public boolean isCollectAdvertisingId() {
        return true;
    }

    public boolean shouldValidateVersions() {
        return true;
    }

    public boolean shouldSendAttributionData() {
        return true;
    }

    public static final class Builder {
        private String userId;
        private boolean userIdSet;

        public Builder setUserId(String userId) {
            this.userId = userId;
            // Set even for a null or empty id, so isUserIdSet tells whether setUserId was called,
            // not whether the id has a value.
            this.userIdSet = true;
            return this;
        }

        public DralatecConfig build() {
            return new DralatecConfig(this);
        }
    }
}
