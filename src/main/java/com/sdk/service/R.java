package com.sdk.service;

public final class R {
    private R() {}

    public static final class array {
        public static int spinner = 2130903041;

        private array() {}
    }

    public static final class color {
        public static int service_background = 2131100643;
        public static int service_background2 = 2131100644;
        public static int service_black = 2131100645;
        public static int service_black_button_press = 2131100646;
        public static int service_divider_border = 2131100647;
        public static int service_grey = 2131100648;
        public static int service_grey_light = 2131100649;
        public static int service_input_box = 2131100650;
        public static int service_ok_button = 2131100651;
        public static int service_ok_button2 = 2131100652;
        public static int service_ok_button2_press = 2131100653;
        public static int service_ok_button_disable = 2131100654;
        public static int service_ok_button_press = 2131100655;
        public static int service_random_button = 2131100656;
        public static int service_white_button_press = 2131100657;

        private color() {}
    }

    public static final class drawable {
        public static int shape_service_background = 2131231671;
        public static int shape_service_spinner = 2131231672;
        public static int shape_service_white = 2131231673;

        private drawable() {}
    }

    public static final class id {
        public static int add_button = 2131361878;
        public static int append_button = 2131361897;
        public static int bottom_layout = 2131362001;
        public static int close_button = 2131362058;
        public static int content = 2131362081;
        public static int edit = 2131362148;
        public static int img1 = 2131362326;
        public static int img1_c = 2131362327;
        public static int img2 = 2131362328;
        public static int list = 2131362591;
        public static int my_ask_button = 2131362861;
        public static int my_question_button = 2131362862;
        public static int scrollView = 2131363012;
        public static int spinner = 2131363067;
        public static int status = 2131363091;
        public static int submit_button = 2131363099;
        public static int text = 2131363118;
        public static int time = 2131363137;
        public static int title = 2131363140;
        public static int title_layout = 2131363142;
        public static int title_sys = 2131363143;
        public static int title_user = 2131363145;
        public static int top_layout = 2131363153;

        private id() {}
    }

    public static final class layout {
        public static int item_service_details = 2131558677;
        public static int item_service_faq = 2131558678;
        public static int item_service_my = 2131558679;
        public static int item_service_spinner = 2131558680;
        public static int official_dialog_service_append = 2131558844;
        public static int official_dialog_service_ask = 2131558845;
        public static int official_dialog_service_details = 2131558846;
        public static int official_dialog_service_faq = 2131558847;
        public static int official_dialog_service_main = 2131558848;
        public static int official_dialog_service_my = 2131558849;

        private layout() {}
    }

    public static final class mipmap {
        public static int btn_title_back = 2131755010;
        public static int btn_title_close = 2131755011;
        public static int ic_click_enter = 2131755016;
        public static int ic_pic_add = 2131755022;
        public static int ic_question_ask = 2131755036;
        public static int ic_question_my = 2131755037;
        public static int ic_service_sys = 2131755038;
        public static int ic_service_time = 2131755039;
        public static int ic_service_user = 2131755040;

        private mipmap() {}
    }

    public static final class string {
        public static int cancel = 2131951751;
        public static int close = 2131951756;
        public static int confirm = 2131951805;
        public static int service_append = 2131952258;
        public static int service_close = 2131952259;
        public static int service_close_msg = 2131952260;
        public static int service_closed = 2131952261;
        public static int service_faq_title = 2131952262;
        public static int service_input = 2131952263;
        public static int service_input_max_size = 2131952264;
        public static int service_main_title = 2131952265;
        public static int service_ok = 2131952266;
        public static int service_question_ask = 2131952267;
        public static int service_question_details = 2131952268;
        public static int service_question_my = 2131952269;
        public static int service_replied = 2131952270;
        public static int service_submit = 2131952271;
        public static int service_sys = 2131952272;
        public static int service_user = 2131952273;
        public static int service_waiting = 2131952274;

        private string() {}
    }
}
