// Stand-in for MoPub's ExternalViewabilitySessionManager (MoPub SDK is not served).
package com.mopub.common;

public class ExternalViewabilitySessionManager {
    public enum ViewabilityVendor { AVID, MOAT, ALL }
}
