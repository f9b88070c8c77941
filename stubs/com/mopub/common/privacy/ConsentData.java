// Stand-in for MoPub's ConsentData (MoPub SDK is not served): no vendor list or privacy policy is known.
package com.mopub.common.privacy;

public class ConsentData {
    public String getCurrentVendorListLink() {
        return null;
    }

    public String getCurrentPrivacyPolicyLink() {
        return null;
    }
}
