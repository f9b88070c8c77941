// Stand-in for the EvriRia ad SDK's EvriRiaEvent (not served).
package com.evriria.sdk;

public enum EvriRiaEvent {
    PRELOAD_READY, AD_IMPRESSION, AD_CLICKED, AD_DISMISSED, AD_FAILED, VC_REWARDED
}
