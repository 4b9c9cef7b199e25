package com.dorrono.elertssharedsdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int colorActionBar = 2130968908;

        private attr() {}
    }

    public static final class bool {
        public static final int eula_changed = 2131034127;
        public static final int max_gps_data = 2131034129;
        public static final int show_more_checkin = 2131034131;
        public static final int show_more_settings = 2131034132;
        public static final int show_onboarding_on_update = 2131034133;
        public static final int use_fabric = 2131034134;

        private bool() {}
    }

    public static final class drawable {
        public static final int badge_circle = 2131230848;
        public static final int image_spash = 2131230980;
        public static final int jump_badge = 2131230983;
        public static final int jump_bg = 2131230984;
        public static final int more_app_support_icon = 2131231006;
        public static final int more_check_in_icon = 2131231007;
        public static final int more_help_icon = 2131231008;
        public static final int more_permissions_icon = 2131231010;
        public static final int more_plan_icon = 2131231011;
        public static final int more_powered_icon = 2131231012;
        public static final int more_resources_icon = 2131231014;
        public static final int more_rounds_icon = 2131231015;
        public static final int more_settings_icon = 2131231016;
        public static final int more_share_icon = 2131231017;
        public static final int more_sound_icon = 2131231018;
        public static final int more_terms_icon = 2131231021;
        public static final int more_topics_icon = 2131231022;
        public static final int more_website_icon = 2131231023;
        public static final int partner_logo = 2131231076;
        public static final int splash_background = 2131231084;

        private drawable() {}
    }

    public static final class id {
        public static final int action_example = 2131296322;
        public static final int beta = 2131296381;
        public static final int blurView = 2131296383;
        public static final int dev_mode = 2131296494;
        public static final int fragment = 2131296569;
        public static final int fragment2 = 2131296570;
        public static final int fragment3 = 2131296571;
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
        public static final int jump_tab_bar = 2131296640;
        public static final int list = 2131296651;
        public static final int main_tab_bar = 2131296664;
        public static final int main_tab_bar_icons = 2131296665;
        public static final int more_item_footer_container = 2131296739;
        public static final int more_item_footer_tv = 2131296740;
        public static final int more_item_header_container = 2131296741;
        public static final int more_item_header_tv = 2131296742;
        public static final int more_item_iv = 2131296743;
        public static final int more_item_tv = 2131296744;
        public static final int partner_logo_imageView = 2131296834;
        public static final int powered_by_tv = 2131296854;
        public static final int startUsingButton = 2131297023;
        public static final int start_btn_bar = 2131297025;
        public static final int tab_bar_check_in_btn = 2131297044;
        public static final int tab_bar_check_in_btn_container = 2131297045;
        public static final int tab_bar_list_badge = 2131297046;
        public static final int tab_bar_list_btn = 2131297047;
        public static final int tab_bar_list_btn_container = 2131297048;
        public static final int tab_bar_more_btn = 2131297049;
        public static final int tab_bar_more_btn_container = 2131297050;
        public static final int tab_bar_panic_btn = 2131297051;
        public static final int tab_bar_panic_btn_container = 2131297052;
        public static final int tab_bar_settings_btn = 2131297053;
        public static final int tab_bar_settings_btn_container = 2131297054;
        public static final int tab_bar_ticket_btn = 2131297055;
        public static final int tab_bar_ticket_btn_container = 2131297056;
        public static final int tab_bar_web_btn = 2131297057;
        public static final int tab_bar_web_btn_container = 2131297058;
        public static final int textView = 2131297083;
        public static final int toolbar = 2131297105;

        private id() {}
    }

    public static final class layout {
        public static final int activity_ecjump = 2131492896;
        public static final int activity_ecmore = 2131492902;
        public static final int content_ecwelcome = 2131492926;
        public static final int fragment_ectab_bar = 2131492954;
        public static final int fragment_moreitem = 2131492955;
        public static final int fragment_moreitem_list = 2131492956;

        private layout() {}
    }

    public static final class menu {
        public static final int ecmain = 2131623938;
        public static final int menu_ecmore = 2131623944;

        private menu() {}
    }

    public static final class string {
        public static final int SHARE_SHORT_URL = 2131886187;
        public static final int com_crashlytics_android_build_id = 2131886319;
        public static final int deep_link_host = 2131886341;
        public static final int deep_link_host_rag = 2131886342;
        public static final int deep_link_prefix = 2131886343;
        public static final int filter_view_http = 2131886412;
        public static final int new_topics_available_message = 2131886572;
        public static final int new_topics_available_title = 2131886573;
        public static final int view_now = 2131886758;

        private string() {}
    }

    public static final class style {
        public static final int DORRONOShared = 2131951914;
        public static final int DORRONOShared_Dorrono = 2131951915;

        private style() {}
    }

    public static final class styleable {
        public static final int AppTheme_colorActionBar = 0;
        public static final int[] AppTheme = {2130968908};

        private styleable() {}
    }
}
