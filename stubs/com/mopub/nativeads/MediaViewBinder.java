// Stand-in for MoPub's MediaViewBinder (MoPub SDK is not served): the layout and view ids of a video ad.
package com.mopub.nativeads;

public class MediaViewBinder {
    final int layoutId;
    final int mediaLayoutId;
    final int titleId;
    final int textId;
    final int iconImageId;
    final int callToActionId;
    final int privacyInformationIconImageId;

    private MediaViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mediaLayoutId = builder.mediaLayoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        iconImageId = builder.iconImageId;
        callToActionId = builder.callToActionId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaLayoutId;
        private int titleId;
        private int textId;
        private int iconImageId;
        private int callToActionId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int id) {
            mediaLayoutId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(this);
        }
    }
}
