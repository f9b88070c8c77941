/*
 * Holds a user's profile as public mutable fields with no behaviour; the legacy fields are marked
 * deprecated.
 */
package com.renrofen.textme.storage.cache;

import java.util.Collection;
import java.util.UUID;

public class UserProfile {
    @Deprecated
    public String legacyId;
    @Deprecated
    public String legacyToken;
    @Deprecated
    public String legacyEmail;
    @Deprecated
    public String legacyPhone;
    @Deprecated
    public String legacyStatus;
    @Deprecated
    public String legacyNickname;
    public long createdAt = 0;
    public String nickname = null;
    public String status = null;
    /**
     * Each new profile gets its own random UUID string unless a caller replaces it.
     */
    public String uuid = UUID.randomUUID().toString();
    public String region = null;
    public String language = null;
    public String timezone = null;
    public String website = null;
    public String bio = null;
    public String location = null;
    public String birthday = null;
    public String gender = null;
    public String avatar = null;
    public String cover = null;
    public Collection<String> tags = null;
    /**
     * Boxed, so null means no timestamp, unlike createdAt, which starts at 0.
     */
    public Long timestamp = null;
    public String phone = null;
    public String secondaryPhone = null;
    public String email = null;
    public String fax = null;
    public boolean visible = true;
    /**
     * These two flags have no initializer and so start false.
     */
    public boolean isActive;
    public boolean isVerified;
}
