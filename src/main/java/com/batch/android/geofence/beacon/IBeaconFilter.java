package com.batch.android.geofence.beacon;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Represents a filter that can be set to match a specific iBeacon
 */
public class IBeaconFilter extends BeaconFilter
{
    /**
     * Major of the beacon
     */
    @Nullable
    private Short major;

    /**
     * Minor of the beacon
     */
    @Nullable
    private Short minor;

    /**
     * IBeaconFilter constructor
     */
    public IBeaconFilter(@NonNull String uuid, @NonNull String beaconType)
    {
        // Leaves both major and minor null.
        this(uuid, beaconType, null, null);
    }

    /**
     * IBeaconFilter constructor
     *
     * @param uuid IBeaconFilter namespace id
     */
    public IBeaconFilter(@NonNull String uuid, @NonNull String beaconType, @Nullable Short major)
    {
        this(uuid, beaconType, major, null);
    }

    /**
     * IBeaconFilter constructor
     *
     * @param uuid  Beacon namespace id
     * @param major Beacon major
     * @param minor Beacon minor, ignored when major is null
     */
    public IBeaconFilter(@NonNull String uuid, @NonNull String beaconType, @Nullable Short major, @Nullable Short minor)
    {
        super(uuid, beaconType);
        this.major = major;
        // A minor without a major is dropped, so the filter never carries a minor alone. For
        // example, (uuid, type, null, 5) stores a null minor.
        this.minor = major == null ? null : minor;
    }

    /**
     * get Minor of the beacon
     *
     * @return the short
     */
    @Nullable
    public Short getMinor()
    {
        // Always null when major is null.
        return minor;
    }

    /**
     * get Major of the beacon
     *
     * @return the short
     */
    @Nullable
    public Short getMajor()
    {
        return major;
    }
}
