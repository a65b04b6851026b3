/*
 * Application class that starts Crashlytics reporting when the process starts. It holds the
 * installed-apps list that GetInstalledApps stores after its scan; that list stays null until a
 * scan has finished. It also builds a single OkHttpClient lazily, on the first request, and hands
 * out that same client to every later caller.
 */
package com.selmenix.caller.name.talker;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class GlobalApp extends Application {

    ArrayList<InstalledAppsData> installedAppsList;
    private OkHttpClient okHttpClient;
    public static Drawable drawable;
    public static String packagename;
    public static final String TAG = "GlobalApp";
    private final int READ_TIME = 30;
    private final int WRITE_TIME = 60;
    private final int CONNECT_TIME = 30;
    private final TimeUnit TIME_UNIT = TimeUnit.SECONDS;


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    public ArrayList<InstalledAppsData> getInstalledAppsList() {
        return installedAppsList;
    }

    public void setInstalledAppsList(ArrayList<InstalledAppsData> installedAppsList) {
        this.installedAppsList = installedAppsList;
    }

    public OkHttpClient getOkHttpClient() {
        // Built on the first call and reused after that, with 30 s read and connect timeouts and a
        // 60 s write timeout. Logging at BODY level writes full request and response bodies to the
        // log.
        if (okHttpClient == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.readTimeout(READ_TIME, TIME_UNIT);
            okHttpClientBuilder.writeTimeout(WRITE_TIME, TIME_UNIT);
            okHttpClientBuilder.connectTimeout(CONNECT_TIME, TIME_UNIT);
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.interceptors().add(httpLoggingInterceptor);
            okHttpClient = okHttpClientBuilder.build();
        }
        return okHttpClient;
    }
}
