// Stand-in for NativeX's obfuscated video download listener (NativeX SDK is not served).
package com.nativex.msdk.videocommon.download;

public interface SdkConfig {
    void onStateChanged(int state);
}
