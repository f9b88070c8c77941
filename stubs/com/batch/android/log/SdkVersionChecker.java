// Stand-in for Batch's SdkVersionChecker (Batch SDK is not served): compat notifications are used when the support library's NotificationCompat is present.
package com.batch.android.log;

public class SdkVersionChecker {
    public static boolean useCompatNotifications() {
        try {
            Class.forName("android.support.v4.app.NotificationCompat");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
