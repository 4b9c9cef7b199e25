package com.dorrono.ecsdk.ui;

public final class R {
    private R() {}

    public static final class array {
        public static final int PLAN_TRIP_APP_NAMES = 2130903040;
        public static final int PLAN_TRIP_PKG_NAMES = 2130903041;
        public static final int SOUND_FILE_LIST = 2130903042;
        public static final int SOUND_LIST = 2130903043;
        public static final int SOUND_LIST_FUNCTION = 2130903044;
        public static final int SOUND_LIST_IMAGES = 2130903045;

        private array() {}
    }

    public static final class attr {
        public static final int ecActionBarStyle = 2130969084;
        public static final int ecColorActionBar = 2130969085;
        public static final int ecColorActionBarTitle = 2130969086;
        public static final int ecColorAlertAccent = 2130969087;
        public static final int ecColorAlertAccentText = 2130969088;
        public static final int ecColorAlertListBackground = 2130969089;
        public static final int ecColorAlertListSelectionBackground = 2130969090;
        public static final int ecColorBackground = 2130969091;
        public static final int ecColorBackgroundSecondary = 2130969092;
        public static final int ecColorCheckInHelp = 2130969093;
        public static final int ecColorCheckInHelpFocus = 2130969094;
        public static final int ecColorCheckInHelpPressed = 2130969095;
        public static final int ecColorCheckInOk = 2130969096;
        public static final int ecColorCheckInOkFocus = 2130969097;
        public static final int ecColorCheckInOkPressed = 2130969098;
        public static final int ecColorDefaultMessageAccent = 2130969099;
        public static final int ecColorDefaultMessageAccentText = 2130969100;
        public static final int ecColorEscannerAccent = 2130969101;
        public static final int ecColorEscannerAccentText = 2130969102;
        public static final int ecColorIcon = 2130969103;
        public static final int ecColorIconSelected = 2130969104;
        public static final int ecColorIconUnselected = 2130969105;
        public static final int ecColorListImagePlaceholder = 2130969106;
        public static final int ecColorMediaFailed = 2130969107;
        public static final int ecColorMediaSuccess = 2130969108;
        public static final int ecColorMediaUpload = 2130969109;
        public static final int ecColorMessageAccent = 2130969110;
        public static final int ecColorMessageAccentError = 2130969111;
        public static final int ecColorMessageAccentText = 2130969112;
        public static final int ecColorMessageThreadChatBubbleAnonymous = 2130969113;
        public static final int ecColorMessageThreadChatBubbleIncoming = 2130969114;
        public static final int ecColorMessageThreadChatBubbleIncomingText = 2130969115;
        public static final int ecColorMessageThreadChatBubbleOutgoing = 2130969116;
        public static final int ecColorMessageThreadChatBubbleOutgoingText = 2130969117;
        public static final int ecColorMessageThreadIncomingLink = 2130969118;
        public static final int ecColorOnActionBar = 2130969119;
        public static final int ecColorOnBackground = 2130969120;
        public static final int ecColorOnBackgroundSecondary = 2130969121;
        public static final int ecColorOnPrimary = 2130969122;
        public static final int ecColorOnSecondary = 2130969123;
        public static final int ecColorPrimary = 2130969124;
        public static final int ecColorReportAccent = 2130969125;
        public static final int ecColorReportAccentError = 2130969126;
        public static final int ecColorReportAccentSending = 2130969127;
        public static final int ecColorReportAccentText = 2130969128;
        public static final int ecColorReportAddPhotoButton = 2130969129;
        public static final int ecColorReportAnonymousAccent = 2130969130;
        public static final int ecColorSecondary = 2130969131;
        public static final int ecColorStatusBar = 2130969132;
        public static final int ecColorTextOnBackground = 2130969133;
        public static final int ecColorTextOnBackgroundSecondary = 2130969134;
        public static final int ecColorThreadBackground = 2130969135;
        public static final int ecColorTriggerAccent = 2130969136;
        public static final int ecColorTriggerAccentText = 2130969137;
        public static final int ecColorUnreadIcon = 2130969138;
        public static final int ecReportSendDialogSend = 2130969139;
        public static final int ecTextAppearanceHeader = 2130969140;
        public static final int ecTextAppearanceLarge = 2130969141;
        public static final int ecTextAppearanceMedium = 2130969142;
        public static final int ecTextAppearanceSmall = 2130969143;
        public static final int exampleColor = 2130969179;
        public static final int exampleDimension = 2130969180;
        public static final int exampleDrawable = 2130969181;
        public static final int exampleString = 2130969182;
        public static final int metaButtonBarButtonStyle = 2130969558;
        public static final int metaButtonBarStyle = 2130969559;

        private attr() {}
    }

    public static final class bool {
        public static final int SHOW_EMPLOYEE_TOGGLE = 2131034113;
        public static final int SHOW_ORG_CATEGORIES = 2131034115;
        public static final int SHOW_ORG_SELECTION = 2131034116;
        public static final int USE_THREAD_ACTIVITIES = 2131034118;
        public static final int check_download_prefix = 2131034121;
        public static final int disable_report_success_message = 2131034123;
        public static final int jump_powered_at_bottom = 2131034128;

        private bool() {}
    }

    public static final class color {
        public static final int button_report_add_pressed = 2131099697;
        public static final int ec_action_bar = 2131099760;
        public static final int ec_action_bar_accent = 2131099761;
        public static final int ec_action_bar_title = 2131099762;
        public static final int ec_alert_accent_text_tint = 2131099763;
        public static final int ec_alert_accent_tint = 2131099764;
        public static final int ec_alert_badge = 2131099765;
        public static final int ec_blur_overlay = 2131099766;
        public static final int ec_button_drawer_org_icon = 2131099767;
        public static final int ec_button_org_delete = 2131099768;
        public static final int ec_button_org_delete_focus = 2131099769;
        public static final int ec_button_org_delete_pressed = 2131099770;
        public static final int ec_button_report_add = 2131099771;
        public static final int ec_button_report_add_focus = 2131099772;
        public static final int ec_button_report_add_shadow = 2131099773;
        public static final int ec_button_report_media = 2131099774;
        public static final int ec_button_type_background = 2131099775;
        public static final int ec_button_type_background_boarder = 2131099776;
        public static final int ec_c_action_bar = 2131099777;
        public static final int ec_c_action_bar_title = 2131099778;
        public static final int ec_c_alert_accent = 2131099779;
        public static final int ec_c_alert_accent_text = 2131099780;
        public static final int ec_c_alert_list_background = 2131099781;
        public static final int ec_c_alert_list_selection_background = 2131099782;
        public static final int ec_c_alert_refresh_1 = 2131099783;
        public static final int ec_c_alert_refresh_2 = 2131099784;
        public static final int ec_c_alert_refresh_3 = 2131099785;
        public static final int ec_c_alert_refresh_4 = 2131099786;
        public static final int ec_c_background = 2131099787;
        public static final int ec_c_background_secondary = 2131099788;
        public static final int ec_c_check_in_help = 2131099789;
        public static final int ec_c_check_in_ok = 2131099790;
        public static final int ec_c_default_message_accent = 2131099791;
        public static final int ec_c_default_message_accent_text = 2131099792;
        public static final int ec_c_delete = 2131099793;
        public static final int ec_c_delete_background = 2131099794;
        public static final int ec_c_divider_on_background = 2131099795;
        public static final int ec_c_empty_message_list_icon = 2131099796;
        public static final int ec_c_error = 2131099797;
        public static final int ec_c_escanner_accent = 2131099798;
        public static final int ec_c_escanner_accent_text = 2131099799;
        public static final int ec_c_gps_accuracy = 2131099800;
        public static final int ec_c_icon = 2131099801;
        public static final int ec_c_icon_selected = 2131099802;
        public static final int ec_c_icon_unselected = 2131099803;
        public static final int ec_c_list_image_placeholder = 2131099804;
        public static final int ec_c_media_failed = 2131099805;
        public static final int ec_c_media_success = 2131099806;
        public static final int ec_c_media_upload = 2131099807;
        public static final int ec_c_message_accent = 2131099808;
        public static final int ec_c_message_accent_error = 2131099809;
        public static final int ec_c_message_accent_text = 2131099810;
        public static final int ec_c_message_thread_chat_bubble_anonymous = 2131099811;
        public static final int ec_c_message_thread_chat_bubble_incoming = 2131099812;
        public static final int ec_c_message_thread_chat_bubble_incoming_text = 2131099813;
        public static final int ec_c_message_thread_chat_bubble_outgoing = 2131099814;
        public static final int ec_c_message_thread_chat_bubble_outgoing_text = 2131099815;
        public static final int ec_c_message_thread_incoming_link = 2131099816;
        public static final int ec_c_notification_led = 2131099817;
        public static final int ec_c_on_action_bar = 2131099818;
        public static final int ec_c_on_background = 2131099819;
        public static final int ec_c_on_check_in_help = 2131099820;
        public static final int ec_c_on_check_in_ok = 2131099821;
        public static final int ec_c_on_gps_accuracy = 2131099822;
        public static final int ec_c_on_onboarding_bottom_button = 2131099823;
        public static final int ec_c_on_primary = 2131099824;
        public static final int ec_c_onboarding_bottom_button = 2131099825;
        public static final int ec_c_primary = 2131099826;
        public static final int ec_c_report_accent = 2131099827;
        public static final int ec_c_report_accent_error = 2131099828;
        public static final int ec_c_report_accent_sending = 2131099829;
        public static final int ec_c_report_accent_text = 2131099830;
        public static final int ec_c_report_add_photo = 2131099831;
        public static final int ec_c_report_anonymous_accent = 2131099832;
        public static final int ec_c_report_media_button = 2131099833;
        public static final int ec_c_report_prompt_failure = 2131099834;
        public static final int ec_c_report_prompt_success = 2131099835;
        public static final int ec_c_report_selection_arrow = 2131099836;
        public static final int ec_c_report_send_dialog_send = 2131099837;
        public static final int ec_c_secondary = 2131099838;
        public static final int ec_c_send_disabled = 2131099839;
        public static final int ec_c_send_enabled = 2131099840;
        public static final int ec_c_status_bar = 2131099841;
        public static final int ec_c_text_link = 2131099842;
        public static final int ec_c_text_on_background = 2131099843;
        public static final int ec_c_text_on_background_60 = 2131099844;
        public static final int ec_c_thread_background = 2131099845;
        public static final int ec_c_toggle_selected = 2131099846;
        public static final int ec_c_toggle_thumb_selected = 2131099847;
        public static final int ec_c_toggle_thumb_unselected = 2131099848;
        public static final int ec_c_toggle_unselected = 2131099849;
        public static final int ec_c_trigger_accent = 2131099850;
        public static final int ec_c_trigger_accent_text = 2131099851;
        public static final int ec_c_unread_icon = 2131099852;
        public static final int ec_camera_take = 2131099853;
        public static final int ec_camera_take_focus = 2131099854;
        public static final int ec_camera_take_pressed = 2131099855;
        public static final int ec_camera_video_take = 2131099856;
        public static final int ec_camera_video_take_focus = 2131099857;
        public static final int ec_camera_video_take_pressed = 2131099858;
        public static final int ec_colorAccent = 2131099859;
        public static final int ec_colorOnPrimary = 2131099860;
        public static final int ec_colorPrimary = 2131099861;
        public static final int ec_default_background = 2131099862;
        public static final int ec_default_background_secondary = 2131099863;
        public static final int ec_default_divider = 2131099864;
        public static final int ec_default_divider_dark = 2131099865;
        public static final int ec_default_divider_dark_focus = 2131099866;
        public static final int ec_default_divider_dark_pressed = 2131099867;
        public static final int ec_default_divider_focus = 2131099868;
        public static final int ec_default_divider_pressed = 2131099869;
        public static final int ec_default_message_accent_text_tint = 2131099870;
        public static final int ec_default_message_accent_tint = 2131099871;
        public static final int ec_default_on_background = 2131099872;
        public static final int ec_default_on_background_secondary = 2131099873;
        public static final int ec_default_red = 2131099874;
        public static final int ec_default_row = 2131099875;
        public static final int ec_default_row_focus = 2131099876;
        public static final int ec_default_row_pressed = 2131099877;
        public static final int ec_delete = 2131099878;
        public static final int ec_escanner_accent_text_tint = 2131099879;
        public static final int ec_escanner_accent_tint = 2131099880;
        public static final int ec_i_am_ok = 2131099881;
        public static final int ec_i_am_ok_focus = 2131099882;
        public static final int ec_i_am_ok_pressed = 2131099883;
        public static final int ec_i_need_help = 2131099884;
        public static final int ec_i_need_help_focus = 2131099885;
        public static final int ec_i_need_help_pressed = 2131099886;
        public static final int ec_icon = 2131099887;
        public static final int ec_jump_call_bg = 2131099888;
        public static final int ec_jump_call_bg_focus = 2131099889;
        public static final int ec_jump_call_bg_pressed = 2131099890;
        public static final int ec_jump_report_bg = 2131099891;
        public static final int ec_jump_report_bg_focus = 2131099892;
        public static final int ec_jump_report_bg_pressed = 2131099893;
        public static final int ec_jump_title_text = 2131099894;
        public static final int ec_link = 2131099895;
        public static final int ec_list_image_placeholder_tint = 2131099896;
        public static final int ec_list_message_alert_selection_background = 2131099897;
        public static final int ec_list_message_report_background = 2131099898;
        public static final int ec_list_message_report_selection_background = 2131099899;
        public static final int ec_list_message_trigger_background = 2131099900;
        public static final int ec_list_message_trigger_selection_background = 2131099901;
        public static final int ec_main_item_bg = 2131099902;
        public static final int ec_main_item_bg_focus = 2131099903;
        public static final int ec_main_item_bg_pressed = 2131099904;
        public static final int ec_main_item_one_bg = 2131099905;
        public static final int ec_main_item_two_bg = 2131099906;
        public static final int ec_media_failed_tint = 2131099907;
        public static final int ec_media_success_tint = 2131099908;
        public static final int ec_media_upload_tint = 2131099909;
        public static final int ec_message_accent_error_tint = 2131099910;
        public static final int ec_message_accent_text_tint = 2131099911;
        public static final int ec_message_accent_tint = 2131099912;
        public static final int ec_message_link = 2131099913;
        public static final int ec_message_thread_chat_bubble_anonymous_tint = 2131099914;
        public static final int ec_message_thread_chat_bubble_incoming_text = 2131099915;
        public static final int ec_message_thread_chat_bubble_incoming_tint = 2131099916;
        public static final int ec_message_thread_chat_bubble_outgoing_text = 2131099917;
        public static final int ec_message_thread_chat_bubble_outgoing_tint = 2131099918;
        public static final int ec_notification_led = 2131099919;
        public static final int ec_onboarding_bottom_button = 2131099920;
        public static final int ec_onboarding_bottom_button_text = 2131099921;
        public static final int ec_permission_background = 2131099922;
        public static final int ec_powered_bar_bg = 2131099923;
        public static final int ec_prompt_failure_bg = 2131099924;
        public static final int ec_prompt_success_bg = 2131099925;
        public static final int ec_refresh_color_scheme_1 = 2131099926;
        public static final int ec_refresh_color_scheme_2 = 2131099927;
        public static final int ec_refresh_color_scheme_3 = 2131099928;
        public static final int ec_refresh_color_scheme_4 = 2131099929;
        public static final int ec_report_accent_error_tint = 2131099930;
        public static final int ec_report_accent_sending_tint = 2131099931;
        public static final int ec_report_accent_text_tint = 2131099932;
        public static final int ec_report_accent_tint = 2131099933;
        public static final int ec_report_add_photo_tint = 2131099934;
        public static final int ec_report_anonymous_accent_tint = 2131099935;
        public static final int ec_report_popup_selection_arrow_tint = 2131099936;
        public static final int ec_report_selected_tint = 2131099937;
        public static final int ec_report_submit_end = 2131099938;
        public static final int ec_report_submit_end_focus = 2131099939;
        public static final int ec_report_submit_end_pressed = 2131099940;
        public static final int ec_report_submit_start = 2131099941;
        public static final int ec_report_submit_start_focus = 2131099942;
        public static final int ec_report_submit_start_pressed = 2131099943;
        public static final int ec_report_submit_text = 2131099944;
        public static final int ec_report_submit_text_focus = 2131099945;
        public static final int ec_report_submit_text_pressed = 2131099946;
        public static final int ec_report_toggle_selected_tint = 2131099947;
        public static final int ec_report_toggle_thumb_selected_tint = 2131099948;
        public static final int ec_report_toggle_thumb_unselected_tint = 2131099949;
        public static final int ec_report_toggle_unselected_tint = 2131099950;
        public static final int ec_report_unselected_tint = 2131099951;
        public static final int ec_row_delete_bg = 2131099952;
        public static final int ec_row_delete_bg_focus = 2131099953;
        public static final int ec_row_delete_bg_pressed = 2131099954;
        public static final int ec_row_reply_bg = 2131099955;
        public static final int ec_row_reply_bg_focus = 2131099956;
        public static final int ec_row_reply_bg_pressed = 2131099957;
        public static final int ec_row_share_bg = 2131099958;
        public static final int ec_row_share_bg_focus = 2131099959;
        public static final int ec_row_share_bg_pressed = 2131099960;
        public static final int ec_statusBarTint = 2131099961;
        public static final int ec_tab_bar_bg = 2131099962;
        public static final int ec_tab_bar_item = 2131099963;
        public static final int ec_test_mode_text = 2131099964;
        public static final int ec_text_message_bar_send_disabled = 2131099965;
        public static final int ec_text_message_bar_send_enabled = 2131099966;
        public static final int ec_thread_background_tint = 2131099967;
        public static final int ec_trigger_accent_text_tint = 2131099968;
        public static final int ec_trigger_accent_tint = 2131099969;
        public static final int ec_unread_icon_tint = 2131099970;
        public static final int transparent = 2131100658;
        public static final int violet = 2131100659;
        public static final int white = 2131100660;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int branding_icon_height = 2131165283;
        public static final int branding_icon_select_height = 2131165284;
        public static final int branding_icon_select_width = 2131165285;
        public static final int branding_icon_width = 2131165286;
        public static final int camera_video_counter_text = 2131165289;
        public static final int camera_video_stop_btn = 2131165290;
        public static final int camera_video_take_btn = 2131165291;
        public static final int chat_bubble_corners = 2131165295;
        public static final int chat_bubble_corners_plus_tail = 2131165296;
        public static final int chat_bubble_spacing = 2131165297;
        public static final int event_details_attr_icon_height = 2131165357;
        public static final int event_details_attr_icon_width = 2131165358;
        public static final int fab_margin = 2131165359;
        public static final int main_banner_height = 2131165761;
        public static final int main_item_large_min_height = 2131165762;
        public static final int main_item_large_text_size = 2131165763;
        public static final int main_item_min_height = 2131165764;
        public static final int main_item_text_size = 2131165765;
        public static final int main_partner_logo_height = 2131165766;
        public static final int main_partner_logo_width = 2131165767;
        public static final int media_column_height = 2131165805;
        public static final int media_column_spacing = 2131165806;
        public static final int media_column_width = 2131165807;
        public static final int message_details_icon_size = 2131165808;
        public static final int message_details_map_height = 2131165809;
        public static final int message_details_media_height = 2131165810;
        public static final int message_details_media_offset = 2131165811;
        public static final int message_details_title_image_size = 2131165812;
        public static final int message_list_report_column_width = 2131165813;
        public static final int message_list_report_media_height = 2131165814;
        public static final int navigation_drawer_width = 2131166013;
        public static final int text_margin = 2131166043;

        private dimen() {}
    }

    public static final class drawable {
        public static final int action_bar_background = 2131230841;
        public static final int blank_spacer = 2131230849;
        public static final int button_camera = 2131230859;
        public static final int button_camera_video = 2131230860;
        public static final int button_camera_video_stop = 2131230861;
        public static final int button_check_in_help = 2131230862;
        public static final int button_check_in_ok = 2131230863;
        public static final int button_custom_blank = 2131230864;
        public static final int button_drawer_org_icon = 2131230865;
        public static final int button_jump_call = 2131230866;
        public static final int button_jump_report = 2131230867;
        public static final int button_media_clear = 2131230868;
        public static final int button_report_media = 2131230869;
        public static final int button_report_send = 2131230870;
        public static final int button_row_delete = 2131230871;
        public static final int button_row_reply = 2131230872;
        public static final int button_row_share = 2131230873;
        public static final int button_white = 2131230874;
        public static final int empty_messages_icon = 2131230904;
        public static final int example_picture = 2131230905;
        public static final int ic_action_stat_delete = 2131230909;
        public static final int ic_action_stat_reply = 2131230910;
        public static final int ic_action_stat_share = 2131230911;
        public static final int ic_add_photo = 2131230912;
        public static final int ic_chevron_down = 2131230921;
        public static final int ic_detail_date = 2131230924;
        public static final int ic_detail_expires = 2131230925;
        public static final int ic_detail_location = 2131230926;
        public static final int ic_detail_map_accuracy = 2131230927;
        public static final int ic_detail_message = 2131230928;
        public static final int ic_detail_organization = 2131230929;
        public static final int ic_detail_sender = 2131230930;
        public static final int ic_detail_type = 2131230931;
        public static final int ic_drawer_organization_icon = 2131230932;
        public static final int ic_flash_auto = 2131230933;
        public static final int ic_flash_off = 2131230934;
        public static final int ic_flash_on = 2131230935;
        public static final int ic_has_video = 2131230936;
        public static final int ic_image_placeholder = 2131230937;
        public static final int ic_jump_phone = 2131230938;
        public static final int ic_jump_report = 2131230939;
        public static final int ic_launcher = 2131230941;
        public static final int ic_main_action_profile = 2131230945;
        public static final int ic_media_audio = 2131230946;
        public static final int ic_media_play_arrow = 2131230947;
        public static final int ic_media_success = 2131230948;
        public static final int ic_media_upload = 2131230949;
        public static final int ic_media_upload_failed = 2131230950;
        public static final int ic_menu_back = 2131230951;
        public static final int ic_menu_camera = 2131230952;
        public static final int ic_menu_done = 2131230953;
        public static final int ic_messages_date = 2131230954;
        public static final int ic_messages_organization = 2131230955;
        public static final int ic_multi_photo = 2131230960;
        public static final int ic_navigation_chevron_right_dark = 2131230961;
        public static final int ic_remove_media = 2131230962;
        public static final int ic_report_anonymous = 2131230963;
        public static final int ic_report_camera = 2131230964;
        public static final int ic_report_location = 2131230965;
        public static final int ic_report_type = 2131230966;
        public static final int ic_star = 2131230968;
        public static final int ic_star_filled = 2131230969;
        public static final int ic_stat_notify = 2131230970;
        public static final int ic_tab_check_in = 2131230971;
        public static final int ic_tab_link = 2131230972;
        public static final int ic_tab_list = 2131230973;
        public static final int ic_tab_more = 2131230974;
        public static final int ic_tab_panic = 2131230975;
        public static final int ic_tab_settings = 2131230976;
        public static final int ic_tab_ticket = 2131230977;
        public static final int ic_unread = 2131230978;
        public static final int image_placeholder = 2131230979;
        public static final int incoming_chat_bubble = 2131230981;
        public static final int jump_badge = 2131230983;
        public static final int jump_bg = 2131230984;
        public static final int more_map_icon = 2131231009;
        public static final int more_reload_icon = 2131231013;
        public static final int more_sound_icon = 2131231018;
        public static final int more_stop_icon = 2131231019;
        public static final int more_tasks_icon = 2131231020;
        public static final int outgoing_chat_bubble = 2131231075;
        public static final int partner_logo = 2131231076;
        public static final int permission_background = 2131231077;
        public static final int plain_rounded_rectangle = 2131231078;
        public static final int plain_white_rectangle = 2131231079;
        public static final int row_alert_bg = 2131231081;
        public static final int row_select_organization = 2131231082;

        private drawable() {}
    }

    public static final class id {
        public static final int LinearLayout01 = 2131296261;
        public static final int action_organization_next = 2131296329;
        public static final int action_profile_next = 2131296330;
        public static final int action_settings = 2131296331;
        public static final int action_share_email = 2131296332;
        public static final int action_share_other = 2131296333;
        public static final int action_share_sms = 2131296334;
        public static final int action_topics_next = 2131296336;
        public static final int add_org_btn = 2131296341;
        public static final int add_org_extra_fields_ll = 2131296342;
        public static final int add_org_info_field_container = 2131296343;
        public static final int add_org_item_footer_tv = 2131296344;
        public static final int add_org_item_header_tv = 2131296345;
        public static final int add_org_item_name_tv = 2131296346;
        public static final int all_tab = 2131296353;
        public static final int app_settings_fields_container = 2131296360;
        public static final int auto_remove_messages_container = 2131296369;
        public static final int auto_remove_messages_switch = 2131296370;
        public static final int auto_remove_my_messages_container = 2131296371;
        public static final int auto_remove_my_messages_switch = 2131296372;
        public static final int blurView = 2131296383;
        public static final int btn_camera = 2131296394;
        public static final int camera = 2131296398;
        public static final int cardView = 2131296403;
        public static final int cardView_title_ll = 2131296404;
        public static final int chat_bar_fragment = 2131296415;
        public static final int change_org_options = 2131296414;
        public static final int checkBox = 2131296416;
        public static final int checkInHeader = 2131296417;
        public static final int checkInHelp = 2131296418;
        public static final int checkInOK = 2131296419;
        public static final int checkIn_button_container = 2131296420;
        public static final int checkIn_container = 2131296421;
        public static final int checkIn_location = 2131296422;
        public static final int clear_media = 2131296427;
        public static final int container = 2131296438;
        public static final int content = 2131296439;
        public static final int content_fragment = 2131296441;
        public static final int delete_org_btn = 2131296459;
        public static final int delete_private_org_btn = 2131296460;
        public static final int detail_accuracy_container = 2131296468;
        public static final int detail_accuracy_icon = 2131296469;
        public static final int detail_accuracy_text = 2131296470;
        public static final int detail_date_container = 2131296471;
        public static final int detail_date_icon = 2131296472;
        public static final int detail_date_text = 2131296473;
        public static final int detail_expires_container = 2131296474;
        public static final int detail_expires_icon = 2131296475;
        public static final int detail_expires_text = 2131296476;
        public static final int detail_image_container = 2131296477;
        public static final int detail_message_container = 2131296478;
        public static final int detail_message_icon = 2131296479;
        public static final int detail_message_text = 2131296480;
        public static final int detail_organization_container = 2131296481;
        public static final int detail_organization_icon = 2131296482;
        public static final int detail_organization_text = 2131296483;
        public static final int detail_report_location_container = 2131296484;
        public static final int detail_report_location_icon = 2131296485;
        public static final int detail_report_location_text = 2131296486;
        public static final int detail_report_type_container = 2131296487;
        public static final int detail_report_type_icon = 2131296488;
        public static final int detail_report_type_text = 2131296489;
        public static final int detail_sender_container = 2131296490;
        public static final int detail_sender_icon = 2131296491;
        public static final int detail_sender_text = 2131296492;
        public static final int detail_title_text = 2131296493;
        public static final int dialog_search_box = 2131296497;
        public static final int dialog_title = 2131296498;
        public static final int dividerView = 2131296506;
        public static final int ecitem_detail_container = 2131296526;
        public static final int eulaDisclaimer = 2131296538;
        public static final int eulaScrollView = 2131296539;
        public static final int five_min_dev = 2131296556;
        public static final int flash_view = 2131296561;
        public static final int fragment = 2131296569;
        public static final int fragment2 = 2131296570;
        public static final int ic_org_select_chevron = 2131296598;
        public static final int imageView = 2131296607;
        public static final int jump_app_name_tv = 2131296623;
        public static final int jump_background_iv = 2131296624;
        public static final int jump_badge_iv = 2131296625;
        public static final int jump_banner_bg_ll = 2131296626;
        public static final int jump_base_ll = 2131296627;
        public static final int jump_botton_tabbar_ll = 2131296628;
        public static final int jump_button_container_ll = 2131296629;
        public static final int jump_call_btn = 2131296630;
        public static final int jump_call_iv = 2131296631;
        public static final int jump_call_tv = 2131296632;
        public static final int jump_powered_bottom_container = 2131296633;
        public static final int jump_powered_container_rl = 2131296634;
        public static final int jump_report_btn = 2131296635;
        public static final int jump_report_iv = 2131296636;
        public static final int jump_report_tv = 2131296637;
        public static final int jump_selected_org_container = 2131296638;
        public static final int jump_selected_org_tv = 2131296639;
        public static final int linearLayout1 = 2131296650;
        public static final int list = 2131296651;
        public static final int list_not_activated_organizations_fragment = 2131296654;
        public static final int list_organizations_fragment = 2131296655;
        public static final int long_press_hint = 2131296659;
        public static final int main = 2131296662;
        public static final int main_layout = 2131296663;
        public static final int map = 2131296666;
        public static final int map_accuracy_tv = 2131296667;
        public static final int map_container = 2131296668;
        public static final int map_outer_container = 2131296669;
        public static final int map_tab_layout = 2131296670;
        public static final int mediaImageButton = 2131296696;
        public static final int mediaImageContainer = 2131296697;
        public static final int media_btn = 2131296699;
        public static final int media_map_container = 2131296700;
        public static final int media_retry_btn = 2131296701;
        public static final int media_status_icon = 2131296702;
        public static final int media_type_icon = 2131296703;
        public static final int menuSortNewest = 2131296704;
        public static final int menuSortRating = 2131296705;
        public static final int menu_change_org = 2131296706;
        public static final int menu_item_share = 2131296707;
        public static final int messageDividerView = 2131296709;
        public static final int messageText = 2131296710;
        public static final int message_details_container = 2131296711;
        public static final int message_info_container = 2131296712;
        public static final int message_message_container = 2131296713;
        public static final int message_thread_card = 2131296714;
        public static final int message_thread_card_container = 2131296715;
        public static final int message_thread_card_footer = 2131296716;
        public static final int message_thread_card_footer_tv = 2131296717;
        public static final int message_thread_card_header_tv = 2131296718;
        public static final int message_thread_card_image_container = 2131296719;
        public static final int message_thread_card_in_profile_card = 2131296720;
        public static final int message_thread_card_in_profile_iv = 2131296721;
        public static final int message_thread_card_ll = 2131296722;
        public static final int message_thread_card_timestamp = 2131296723;
        public static final int message_thread_card_tv = 2131296724;
        public static final int message_thread_custom_cl = 2131296725;
        public static final int message_thread_image_card = 2131296726;
        public static final int message_thread_recycler_view = 2131296727;
        public static final int message_title_container = 2131296728;
        public static final int more_imageView = 2131296738;
        public static final int my_reports_tab = 2131296770;
        public static final int no_message_title = 2131296783;
        public static final int no_messages_message = 2131296784;
        public static final int not_activated_list = 2131296788;
        public static final int not_activated_title_tv = 2131296789;
        public static final int one_day = 2131296796;
        public static final int one_month = 2131296797;
        public static final int one_week = 2131296798;
        public static final int open_map_button = 2131296799;
        public static final int org_checked_tv = 2131296814;
        public static final int org_info_field_label = 2131296815;
        public static final int org_info_field_tv = 2131296816;
        public static final int org_iv = 2131296817;
        public static final int org_picker_container = 2131296818;
        public static final int org_picker_list = 2131296819;
        public static final int org_searchView = 2131296820;
        public static final int organization_picker_container = 2131296821;
        public static final int organization_picker_fragment = 2131296822;
        public static final int other_tab = 2131296823;
        public static final int parentContainer = 2131296830;
        public static final int partner_logo_imageView = 2131296834;
        public static final int permission_done_btn = 2131296841;
        public static final int permission_gcm_header_tv = 2131296842;
        public static final int permission_location_title_tv = 2131296843;
        public static final int permissions_btn = 2131296844;
        public static final int permissions_header = 2131296845;
        public static final int permissions_location_message_tv = 2131296846;
        public static final int permissions_location_toggle_btn = 2131296847;
        public static final int permissions_push_toggle_btn = 2131296848;
        public static final int powered_by_tv = 2131296854;
        public static final int private_org_options = 2131296859;
        public static final int private_org_refresh_btn = 2131296860;
        public static final int private_org_resend_activation_btn = 2131296861;
        public static final int profile_badge_container = 2131296862;
        public static final int profile_badge_label = 2131296863;
        public static final int profile_badge_tv = 2131296864;
        public static final int profile_email_container = 2131296865;
        public static final int profile_email_label = 2131296866;
        public static final int profile_email_tv = 2131296867;
        public static final int profile_employee_container = 2131296868;
        public static final int profile_employee_switch = 2131296869;
        public static final int profile_fields_container = 2131296870;
        public static final int profile_first_name_container = 2131296871;
        public static final int profile_first_name_label = 2131296872;
        public static final int profile_first_name_tv = 2131296873;
        public static final int profile_footer_tv = 2131296874;
        public static final int profile_group_code_container = 2131296875;
        public static final int profile_group_code_label = 2131296876;
        public static final int profile_group_code_tv = 2131296877;
        public static final int profile_last_name_container = 2131296878;
        public static final int profile_last_name_label = 2131296879;
        public static final int profile_last_name_tv = 2131296880;
        public static final int profile_phone_container = 2131296881;
        public static final int profile_phone_label = 2131296882;
        public static final int profile_phone_tv = 2131296883;
        public static final int profile_privacy_btn = 2131296884;
        public static final int profile_scroll_container = 2131296885;
        public static final int profile_scroll_view = 2131296886;
        public static final int progressBar = 2131296887;
        public static final int recyclerview = 2131296894;
        public static final int remove_all_messages_btn = 2131296895;
        public static final int remove_all_messages_btn_container = 2131296896;
        public static final int remove_messages_after_btn = 2131296897;
        public static final int remove_messages_after_container = 2131296898;
        public static final int remove_messages_after_label = 2131296899;
        public static final int report_camera_btn = 2131296900;
        public static final int report_details = 2131296901;
        public static final int report_image_rv = 2131296903;
        public static final int report_option_icon = 2131296904;
        public static final int report_option_inner_container = 2131296905;
        public static final int report_option_list_container = 2131296906;
        public static final int report_option_list_text = 2131296907;
        public static final int report_option_list_text_error = 2131296908;
        public static final int report_option_select_icon = 2131296909;
        public static final int report_option_text = 2131296910;
        public static final int report_option_text_container = 2131296911;
        public static final int report_option_text_error = 2131296912;
        public static final int report_option_toggle = 2131296913;
        public static final int report_option_toggle_container = 2131296914;
        public static final int report_option_toggle_text = 2131296915;
        public static final int report_options_container = 2131296916;
        public static final int report_send = 2131296917;
        public static final int report_text_container = 2131296918;
        public static final int right_chevron_iv = 2131296922;
        public static final int row_author_icon_iv = 2131296926;
        public static final int row_container = 2131296927;
        public static final int row_date_icon_iv = 2131296928;
        public static final int row_date_tv = 2131296929;
        public static final int row_detail_tv = 2131296930;
        public static final int row_icon_iv = 2131296931;
        public static final int row_icon_multi_iv = 2131296932;
        public static final int row_inner_container = 2131296934;
        public static final int row_location_tv = 2131296935;
        public static final int row_option_delete = 2131296936;
        public static final int row_option_reply = 2131296937;
        public static final int row_option_share = 2131296938;
        public static final int row_options_container = 2131296939;
        public static final int row_org_tv = 2131296940;
        public static final int row_sender_icon_iv = 2131296941;
        public static final int row_sender_tv = 2131296942;
        public static final int row_thread_tv = 2131296943;
        public static final int row_title_tv = 2131296944;
        public static final int row_type_tv = 2131296945;
        public static final int saved_iv = 2131296950;
        public static final int sectionHeader = 2131296969;
        public static final int selected_checkmark = 2131296974;
        public static final int selected_org_IB = 2131296975;
        public static final int send_btn = 2131296977;
        public static final int settings_app_info_container = 2131296978;
        public static final int settings_app_info_fragment = 2131296979;
        public static final int settings_bottom_nav_app_info = 2131296980;
        public static final int settings_bottom_nav_my_info = 2131296981;
        public static final int settings_bottom_nav_organization = 2131296982;
        public static final int settings_bottom_navigation = 2131296983;
        public static final int settings_my_info_container = 2131296984;
        public static final int settings_my_info_fragment = 2131296985;
        public static final int settings_org_management_container = 2131296986;
        public static final int settings_org_management_fragment = 2131296987;
        public static final int sound_list_Img = 2131297002;
        public static final int sound_list_Img2 = 2131297003;
        public static final int sound_list_tv = 2131297004;
        public static final int sounds_toolbar = 2131297005;
        public static final int startUsingButton = 2131297023;
        public static final int start_btn_bar = 2131297025;
        public static final int subscribed_alert_topics_btn = 2131297034;
        public static final int subscribed_topics = 2131297035;
        public static final int subscribed_topics_title = 2131297036;
        public static final int swipe_container = 2131297041;
        public static final int task_webView = 2131297074;
        public static final int textView = 2131297083;
        public static final int textView1 = 2131297084;
        public static final int textView2 = 2131297085;
        public static final int textView4 = 2131297086;
        public static final int thread_arrow = 2131297098;
        public static final int thread_list_tabview = 2131297099;
        public static final int toolbar = 2131297105;
        public static final int topics_fragment = 2131297108;
        public static final int topics_header_tv = 2131297109;
        public static final int two_weeks = 2131297125;
        public static final int unread_iv = 2131297129;
        public static final int video_counter = 2131297136;

        private id() {}
    }

    public static final class integer {
        public static final int CAMERA_COUNTDOWN = 2131361793;
        public static final int DEFAULT_ORG_SELECTION = 2131361794;
        public static final int MAX_VIDEO_LENGTH = 2131361795;

        private integer() {}
    }

    public static final class layout {
        public static final int action_bar = 2131492892;
        public static final int activity_ecadd_org = 2131492893;
        public static final int activity_eccamera = 2131492894;
        public static final int activity_eccheck_in = 2131492895;
        public static final int activity_ecjump = 2131492896;
        public static final int activity_ecmessage_detail = 2131492897;
        public static final int activity_ecmessage_detail_maps = 2131492898;
        public static final int activity_ecmessage_list = 2131492899;
        public static final int activity_ecmessage_thread = 2131492900;
        public static final int activity_ecmessage_thread_list = 2131492901;
        public static final int activity_ecorganization_picker = 2131492903;
        public static final int activity_ecorganization_select = 2131492904;
        public static final int activity_ecpermissions = 2131492905;
        public static final int activity_ecprofile = 2131492906;
        public static final int activity_ecreport = 2131492907;
        public static final int activity_ecsettings = 2131492908;
        public static final int activity_ectasks = 2131492909;
        public static final int activity_ecthread_list = 2131492910;
        public static final int activity_ecwelcome = 2131492911;
        public static final int activity_eula = 2131492912;
        public static final int activity_topic_select = 2131492914;
        public static final int adapter_ecreport_media = 2131492915;
        public static final int adapter_ecthread_media = 2131492916;
        public static final int content_ecorganization_picker = 2131492925;
        public static final int content_ecwelcome = 2131492926;
        public static final int fragment_ecadd_organization = 2131492945;
        public static final int fragment_ecappsettings = 2131492946;
        public static final int fragment_ecchat_bar = 2131492947;
        public static final int fragment_ecjump = 2131492948;
        public static final int fragment_ecmessage_detail = 2131492949;
        public static final int fragment_ecorganizationpicker = 2131492950;
        public static final int fragment_ecorganizationpicker_list = 2131492951;
        public static final int fragment_ecprofile = 2131492952;
        public static final int fragment_ecreport = 2131492953;
        public static final int fragment_organization = 2131492957;
        public static final int fragment_organization_list = 2131492958;
        public static final int fragment_organization_not_activated = 2131492959;
        public static final int fragment_organization_not_activated_list = 2131492960;
        public static final int fragment_topic_item = 2131492961;
        public static final int fragment_topic_item_list = 2131492962;
        public static final int multiline_spinner_dropdown_item = 2131493017;
        public static final int row_sound_settings = 2131493049;
        public static final int soundprefs = 2131493053;
        public static final int view_ecmessage_list_empty = 2131493055;
        public static final int view_list_alert = 2131493056;
        public static final int view_list_options = 2131493057;
        public static final int view_message_thread_base_item = 2131493058;
        public static final int view_option_select = 2131493059;
        public static final int view_organization_registration_field = 2131493060;
        public static final int view_progress_dialog = 2131493061;
        public static final int view_report_option_list = 2131493062;
        public static final int view_report_option_text = 2131493063;
        public static final int view_report_option_toggle = 2131493064;
        public static final int view_thread_list_item = 2131493065;

        private layout() {}
    }

    public static final class menu {
        public static final int ecalert_list = 2131623936;
        public static final int eccheck_in = 2131623937;
        public static final int eula = 2131623939;
        public static final int menu_app_settings_after = 2131623940;
        public static final int menu_ecadd_org = 2131623941;
        public static final int menu_ecdetail = 2131623942;
        public static final int menu_ecdetail_map = 2131623943;
        public static final int menu_ecprofile = 2131623945;
        public static final int menu_ecreport = 2131623946;
        public static final int menu_ectopics = 2131623947;
        public static final int menu_settings_bottom = 2131623948;

        private menu() {}
    }

    public static final class plurals {
        public static final int number_of_messages = 2131755009;

        private plurals() {}
    }

    public static final class raw {
        public static final int codealert = 2131820544;
        public static final int fastbeep = 2131820545;
        public static final int notification = 2131820548;
        public static final int redalert = 2131820549;
        public static final int slowalert = 2131820550;
        public static final int spaceshipalert = 2131820551;
        public static final int urgentalert = 2131820552;

        private raw() {}
    }

    public static final class string {
        public static final int ACC_ALERT_LIST_DELETE_BTN = 2131886080;
        public static final int ACC_ALERT_LIST_FILTER_BTN = 2131886081;
        public static final int ACC_CAMERA_BTN = 2131886082;
        public static final int ACC_CAMERA_DISCARD_BTN = 2131886083;
        public static final int ACC_CAMERA_USE_BTN = 2131886084;
        public static final int ACC_DETAILS_DELETE_BTN = 2131886085;
        public static final int ACC_DETAILS_LARGE_IMAGE_BTN = 2131886086;
        public static final int ACC_DETAILS_MAP_BTN = 2131886087;
        public static final int ACC_DETAILS_SHARE_BTN = 2131886088;
        public static final int ACC_ESCORTME_HANDS_FREE_BTN = 2131886089;
        public static final int ACC_MAIN_ALERTS_BTN = 2131886090;
        public static final int ACC_MAIN_CALL_BTN = 2131886091;
        public static final int ACC_MAIN_REPORT_BTN = 2131886092;
        public static final int ACC_REPORT_CAMERA_BTN = 2131886093;
        public static final int ACC_SETTINGS_DELETE_BTN = 2131886094;
        public static final int ACC_USER_ADD_PHOTO = 2131886095;
        public static final int APP_SUPPORT = 2131886096;
        public static final int AUTO_DELETE_MESSAGE = 2131886097;
        public static final int AUTO_DELETE_MESSAGE_HINT = 2131886098;
        public static final int AUTO_DELETE_TITLE = 2131886099;
        public static final int AUTO_REMOVE_MESSAGES = 2131886100;
        public static final int AUTO_REMOVE_MY_MESSAGES = 2131886101;
        public static final int Alabama = 2131886102;
        public static final int Alaska = 2131886103;
        public static final int Arizona = 2131886104;
        public static final int Arkansas = 2131886105;
        public static final int CALL_MESSAGE = 2131886106;
        public static final int CALL_MESSAGE_NO_PHONE = 2131886107;
        public static final int CALL_MESSAGE_SERVER = 2131886108;
        public static final int CALL_NUMBER = 2131886109;
        public static final int CALL_TITLE = 2131886110;
        public static final int California = 2131886111;
        public static final int Colorado = 2131886112;
        public static final int Connecticut = 2131886113;
        public static final int DELETE_USER = 2131886114;
        public static final int DELETE_USER_MESSAGE = 2131886115;
        public static final int Delaware = 2131886116;
        public static final int EMAIL_SUPPORT = 2131886117;
        public static final int EMERGENCY_CALL_NUMBER = 2131886118;
        public static final int ERROR = 2131886119;
        public static final int Florida = 2131886120;
        public static final int GENERIC_ERROR = 2131886121;
        public static final int GPS_ACCURACY_BAD = 2131886122;
        public static final int GPS_ACCURACY_EXCELLENT = 2131886123;
        public static final int GPS_ACCURACY_GOOD = 2131886124;
        public static final int GPS_ACCURACY_NONE = 2131886125;
        public static final int GPS_ACCURACY_POOR = 2131886126;
        public static final int GPS_NONE = 2131886127;
        public static final int Georgia = 2131886128;
        public static final int Hawaii = 2131886129;
        public static final int Idaho = 2131886130;
        public static final int Illinois = 2131886131;
        public static final int Indiana = 2131886132;
        public static final int Iowa = 2131886133;
        public static final int Kansas = 2131886134;
        public static final int Kentucky = 2131886135;
        public static final int Louisiana = 2131886137;
        public static final int MARK_READ = 2131886138;
        public static final int MARK_SAVED = 2131886139;
        public static final int MARK_STAR = 2131886140;
        public static final int MARK_UNREAD = 2131886141;
        public static final int MARK_UNSTAR = 2131886142;
        public static final int MY_TASKS = 2131886143;
        public static final int Maine = 2131886144;
        public static final int Maryland = 2131886145;
        public static final int Massachusetts = 2131886146;
        public static final int Michigan = 2131886147;
        public static final int Minnesota = 2131886148;
        public static final int Mississippi = 2131886149;
        public static final int Missouri = 2131886150;
        public static final int Montana = 2131886151;
        public static final int NOT_ACTIVATED = 2131886152;
        public static final int NO_SMS = 2131886153;
        public static final int NO_SUBSCRIBED_ALERT_TOPICS = 2131886154;
        public static final int Nebraska = 2131886155;
        public static final int Nevada = 2131886156;
        public static final int New_Hampshire = 2131886157;
        public static final int New_Jersey = 2131886158;
        public static final int New_Mexico = 2131886159;
        public static final int New_York = 2131886160;
        public static final int North_Carolina = 2131886161;
        public static final int North_Dakota = 2131886162;
        public static final int ORG_REFRESH = 2131886163;
        public static final int Ohio = 2131886164;
        public static final int Oklahoma = 2131886165;
        public static final int Oregon = 2131886166;
        public static final int POWERED_BY_DORRONO = 2131886167;
        public static final int PRODUCT = 2131886168;
        public static final int Pennsylvania = 2131886169;
        public static final int REMOVE_AFTER_DAY = 2131886170;
        public static final int REMOVE_AFTER_MONTH = 2131886171;
        public static final int REMOVE_AFTER_WEEK = 2131886172;
        public static final int REMOVE_AFTER_WEEKS = 2131886173;
        public static final int REMOVE_ALL_MESSAGES_BTN = 2131886174;
        public static final int REMOVE_ALL_MESSAGES_PROMPT = 2131886175;
        public static final int REMOVE_MESSAGES_AFTER = 2131886176;
        public static final int RESEND_ACTIVATION = 2131886177;
        public static final int Rhode_Island = 2131886178;
        public static final int SHARE_APP_MESSAGE = 2131886181;
        public static final int SHARE_APP_TITLE = 2131886182;
        public static final int SHARE_HASH_TAG = 2131886183;
        public static final int SHARE_SELECT_EMAIL = 2131886184;
        public static final int SHARE_SELECT_FACEBOOK = 2131886185;
        public static final int SHARE_SELECT_TWITTER = 2131886186;
        public static final int SHARE_WITH = 2131886188;
        public static final int SHARE_WITH_EMAIL = 2131886189;
        public static final int SHARE_WITH_SMS = 2131886190;
        public static final int SOUND_SETTINGS_SELECT_SOUND = 2131886191;
        public static final int SUBSCRIBED_ALERT_TOPICS = 2131886192;
        public static final int SUBSCRIBED_ALERT_TOPICS_HEADER = 2131886193;
        public static final int South_Carolina = 2131886194;
        public static final int South_Dakota = 2131886195;
        public static final int TEST__THIS_IS_ONLY_A_TEST = 2131886197;
        public static final int TEST_THIS_IS_ONLY_A_TEST = 2131886196;
        public static final int Tennessee = 2131886198;
        public static final int Texas = 2131886199;
        public static final int Utah = 2131886200;
        public static final int Vermont = 2131886201;
        public static final int Virginia = 2131886202;
        public static final int Washington = 2131886203;
        public static final int West_Virginia = 2131886204;
        public static final int Wisconsin = 2131886205;
        public static final int Wyoming = 2131886206;
        public static final int action_example = 2131886234;
        public static final int action_next = 2131886235;
        public static final int action_reply = 2131886236;
        public static final int action_send = 2131886237;
        public static final int action_settings = 2131886238;
        public static final int action_share = 2131886239;
        public static final int action_share_email = 2131886240;
        public static final int action_share_other = 2131886241;
        public static final int action_share_sms = 2131886242;
        public static final int active_organization = 2131886243;
        public static final int add_audio = 2131886244;
        public static final int add_media = 2131886245;
        public static final int add_org = 2131886246;
        public static final int add_org_code = 2131886247;
        public static final int add_org_code_placeholder = 2131886248;
        public static final int add_org_enter_info = 2131886249;
        public static final int add_org_error_select_more_0 = 2131886250;
        public static final int add_org_list = 2131886251;
        public static final int add_org_optional = 2131886252;
        public static final int add_photo = 2131886253;
        public static final int add_video = 2131886254;
        public static final int alert_banner_org_not_activated = 2131886256;
        public static final int alert_banner_org_safety_alert = 2131886257;
        public static final int all = 2131886258;
        public static final int app_name = 2131886260;
        public static final int author_unknown = 2131886262;
        public static final int auto_test_email = 2131886263;
        public static final int auto_test_first = 2131886264;
        public static final int auto_test_last = 2131886265;
        public static final int auto_test_phone = 2131886266;
        public static final int call = 2131886274;
        public static final int call_911 = 2131886275;
        public static final int camera_capture_btn = 2131886283;
        public static final int camera_flash_btn_auto = 2131886284;
        public static final int camera_flash_btn_off = 2131886285;
        public static final int camera_flash_btn_on = 2131886286;
        public static final int chat_bar_default_message = 2131886313;
        public static final int clear_media = 2131886316;
        public static final int close = 2131886318;
        public static final int delete_messages_message = 2131886345;
        public static final int delete_org = 2131886346;
        public static final int dialog_location_before_run_title = 2131886347;
        public static final int discard_message_message = 2131886348;
        public static final int dont_ask_again = 2131886349;
        public static final int download_prefix = 2131886350;
        public static final int dummy_button = 2131886351;
        public static final int dummy_content = 2131886352;
        public static final int ec_take_a_photo = 2131886353;
        public static final int em_complete_sub = 2131886354;
        public static final int em_connect_main = 2131886355;
        public static final int em_connect_sub = 2131886356;
        public static final int em_connecting_message = 2131886357;
        public static final int em_countdown_message = 2131886358;
        public static final int em_countdown_sub = 2131886359;
        public static final int em_countdown_timer = 2131886360;
        public static final int em_distress_sent = 2131886361;
        public static final int em_help_close_btn = 2131886362;
        public static final int em_hf_connecting_message = 2131886363;
        public static final int em_hf_running_message = 2131886364;
        public static final int em_hf_running_sub = 2131886365;
        public static final int em_hold_to_resume = 2131886366;
        public static final int em_hold_to_start = 2131886367;
        public static final int em_i_am_safe = 2131886368;
        public static final int em_i_am_safe_message = 2131886369;
        public static final int em_i_need_help = 2131886370;
        public static final int em_i_need_help_message = 2131886371;
        public static final int em_low_bat_warning = 2131886372;
        public static final int em_no_head_phones = 2131886373;
        public static final int em_ripcord_hands_free = 2131886374;
        public static final int em_ripcord_hands_free_message = 2131886375;
        public static final int em_running_head_phones = 2131886376;
        public static final int em_running_main = 2131886377;
        public static final int em_running_message = 2131886378;
        public static final int em_running_restart_message = 2131886379;
        public static final int em_running_restart_sub = 2131886380;
        public static final int em_running_sub = 2131886381;
        public static final int em_start_message = 2131886382;
        public static final int email_footer = 2131886383;
        public static final int error_no_escort_message = 2131886386;
        public static final int error_no_escort_title = 2131886387;
        public static final int error_no_monitored_escort_message = 2131886388;
        public static final int error_report_alert_message_send_failed = 2131886389;
        public static final int escanner = 2131886390;
        public static final int eula_accept_button = 2131886391;
        public static final int eula_footer = 2131886392;
        public static final int eula_header = 2131886393;
        public static final int eula_text = 2131886394;
        public static final int event_expires_toast = 2131886397;
        public static final int event_incoming_message = 2131886398;
        public static final int event_incoming_report = 2131886399;
        public static final int event_my_report_title = 2131886400;
        public static final int event_not_sent = 2131886401;
        public static final int event_success_detail_message = 2131886402;
        public static final int faq_help = 2131886410;
        public static final int flash_disabled = 2131886414;
        public static final int from_library = 2131886415;
        public static final int google_maps_key = 2131886420;
        public static final int head_phones_enabled = 2131886422;
        public static final int hello_blank_fragment = 2131886424;
        public static final int invalid_group_code = 2131886427;
        public static final int join_organization_for_report = 2131886429;
        public static final int jump_call_btn_custom = 2131886430;
        public static final int jump_call_btn_title = 2131886431;
        public static final int jump_report_btn_title = 2131886432;
        public static final int jump_tab_alerts = 2131886434;
        public static final int jump_tab_check_in = 2131886435;
        public static final int jump_tab_more = 2131886436;
        public static final int jump_tab_panic = 2131886437;
        public static final int jump_tab_settings = 2131886438;
        public static final int jump_tab_ticket = 2131886439;
        public static final int jump_tab_web = 2131886440;
        public static final int loading_please_wait = 2131886442;
        public static final int map_hybrid = 2131886459;
        public static final int map_map = 2131886460;
        public static final int map_satellite = 2131886461;
        public static final int media_codec_in_use = 2131886484;
        public static final int media_count = 2131886485;
        public static final int media_error_generic_message = 2131886486;
        public static final int media_options = 2131886487;
        public static final int message_list_title = 2131886488;
        public static final int more_about_description = 2131886489;
        public static final int more_human_trafficking = 2131886490;
        public static final int more_see_something_say_something = 2131886491;
        public static final int more_version = 2131886492;
        public static final int my_reports = 2131886557;
        public static final int navigation_drawer_close = 2131886558;
        public static final int navigation_drawer_open = 2131886559;
        public static final int no = 2131886574;
        public static final int no_messages = 2131886575;
        public static final int no_messages_messages = 2131886576;
        public static final int organization_required_message = 2131886579;
        public static final int organization_required_title = 2131886580;
        public static final int other_footer = 2131886582;
        public static final int panic_title = 2131886583;
        public static final int permission_button = 2131886589;
        public static final int permissions = 2131886590;
        public static final int permissions_camera_denied_description = 2131886591;
        public static final int permissions_gcm_description = 2131886592;
        public static final int permissions_gcm_title = 2131886593;
        public static final int permissions_header = 2131886594;
        public static final int permissions_location_description = 2131886595;
        public static final int permissions_location_title = 2131886596;
        public static final int permissions_storage_description = 2131886597;
        public static final int phone_required = 2131886598;
        public static final int phone_required_panic = 2131886599;
        public static final int photo = 2131886600;
        public static final int plan_your_trip = 2131886601;
        public static final int powered_by = 2131886602;
        public static final int privacy = 2131886604;
        public static final int privacy_policy = 2131886605;
        public static final int privacy_url_display = 2131886606;
        public static final int profile_badge = 2131886607;
        public static final int profile_email = 2131886608;
        public static final int profile_employee = 2131886609;
        public static final int profile_first_name = 2131886610;
        public static final int profile_footer_text = 2131886611;
        public static final int profile_group_code = 2131886612;
        public static final int profile_header_text = 2131886613;
        public static final int profile_last_name = 2131886614;
        public static final int profile_org_code = 2131886615;
        public static final int profile_phone_number = 2131886616;
        public static final int profile_privacy = 2131886617;
        public static final int remove_org_confirmation = 2131886621;
        public static final int report_anonymous = 2131886622;
        public static final int report_anonymous_message = 2131886623;
        public static final int report_default_message = 2131886624;
        public static final int report_default_message_airport = 2131886625;
        public static final int report_default_message_transit = 2131886626;
        public static final int report_discard_title = 2131886627;
        public static final int report_error_generic_message = 2131886628;
        public static final int report_error_generic_title = 2131886629;
        public static final int report_error_media_or_message_message = 2131886630;
        public static final int report_error_media_or_message_title = 2131886631;
        public static final int report_initialize_no_data = 2131886632;
        public static final int report_media_limit_message = 2131886633;
        public static final int report_required_field = 2131886634;
        public static final int report_required_generic_field = 2131886635;
        public static final int report_select = 2131886636;
        public static final int report_select_location = 2131886637;
        public static final int report_select_type = 2131886638;
        public static final int report_send = 2131886639;
        public static final int report_send_title = 2131886640;
        public static final int report_warning_message = 2131886641;
        public static final int report_warning_message_no_location = 2131886642;
        public static final int retry_upload = 2131886643;
        public static final int retry_upload_message = 2131886644;
        public static final int save_media_description = 2131886645;
        public static final int save_media_title = 2131886646;
        public static final int search = 2131886648;
        public static final int search_placeholder = 2131886650;
        public static final int sent_report_alert_successfully = 2131886654;
        public static final int set_active_organization = 2131886655;
        public static final int settings_bottom_nav_my_info = 2131886656;
        public static final int settings_bottom_nav_organization = 2131886657;
        public static final int share = 2131886658;
        public static final int shareEmailTemplate = 2131886659;
        public static final int shareFacebookTemplate = 2131886660;
        public static final int shareMoreEmailTemplate = 2131886661;
        public static final int shareMoreEmailTemplateHeader = 2131886662;
        public static final int shareMoreSMSTemplate = 2131886663;
        public static final int shareSMSTemplate = 2131886664;
        public static final int shareTwitterTemplate = 2131886665;
        public static final int short_display_name = 2131886667;
        public static final int sms_footer = 2131886670;
        public static final int sound_setting_description = 2131886671;
        public static final int sound_settings = 2131886672;
        public static final int sw_emergency_message = 2131886675;
        public static final int sw_header = 2131886676;
        public static final int sw_help_button = 2131886677;
        public static final int sw_help_message = 2131886678;
        public static final int sw_location = 2131886679;
        public static final int sw_no_location = 2131886680;
        public static final int sw_ok_button = 2131886681;
        public static final int sw_ok_message = 2131886682;
        public static final int sw_share_with = 2131886683;
        public static final int terms_of_use = 2131886684;
        public static final int test_mode_banner = 2131886685;
        public static final int test_report_warning_message = 2131886686;
        public static final int text_cancel = 2131886687;
        public static final int text_close = 2131886688;
        public static final int text_delete = 2131886689;
        public static final int text_discard = 2131886690;
        public static final int text_done = 2131886691;
        public static final int text_edit = 2131886692;
        public static final int text_expires = 2131886693;
        public static final int text_help = 2131886694;
        public static final int text_join = 2131886695;
        public static final int text_lat = 2131886696;
        public static final int text_later = 2131886697;
        public static final int text_lon = 2131886698;
        public static final int text_maps = 2131886699;
        public static final int text_next = 2131886700;
        public static final int text_ok = 2131886701;
        public static final int text_remove = 2131886702;
        public static final int text_reply = 2131886703;
        public static final int text_retry = 2131886704;
        public static final int text_safe = 2131886705;
        public static final int text_send = 2131886706;
        public static final int text_sending = 2131886707;
        public static final int text_settings = 2131886708;
        public static final int text_trim = 2131886709;
        public static final int text_warning = 2131886710;
        public static final int title_activity_ecadd_org = 2131886711;
        public static final int title_activity_eccamera = 2131886712;
        public static final int title_activity_ecmessage_detail_maps = 2131886713;
        public static final int title_activity_ecorganization_picker = 2131886714;
        public static final int title_activity_ecpermissions = 2131886715;
        public static final int title_activity_ecprofile = 2131886716;
        public static final int title_activity_ecreport = 2131886717;
        public static final int title_activity_ecsettings = 2131886718;
        public static final int title_activity_ecsky_writer = 2131886719;
        public static final int title_activity_ecsoundprefs = 2131886720;
        public static final int title_activity_ecvideo_trimmer = 2131886721;
        public static final int title_activity_ecwelcome = 2131886722;
        public static final int title_activity_eula = 2131886723;
        public static final int title_activity_onboarding = 2131886724;
        public static final int title_ecitem_detail = 2131886725;
        public static final int title_ecitem_list = 2131886726;
        public static final int title_ecmessage_thread = 2131886727;
        public static final int title_ecthread_item_list = 2131886728;
        public static final int title_section1 = 2131886729;
        public static final int title_section2 = 2131886730;
        public static final int title_section3 = 2131886731;
        public static final int trigger_alert = 2131886734;
        public static final int trigger_call = 2131886735;
        public static final int trigger_call_message = 2131886736;
        public static final int trigger_call_message_for_dispatcher = 2131886737;
        public static final int trigger_end_alert = 2131886738;
        public static final int trigger_evacuate = 2131886739;
        public static final int trigger_lockdown = 2131886740;
        public static final int trigger_panic = 2131886741;
        public static final int trigger_panic_message = 2131886742;
        public static final int trigger_panic_message_failed = 2131886743;
        public static final int trigger_panic_message_for_dispatcher = 2131886744;
        public static final int trigger_panic_prompt = 2131886745;
        public static final int trigger_shelter = 2131886746;
        public static final int trigger_unknown = 2131886747;
        public static final int trim_video_description = 2131886748;
        public static final int tutorial_button = 2131886749;
        public static final int tutorial_text = 2131886750;
        public static final int update_google_services = 2131886751;
        public static final int url_scheme = 2131886752;
        public static final int url_scheme_secondary = 2131886753;
        public static final int video = 2131886756;
        public static final int view_media = 2131886757;

        private string() {}
    }

    public static final class style {
        public static final int CustomSpinnerDialogStyle = 2131951913;
        public static final int DorronoTheme = 2131951918;
        public static final int DorronoTheme_ActionBar = 2131951919;
        public static final int DorronoTheme_AlertDialogTheme = 2131951920;
        public static final int DorronoTheme_Background = 2131951921;
        public static final int DorronoTheme_Divider_H = 2131951922;
        public static final int DorronoTheme_Divider_H_Dark = 2131951923;
        public static final int DorronoTheme_Divider_V = 2131951924;
        public static final int DorronoTheme_Divider_V_Dark = 2131951925;
        public static final int DorronoTheme_searchViewTheme = 2131951926;
        public static final int NegativeButtonStyle = 2131951947;
        public static final int NeutralButtonStyle = 2131951948;
        public static final int PositiveButtonStyle = 2131951963;
        public static final int RemoveOrgButtonStyle = 2131951995;
        public static final int SpinnerDialog = 2131952075;
        public static final int ecTextAppearanceHeader = 2131952805;

        private style() {}
    }

    public static final class styleable {
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static final int ELERTSUITheme_ecActionBarStyle = 0;
        public static final int ELERTSUITheme_ecColorActionBar = 1;
        public static final int ELERTSUITheme_ecColorActionBarTitle = 2;
        public static final int ELERTSUITheme_ecColorAlertAccent = 3;
        public static final int ELERTSUITheme_ecColorAlertAccentText = 4;
        public static final int ELERTSUITheme_ecColorAlertListBackground = 5;
        public static final int ELERTSUITheme_ecColorAlertListSelectionBackground = 6;
        public static final int ELERTSUITheme_ecColorBackground = 7;
        public static final int ELERTSUITheme_ecColorBackgroundSecondary = 8;
        public static final int ELERTSUITheme_ecColorCheckInHelp = 9;
        public static final int ELERTSUITheme_ecColorCheckInHelpFocus = 10;
        public static final int ELERTSUITheme_ecColorCheckInHelpPressed = 11;
        public static final int ELERTSUITheme_ecColorCheckInOk = 12;
        public static final int ELERTSUITheme_ecColorCheckInOkFocus = 13;
        public static final int ELERTSUITheme_ecColorCheckInOkPressed = 14;
        public static final int ELERTSUITheme_ecColorDefaultMessageAccent = 15;
        public static final int ELERTSUITheme_ecColorDefaultMessageAccentText = 16;
        public static final int ELERTSUITheme_ecColorEscannerAccent = 17;
        public static final int ELERTSUITheme_ecColorEscannerAccentText = 18;
        public static final int ELERTSUITheme_ecColorIcon = 19;
        public static final int ELERTSUITheme_ecColorIconSelected = 20;
        public static final int ELERTSUITheme_ecColorIconUnselected = 21;
        public static final int ELERTSUITheme_ecColorListImagePlaceholder = 22;
        public static final int ELERTSUITheme_ecColorMediaFailed = 23;
        public static final int ELERTSUITheme_ecColorMediaSuccess = 24;
        public static final int ELERTSUITheme_ecColorMediaUpload = 25;
        public static final int ELERTSUITheme_ecColorMessageAccent = 26;
        public static final int ELERTSUITheme_ecColorMessageAccentError = 27;
        public static final int ELERTSUITheme_ecColorMessageAccentText = 28;
        public static final int ELERTSUITheme_ecColorMessageThreadChatBubbleAnonymous = 29;
        public static final int ELERTSUITheme_ecColorMessageThreadChatBubbleIncoming = 30;
        public static final int ELERTSUITheme_ecColorMessageThreadChatBubbleIncomingText = 31;
        public static final int ELERTSUITheme_ecColorMessageThreadChatBubbleOutgoing = 32;
        public static final int ELERTSUITheme_ecColorMessageThreadChatBubbleOutgoingText = 33;
        public static final int ELERTSUITheme_ecColorMessageThreadIncomingLink = 34;
        public static final int ELERTSUITheme_ecColorOnActionBar = 35;
        public static final int ELERTSUITheme_ecColorOnBackground = 36;
        public static final int ELERTSUITheme_ecColorOnBackgroundSecondary = 37;
        public static final int ELERTSUITheme_ecColorOnPrimary = 38;
        public static final int ELERTSUITheme_ecColorOnSecondary = 39;
        public static final int ELERTSUITheme_ecColorPrimary = 40;
        public static final int ELERTSUITheme_ecColorReportAccent = 41;
        public static final int ELERTSUITheme_ecColorReportAccentError = 42;
        public static final int ELERTSUITheme_ecColorReportAccentSending = 43;
        public static final int ELERTSUITheme_ecColorReportAccentText = 44;
        public static final int ELERTSUITheme_ecColorReportAddPhotoButton = 45;
        public static final int ELERTSUITheme_ecColorReportAnonymousAccent = 46;
        public static final int ELERTSUITheme_ecColorSecondary = 47;
        public static final int ELERTSUITheme_ecColorStatusBar = 48;
        public static final int ELERTSUITheme_ecColorTextOnBackground = 49;
        public static final int ELERTSUITheme_ecColorTextOnBackgroundSecondary = 50;
        public static final int ELERTSUITheme_ecColorThreadBackground = 51;
        public static final int ELERTSUITheme_ecColorTriggerAccent = 52;
        public static final int ELERTSUITheme_ecColorTriggerAccentText = 53;
        public static final int ELERTSUITheme_ecColorUnreadIcon = 54;
        public static final int ELERTSUITheme_ecReportSendDialogSend = 55;
        public static final int ELERTSUITheme_ecTextAppearanceHeader = 56;
        public static final int ELERTSUITheme_ecTextAppearanceLarge = 57;
        public static final int ELERTSUITheme_ecTextAppearanceMedium = 58;
        public static final int ELERTSUITheme_ecTextAppearanceSmall = 59;
        public static final int ExpandingGridView_exampleColor = 0;
        public static final int ExpandingGridView_exampleDimension = 1;
        public static final int ExpandingGridView_exampleDrawable = 2;
        public static final int ExpandingGridView_exampleString = 3;
        public static final int[] ButtonBarContainerTheme = new int[] {
            attr.metaButtonBarButtonStyle,
            attr.metaButtonBarStyle
        };
        public static final int[] ELERTSUITheme = new int[] {
            attr.ecActionBarStyle,
            attr.ecColorActionBar,
            attr.ecColorActionBarTitle,
            attr.ecColorAlertAccent,
            attr.ecColorAlertAccentText,
            attr.ecColorAlertListBackground,
            attr.ecColorAlertListSelectionBackground,
            attr.ecColorBackground,
            attr.ecColorBackgroundSecondary,
            attr.ecColorCheckInHelp,
            attr.ecColorCheckInHelpFocus,
            attr.ecColorCheckInHelpPressed,
            attr.ecColorCheckInOk,
            attr.ecColorCheckInOkFocus,
            attr.ecColorCheckInOkPressed,
            attr.ecColorDefaultMessageAccent,
            attr.ecColorDefaultMessageAccentText,
            attr.ecColorEscannerAccent,
            attr.ecColorEscannerAccentText,
            attr.ecColorIcon,
            attr.ecColorIconSelected,
            attr.ecColorIconUnselected,
            attr.ecColorListImagePlaceholder,
            attr.ecColorMediaFailed,
            attr.ecColorMediaSuccess,
            attr.ecColorMediaUpload,
            attr.ecColorMessageAccent,
            attr.ecColorMessageAccentError,
            attr.ecColorMessageAccentText,
            attr.ecColorMessageThreadChatBubbleAnonymous,
            attr.ecColorMessageThreadChatBubbleIncoming,
            attr.ecColorMessageThreadChatBubbleIncomingText,
            attr.ecColorMessageThreadChatBubbleOutgoing,
            attr.ecColorMessageThreadChatBubbleOutgoingText,
            attr.ecColorMessageThreadIncomingLink,
            attr.ecColorOnActionBar,
            attr.ecColorOnBackground,
            attr.ecColorOnBackgroundSecondary,
            attr.ecColorOnPrimary,
            attr.ecColorOnSecondary,
            attr.ecColorPrimary,
            attr.ecColorReportAccent,
            attr.ecColorReportAccentError,
            attr.ecColorReportAccentSending,
            attr.ecColorReportAccentText,
            attr.ecColorReportAddPhotoButton,
            attr.ecColorReportAnonymousAccent,
            attr.ecColorSecondary,
            attr.ecColorStatusBar,
            attr.ecColorTextOnBackground,
            attr.ecColorTextOnBackgroundSecondary,
            attr.ecColorThreadBackground,
            attr.ecColorTriggerAccent,
            attr.ecColorTriggerAccentText,
            attr.ecColorUnreadIcon,
            attr.ecReportSendDialogSend,
            attr.ecTextAppearanceHeader,
            attr.ecTextAppearanceLarge,
            attr.ecTextAppearanceMedium,
            attr.ecTextAppearanceSmall
        };
        public static final int[] ExpandingGridView = new int[] {
            attr.exampleColor,
            attr.exampleDimension,
            attr.exampleDrawable,
            attr.exampleString
        };

        private styleable() {}
    }

    public static final class xml {
        public static final int ec_provider_paths = 2132082688;

        private xml() {}
    }
}
