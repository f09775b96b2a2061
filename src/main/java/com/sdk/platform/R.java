package com.sdk.platform;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int scrollbar_color = 2131100638;
        public static int vs_survey_btn_gray = 2131100699;
        public static int vs_survey_btn_green = 2131100700;
        public static int vs_survey_txt_black = 2131100701;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int bd_dialog_min_width_minor = 2131165274;
        public static int dp_10 = 2131165445;
        public static int dp_12 = 2131165446;
        public static int dp_13 = 2131165447;
        public static int dp_14 = 2131165448;
        public static int dp_16 = 2131165449;
        public static int dp_17 = 2131165450;
        public static int dp_2 = 2131165451;
        public static int dp_20 = 2131165452;
        public static int dp_24 = 2131165453;
        public static int dp_26 = 2131165454;
        public static int dp_31 = 2131165455;
        public static int dp_36 = 2131165456;
        public static int dp_6 = 2131165458;
        public static int dp_7 = 2131165459;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int full_push_btn_bg = 2131231234;
        public static int my_scrollbar_shape = 2131231631;
        public static int vs_bg_rounded = 2131231791;
        public static int vs_button_bg = 2131231792;
        public static int vs_ic_close = 2131231793;
        public static int vs_question_bg = 2131231794;
        public static int vs_question_option_selector = 2131231795;
        public static int vs_question_text_selector = 2131231796;
        public static int vs_splash = 2131231797;
        public static int vs_splash_screen = 2131231798;
        public static int vs_survey_required_star = 2131231799;
        public static int vs_text_question_shap = 2131231800;
    }

    public static final class id {
        private id() {
        }

        public static int bottom_area = 2131362000;
        public static int btn_submit = 2131362021;
        public static int dialog_survey = 2131362108;
        public static int et_answer = 2131362162;
        public static int rb_option = 2131362985;
        public static int rv_questions = 2131363003;
        public static int top_area = 2131363152;
        public static int tv_option = 2131363174;
        public static int vs_choices_container = 2131363207;
        public static int vs_iv_choices_question_required = 2131363208;
        public static int vs_iv_close = 2131363209;
        public static int vs_iv_open_question_required = 2131363210;
        public static int vs_scroll_view = 2131363211;
        public static int vs_tv_choices_question_title = 2131363212;
        public static int vs_tv_desc = 2131363213;
        public static int vs_tv_open_question_title = 2131363214;
        public static int vs_tv_title = 2131363215;
    }

    public static final class layout {
        private layout() {
        }

        public static int item_choice_question = 2131558674;
        public static int item_open_question = 2131558675;
        public static int item_radio_option = 2131558676;
        public static int vs_dialog_survey_inner = 2131558888;
        public static int vs_dialog_survey_outer = 2131558889;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_platform_back = 2131755023;
        public static int ic_platform_cd_key = 2131755024;
        public static int ic_platform_close = 2131755025;
        public static int ic_platform_float_cdkey = 2131755026;
        public static int ic_platform_float_customer = 2131755027;
        public static int ic_platform_float_home = 2131755028;
        public static int ic_platform_float_placard = 2131755029;
        public static int ic_platform_float_survey = 2131755030;
        public static int ic_platform_img = 2131755031;
        public static int ic_platform_lock = 2131755032;
        public static int ic_platform_radio_normal = 2131755033;
        public static int ic_platform_radio_selected = 2131755034;
        public static int ic_platform_user = 2131755035;
    }

    public static final class string {
        private string() {
        }

        public static int platform_activate_enter = 2131952167;
        public static int platform_activate_format_error = 2131952168;
        public static int platform_activate_ing = 2131952169;
        public static int platform_activate_need = 2131952170;
        public static int platform_activate_success = 2131952171;
        public static int platform_ban_reason_hacked = 2131952172;
        public static int platform_ban_reason_plugs = 2131952173;
        public static int platform_ban_reason_rules = 2131952174;
        public static int platform_cd_key = 2131952175;
        public static int platform_cd_key_error = 2131952176;
        public static int platform_cd_key_placeholder = 2131952177;
        public static int platform_cd_key_submit = 2131952178;
        public static int platform_cd_key_success = 2131952179;
        public static int platform_continue = 2131952180;
        public static int platform_dialog_contact_service = 2131952181;
        public static int platform_dialog_msg3 = 2131952182;
        public static int platform_exit = 2131952183;
        public static int platform_exit_game = 2131952184;
        public static int platform_first_dialog_agree = 2131952185;
        public static int platform_first_dialog_disagree = 2131952186;
        public static int platform_first_dialog_msg = 2131952187;
        public static int platform_first_dialog_msg2 = 2131952188;
        public static int platform_first_dialog_privacy_policy = 2131952189;
        public static int platform_first_dialog_terms_of_use = 2131952190;
        public static int platform_game_maintenance = 2131952191;
        public static int platform_information = 2131952192;
        public static int platform_login_first_please = 2131952193;
        public static int platform_login_verifying = 2131952194;
        public static int platform_network_connection = 2131952195;
        public static int platform_network_parser = 2131952196;
        public static int platform_network_server = 2131952197;
        public static int platform_network_timeout = 2131952198;
        public static int platform_ok = 2131952199;
        public static int platform_pay_failed = 2131952200;
        public static int platform_pay_handling = 2131952201;
        public static int platform_pay_no_dispatch = 2131952202;
        public static int platform_pay_not_available_product = 2131952203;
        public static int platform_pay_null_product_id = 2131952204;
        public static int platform_pay_verifying = 2131952205;
        public static int platform_retry = 2131952206;
        public static int platform_survey_end_title = 2131952207;
        public static int platform_survey_enter_here = 2131952208;
        public static int platform_survey_multiple = 2131952209;
        public static int platform_survey_next = 2131952210;
        public static int platform_survey_not = 2131952211;
        public static int platform_survey_number = 2131952212;
        public static int platform_survey_placeholder = 2131952213;
        public static int platform_survey_single = 2131952214;
        public static int platform_survey_start = 2131952215;
        public static int platform_survey_submit = 2131952216;
        public static int platform_survey_submit_btn = 2131952217;
        public static int platform_survey_success = 2131952218;
        public static int platform_survey_title = 2131952219;
        public static int platform_survey_titlev2 = 2131952220;
        public static int platform_update_already_downloaded = 2131952221;
        public static int platform_update_click_continue = 2131952222;
        public static int platform_update_connecting = 2131952223;
        public static int platform_update_current_speed = 2131952224;
        public static int platform_update_download_error = 2131952225;
        public static int platform_update_download_paused = 2131952226;
        public static int platform_update_exit = 2131952227;
        public static int platform_update_file_resumption = 2131952228;
        public static int platform_update_new_version = 2131952229;
        public static int platform_update_next_time = 2131952230;
        public static int platform_update_pause = 2131952231;
        public static int platform_update_start = 2131952232;
        public static int platform_update_start_download = 2131952233;
        public static int platform_update_traffic_tips = 2131952234;
        public static int platform_update_wifi_tips = 2131952235;
    }

    public static final class style {
        private style() {
        }

        public static int CustomDialogTheme = 2132017450;
        public static int FullScreenTranslucentTheme = 2132017500;
        public static int MainLauncher = 2132017506;
        public static int PopupStyleActivityTheme = 2132017558;
        public static int SurveyDialogTheme = 2132017672;
        public static int vs_scrollbar_vertical_style = 2132018484;
    }

    public static final class xml {
        private xml() {
        }

        public static int attr = 2132148228;
        public static int vs_network_security_config = 2132148235;
    }
}
