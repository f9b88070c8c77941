/*
 * Gson model of the place metadata reply: the keys address, name, lat and lng map to fields. The
 * Attachment and Message have no JSON mapping; callers set them so the parsed place can be tied
 * back to local records.
 */
package com.renrofen.textme3.api.attachment.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;

public class PlaceAttachmentBody extends ApiResponse {

    @Expose
    @SerializedName("address")
    String address;
    @Expose
    @SerializedName("name")
    String name;
    /**
     * Coordinates are stored as float, so values are rounded to float precision when parsed.
     */
    @Expose
    @SerializedName("lat")
    float latitude;
    @Expose
    @SerializedName("lng")
    float longitude;

    private Attachment attachment;
    private Message message;

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public Message getMessage() {
        return message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the coordinate as text: a longitude of 2.5 gives "2.5". A reply without lng leaves
     * the default 0 and gives "0.0".
     */
    public String getLongitude() {
        return String.valueOf(longitude);
    }

    public String getLatitude() {
        return String.valueOf(latitude);
    }
}
