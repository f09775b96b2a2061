package com.sdk.official.oversea;

public final class R {
    private R() {
    }

    public static final class color {
        /**
         * 暗黑
         */
        public static int black_button_press = 2131099706;
        /**
         * 取消按钮
         */
        public static int cancel_button = 2131099730;
        /**
         * 分割线
         */
        public static int divider = 2131099821;
        /**
         * 文本输入框
         */
        public static int input_box = 2131099862;
        /**
         * 确认
         */
        public static int ok_button = 2131100613;
        /**
         * 明亮
         */
        public static int white_button_press = 2131100703;

        private color() {
        }
    }

    public static final class id {
        public static int facebook_button = 2131362216;
        public static int google_button = 2131362251;
        public static int random_button = 2131362980;
        /** 标题layout **/
        public static int title_layout = 2131363142;

        private id() {
        }
    }

    public static final class layout {
        /** 账号绑定框 **/
        public static int official_dialog_bind = 2131558842;
        /** 登录框 **/
        public static int official_dialog_login = 2131558843;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int btn_title_close = 2131755011;
        public static int ic_oversea_facebook = 2131755019;
        public static int ic_oversea_google = 2131755020;
        public static int ic_oversea_user = 2131755021;
        private mipmap() {
        }
    }

    public static final class string {
        public static int bind = 2131951725;
        public static int bind_bound = 2131951726;
        public static int bind_google_confirm = 2131951727;
        public static int bind_msg = 2131951728;
        public static int cancel = 2131951751;
        public static int close = 2131951756;
        public static int confirm = 2131951805;
        public static int delete_confirm = 2131951817;
        public static int delete_content = 2131951818;
        public static int delete_title = 2131951819;
        public static int login = 2131951941;
        public static int login_banner_facebook = 2131951942;
        public static int login_banner_google = 2131951943;
        public static int login_banner_guest = 2131951944;
        public static int login_banner_msg = 2131951945;
        public static int login_banner_switch = 2131951946;
        public static int login_facebook = 2131951947;
        public static int login_google = 2131951948;
        public static int login_guest = 2131951949;
        public static int login_new_game = 2131951950;
        public static int login_no_social = 2131951951;
        public static int resuming_pay = 2131952242;
        private string() {
        }
    }

    public static final class style {
        public static int Btn = 2132017445;
        public static int Btn_login = 2132017446;
        /** 默认弹窗（无标题） **/
        public static int dialogDefault = 2132018444;
        private style() {
        }
    }

    public static final class xml {
        public static int global_tracker = 2132148231;

        private xml() {
        }
    }
}
