/*
 * Base for the InMobi connector. initialize adds one banner tracker bound to this connector. The
 * get methods describe the connector: its name, its version, the running SDK version and the
 * supported version range, with the limits taken from TracebackInMobi constants. Package-level
 * setters store the placement, type, unit, extras and enabled flag of the last reported ad.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;

import org.json.JSONObject;

/** InMobi connector: tracks InMobi banners and holds the placement of the last reported ad. */
public abstract class InMobiConnector extends DralatecConnector {
    private String placementId;
    private Advertising.AdType adType;
    private String adUnitId;
    private JSONObject extras;
    private boolean enabled;

    protected InMobiConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // Each call adds a new tracker bound to this connector.
        addAdListener(new InMobiBannerTracker(this));
    }

    @Override
    public String getConnectorName() {
        return "InMobi";
    }

    @Override
    public String getConnectorDisplayName() {
        // The display name is the same fixed string as the connector name.
        return getConnectorName();
    }

    @Override
    public String getConnectorVersion() {
        return TracebackInMobi.CONNECTOR_VERSION;
    }

    @Override
    public String getSdkVersion() {
        // Asks the InMobi SDK for its version at call time, so the SDK classes must be loadable
        // whenever this runs.
        return com.inmobi.commons.a.a.d();
    }

    @Override
    public String getMinAgentVersion() {
        return TracebackInMobi.MIN_AGENT_VERSION;
    }

    @Override
    public String getMinSdkVersion() {
        return TracebackInMobi.SDK_MIN_SUPPORTED_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return TracebackInMobi.SDK_MAX_SUPPORTED_VERSION;
    }

    /**
     * These setters are plain field writes with no checks or synchronization.
     */
    void setPlacementId(String placementId) { this.placementId = placementId; }
    void setAdType(Advertising.AdType adType) { this.adType = adType; }
    void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    void setExtras(JSONObject extras) { this.extras = extras; }
    void setEnabled(boolean enabled) { this.enabled = enabled; }
}
