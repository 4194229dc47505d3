package com.h2.freeantivirus.dialog;

/**
 * Settings that the remote config file can change. MainActivity.loadRemoteConfig overwrites each
 * field with the stored value of its config key, which each field's comment names.
 * <p>
 * Flags hold "0" or "1" and are compared with "1", so every flag starts at "0": nothing optional
 * shows until the config says "1". Texts and addresses start with plain working values; the ad
 * and tracking ids start empty, as no such service is used.
 */
public class AppConfig {

    /** "back_dialog_title". */
    public static String backDialogTitle = "Exit";
    /** "back_dialog_message". */
    public static String backDialogMessage = "Do you want to leave the app?";
    /** "show_splash_ads" flag. */
    public static String showSplashAds = "0";
    /** "startapp_pub_id". */
    public static String startappPubId = "";
    /** "startapp_app_id". */
    public static String startappAppId = "";
    /** "show_news_from_dev" flag: "1" shows the news dialog (MainActivity.showNewsOrRedirect). */
    public static String showNewsFromDev = "0";
    /** "inmobi_ad_id". */
    public static String inmobiAdId = "";
    /** "show_startapp_first" flag. */
    public static String showStartappFirst = "0";
    /** "show_appnext_on_mainact" flag. */
    public static String showAppnextOnMainact = "0";
    /** "show_admob_interstitial" flag. */
    public static String showAdmobInterstitial = "0";
    /** "show_startapp_interstitial" flag. */
    public static String showStartappInterstitial = "0";
    /** "show_mobile_core_first" flag: "1" shows an ad before a quick scan. */
    public static String showMobileCoreFirst = "0";
    /** "show_mobicore_interstitial" flag. */
    public static String showMobicoreInterstitial = "0";
    /** "show_appnext_interstitial" flag. */
    public static String showAppnextInterstitial = "0";
    /** "show_admob_interstitial_on_option_menu_close" flag. */
    public static String showAdmobInterstitialOnOptionMenuClose = "0";
    /** "redirect_on_app_open" flag: "1" opens storeUrl when the config is applied. */
    public static String redirectOnAppOpen = "0";
    /** "show_back_press_ads" flag. */
    public static String showBackPressAds = "0";
    /** "on_phone_restart_notification_title". */
    public static String protectedTitle = "Your phone is protected";
    /** "on_phone_restart_notification_message". */
    public static String scanReminderText = "Tap to scan your phone for threats.";
    /** "auto_clear_on_phone_restart_notification" flag. */
    public static String autoClearOnPhoneRestartNotification = "0";
    /** "auto_clear_on_new_install_notification" flag. */
    public static String autoClearOnNewInstallNotification = "0";
    /** "news_dialog_title": title of the news dialog. */
    public static String newsTitle = "News from the developer";
    /** "message": message of the news dialog. */
    public static String newsMessage = "Thank you for using the app.";
    /** "packageName". */
    public static String packageName = "com.h2.freeantivirus";
    /** "package_moreapps": the address that the news dialog and the redirect open. */
    public static String storeUrl = "https://www.example.com/apps";
    /** "package_share ". */
    public static String packageShare = "com.h2.freeantivirus";
    /** "package_update ". */
    public static String packageUpdate = "com.h2.freeantivirus";
    /** "package_review". */
    public static String packageReview = "com.h2.freeantivirus";
    /** "feedback_email": the address of the drawer's feedback mail. */
    public static String developerEmail = "support@example.com";
    /** "feedback_email_title". */
    public static String emailSubject = "Feedback";
    /** "feedback_email_message". */
    public static String emailBody = "";
    /** "admob_banner_id". */
    public static String bannerAdUnit = "";
    /** "admob_interstitial_id". */
    public static String interstitialAdUnit = "";
    /** "show_ads_on_close_option_menu" flag. */
    public static String showAdsOnCloseOptionMenu = "0";
    /** "includeSDCard_default" flag. */
    public static String includeSdCardDefault = "0";
    /** "appnext_app_id". */
    public static String appnextAppId = "";
    /** "show_sticker" flag. */
    public static String showSticker = "0";
    /** "enable_conversion" flag. */
    public static String enableConversion = "0";
    /** "conversion_id". */
    public static String conversionId = "";
    /** "conversion_label". */
    public static String conversionLabel = "";
    /** "conversion_is_repeatable" flag. */
    public static String conversionIsRepeatable = "0";
    /** "show_interstitial_on_boost" flag. */
    public static String showInterstitialOnBoost = "0";
    /** "show_interstitial_on_quick" flag: "1" shows an ad before a full scan. */
    public static String showInterstitialOnQuick = "0";
    /** "show_interstitial_on_full" flag. */
    public static String interstitialOnFullFlag = "0";
    /** "show_interstitial_on_manager" flag. */
    public static String showInterstitialOnManager = "0";
    /** "show_rate" flag: "1" arms the rate dialog. */
    public static String showRate = "0";
    /** "face_url": the page that the drawer's like item opens. */
    public static String facebookUrl = "https://www.facebook.com/";
    /** "show_gift_on_backpress" flag: "1" opens the gift screen on leaving. */
    public static String showGiftOnBackpress = "0";
    /** "show_large_banner_on_boost" flag. */
    public static String showLargeBannerOnBoost = "0";
    /** "positive_click_on_show_news": "1" once the news dialog was accepted. */
    public static String positiveClickOnShowNews = "0";
    /** "positive_redirect_on_app_open": "1" once the redirect has run. */
    public static String positiveRedirectOnAppOpen = "0";
}
