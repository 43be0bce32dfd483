package com.prisator;

/**
 * 이 클래스는 응용프로그램 리소스들의 모든 id를 자원합니다.
 */
public final class R {
    private R() {
    }

    public static final class array {
        public static int audioCodecs = 2130903041;
        public static int cameraFps = 2130903042;
        public static int roomListContextMenu = 2130903051;
        public static int speakerphone = 2130903052;
        public static int speakerphoneValues = 2130903053;
        public static int startBitrate = 2130903054;
        public static int videoCodecs = 2130903055;
        public static int videoResolutions = 2130903056;
        public static int videoResolutionsValues = 2130903057;

        private array() {
        }
    }

    public static final class attr {
        public static int aspectRatio = 2130968642;
        public static int faceRectRadius = 2130969112;
        public static int outerColor = 2130969554;
        public static int strokeColor = 2130969775;
        public static int widthRatio = 2130970051;

        private attr() {
        }
    }

    public static final class color {
        public static int acc_basic_solid_color = 2131099673;
        public static int acc_basic_stroke_color = 2131099674;
        public static int acc_data_solid_color = 2131099675;
        public static int acc_data_stroke_color = 2131099676;
        public static int acc_prom_solid_color = 2131099677;
        public static int acc_prom_stroke_color = 2131099678;
        public static int acc_text_lable_color = 2131099679;
        public static int acc_text_value_color = 2131099680;
        public static int bg_btn1_disabled = 2131099696;
        public static int bg_btn1_n = 2131099697;
        public static int bg_error = 2131099698;
        public static int bg_success = 2131099699;
        public static int bg_warning = 2131099700;
        public static int black = 2131099703;
        public static int black_alpha10 = 2131099704;
        public static int black_alpha15 = 2131099705;
        public static int black_alpha20 = 2131099706;
        public static int black_alpha40 = 2131099707;
        public static int black_alpha50 = 2131099708;
        public static int black_alpha66 = 2131099709;
        public static int button_background_active_color = 2131099725;
        public static int button_background_color_n = 2131099726;
        public static int button_background_color_s = 2131099727;
        public static int button_background_stroke_color_n = 2131099728;
        public static int button_background_stroke_color_s = 2131099729;
        public static int button_text_active_color = 2131099732;
        public static int button_text_color_n = 2131099733;
        public static int button_text_color_s = 2131099734;
        public static int colorImageButtonPressed = 2131099747;
        public static int colorMainBackground = 2131099748;
        public static int colorPrimary = 2131099749;
        public static int colorPrimaryDark = 2131099750;
        public static int colorSubBackground = 2131099751;
        public static int color_background_chat = 2131099757;
        public static int color_button_chat = 2131099758;
        public static int color_dial_border_avatar = 2131099759;
        public static int color_dial_button = 2131099760;
        public static int color_dial_button_end = 2131099761;
        public static int color_dial_text = 2131099762;
        public static int color_header_chat = 2131099764;
        public static int color_item_chat_customer = 2131099765;
        public static int color_item_chat_server = 2131099766;
        public static int color_line_chat = 2131099767;
        public static int color_line_divide_chat = 2131099768;
        public static int color_state_list = 2131099769;
        public static int color_text_customer_message_chat = 2131099770;
        public static int color_text_customer_name_chat = 2131099771;
        public static int color_text_server_message_chat = 2131099772;
        public static int color_video_call_button = 2131099773;
        public static int color_yellow_bitel = 2131099774;
        public static int dialog_header_color = 2131099850;
        public static int dialog_transparent = 2131099851;
        public static int dlg_line_color_01 = 2131099857;
        public static int dlg_text_color_01 = 2131099858;
        public static int dlg_text_color_01_s = 2131099859;
        public static int edit_info_label_color_state = 2131099861;
        public static int edit_info_value_color_state = 2131099862;
        public static int gray_01 = 2131099876;
        public static int gray_02 = 2131099877;
        public static int gray_03 = 2131099878;
        public static int gray_04 = 2131099879;
        public static int gray_05 = 2131099880;
        public static int gray_06 = 2131099881;
        public static int gray_dark = 2131099882;
        public static int gray_light = 2131099883;
        public static int header_background_active_color = 2131099886;
        public static int header_background_color_n = 2131099887;
        public static int header_background_color_s = 2131099888;
        public static int header_background_stroke_color_n = 2131099889;
        public static int header_background_stroke_color_s = 2131099890;
        public static int header_bg = 2131099891;
        public static int header_text_color = 2131099892;
        public static int home_detail_bg_btn_n = 2131099895;
        public static int home_detail_bg_btn_s = 2131099896;
        public static int home_detail_header = 2131099897;
        public static int home_text_color_01 = 2131099898;
        public static int home_text_color_01_alpha40 = 2131099899;
        public static int home_text_color_01_new = 2131099900;
        public static int icon_color_n = 2131099903;
        public static int icon_color_s = 2131099904;
        public static int line_default_color_n = 2131099928;
        public static int line_divide = 2131099929;
        public static int line_divide_light = 2131099930;
        public static int mask = 2131100540;
        public static int menu_button_color_default = 2131100716;
        public static int navigation_bar = 2131100777;
        public static int orange = 2131100785;
        public static int orange_alpha_40 = 2131100786;
        public static int orange_alpha_50 = 2131100787;
        public static int orange_alpha_60 = 2131100788;
        public static int place_hole_image = 2131100799;
        public static int red = 2131100811;
        public static int tab_bg_n = 2131100839;
        public static int tab_bg_s = 2131100840;
        public static int tab_text_color_n = 2131100841;
        public static int tab_text_color_s = 2131100842;
        public static int text_btn1_color_state = 2131100846;
        public static int text_btn2_color_state = 2131100847;
        public static int text_btn3_color_state = 2131100848;
        public static int text_color1 = 2131100849;
        public static int text_color2 = 2131100850;
        public static int text_color_list_item_state = 2131100851;
        public static int text_color_state_data_level_price = 2131100852;
        public static int text_color_state_data_level_volume = 2131100853;
        public static int text_color_state_orange = 2131100854;
        public static int text_color_white_state = 2131100855;
        public static int text_default_active_color = 2131100856;
        public static int text_default_color_n = 2131100857;
        public static int text_default_color_s = 2131100858;
        public static int text_dlg = 2131100859;
        public static int text_home_color_state = 2131100860;
        public static int title_text_color_n = 2131100862;
        public static int transparent = 2131100866;
        public static int value_text_color_n = 2131100892;
        public static int white = 2131100895;
        public static int white_alpha0 = 2131100896;
        public static int white_alpha100 = 2131100897;
        public static int white_alpha20 = 2131100898;
        public static int white_alpha30 = 2131100899;
        public static int white_alpha35 = 2131100900;
        public static int white_alpha40 = 2131100901;
        public static int white_alpha50 = 2131100902;
        public static int white_alpha60 = 2131100903;
        public static int white_alpha85 = 2131100904;
        public static int yellow_success = 2131100908;

        private color() {
        }
    }

    public static final class dimen {
        public static int btn_height = 2131165269;
        public static int btn_height_header = 2131165270;
        public static int header_height = 2131165379;
        public static int ic_close_height = 2131165387;
        public static int ic_close_margin_top = 2131165388;
        public static int ic_main_button_size = 2131165389;
        public static int line_divide_height = 2131165393;
        public static int popup_image_margin = 2131166258;
        public static int popup_margin = 2131166259;
        public static int popup_margin_top = 2131166260;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int art = 2131230841;
        public static int bg_btn1_disabled = 2131230849;
        public static int bg_btn1_n = 2131230850;
        public static int bg_btn1_s = 2131230851;
        public static int bg_btn1_state = 2131230852;
        public static int bg_btn_close = 2131230853;
        public static int bg_btn_close_n = 2131230854;
        public static int bg_btn_close_s = 2131230855;
        public static int bg_btn_state_close_orange = 2131230856;
        public static int bg_dial_avatar = 2131230857;
        public static int bg_dial_back = 2131230858;
        public static int bg_error = 2131230859;
        public static int bg_gray_rounded_12 = 2131230861;
        public static int bg_green = 2131230862;
        public static int bg_guide = 2131230863;
        public static int bg_red = 2131230870;
        public static int bg_ripple_yellow = 2131230871;
        public static int bg_success = 2131230873;
        public static int bg_warning = 2131230877;
        public static int bg_yellow = 2131230878;
        public static int btn_call_camera_n = 2131230886;
        public static int btn_call_camera_s = 2131230887;
        public static int btn_call_mic_mute_n = 2131230888;
        public static int btn_call_mic_mute_s = 2131230889;
        public static int btn_call_mic_n = 2131230890;
        public static int btn_call_mic_s = 2131230891;
        public static int btn_call_msg_n = 2131230892;
        public static int btn_call_msg_s = 2131230893;
        public static int btn_call_volume_n = 2131230894;
        public static int btn_call_volume_s = 2131230895;
        public static int btn_chat = 2131230896;
        public static int btn_chat_dark = 2131230897;
        public static int btn_close = 2131230902;
        public static int btn_end_call_n = 2131230903;
        public static int btn_end_call_s = 2131230904;
        public static int btn_selection_call = 2131230909;
        public static int btn_selection_chat = 2131230910;
        public static int btn_selection_video = 2131230911;
        public static int btn_video = 2131230912;
        public static int btn_video_dark = 2131230913;
        public static int btn_voice = 2131230914;
        public static int btn_voice_dark = 2131230915;
        public static int button_ok_text_color = 2131230916;
        public static int disconnect = 2131230949;
        public static int ic_action_full_screen = 2131230968;
        public static int ic_action_return_from_full_screen = 2131230969;
        public static int ic_close_n = 2131230983;
        public static int ic_close_s = 2131230984;
        public static int ic_close_white_24dp = 2131230985;
        public static int ic_demo_chat_server_avatar = 2131230986;
        public static int ic_keyboard_arrow_left_black_24dp = 2131230989;
        public static int ic_launcher = 2131230991;
        public static int ic_loopback_call = 2131230992;
        public static int ic_state_dial_camera = 2131231009;
        public static int ic_state_dial_end_call = 2131231010;
        public static int ic_state_dial_message = 2131231011;
        public static int ic_state_dial_mute = 2131231012;
        public static int ic_state_dial_not_spkear = 2131231013;
        public static int ic_state_dial_speaker = 2131231014;
        public static int ic_state_dial_unmute = 2131231015;
        public static int red = 2131231124;
        public static int transparent = 2131231515;
        public static int version_2_background_header_home_img = 2131231535;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_call = 2131361928;
        public static int btn_call_video = 2131361929;
        public static int btn_chat = 2131361930;
        public static int btn_close = 2131361931;
        public static int btn_negative = 2131361932;
        public static int btn_positive = 2131361933;
        public static int button_call_disconnect = 2131361936;
        public static int button_call_switch_camera = 2131361937;
        public static int button_call_toggle_mic = 2131361938;
        public static int call_fragment_container = 2131361941;
        public static int fullscreen_video_view = 2131362067;
        public static int imageEndCall = 2131362093;
        public static int imageMicrophone = 2131362094;
        public static int imageMuteCall = 2131362095;
        public static int imageSpeaker = 2131362096;
        public static int iv_back = 2131362120;
        public static int iv_close = 2131362121;
        public static int layoutContent = 2131362127;
        public static int layoutNetwork = 2131362128;
        public static int linearContainerButton = 2131362139;
        public static int pip_video_view = 2131362276;
        public static int surfaceCapture = 2131362388;
        public static int surfaceRender = 2131362389;
        public static int switchStateCamera = 2131362390;
        public static int tb_image = 2131362407;
        public static int textCallState = 2131362410;
        public static int textContent = 2131362411;
        public static int textMute = 2131362413;
        public static int textName = 2131362414;
        public static int textNetwork = 2131362415;
        public static int textSpeaker = 2131362418;
        public static int textTime = 2131362420;
        public static int textTitle = 2131362421;
        public static int textVersion = 2131362423;
        public static int title = 2131362437;
        public static int tv_Chat = 2131362460;
        public static int tv_call = 2131362461;
        public static int tv_call_video = 2131362462;
        public static int tv_message = 2131362463;
        public static int videoContainer = 2131362489;
        public static int viewGuide = 2131362490;
        public static int viewNetwork = 2131362491;
        public static int view_popup = 2131362495;
        public static int wv_chat = 2131362519;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_call = 2131558428;
        public static int activity_video_call = 2131558429;
        public static int chat_view = 2131558438;
        public static int custom_dialog = 2131558439;
        public static int custom_dialog_small = 2131558440;
        public static int fragment_call = 2131558459;
        public static int frgmt_customer_dial_sdk = 2131558462;
        public static int frgmt_video_call_sdk = 2131558463;
        public static int selection_frgmt = 2131558541;

        private layout() {
        }
    }

    public static final class string {
        public static int channel_error_title = 2131951705;
        public static int chat_call_host_ipcc = 2131951709;
        public static int chat_dial_message_call_calling_ipcc = 2131951710;
        public static int chat_dial_message_call_connected_ipcc = 2131951711;
        public static int chat_dial_message_call_connecting_ipcc = 2131951712;
        public static int choose_request_ipcc = 2131951713;
        public static int error_create_dial_call_ipcc = 2131951743;
        public static int error_not_in_call_list_ipcc = 2131951745;
        public static int error_not_in_time_ipcc = 2131951746;
        public static int error_over_day_ipcc = 2131951747;
        public static int error_over_month_ipcc = 2131951748;
        public static int label_btn_close_ipcc = 2131951782;
        public static int label_btn_new_call_ipcc = 2131951783;
        public static int label_btn_try_again_ipcc = 2131951784;
        public static int label_close_ipcc = 2131951785;
        public static int label_customer_service_name_ipcc = 2131951786;
        public static int label_ok_ipcc = 2131951787;
        public static int label_xac_nhan_ipcc = 2131951788;
        public static int message_error_create_video_call_ipcc = 2131951843;
        public static int message_error_rconnect_network_ipcc = 2131951844;
        public static int message_error_request_permission_ipcc = 2131951845;
        public static int message_make_other_dial_call_ipcc = 2131951846;
        public static int missing_permissions_try_again = 2131951847;
        public static int no = 2131951916;
        public static int ok = 2131951917;
        public static int pref_speakerphone_default = 2131951923;
        public static int pref_speakerphone_key = 2131951924;
        public static int server_url_ipcc = 2131951936;
        public static int yes = 2131951991;

        private string() {
        }
    }

    public static final class style {
        public static int BaseStyle_ButtonCancel = 2132017452;
        public static int BaseStyle_ButtonOK = 2132017453;
        public static int Header_Button = 2132017464;
        public static int MY_DIALOG = 2132017465;
        public static int Text_Selection_Dialog_Style = 2132017773;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CustomViewGuide = new int[]{2130968642, 2130969112, 2130969554, 2130969775,
                2130970051};
        public static int CustomViewGuide_aspectRatio = 0x00000000;
        public static int CustomViewGuide_faceRectRadius = 0x00000001;
        public static int CustomViewGuide_outerColor = 0x00000002;
        public static int CustomViewGuide_strokeColor = 0x00000003;
        public static int CustomViewGuide_widthRatio = 0x00000004;

        private styleable() {
        }
    }
}
