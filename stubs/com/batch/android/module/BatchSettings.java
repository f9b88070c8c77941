// Stand-in for Batch's BatchSettings (Batch SDK is not served): the notification icon and color the app set.
package com.batch.android.module;

public class BatchSettings {
    private static final BatchSettings INSTANCE = new BatchSettings();
    private int smallIconResourceId;
    private int notificationColor;

    public static BatchSettings getInstance() {
        return INSTANCE;
    }

    public int getSmallIconResourceId() {
        return smallIconResourceId;
    }

    public void setSmallIconResourceId(int resId) {
        smallIconResourceId = resId;
    }

    public int getNotificationColor() {
        return notificationColor;
    }
}
