// Stand-in for MoPub's PersonalInfoManager (MoPub SDK is not served): keeps the consent state in memory.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private final ConsentData consentData = new ConsentData();
    private boolean consentGranted;

    public ConsentData getConsentData() {
        return consentData;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }
}
