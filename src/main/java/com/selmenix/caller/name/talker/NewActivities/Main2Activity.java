package com.selmenix.caller.name.talker.NewActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import com.selmenix.caller.name.talker.Adapter.AdaptorInstalledApps;
import com.selmenix.caller.name.talker.GetInstalledApps;
import com.selmenix.caller.name.talker.GlobalApp;
import com.selmenix.caller.name.talker.InstalledAppsData;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;
import com.selmenix.caller.name.talker.customevent.OnApplicationLoadReceiver;

import java.util.ArrayList;

/**
 * Launcher screen. It opens the caller and SMS settings and lists the installed apps, each with a
 * switch whose state is saved through Shared under the app's package name.
 */
public class Main2Activity extends AppCompatActivity implements OnApplicationLoadReceiver, View.OnClickListener {

    /**
     * Test device id sent with every ad request.
     */
    public static final String admob_test_device_j5 = "A834B2626EC8E999C12742D9B6FC3DEB";

    private ArrayList<InstalledAppsData> installedAppsList = new ArrayList<>();
    private AdaptorInstalledApps adaptorInstalledApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        findViewById(R.id.caller_settings).setOnClickListener(this);
        findViewById(R.id.sms_settings).setOnClickListener(this);

        adaptorInstalledApps = new AdaptorInstalledApps(this, installedAppsList, this);
        ((ListView) findViewById(R.id.installed_apps)).setAdapter(adaptorInstalledApps);

        // The list is loaded once per process; GetInstalledApps caches it in GlobalApp.
        ArrayList<InstalledAppsData> cachedList = ((GlobalApp) getApplication()).getInstalledAppsList();
        if (cachedList != null) {
            onApplicationLoad(cachedList);
        } else {
            new GetInstalledApps(this, this).execute();
        }
    }

    @Override
    public void onApplicationLoad(ArrayList<InstalledAppsData> installedApps) {
        installedAppsList = installedApps;
        adaptorInstalledApps.update(installedApps);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.caller_settings:
                startActivity(new Intent(this, Caller_nmae_Activity.class));
                break;
            case R.id.sms_settings:
                startActivity(new Intent(this, SMS_Announcer.class));
                break;
            case R.id.switchFlashEnable:
                // The adapter tags each switch with its row position.
                InstalledAppsData app = installedAppsList.get((Integer) view.getTag());
                Shared.getInstance().saveBooleanToPreferences(app.getPackageName(), ((SwitchCompat) view).isChecked(), this);
                break;
        }
    }
}
