/*
 * Scans launcher activities on a background thread and builds a list sorted by label, pairing each
 * app with the on/off flag stored under its package name. Non-system apps other than this one are
 * kept; of the system apps, only the one with package com.whatsapp is kept, and only on API 24 and
 * above. When the scan finishes, onPostExecute runs on the UI thread, stores the list in GlobalApp
 * and then hands it to the listener. The Activity passed in must belong to an application whose
 * class is GlobalApp, or the cast in onPostExecute fails.
 */
package com.selmenix.caller.name.talker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import com.selmenix.caller.name.talker.customevent.OnApplicationLoadReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetInstalledApps extends AsyncTask<Void, Void, ArrayList<InstalledAppsData>> {
    Activity context;
    OnApplicationLoadReceiver listener;

    public GetInstalledApps(Activity context, OnApplicationLoadReceiver listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected ArrayList<InstalledAppsData> doInBackground(Void... voids) {
        return getInstalledApps(context);
    }

    @Override
    protected void onPostExecute(ArrayList<InstalledAppsData> installedAppsData) {
        super.onPostExecute(installedAppsData);
        // A null result skips both the store and the callback, so the listener is never called
        // with null.
        if (installedAppsData != null) {
            GlobalApp application = (GlobalApp) context.getApplicationContext();
            application.setInstalledAppsList(installedAppsData);
            listener.onApplicationLoad(installedAppsData);
        }
    }

    /**
     * Each launcher activity gives one entry, so an app with two launcher activities is added
     * twice.
     */
    private ArrayList<InstalledAppsData> getInstalledApps(Activity context) {
        PackageManager manager = context.getPackageManager();
        ArrayList<InstalledAppsData> installedAppsList = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {

            // FLAG_SYSTEM has the bit value 1, so the mask is either 0 or 1, and only apps without
            // it take this branch.
            if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) { //filter system applications
                if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1) { //filter system upgraded applications
                    String packageName = ri.activityInfo.packageName; // This object contains the package name
                    String appName = ri.loadLabel(context.getPackageManager()).toString();
                    Drawable appIcon = ri.loadIcon(context.getPackageManager());
                    boolean isAnnounceEnabled = Shared.getInstance().getBooleanValueFromPreference(packageName, false, context);
                    // The comparison ignores case, so this app's own package is left out of the
                    // list however its name is written.
                    if (!packageName.equalsIgnoreCase(context.getPackageName())) //leaves this app itself out of the list
                        installedAppsList.add(new InstalledAppsData(packageName, appName, appIcon, isAnnounceEnabled));
                }
            } else {
                // Below API 24, system apps are skipped entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //of the system applications only WhatsApp is listed
                    String packageName = ri.activityInfo.packageName; // This object contains the package name
                    String appName = ri.loadLabel(context.getPackageManager()).toString();
                    Drawable appIcon = ri.loadIcon(context.getPackageManager());
                    boolean isAnnounceEnabled = Shared.getInstance().getBooleanValueFromPreference(packageName, false, context);

                    if (packageName.equalsIgnoreCase("com.whatsapp"))
                        installedAppsList.add(new InstalledAppsData(packageName, appName, appIcon, isAnnounceEnabled));
                }

            }

        }
        // Sorts by label ignoring case, so for example "apple" comes before "Banana".
        Collections.sort(installedAppsList, new Comparator<InstalledAppsData>() {
            @Override
            public int compare(InstalledAppsData o1, InstalledAppsData o2) {
                return o1.getAppName().compareToIgnoreCase(o2.getAppName());
            }
        });
        return installedAppsList;
    }

}
