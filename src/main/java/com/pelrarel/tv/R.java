package com.pelrarel.tv;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom = 2130968576;
        public static final int grow_from_top = 2130968577;
        public static final int grow_from_topleft_to_bottomright = 2130968578;
        public static final int push_left_in = 2130968579;
        public static final int push_left_in_80 = 2130968580;
        public static final int push_left_out = 2130968581;
        public static final int push_right_in = 2130968582;
        public static final int push_right_out = 2130968583;
        public static final int push_right_out_80 = 2130968584;
        public static final int shrink_from_bottom = 2130968585;
        public static final int shrink_from_bottomright_to_topleft = 2130968586;
        public static final int shrink_from_top = 2130968587;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int circleCrop = 2130771973;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131230720;
        public static final int ga_reportUncaughtExceptions = 2131230721;
    }

    public static final class color {
        public static final int BackgroundColor = 2131296256;
        public static final int DarkGreyColorText = 2131296257;
        public static final int DialogColor = 2131296258;
        public static final int LightGreyColorText = 2131296259;
        public static final int OrangeColorText = 2131296260;
        public static final int PrimaryBlocked = 2131296261;
        public static final int PrimaryDimmed = 2131296262;
        public static final int PrimaryDisabled = 2131296263;
        public static final int PrimaryShadow = 2131296264;
        public static final int PrimaryText = 2131296265;
        public static final int PrimaryTextBlack = 2131296266;
        public static final int SecondaryText = 2131296267;
        public static final int SemiTransparentDark = 2131296268;
        public static final int SemiTransparentLight = 2131296269;
        public static final int SemiTransparentMedium = 2131296270;
        public static final int TertiaryText = 2131296271;
        public static final int WhiteText = 2131296272;
        public static final int YellowColorText = 2131296273;
        public static final int common_action_bar_splitter = 2131296274;
        public static final int common_signin_btn_dark_text_default = 2131296275;
        public static final int common_signin_btn_dark_text_disabled = 2131296276;
        public static final int common_signin_btn_dark_text_focused = 2131296277;
        public static final int common_signin_btn_dark_text_pressed = 2131296278;
        public static final int common_signin_btn_default_background = 2131296279;
        public static final int common_signin_btn_light_text_default = 2131296280;
        public static final int common_signin_btn_light_text_disabled = 2131296281;
        public static final int common_signin_btn_light_text_focused = 2131296282;
        public static final int common_signin_btn_light_text_pressed = 2131296283;
        public static final int common_signin_btn_text_dark = 2131296284;
        public static final int common_signin_btn_text_light = 2131296285;
    }

    public static final class dimen {
        public static final int TextSizeLarge = 2131165189;
        public static final int TextSizeMedium = 2131165190;
        public static final int TextSizeMicro = 2131165191;
        public static final int TextSizeSmall = 2131165192;
        public static final int TextSizeXLarge = 2131165193;
        public static final int padding_large = 2131165184;
        public static final int padding_medium = 2131165185;
        public static final int padding_small = 2131165186;
        public static final int refresh_bottom = 2131165187;
        public static final int width_button = 2131165188;
    }

    public static final class drawable {
        public static final int b_edit = 2130837504;
        public static final int background_news = 2130837505;
        public static final int bg_loading = 2130837506;
        public static final int border_image = 2130837507;
        public static final int button_b = 2130837508;
        public static final int button_close = 2130837509;
        public static final int button_refresh = 2130837510;
        public static final int button_w = 2130837511;
        public static final int common_full_open_on_phone = 2130837512;
        public static final int common_ic_googleplayservices = 2130837513;
        public static final int common_signin_btn_icon_dark = 2130837514;
        public static final int common_signin_btn_icon_disabled_dark = 2130837515;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837516;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837517;
        public static final int common_signin_btn_icon_disabled_light = 2130837518;
        public static final int common_signin_btn_icon_focus_dark = 2130837519;
        public static final int common_signin_btn_icon_focus_light = 2130837520;
        public static final int common_signin_btn_icon_light = 2130837521;
        public static final int common_signin_btn_icon_normal_dark = 2130837522;
        public static final int common_signin_btn_icon_normal_light = 2130837523;
        public static final int common_signin_btn_icon_pressed_dark = 2130837524;
        public static final int common_signin_btn_icon_pressed_light = 2130837525;
        public static final int common_signin_btn_text_dark = 2130837526;
        public static final int common_signin_btn_text_disabled_dark = 2130837527;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837528;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837529;
        public static final int common_signin_btn_text_disabled_light = 2130837530;
        public static final int common_signin_btn_text_focus_dark = 2130837531;
        public static final int common_signin_btn_text_focus_light = 2130837532;
        public static final int common_signin_btn_text_light = 2130837533;
        public static final int common_signin_btn_text_normal_dark = 2130837534;
        public static final int common_signin_btn_text_normal_light = 2130837535;
        public static final int common_signin_btn_text_pressed_dark = 2130837536;
        public static final int common_signin_btn_text_pressed_light = 2130837537;
        public static final int defaultbg = 2130837538;
        public static final int dialog = 2130837539;
        public static final int dialog_stroke = 2130837540;
        public static final int err1 = 2130837541;
        public static final int err2 = 2130837542;
        public static final int err3 = 2130837543;
        public static final int gradient_bg_hover = 2130837544;
        public static final int icon = 2130837545;
        public static final int list_selector = 2130837546;
        public static final int tab_text_selector = 2130837547;
        public static final int yellow_line = 2130837548;
    }

    public static final class id {
        public static final int action_search = 2131361816;
        public static final int adjust_height = 2131361794;
        public static final int adjust_width = 2131361793;
        public static final int badload = 2131361807;
        public static final int close = 2131361811;
        public static final int dialogbox = 2131361810;
        public static final int errText = 2131361808;
        public static final int frameVideo = 2131361799;
        public static final int frameWeb1 = 2131361797;
        public static final int frameWeb2 = 2131361803;
        public static final int lila1 = 2131361795;
        public static final int lila2 = 2131361796;
        public static final int line = 2131361812;
        public static final int none = 2131361792;
        public static final int playVideoView = 2131361815;
        public static final int progressBar = 2131361802;
        public static final int refresh = 2131361809;
        public static final int show_info = 2131361801;
        public static final int timeline_loading_s = 2131361806;
        public static final int videoView = 2131361800;
        public static final int web = 2131361813;
        public static final int webdialog = 2131361814;
        public static final int webview = 2131361805;
        public static final int webview5 = 2131361798;
        public static final int webview6 = 2131361804;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427328;
    }

    public static final class layout {
        public static final int activity_live_webview = 2130903040;
        public static final int activity_webview = 2130903041;
        public static final int dialog_web = 2130903042;
        public static final int dialogwebview = 2130903043;
        public static final int playvdo = 2130903044;
        public static final int title = 2130903045;
    }

    public static final class menu {
        public static final int activity_main = 2131558400;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131034112;
    }

    public static final class string {
        public static final int CantConnect = 2131099678;
        public static final int CantPlayVDO = 2131099679;
        public static final int accept = 2131099680;
        public static final int app_id = 2131099681;
        public static final int app_name = 2131099682;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099683;
        public static final int auth_google_play_services_client_google_display_name = 2131099684;
        public static final int common_android_wear_notification_needs_update_text = 2131099648;
        public static final int common_android_wear_update_text = 2131099649;
        public static final int common_android_wear_update_title = 2131099650;
        public static final int common_google_play_services_api_unavailable_text = 2131099651;
        public static final int common_google_play_services_enable_button = 2131099652;
        public static final int common_google_play_services_enable_text = 2131099653;
        public static final int common_google_play_services_enable_title = 2131099654;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131099655;
        public static final int common_google_play_services_install_button = 2131099656;
        public static final int common_google_play_services_install_text_phone = 2131099657;
        public static final int common_google_play_services_install_text_tablet = 2131099658;
        public static final int common_google_play_services_install_title = 2131099659;
        public static final int common_google_play_services_invalid_account_text = 2131099660;
        public static final int common_google_play_services_invalid_account_title = 2131099661;
        public static final int common_google_play_services_needs_enabling_title = 2131099662;
        public static final int common_google_play_services_network_error_text = 2131099663;
        public static final int common_google_play_services_network_error_title = 2131099664;
        public static final int common_google_play_services_notification_needs_update_title = 2131099665;
        public static final int common_google_play_services_notification_ticker = 2131099666;
        public static final int common_google_play_services_sign_in_failed_text = 2131099667;
        public static final int common_google_play_services_sign_in_failed_title = 2131099668;
        public static final int common_google_play_services_unknown_issue = 2131099669;
        public static final int common_google_play_services_unsupported_text = 2131099670;
        public static final int common_google_play_services_unsupported_title = 2131099671;
        public static final int common_google_play_services_update_button = 2131099672;
        public static final int common_google_play_services_update_text = 2131099673;
        public static final int common_google_play_services_update_title = 2131099674;
        public static final int common_google_play_services_updating_text = 2131099675;
        public static final int common_google_play_services_updating_title = 2131099676;
        public static final int common_open_on_phone = 2131099677;
        public static final int common_signin_button_text = 2131099685;
        public static final int common_signin_button_text_long = 2131099686;
        public static final int create_calendar_message = 2131099687;
        public static final int create_calendar_title = 2131099688;
        public static final int decline = 2131099689;
        public static final int ga_trackingId = 2131099690;
        public static final int google_sender_id = 2131099691;
        public static final int hello_world = 2131099692;
        public static final int store_picture_message = 2131099693;
        public static final int store_picture_title = 2131099694;
    }

    public static final class style {
        public static final int ActionbarProgressIndicator = 2131492864;
        public static final int ActionbarProgressIndicatorLarge = 2131492865;
        public static final int Theme_IAPTheme = 2131492866;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
    }
}
