/*
 * Single callback that hands implementers an ArrayList of InstalledAppsData entries.
 */
package com.selmenix.caller.name.talker.customevent;

import com.selmenix.caller.name.talker.InstalledAppsData;

import java.util.ArrayList;

public interface OnApplicationLoadReceiver {
        void onApplicationLoad(ArrayList<InstalledAppsData> installedApps);
}
