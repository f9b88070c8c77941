// Stand-in for NativeX's RewardUnitSetting (NativeX SDK is not served): a rewarded unit's download type.
package com.nativex.msdk.reward.g;

public class RewardUnitSetting {
    private final int downloadType;

    public RewardUnitSetting(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }
}
