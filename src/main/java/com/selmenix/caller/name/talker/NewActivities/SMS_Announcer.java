/*
 * Settings screen for spoken SMS announcements: it restores checkbox states and a battery
 * threshold from stored preferences, writes each change back as the user toggles it, and fills two
 * native ad slots and an interstitial. onCreate starts the ad loads, then binds the views and
 * attaches this activity as their shared check and click listener, then restores the saved values.
 * Because restoring calls setChecked, the same listener that handles user taps also rewrites
 * preferences during loading. The main SMS toggle depends on notification-listener access:
 * isLayoutClick carries a pending enable from the check listener, through the permission dialog
 * and the system settings screen, to onResume, which keeps or clears the box. Most values live in
 * the private "SpeakCallerName" file, and some are also saved through Shared.
 */
package com.selmenix.caller.name.talker.NewActivities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.selmenix.caller.name.talker.AppDefaultValues;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;

import java.util.List;

/**
 * Serves as the check-change and click listener for its own controls; both handlers switch on the
 * view id to tell the controls apart.
 */
public class SMS_Announcer extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    int batteryPercent;
    CheckBox sms_checkbox;
    CheckBox content_sms_checkbox;
    CheckBox announce_in_silent_mode_chkBx_sms;
    CheckBox announce_in_vibrate_mode_chkBx_sms;
    CheckBox volume_stop_announcement_chkbx;
    CheckBox shake_sms;
    Button Battery_button_sms;
    Button before_sms_name;
    Button after_sms_name;
    private TextView battry_warning;
    private TextView mediavolume_alert;
    private TextView batteryPercentCount;
    /**
     * Set when the user checks the SMS box without notification access; onResume reads it once to
     * keep the box checked if access was granted meanwhile, then resets it to false.
     */
    boolean isLayoutClick = false;
    InterstitialAd interstitialAd;
    private SeekBar batterySeekbar;
    /**
     * Private "SpeakCallerName" file; it is null until loadSharedPreferences assigns it, and every
     * check listener branch and text dialog reads or writes through it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Reassigned on every write: each branch takes a fresh edit() and commits it synchronously
     * before moving on.
     */
    private SharedPreferences.Editor prefEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component lookup must come before loadSharedPreferences, which uses the views and
        // relies on the listeners already being attached.
        super.onCreate(savedInstanceState);
        // Sets the window's animation style on the window attributes before the layout is
        // inflated.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slides;
        setContentView(R.layout.activity_sms__announcer);
        initializeAds();
        initializeComponents();
        loadSharedPreferences();
    }


    /**
     * Reads the current music stream volume; called from onResume so the label follows volume
     * changes made while the screen was away.
     */
    private void checkMediaVolume() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only an exact 0 shows the label; any audible level hides it again.
        if (currentVolume == 0) {
            mediavolume_alert.setText("Alert ! Media volume is OFF");
            mediavolume_alert.setVisibility(View.VISIBLE);

        } else {
            mediavolume_alert.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the interstitial that onBackPressed shows; the request marks the device id held in
     * Main2Activity as a test device.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Main2Activity.admob_test_device_j5)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial and starts its load, then requests two native ads: the first slot
     * accepts only app-install ads and the second only content ads.
     */
    private void initializeAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));

        requestNewInterstitial();

        refreshAd(true, false); refreshAd_2(false, true);

    }

    /**
     * Builds a loader for the native ad unit that fills fl_adplaceholder; the flags choose which
     * ad formats get a loaded-listener. The frame is hidden when loading fails and shown when an
     * ad arrives, so an empty slot takes no space.
     */
    private void refreshAd(boolean ad_install, boolean ad_content) {
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        if (ad_install) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_call_act, null);
                    populateAppInstallAdView(appInstallAd, installAdView);
                    // Old content is removed first, so a later load replaces the ad view rather
                    // than stacking a second one.
                    frameLayout.removeAllViews();
                    frameLayout.addView(installAdView);
                }
            });
        }

        if (ad_content) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_native_advance_call_act, null);
                    populateContentAdView(contentAd, contentAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(contentAdView);
                }
            });
        }
        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                frameLayout.setVisibility(View.GONE);
            }
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }



        }).build();
        // The load starts at once; results arrive later through the listeners registered above.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(Main2Activity.admob_test_device_j5).build());
    }

    /**
     * Same flow as refreshAd but for fl_adplaceholder_2; both use the same populate methods and ad
     * layouts.
     */
    private void refreshAd_2(boolean ad_install, boolean ad_content) {
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_2);

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        if (ad_install) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_call_act, null);
                    populateAppInstallAdView(appInstallAd, installAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(installAdView);
                }
            });
        }

        if (ad_content) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_native_advance_call_act, null);
                    populateContentAdView(contentAd, contentAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(contentAdView);
                }
            });
        }
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                frameLayout.setVisibility(View.GONE);
            }
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }



        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(Main2Activity.admob_test_device_j5).build());
    }



    /**
     * Registers each asset view with the ad view, then fills the headline, body and call-to-action
     * text; setNativeAd comes last, once every asset view is registered and filled.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }



        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo hides its view instead of leaving an empty slot.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeContentAd);
    }



    /**
     * Fills an app-install ad view: text assets are set directly, the video controller decides
     * between the media view and the still image, and price and star rating are hidden when the ad
     * has none.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // Any exception while reading the icon, such as when the ad carries none, is swallowed and
        // the icon view stays as inflated.
        try {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        } catch (Exception e) {
        }
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // With video, the media view is registered and the still image hidden; without it, the
        // image view is registered and the media view hidden, so only one of the two shows.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // An empty image list throws here; the catch leaves the image view blank.
            try {
                mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
            } catch (Exception e) {
            }
        }
        // With no price the price view is hidden. Otherwise the price is shown in it.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        // The rating is a Double; null hides the bar, otherwise it is narrowed to float for
        // RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Registered last, after all asset views are set and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Restores every control from stored values. The check listener is already attached, so each
     * setChecked that changes a box's state runs onCheckedChanged, which writes the same value
     * back and, for the SMS box, also changes the content box.
     */
    private void loadSharedPreferences() {
        // This must be assigned before any setChecked call below. The listeners attached in
        // initializeComponents write through this field as soon as a box changes state.
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        //check value of Sms content from shared prefrence
        boolean smsContent = sharedPreferences.getBoolean("smsContent", false);
        // smsContent is read into a local before the SMS box is touched, because setting the SMS
        // box runs its listener, which overwrites smsContent. Example: saved sms=true,
        // smsContent=false; if checking the SMS box fires the listener, it stores smsContent=true,
        // and the local false is then put back.
        if (smsContent) {
            content_sms_checkbox.setChecked(true);
            content_sms_checkbox.setTextColor(Color.WHITE);
        } else {
            content_sms_checkbox.setChecked(false);
            content_sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        // Without notification access, the SMS box is forced off whatever was saved; if it was
        // checked at this point, its listener also stores sms=false.
        if (hasNotificationAccess()){
        //check value of Sms from shared prefrence
        if (sharedPreferences.getBoolean("sms", true)) {
            sms_checkbox.setChecked(true);
            sms_checkbox.setTextColor(Color.WHITE);
            // Checking the SMS box checks the content box through its listener; the saved
            // content choice is put back.
            content_sms_checkbox.setChecked(smsContent);
            // The content box is usable only while SMS announcing is on.
            content_sms_checkbox.setEnabled(true);
        } else {
            sms_checkbox.setChecked(false);
            sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
            // With SMS off, clearing the content box runs its listener, so a stored
            // smsContent=true becomes false here.
            content_sms_checkbox.setChecked(false);
            content_sms_checkbox.setEnabled(false);
        }
        }
        else {
            sms_checkbox.setChecked(false);
            sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
            content_sms_checkbox.setChecked(false);
            content_sms_checkbox.setEnabled(false);
        }

        //check value of silent mode from shared prefrence
        if (sharedPreferences.getBoolean("AnnouncewhileSilentMode_sms", false)) {
            announce_in_silent_mode_chkBx_sms.setChecked(true);
            announce_in_silent_mode_chkBx_sms.setTextColor(Color.WHITE);
        } else {
            announce_in_silent_mode_chkBx_sms.setChecked(false);
            announce_in_silent_mode_chkBx_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        //check value of vibrate mode from shared prefrence
        if (sharedPreferences.getBoolean("AnnouncewhileVibrationMode_sms", false)) {
            announce_in_vibrate_mode_chkBx_sms.setChecked(true);
            announce_in_vibrate_mode_chkBx_sms.setTextColor(Color.WHITE);
        } else {
            announce_in_vibrate_mode_chkBx_sms.setChecked(false);
            announce_in_vibrate_mode_chkBx_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        // check value of shake device from shared prefrence
        if (sharedPreferences.getBoolean("shake_device_sms", true)) {
            shake_sms.setChecked(true);
            shake_sms.setTextColor(Color.WHITE);
        } else {
            shake_sms.setChecked(false);
            shake_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        //check value of Volume Up and Down from shared prefrence
        if (sharedPreferences.getBoolean("volumeUpDown", true)) {
            volume_stop_announcement_chkbx.setChecked(true);
            volume_stop_announcement_chkbx.setTextColor(Color.WHITE);
        } else {
            volume_stop_announcement_chkbx.setChecked(false);
            volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        // The summary shows the stored battery threshold, falling back to
        // AppDefaultValues.BATTERY_PERCENT, read through Shared rather than the local file.
        batteryPercentCount.setText(Shared.getInstance().getIntValueFromPreference(getResources().getString(R.string.pref_battery_percent_sms), AppDefaultValues.getInstance().BATTERY_PERCENT, getApplicationContext()) + " %");
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and looks for this
     * package name anywhere in that string; a null value yields false.
     */
    boolean hasNotificationAccess() {
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledListeners != null && enabledListeners.contains(packageName);
    }
    /**
     * Non-cancelable dialog asking for notification access, so the user must press one of its two
     * buttons. Don't allow unchecks the SMS box, whose listener then stores sms=false and disables
     * the content box. Allow opens the system notification-listener settings and leaves
     * isLayoutClick set, so onResume decides the box state on return.
     */
    private void showNotificationAccessAlert() {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            final LayoutInflater inflater = LayoutInflater.from(this);
            final View customView = inflater.inflate(R.layout.notfication_dialoug, SMS_Announcer.this.findViewById(R.id.battery_dialog_root_element));
            alertDialog.setCancelable(false);
            customView.setMinimumWidth(100);
            alertDialog.setView(customView);
            try {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
            }
            // The buttons are looked up only after show(), because an AlertDialog builds its
            // content view then; earlier lookups would return null.
            alertDialog.show();
            Button btn_allow = alertDialog.findViewById(R.id.allow);
            Button btn_disallow = alertDialog.findViewById(R.id.dont_allow);
            btn_disallow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sms_checkbox.setChecked(false);
                    alertDialog.dismiss();
                }
            });
            btn_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Devices without the notification access screen throw
                        // ActivityNotFoundException, which is reported with a toast.
                        Intent intent1 = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SMS_Announcer.this, "Your Device didnot have notfication access permission", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(SMS_Announcer.this, "Opps something went wrong", Toast.LENGTH_LONG).show();
                    }
                    // Dismissed whether or not the settings screen opened; the SMS box stays
                    // checked until onResume checks access again.
                    alertDialog.dismiss();
                }
            });


        }

    /**
     * Binds the views and makes this activity the listener for all three buttons and all six
     * checkboxes; must run before loadSharedPreferences touches any of them.
     */
    private void initializeComponents() {
        sms_checkbox = findViewById(R.id.sms_checkbox);
        content_sms_checkbox = findViewById(R.id.content_sms_checkbox);
        announce_in_silent_mode_chkBx_sms = findViewById(R.id.announce_in_silent_mode_chkBx_sms);
        announce_in_vibrate_mode_chkBx_sms = findViewById(R.id.announce_in_vibrate_mode_chkBx_sms);
        volume_stop_announcement_chkbx = findViewById(R.id.volume_stop_announcement_chkbx);
        shake_sms = findViewById(R.id.shake_sms);
        mediavolume_alert = findViewById(R.id.mediavolume_alert);
        Battery_button_sms = findViewById(R.id.Battery_button_sms);
        before_sms_name = findViewById(R.id.before_sms_name);
        after_sms_name = findViewById(R.id.after_sms_name);
        batteryPercentCount = findViewById(R.id.batteryPercentCount);
        Battery_button_sms.setOnClickListener(this);
        before_sms_name.setOnClickListener(this);
        after_sms_name.setOnClickListener(this);
        sms_checkbox.setOnCheckedChangeListener(this);
        content_sms_checkbox.setOnCheckedChangeListener(this);
        announce_in_silent_mode_chkBx_sms.setOnCheckedChangeListener(this);
        announce_in_vibrate_mode_chkBx_sms.setOnCheckedChangeListener(this);
        volume_stop_announcement_chkbx.setOnCheckedChangeListener(this);
        shake_sms.setOnCheckedChangeListener(this);
    }

    // set setOnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case colours the label white when checked or color_text_chkbx when not, then
        // commits the state to the local file. It runs for user taps and for every programmatic
        // setChecked that changes state, including those in loadSharedPreferences, onResume and
        // the access dialog.
        switch (buttonView.getId()) {

            case R.id.sms_checkbox:
                if (isChecked) {
                    sms_checkbox.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("sms", true);
                    prefEditor.commit();
                    // Turning SMS on also checks the content box, whose own listener then stores
                    // smsContent=true.
                    content_sms_checkbox.setChecked(true);
                    content_sms_checkbox.setEnabled(true);
                    // isLayoutClick marks the pending request, so onResume can keep the box
                    // checked once access has been granted in settings.
                    if (!hasNotificationAccess()){
                        isLayoutClick = true;
                        showNotificationAccessAlert();
                    }

                } else {
                    sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("sms", false);
                    prefEditor.commit();
                    // Turning SMS off clears and disables the content box, storing
                    // smsContent=false through that box's listener.
                    content_sms_checkbox.setChecked(false);
                    content_sms_checkbox.setEnabled(false);
                }
                // The SMS, silent and vibrate states are also saved through Shared under
                // resource-string keys; the content, volume and shake states stay only in the
                // local file.
                Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_sms_key), isChecked, SMS_Announcer.this);
                break;

            case R.id.content_sms_checkbox:
                if (isChecked) {
                    content_sms_checkbox.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("smsContent", true);
                    prefEditor.commit();
                } else {
                    content_sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("smsContent", false);
                    prefEditor.commit();
                }
                break;
            case R.id.announce_in_silent_mode_chkBx_sms:
                if (isChecked) {
                    announce_in_silent_mode_chkBx_sms.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode_sms", true);
                    prefEditor.commit();

                } else {
                    announce_in_silent_mode_chkBx_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode_sms", false);
                    prefEditor.commit();

                }

                Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_silent_key), isChecked, SMS_Announcer.this);
                break;
            case R.id.announce_in_vibrate_mode_chkBx_sms:
                if (isChecked) {
                    announce_in_vibrate_mode_chkBx_sms.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode_sms", true);
                    prefEditor.commit();

                } else {
                    announce_in_vibrate_mode_chkBx_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode_sms", false);
                    prefEditor.commit();
                }

                Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_vibrate_key), isChecked, SMS_Announcer.this);
                break;
            case R.id.volume_stop_announcement_chkbx:
                if (isChecked) {
                    volume_stop_announcement_chkbx.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", true);
                    prefEditor.commit();
                } else {
                    volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", false);
                    prefEditor.commit();
                }
                break;
            case R.id.shake_sms:
                if (isChecked) {
                    shake_sms.setTextColor(Color.WHITE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device_sms", true);
                    prefEditor.commit();
                } else {
                    shake_sms.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device_sms", false);
                    prefEditor.commit();
                }
                break;


        }

    }

    @Override
    public void onClick(View view) {
        // Routes each of the three buttons to its dialog; other ids do nothing.
        switch (view.getId()) {
            case R.id.Battery_button_sms:
                BatteryDialoug();
                break;
            case R.id.before_sms_name:
                Before_sms_Dialoug();
                break;
            case R.id.after_sms_name:
                After_sms_Dialoug();
                break;

        }

    }

    /**
     * Edits the text spoken before an SMS announcement, prefilled from Before_announcment_pref_sms
     * or its default phrase. Save stores the field exactly as typed, empty text included; Cancel
     * dismisses without writing.
     */
    private void Before_sms_Dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final LayoutInflater inflated = LayoutInflater.from(this);
        final View customView = inflated.inflate(R.layout.before_sms_dialoug, SMS_Announcer.this.findViewById(R.id.battery_dialog_root_element));
        customView.setMinimumWidth(100);
        alertDialog.setView(customView);
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();
        Button btn = alertDialog.findViewById(R.id.save_before_sms_dialoug);
        Button cnl = alertDialog.findViewById(R.id.before_sms_cancel);
        final EditText editText = alertDialog.findViewById(R.id.before_sms_edittext);
        editText.setText(sharedPreferences.getString("Before_announcment_pref_sms", "You have a message from"));
        cnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("Before_announcment_pref_sms", editText.getText().toString());
                prefEditor.commit();
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Same flow as Before_sms_Dialoug for the text spoken after it, stored under
     * After_announcment_pref_sms; here the buttons are found as TextViews.
     */
    private void After_sms_Dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final LayoutInflater inflated = LayoutInflater.from(this);
        final View customView = inflated.inflate(R.layout.after_sms_dialoug, SMS_Announcer.this.findViewById(R.id.battery_dialog_root_element));
        customView.setMinimumWidth(100);
        alertDialog.setView(customView);
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();
        TextView btn = alertDialog.findViewById(R.id.save_after_sms_dialoug);
        TextView cnl = alertDialog.findViewById(R.id.after_sms_cancel);
        final EditText editText = alertDialog.findViewById(R.id.after_sms_edittext1);
        editText.setText(sharedPreferences.getString("After_announcment_pref_sms", "and the message is"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("After_announcment_pref_sms", editText.getText().toString());
                prefEditor.commit();
                alertDialog.dismiss();
            }
        });
        cnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Non-cancelable dialog for the minimum battery level. The value is saved while the bar moves,
     * not on Save: Save and Cancel both only dismiss, so Cancel does not undo a moved bar.
     */
    private void BatteryDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customview = inflater1.inflate(R.layout.battery_dialoug, SMS_Announcer.this.findViewById(R.id.battery_dialog_root_element));
        customview.setMinimumWidth(100);
        alertDialog.setView(customview);
        alertDialog.setCancelable(false);
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();
        final SeekBar thresholdSeekBar = alertDialog.findViewById(R.id.battery_threshdold_seekbar);
        TextView saveBtn = alertDialog.findViewById(R.id.save_battery_dialoug);
        TextView cnclBtn = alertDialog.findViewById(R.id.batterycancel);
        final TextView batteryPercentText = alertDialog.findViewById(R.id.battery_threshdold_txt);
        final TextView warningTextView = alertDialog.findViewById(R.id.warninig_tstview);
        // The key and the default of 15 match the summary text set in loadSharedPreferences, so both
        // show the same value before anything is saved.
        int  percent = Shared.getInstance().getIntValueFromPreference(getString(R.string.pref_battery_percent_sms), AppDefaultValues.getInstance().BATTERY_PERCENT, getApplicationContext());
        batteryPercentText.setText(String.valueOf(percent) + " %");
        warningTextView.setText("No Announcement on Battery is less then " + String.valueOf(percent + " %"));
        // The initial progress is set before the listener is attached, so opening the dialog
        // writes nothing back.
        thresholdSeekBar.setProgress(percent);

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 10 is the floor. Values of 10 or more are saved at once and shown both in the
                // dialog and in the activity's summary label.
                if (progress >= 10) {
                    Shared.getInstance().saveIntToPreferences(getString(R.string.pref_battery_percent_sms), progress , getApplicationContext());
                    batteryPercentText.setText(progress + " %");
                    batteryPercentCount.setText(progress + " %");
                    warningTextView.setText("No Announcement on Battery is less then " + String.valueOf(progress) + " %");
                } else {
                    // Snapping back runs this listener again with 10, which takes the first branch
                    // and saves 10; the warning text is then replaced. Example: dragging to 4 ends
                    // with 10 stored and both labels showing 10 %.
                    thresholdSeekBar.setProgress(10);
                    warningTextView.setText("No Announcement on Battery is less then 10%");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cnclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

    }


    /**
     * Shows the interstitial if it has loaded, otherwise finishes at once. The close listener is
     * attached after show(), which is enough because closing comes later on user action; it
     * finishes the activity so back leaves the screen after the ad.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, such as from the notification settings. With
        // access, the box is checked only if a request was pending and otherwise left as restored;
        // without access it is unchecked, and its listener stores sms=false if it was checked. The
        // pending flag is cleared either way.
        if (hasNotificationAccess()){
           if (isLayoutClick){
               sms_checkbox.setChecked(true);}
               isLayoutClick = false;
           }
           else {
           isLayoutClick = false;
        sms_checkbox.setChecked(false);
        }
        checkMediaVolume();
    }
}
