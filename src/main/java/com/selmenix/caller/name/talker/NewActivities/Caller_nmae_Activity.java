/*
 * Settings screen for the caller-name announcement feature. It shows checkboxes, buttons and
 * dialogs, and writes their choices to the private "SpeakCallerName" preferences file, except the
 * battery threshold, which goes through the Shared helper. onCreate starts the ad loads, binds the
 * views and their listeners, then copies stored values into those views. After that,
 * onCheckedChanged commits each checkbox change at once, and onClick sends each button to its own
 * dialog, which reads the current value, lets the user choose, and writes on save. Alongside this
 * it loads an interstitial, two native ads and a banner, and onResume warns when media volume is
 * zero.
 */
package com.selmenix.caller.name.talker.NewActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
 * The activity is the listener for all of its own checkboxes and buttons, so onCheckedChanged and
 * onClick tell the sources apart by view id instead of having one listener object per view.
 */
public class Caller_nmae_Activity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Six preference checkboxes. Each one maps to a single boolean key, which onCheckedChanged
     * writes and loadSharedPreferences reads back with that key's default.
     */
    private CheckBox callCheckBox, announceSilentModeCB, announceVibrateModeCB, announceWhenCallActiveCB, allowAnnouncementLowerVolumeCB, stop_Announcement_when_shake;
    /**
     * Assigned in loadSharedPreferences. onCheckedChanged and every dialog read it, so nothing
     * that writes a setting may run before that assignment.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Replaced with a fresh sharedPreferences.edit() before each write and committed right away,
     * so it carries no pending changes from one write to the next.
     */
    private SharedPreferences.Editor prefEditor;
    AlertDialog levelDialog;
    Button after_caler_name, before_caler_name, Battery_button, delayAnnounceBtn, repeatAnnounceBtn, reset_default;
    private SeekBar batterySeekbar;
    private TextView mediavolume_alert, battry_warning;
    int batteryPercent;
    /**
     * Battery threshold label on the main screen. It is filled on load and also updated live while
     * the battery dialog's seek bar moves.
     */
    private TextView batteryPercentCount;
    /**
     * Loaded once from initializeAds and shown only from onBackPressed.
     */
    InterstitialAd interstitialAd;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window already carries this animation style when it is
        // first shown.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slides;
        setContentView(R.layout.activity_caller_nmae_);


        // Views must exist before preferences are applied to them, so components are looked up
        // before loadSharedPreferences runs. The checkbox listeners are already attached at that
        // point, so loading can trigger writes (see loadSharedPreferences).
        initializeAds();
        initializeComponents();
        context = this;
        // Runs last, because it needs the views bound by initializeComponents. It also assigns
        // sharedPreferences before touching any checkbox, so any listener write that loading
        // triggers finds the field already set.
        loadSharedPreferences();

    }
    /**
     * Reads the music stream's current level and shows the alert only when that level is exactly
     * 0. Any level from 1 up hides the alert again. It is called from onResume, so a volume change
     * made while the screen was in the background is reflected on return.
     */
    private void checkMediaVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume == 0) {

            mediavolume_alert.setText("Alert ! Media volume is OFF");
            mediavolume_alert.setVisibility(View.VISIBLE);
        } else {
            mediavolume_alert.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a request tagged with the test device id from Main2Activity and starts loading. The
     * result arrives asynchronously, so isLoaded can still be false when the user presses back.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Main2Activity.admob_test_device_j5)
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Starts every ad load for the screen. None of the calls blocks; each ad view is filled or
     * shown later from its own callback.
     */
    private void initializeAds() {

        // The interstitial's unit id comes from the adid string resource and must be set before
        // the first loadAd call below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
        requestNewInterstitial();

         /*  Load Native Advance Ad*/
        refreshAd(true, false);
        // The two native slots ask for different formats. The first call registers only an
        // app-install handler and this call only a content handler, so each slot's loader can
        // deliver just its own kind.
        refreshAd_2(false, true);



   /*  Load Banner Ad*/
   loading_banner_ad();
    }

    /**
     * Requests a banner into the adView_call_act view and makes that view visible once a banner
     * has loaded. If loading fails, the listener does nothing, so the view keeps whatever
     * visibility the layout gave it.
     */
    public void loading_banner_ad() {

        final AdView adView = findViewById(R.id.adView_call_act);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Main2Activity.admob_test_device_j5).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    //   Load Native Advance Ad
    private void refreshAd(boolean install, boolean content) {
        // Both native loaders use the same native_advance ad unit string. They differ only in the
        // frame they fill and in which format handlers are registered.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));
        // Looked up once and captured by the callbacks, which run when an ad arrives, long after
        // this method has returned.
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        // With install true, an app-install ad is inflated from its own layout, filled, and then
        // replaces whatever the first frame holds. A second delivery therefore swaps the ad out
        // instead of stacking a new one on top.
        if (install) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_call_act, null);
                    populateAppInstallAdView(ad, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        // With content true, a content ad is also placed into the first frame. onCreate passes
        // false here, so for the first slot this handler is never registered.
        if (content) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    FrameLayout frameLayout1 = findViewById(R.id.fl_adplaceholder);
                    FrameLayout frameLayout2 = findViewById(R.id.fl_adplaceholder_2);
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_native_advance_call_act, null);
                    populateContentAdView(contentAd, adView);
                    frameLayout1.removeAllViews();
                    frameLayout1.addView(adView);
                }
            });
        }
        // Video in a delivered native ad starts muted. The options apply to whichever format this
        // loader returns.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // A failed load leaves the frame's visibility unchanged. Only onAdLoaded makes it visible,
        // so an empty slot stays however the layout declared it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(Main2Activity.admob_test_device_j5).build());
    }
    //    Second Native Add Loadd
    private void refreshAd_2(boolean install, boolean content) {
        // Mirrors refreshAd but fills fl_adplaceholder_2 for both formats. onCreate calls it with
        // content only, so this slot shows content ads.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));
        final FrameLayout frameLayout_2 = findViewById(R.id.fl_adplaceholder_2);
        if (install) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_call_act,
                            null);
                    populateAppInstallAdView(ad, adView);
                    frameLayout_2.removeAllViews();
                    frameLayout_2.addView(adView);
                }
            });
        }

        if (content) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_native_advance_call_act, null);
                    populateContentAdView(contentAd, adView);
                    frameLayout_2.removeAllViews();
                    frameLayout_2.addView(adView);
                }
            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Same visibility rule as the first slot: only a successful load reveals this
                // frame.
                frameLayout_2.setVisibility(View.VISIBLE);

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(Main2Activity.admob_test_device_j5).build());
    }

    /**
     * Registers each subview with the ad view first, because the getters used below return
     * whatever was registered. Headline, body and call-to-action text are always set. An empty
     * image list leaves the image view as inflated, and a null logo hides the logo view.
     * setNativeAd comes last, so the ad is bound to a view that is already fully filled.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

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

        if (images.size() > 0) {

            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        }

        // Logo handling depends only on whether the ad supplies one. If it does, the drawable is
        // set and the view is made visible; if not, the view is hidden.
        NativeAd.Image logo = nativeContentAd.getLogo();

        if (logo == null) {

            adView.getLogoView().setVisibility(View.GONE);

        } else {

            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Chooses between video and a still image using the ad's video controller. With video content,
     * the media view is registered and the image view hidden. Otherwise the image view is
     * registered, the media view hidden and the ad's first image shown. Icon, image, price and
     * rating are hidden or skipped when absent; the store text is always set.
     */
    private void populateAppInstallAdView(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        final VideoController vc = ad.getVideoController();

        // This callback only passes onVideoEnd on to the default behaviour, so the end of a video
        // changes nothing on this screen.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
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

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        // If the ad has no icon, this call throws. The empty catch keeps the icon view as inflated
        // and lets the rest of the fields still be filled.
        try {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        } catch (Exception e) {

        }

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);

        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);


        // Only one of the two media views is registered with the ad view, and the other one is
        // hidden, so exactly one of them shows per ad.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);

            mainImageView.setVisibility(View.GONE);

        } else {

            adView.setImageView(mainImageView);

            mediaView.setVisibility(View.GONE);

            // An ad with no images makes get(0) throw. The catch leaves the image view as inflated
            // instead of stopping the remaining fields.
            try {
                mainImageView.setImageDrawable(ad.getImages().get(0).getDrawable());

            } catch (Exception e) {

            }
        }

        // A null price hides the price view. A present price is shown in it.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        ((TextView) adView.getStoreView()).setText(ad.getStore());

        // The rating view is hidden when the ad has no star rating. Otherwise the Double rating is
        // narrowed to float for the RatingBar and the view is set visible.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binding the ad last registers all the subviews assigned above with it, as its click
        // targets.
        adView.setNativeAd(ad);
    }

    /**
     * Copies stored values into the views, using a default per key: call and shake_device default
     * to true, the other four to false. Every branch sets both the checked state and the text
     * color, white when on and the color_text_chkbx color when off. onCheckedChanged uses the same
     * pairing, so the two must be changed together.
     */
    private void loadSharedPreferences() {
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // checkbox loading state from sharedprefrences
        boolean isCall = sharedPreferences.getBoolean("call", true);

        // setChecked fires onCheckedChanged only when it changes the box's state. When the stored
        // value differs from the layout's initial state, the listener runs and writes that same
        // value back, and for the call box it also writes count.
        if (isCall) {
            callCheckBox.setChecked(true);
            callCheckBox.setTextColor(Color.WHITE);
        } else {
            callCheckBox.setChecked(false);
            callCheckBox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        boolean isSilentEnabled = sharedPreferences.getBoolean("AnnouncewhileSilentMode", false);
        if (isSilentEnabled) {
            announceSilentModeCB.setChecked(true);
            announceSilentModeCB.setTextColor(Color.WHITE);
        } else {
            announceSilentModeCB.setChecked(false);
            announceSilentModeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        boolean isVibrateEnabled = sharedPreferences.getBoolean("AnnouncewhileVibrationMode", false);
        if (isVibrateEnabled) {
            announceVibrateModeCB.setChecked(true);
            announceVibrateModeCB.setTextColor(Color.WHITE);
        } else {
            announceVibrateModeCB.setChecked(false);
            announceVibrateModeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        boolean isActiveCallEnabled = sharedPreferences.getBoolean("announceWhenCallReceived", false);
        if (isActiveCallEnabled) {
            announceWhenCallActiveCB.setChecked(true);
            announceWhenCallActiveCB.setTextColor(Color.WHITE);
        } else {
            announceWhenCallActiveCB.setChecked(false);
            announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        boolean isVolumeLowerEnabled = sharedPreferences.getBoolean("allowVolumeLower", false);
        if (isVolumeLowerEnabled) {
            allowAnnouncementLowerVolumeCB.setChecked(true);
            allowAnnouncementLowerVolumeCB.setTextColor(Color.WHITE);
        } else {
            allowAnnouncementLowerVolumeCB.setChecked(false);
            allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        // shake_device is one of only two keys here that default to true, so a fresh install shows
        // this box and the call box checked.
        boolean isShakeEnabled = sharedPreferences.getBoolean("shake_device", true);
        if (isShakeEnabled) {
            stop_Announcement_when_shake.setChecked(true);
            stop_Announcement_when_shake.setTextColor(Color.WHITE);

        } else {
            stop_Announcement_when_shake.setChecked(false);
            stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        // Read through the Shared helper rather than sharedPreferences, under battry_precent_pref,
        // falling back to BATTERY_PERCENT from AppDefaultValues. It is shown with a suffix, for
        // example 20 becomes "20 %".
        int battery_threshold = Shared.getInstance().getIntValueFromPreference("battry_precent_pref", AppDefaultValues.getInstance().BATTERY_PERCENT, getApplicationContext());
        batteryPercentCount.setText(String.valueOf(battery_threshold) + " %");


    }

    /**
     * Binds views from the content layout and attaches this activity as their listener. It must
     * run after setContentView and before loadSharedPreferences, which reads these fields.
     */
    private void initializeComponents() {

        callCheckBox = findViewById(R.id.call_checkbox);

        announceSilentModeCB = findViewById(R.id.announce_in_silent_mode_chkBx);

        announceVibrateModeCB = findViewById(R.id.announce_in_vibrate_mode_chkBx);

        announceWhenCallActiveCB = findViewById(R.id.announce_in_call_active_chkBx);

        allowAnnouncementLowerVolumeCB = findViewById(R.id.allow_volume_lower_announcing);

        stop_Announcement_when_shake = findViewById(R.id.shake);

        delayAnnounceBtn = findViewById(R.id.delayAnnounceBtn);

        before_caler_name = findViewById(R.id.before_caler_name);
        after_caler_name = findViewById(R.id.after_caler_name);
        Battery_button = findViewById(R.id.Battery_button);


        repeatAnnounceBtn = findViewById(R.id.repeatAnnounceBtn);
        reset_default = findViewById(R.id.reset_default);

        // mediavolume_alert is first used by checkMediaVolume in onResume, which always runs after
        // onCreate, so binding it here is early enough.
        mediavolume_alert = findViewById(R.id.mediavolume_alert);
        batteryPercentCount = findViewById(R.id.batteryPercentCount);
        // CheckBox listeners
        callCheckBox.setOnCheckedChangeListener(this);

        // CheckBox listeners
        announceSilentModeCB.setOnCheckedChangeListener(this);
        announceVibrateModeCB.setOnCheckedChangeListener(this);
        announceWhenCallActiveCB.setOnCheckedChangeListener(this);
        allowAnnouncementLowerVolumeCB.setOnCheckedChangeListener(this);
        stop_Announcement_when_shake.setOnCheckedChangeListener(this);

        // Button listeners

        delayAnnounceBtn.setOnClickListener(this);
        before_caler_name.setOnClickListener(this);
        after_caler_name.setOnClickListener(this);
        Battery_button.setOnClickListener(this);
        repeatAnnounceBtn.setOnClickListener(this);
        reset_default.setOnClickListener(this);

    }

    /**
     * Saves one checkbox at a time, chosen by view id. Each case sets the text color to match the
     * new state and commits the boolean synchronously, so the value is stored before the handler
     * returns. Any id not listed falls out of the switch with no effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {

            case R.id.call_checkbox:
                if (isChecked) {
                    callCheckBox.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("call", true);
                    // Only the checked branch writes count. After the box is unchecked, count
                    // keeps whatever value it last had.
                    prefEditor.putInt("count", 1);
                    prefEditor.commit();

                } else {
                    callCheckBox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("call", false);
                    prefEditor.commit();
                }

                break;

            case R.id.announce_in_silent_mode_chkBx:
                if (isChecked) {
                    announceSilentModeCB.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", true);
                    prefEditor.commit();

                } else {
                    announceSilentModeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", false);
                    prefEditor.commit();
                }

                break;
            case R.id.announce_in_vibrate_mode_chkBx:
                if (isChecked) {
                    announceVibrateModeCB.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", true);
                    prefEditor.commit();

                } else {
                    announceVibrateModeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
                    prefEditor.commit();
                }
                break;
            case R.id.announce_in_call_active_chkBx:
                if (isChecked) {
                    announceWhenCallActiveCB.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", true);
                    prefEditor.commit();

                } else {
                    announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", false);
                    prefEditor.commit();
                }
                break;
            case R.id.allow_volume_lower_announcing:
                if (isChecked) {
                    allowAnnouncementLowerVolumeCB.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", true);
                    prefEditor.commit();

                } else {
                    allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", false);
                    prefEditor.commit();
                }
                break;
            case R.id.shake:
                if (isChecked) {
                    stop_Announcement_when_shake.setTextColor(Color.WHITE);
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device", true);
                    prefEditor.commit();

                } else {
                    stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    // saving sharedPreferences
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device", false);
                    prefEditor.commit();
                }
                break;

        }

    }

    /**
     * Sends each button to the dialog that edits its setting. Every dialog is built fresh on each
     * click, so no dialog state survives between openings.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.delayAnnounceBtn:
                delaySpeakingOption();
                break;
            case R.id.before_caler_name:
                Before_caller_name_Dialoug();
                break;
            case R.id.after_caler_name:
                After_caller_name_Dialoug();
                break;

            case R.id.Battery_button:
                BatteryDialoug();

                break;


            case R.id.repeatAnnounceBtn:

                repeatSpeakingOption();
                break;


            case R.id.reset_default:
                reset_dialoug();
                break;


        }

    }

    /**
     * Asks for confirmation before clearing. dont_allow only closes the dialog. allow calls clear;
     * if clear throws, the exception is printed and the screen stays as it was, with the dialog
     * still open.
     */
    private void reset_dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.resent_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);

        alertDialog.setView(promptsView);
        Button dont_allow = promptsView.findViewById(R.id.dont_allow);
        Button allow = promptsView.findViewById(R.id.allow);


        // Gives the window a transparent background so only the inflated layout's own shape shows.
        // If getWindow() fails, the error is ignored and the dialog keeps its default background.
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }


        dont_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    clear();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Removes every key from the SpeakCallerName file and commits. It then starts a new instance
     * of this screen and finishes the current one, so the new onCreate reloads every checkbox and
     * dialog from the defaults written in code.
     */
    public void clear() {
        getSharedPreferences("SpeakCallerName", MODE_PRIVATE).edit().clear().commit();

        startActivity(new Intent(this, Caller_nmae_Activity.class));
        finish();

    }


    /**
     * Edits the text spoken before the caller's name. The views are looked up on the dialog after
     * show(), once its content view exists. The field is pre-filled with the stored text, or
     * "Excuse me " with its trailing space. Save stores the field exactly as typed, including an
     * empty string; cancel discards the edit.
     */
    private void Before_caller_name_Dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.before_caller_name_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);
        alertDialog.setView(promptsView);

        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();

        Button save = alertDialog.findViewById(R.id.save_before_caller_name_dialoug);
        Button cancel = alertDialog.findViewById(R.id.before_caller_name_cancel);

        final EditText before_caller_name_edittext = alertDialog.findViewById(R.id.before_caler_name_edittext);

        String before_name = sharedPreferences.getString("Before_announcment_pref", "Excuse me ");

        before_caller_name_edittext.setText(before_name);
        // The hint only appears once the user clears the field, because the field always starts
        // filled.
        before_caller_name_edittext.setHint("Text Before Caller Name Annoucement");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefEditor = sharedPreferences.edit();
                prefEditor.putString("Before_announcment_pref", before_caller_name_edittext.getText().toString());

                prefEditor.commit();
                alertDialog.dismiss();


            }
        });
    }

    /**
     * Same flow as the before-name dialog, for the text spoken after the name. It uses the key
     * After_announcment_pref and the default " is calling you", stored with its leading space.
     */
    private void After_caller_name_Dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.after_caller_name_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);

        alertDialog.setView(promptsView);

        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();

        Button save = alertDialog.findViewById(R.id.save_after_caller_name_dialoug);
        Button cancel = alertDialog.findViewById(R.id.after_caller_name_cancel);

        final EditText after_caler_name_edittext = alertDialog.findViewById(R.id.after_caler_name_edittext);

        String after_caler_name = sharedPreferences.getString("After_announcment_pref", " is calling you");
        after_caler_name_edittext.setText(after_caler_name);

        after_caler_name_edittext.setHint("Text After Caller Name Annoucement");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefEditor = sharedPreferences.edit();
                prefEditor.putString("After_announcment_pref", after_caler_name_edittext.getText().toString());

                prefEditor.commit();

                alertDialog.dismiss();

            }
        });
    }

    /**
     * Chooses an announcement delay. The stored option index, 0 to 5 with a default of 1, picks
     * the checked button. On save, both the index and a millisecond value are written. Index 0
     * stores 0 ms, and index n from 1 to 5 stores (n+1)×1000; for example three_seconds gives
     * index 2 and 3000 ms.
     */
    private void delaySpeakingOption() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.delay_option_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);

        alertDialog.setView(promptsView);

        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();


        final RadioButton nodelay = alertDialog.findViewById(R.id.nodelay);
        final RadioButton two_seconds = alertDialog.findViewById(R.id.two_seconds);
        final RadioButton three_seconds = alertDialog.findViewById(R.id.three_seconds);
        final RadioButton four_seconds = alertDialog.findViewById(R.id.four_seconds);
        final RadioButton five_seconds = alertDialog.findViewById(R.id.five_seconds);
        final RadioButton six_seconds = alertDialog.findViewById(R.id.six_seconds);
        Button save = alertDialog.findViewById(R.id.save_delay);
        Button cancel = alertDialog.findViewById(R.id.delay_cancel);


        // A stored index outside 0 to 5 matches no case, so every button starts unchecked.
        int delayOption = sharedPreferences.getInt("DelaySpeakingOption", 1);

        switch (delayOption) {
            case 0:
                nodelay.setChecked(true);

                break;
            case 1:
                two_seconds.setChecked(true);
                break;
            case 2:
                three_seconds.setChecked(true);
                break;
            case 3:
                four_seconds.setChecked(true);
                break;
            case 4:
                five_seconds.setChecked(true);
                break;
            case 5:
                six_seconds.setChecked(true);
                break;
        }

        // Each handler checks its own button and clears the other five. This keeps at most one
        // button checked when save reads them in order.
        nodelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(true);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);


            }
        });

        two_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(false);
                two_seconds.setChecked(true);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);

            }
        });

        three_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(true);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);

            }
        });

        four_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(true);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);

            }
        });

        five_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(true);
                six_seconds.setChecked(false);

            }
        });

        six_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(true);

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected;

                if (nodelay.isChecked()) {
                    selected = 0;
                } else if (two_seconds.isChecked()) {
                    selected = 1;

                } else if (three_seconds.isChecked()) {
                    selected = 2;

                } else if (four_seconds.isChecked()) {
                    selected = 3;

                } else if (five_seconds.isChecked()) {
                    selected = 4;

                } else if (six_seconds.isChecked()) {
                    selected = 5;

                } else {
                    // Reached only when no button is checked, as after an out-of-range stored
                    // index. The dialog then saves the no-delay option.
                    selected = 0;
                }

                // Every case writes the same two keys in one commit, so the index and the delay in
                // milliseconds always change together; only the millisecond value differs between
                // cases.
                switch (selected) {
                    case 0:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 0);
                        prefEditor.commit();
                        break;

                    case 1:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 2000);
                        prefEditor.commit();
                        break;
                    case 2:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 3000);
                        prefEditor.commit();
                        break;
                    case 3:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 4000);
                        prefEditor.commit();
                        break;
                    case 4:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 5000);
                        prefEditor.commit();
                        break;
                    case 5:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", selected);
                        prefEditor.putInt("DelayInMilliSeconds", 6000);
                        prefEditor.commit();
                        break;
                }


                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Chooses how many times the name is repeated. Indexes 0 to 6 map to counts 100, 1, 2, 4, 5, 8
     * and 10, where index 0 is the continuous option. A stored index outside 0 to 6 leaves every
     * button unchecked, and saving in that state stores index 0 with count 100.
     */
    private void repeatSpeakingOption() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.repeat_caller_name_option_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);

        alertDialog.setView(promptsView);

        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();

        final RadioButton continously = alertDialog.findViewById(R.id.continously);
        final RadioButton one = alertDialog.findViewById(R.id.one);
        final RadioButton two = alertDialog.findViewById(R.id.two);
        final RadioButton four = alertDialog.findViewById(R.id.four);
        final RadioButton five = alertDialog.findViewById(R.id.five);
        final RadioButton eight = alertDialog.findViewById(R.id.eight);
        final RadioButton ten = alertDialog.findViewById(R.id.ten);
        Button save = alertDialog.findViewById(R.id.save_repeat);
        Button cancel = alertDialog.findViewById(R.id.repeat_cancel);

        int repeatOption = sharedPreferences.getInt("RepeatSpeakingOption", 3); // default 4 times
        switch (repeatOption) {
            case 0:
                continously.setChecked(true);
                break;
            case 1:
                one.setChecked(true);
                break;
            case 2:
                two.setChecked(true);
                break;
            case 3:
                four.setChecked(true);
                break;
            case 4:
                five.setChecked(true);
                break;
            case 5:
                eight.setChecked(true);
                break;
            case 6:
                ten.setChecked(true);
                break;

        }


        // Same manual exclusivity as the delay dialog: each handler checks its own button and
        // clears the other six.
        continously.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(true);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(true);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(true);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(true);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(true);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });

        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(true);
                ten.setChecked(false);
            }
        });

        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(true);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int selected;
                int repeatCount;

                if (continously.isChecked()) {
                    selected = 0;
                    // This count is stored for the continuous option. Inside this dialog it is
                    // index 0, not the count, that marks the choice when the dialog reopens.
                    repeatCount = 100; // play any garbage number

                } else if (one.isChecked()) {
                    selected = 1;
                    repeatCount = 1;

                } else if (two.isChecked()) {
                    selected = 2;
                    repeatCount = 2;

                } else if (four.isChecked()) {
                    selected = 3;
                    repeatCount = 4;

                } else if (five.isChecked()) {
                    selected = 4;
                    repeatCount = 5;

                } else if (eight.isChecked()) {
                    selected = 5;
                    repeatCount = 8;

                } else if (ten.isChecked()) {
                    selected = 6;
                    repeatCount = 10;

                } else {
                    selected = 0;
                    repeatCount = 100;
                }


                // All seven cases are the same: they write both keys from selected and repeatCount
                // in one commit. For example, eight stores index 5 and count 8.
                switch (selected) {
                    case 0:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 1:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 2:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 3:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 4:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 5:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                    case 6:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", selected);
                        prefEditor.putInt("RepeatSpeakCount", repeatCount);
                        prefEditor.commit();
                        break;
                }

                alertDialog.dismiss();


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }


    /**
     * Sets the minimum battery level for announcements. The seek bar starts at the stored
     * threshold, and every move to 10 or above is saved at once through Shared. Because of that,
     * save and cancel both only close the dialog, and cancel keeps the latest value.
     */
    private void BatteryDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View promptsView = linflater.inflate(R.layout.battery_dialoug, findViewById(R.id.battery_dialog_root_element));
        promptsView.setMinimumWidth(100);

        alertDialog.setView(promptsView);
        // Back and outside touches cannot close this dialog, so it is left only through its two
        // buttons.
        alertDialog.setCancelable(false);


        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.show();

        final SeekBar thresholdSeekBar = alertDialog.findViewById(R.id.battery_threshdold_seekbar);

        Button save = alertDialog.findViewById(R.id.save_battery_dialoug);
        Button cancel = alertDialog.findViewById(R.id.batterycancel);
        final TextView batteryPercentText = alertDialog.findViewById(R.id.battery_threshdold_txt);
        final TextView warningTextView = alertDialog.findViewById(R.id.warninig_tstview);
        int battery_threshold = Shared.getInstance().getIntValueFromPreference("battry_precent_pref", AppDefaultValues.getInstance().BATTERY_PERCENT, getApplicationContext());

        batteryPercentText.setText(String.valueOf(battery_threshold) + " %");
        warningTextView.setText("No Announcement on Battery is less then " + String.valueOf(battery_threshold) + " %");
        // The listener is attached after this call, so setting the starting position neither saves
        // the value again nor changes the labels.
        thresholdSeekBar.setProgress(battery_threshold);

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Values under 10 are pushed back to 10. That setProgress call re-enters this
                // method with 10, which saves 10 and updates both labels; then this branch sets
                // the warning again. For example, dragging to 7 snaps back to 10 and stores 10.
                if (progress >= 10) {
                    Shared.getInstance().saveIntToPreferences("battry_precent_pref", progress, getApplicationContext());

                    // changing label as progress on seekbar changes
                    batteryPercentText.setText(String.valueOf(progress) + " %");
                    // Also updates the main screen's label live, so it matches the saved value
                    // without reloading preferences.
                    batteryPercentCount.setText(progress + " %");
                    // changing warning as progress on seekbar changes
                    warningTextView.setText("No Announcement on Battery is less then " + String.valueOf(progress) + " %");

                } else {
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

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Shows the interstitial if it has loaded; otherwise the activity finishes at once. On every
     * back press a close listener is attached after show(), replacing any earlier one. When the ad
     * is closed, that listener finishes the activity, so leaving the screen waits until the ad is
     * gone.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }else {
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

    /**
     * Checks media volume again each time the screen returns to the foreground, including right
     * after onCreate, so the alert reflects the current level.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkMediaVolume();
    }
}
