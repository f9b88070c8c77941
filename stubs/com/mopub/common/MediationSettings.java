// Stand-in for MoPub's MediationSettings marker (MoPub SDK is not served).
package com.mopub.common;

public interface MediationSettings {
}
