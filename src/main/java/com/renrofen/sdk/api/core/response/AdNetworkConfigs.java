/*
 * Holds one configuration section per ad network. Gson fills each section from the JSON key named
 * on its field and leaves it null when that key is absent. The getters hand back the sections as
 * stored. equals compares two instances by their JSON form rather than field by field.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.monetization.b.OfferwallController;
import com.renrofen.sdk.monetization.config.PublisherCredentials;

public class AdNetworkConfigs {

	@Expose
	@SerializedName("amazon")
    AdSlotsConfig	amazon;

    @Expose
    @SerializedName("tapjoy")
	PlacementConfig	tapjoy;

	@Expose
	@SerializedName("fyber")
	FyberConfig fyber;

	@Expose
	@SerializedName("nativex")
	NativeXConfig nativeX;

	@Expose
	@SerializedName("ironsource")
	OfferwallController.OfferwallConfig ironSource;

    @Expose
    @SerializedName("samba")
    PublisherCredentials samba;

	@Expose
	@SerializedName("dralatec")
	DralatecConfig2 dralatec;

	public AdSlotsConfig getAmazon() {
		return amazon;
	}
	public PlacementConfig getTapjoy() {
		return tapjoy;
	}

	public FyberConfig getFyber() {
		return fyber;
	}

	public NativeXConfig getNativeX() {return nativeX;}

    public OfferwallController.OfferwallConfig getIronSource() {
		return ironSource;
	}

    public PublisherCredentials getSamba() {
        return samba;
    }

	public DralatecConfig2 getDralatec() {
		return this.dralatec;
	}

	/**
	 * Serializes both objects with a plain Gson, which leaves out null fields, and compares the
	 * two strings ignoring case. So two configs that differ only in the case of a value, such as
	 * an app id, count as equal.
	 */
	@Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        AdNetworkConfigs o = (AdNetworkConfigs) obj;

        Gson gson = new Gson();

        String thisConfigs = gson.toJson(this);
        String oConfigs = gson.toJson(o);

        return oConfigs.equalsIgnoreCase(thisConfigs);
    }
}
