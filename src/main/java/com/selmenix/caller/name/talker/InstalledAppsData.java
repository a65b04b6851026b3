package com.selmenix.caller.name.talker;

import android.graphics.drawable.Drawable;

/**
 * One launchable app in the list: its package name, label, icon and stored on/off flag.
 */
public class InstalledAppsData {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private boolean isAnnounceEnabled;

    public InstalledAppsData(String packageName, String appName, Drawable appIcon, boolean isAnnounceEnabled) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.isAnnounceEnabled = isAnnounceEnabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
