package com.dorrono.ecsdk;

public final class R {
    private R(){}
    public static final class string{
        private string(){}
        public static final int app_name = 2131886260;
        public static final int shared_prefs_prefix = 2131886666;

        public static final int event_author_myself = 2131886396;
        public static final int event_author_anonymous = 2131886395;

        public static final int health_care = 2131886423;
        public static final int school = 2131886647;
        public static final int transit = 2131886733;
        public static final int business = 2131886273;
        public static final int airport = 2131886255;
        public static final int city = 2131886314;
        public static final int city_improvement_district = 2131886315;
        public static final int other = 2131886581;

        public static final int nb_new_escanner_messages = 2131886569;
        public static final int nb_message_escanner_title = 2131886563;
        public static final int nb_open_to_view = 2131886571;
        public static final int nb_new_messages = 2131886570;
        public static final int nb_message_sending = 2131886565;
        public static final int nb_message_sending_background = 2131886566;
        public static final int nb_message_sent = 2131886567;
        public static final int nb_message_unable_send = 2131886568;
        public static final int nb_message_list_background = 2131886564;
        public static final int nb_message_call_911 = 2131886562;
        public static final int nb_media_sending_background = 2131886561;
        public static final int nb_media_sending = 2131886560;

        public static final int text_retry = 2131886704;

        public static final int SEND_MEDIA_SERVICE = 2131886179;
        public static final int SEND_MESSAGE_SERVICE = 2131886180;
        public static final int LIST_MESSAGE_SERVICE = 2131886136;

        public static final int com_crashlytics_android_build_id = 2131886319;

        public static final int not_available = 2131886577;
    }


    public static final class drawable {
        private drawable() {}
        public static final int LARGE_NOTIFICATION_ICON = 2131230760;
        public static final int NOTIFICATION_ICON = 2131230761;
        public static final int category_placeholder = 2131230877;
        public static final int school = 2131231083;
        public static final int transit = 2131231088;
        public static final int business = 2131230858;
        public static final int airport = 2131230842;
        public static final int city = 2131230878;
        public static final int hospital = 2131230908;
        public static final int ic_launcher = 2131230941;
        public static final int ic_stat_notify = 2131230970;
    }


    public static final class integer {
        public static final int BG_SEND_INTERVAL = 2131361792;
        private integer(){}
    }

    public static final class bool {
        public static final int USE_LARGE_ICON_NOTIFICATION = 2131034117;
        private bool(){}
    }

}
