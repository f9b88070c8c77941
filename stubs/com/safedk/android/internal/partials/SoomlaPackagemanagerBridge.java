// Stand-in for SafeDK's SoomlaPackagemanagerBridge: passes getInstalledApplications through.
package com.safedk.android.internal.partials;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SoomlaPackagemanagerBridge {
    public static List<ApplicationInfo> packageManagerGetInstalledApplications(PackageManager manager, int flags) {
        return manager.getInstalledApplications(flags);
    }
}
