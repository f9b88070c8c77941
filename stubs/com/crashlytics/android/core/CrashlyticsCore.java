// Stand-in for Crashlytics' core kit: keeps the user keys in memory; nothing is reported anywhere.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private final boolean disabled;
    private String userIdentifier;
    private String userEmail;
    private String userName;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Only kept in memory, unlike Crashlytics, which attaches the user identifier to crash
     * reports.
     */
    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void setUserEmail(String email) {
        userEmail = email;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
