/*
 * Holds a native ad's creative as read by Gson: a title, body text, a click url, icon and main
 * image urls, and call-to-action text. The class is final and has no setters, so its fields are
 * set only through deserialization. Every getter may return null when the JSON leaves out that
 * key.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class NativeAdContent {
   // member variables
    @Nullable
   @Expose
   @SerializedName("title")
   private String title;
    @Nullable
   @Expose
   @SerializedName("text")
   private String text;
    @Nullable
   @Expose
   @SerializedName("click_url")
   private String clickUrl;
    @Nullable
   @Expose
   @SerializedName("icon_image_url")
   private String iconImageUrl;
    @Nullable
   @Expose
   @SerializedName("cta")
   private String cta;
    @Nullable
   @Expose
   @SerializedName("main_image_url")
   private String mainImageUrl;

    @Nullable
   public final String getTitle() {
      return this.title;
   }

    @Nullable
   public final String getText() {
      return this.text;
   }

    @Nullable
   public final String getClickUrl() {
      return this.clickUrl;
   }

    @Nullable
   public final String getIconImageUrl() {
      return this.iconImageUrl;
   }

    @Nullable
   public final String getCta() {
      return this.cta;
   }

    @Nullable
   public final String getMainImageUrl() {
      return this.mainImageUrl;
   }




}
