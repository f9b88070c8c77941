package com.batch.android.geofence.beacon;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Represents a filter that can be set to match a specific Eddystone Beacon
 */
public class EddystoneFilter extends BeaconFilter
{
    /**
     * Eddystone instance identifier of the beacon.
     */
    @Nullable
    private String instanceId;

    /**
     * Constructor
     *
     * @param namespaceId Beacon namespace id
     * @param instanceId  Beacon instance id
     */
    public EddystoneFilter(@NonNull String namespaceId, @NonNull String instanceId)
    {
        super(namespaceId, instanceId);
    }

    /**
     * Constructor
     *
     * @param namespaceId BeaconFilter namespace id
     */
    public EddystoneFilter(@NonNull String namespaceId, @NonNull String beaconType, @Nullable String instanceId)
    {
        // This is the only constructor that sets the instanceId field.
        super(namespaceId, beaconType);
        this.instanceId = instanceId;
    }

    /**
     * @return Beacon instance id
     */
    @Nullable
    public String getInstanceId()
    {
        // Null after the two-argument constructor, or when a null instanceId was given.
        return instanceId;
    }
}
