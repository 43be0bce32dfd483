package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968628;
        public static int font = 2130969162;
        public static int fontProviderAuthority = 2130969164;
        public static int fontProviderCerts = 2130969165;
        public static int fontProviderFetchStrategy = 2130969167;
        public static int fontProviderFetchTimeout = 2130969168;
        public static int fontProviderPackage = 2130969169;
        public static int fontProviderQuery = 2130969170;
        public static int fontStyle = 2130969172;
        public static int fontVariationSettings = 2130969173;
        public static int fontWeight = 2130969174;
        public static int ttcIndex = 2130970006;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100780;
        public static int notification_icon_bg_color = 2131100781;
        public static int ripple_material_light = 2131100813;
        public static int secondary_text_default_material_light = 2131100822;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165275;
        public static int compat_button_inset_vertical_material = 2131165276;
        public static int compat_button_padding_horizontal_material = 2131165277;
        public static int compat_button_padding_vertical_material = 2131165278;
        public static int compat_control_corner_material = 2131165279;
        public static int compat_notification_large_icon_max_height = 2131165280;
        public static int compat_notification_large_icon_max_width = 2131165281;
        public static int notification_action_icon_size = 2131166243;
        public static int notification_action_text_size = 2131166244;
        public static int notification_big_circle_margin = 2131166245;
        public static int notification_content_margin_start = 2131166246;
        public static int notification_large_icon_height = 2131166247;
        public static int notification_large_icon_width = 2131166248;
        public static int notification_main_column_padding_top = 2131166249;
        public static int notification_media_narrow_margin = 2131166250;
        public static int notification_right_icon_size = 2131166251;
        public static int notification_right_side_padding_top = 2131166252;
        public static int notification_small_icon_background_padding = 2131166253;
        public static int notification_small_icon_size_as_large = 2131166254;
        public static int notification_subtext_size = 2131166255;
        public static int notification_top_pad = 2131166256;
        public static int notification_top_pad_large_text = 2131166257;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231109;
        public static int notification_bg = 2131231110;
        public static int notification_bg_low = 2131231111;
        public static int notification_bg_low_normal = 2131231112;
        public static int notification_bg_low_pressed = 2131231113;
        public static int notification_bg_normal = 2131231114;
        public static int notification_bg_normal_pressed = 2131231115;
        public static int notification_icon_background = 2131231116;
        public static int notification_template_icon_bg = 2131231118;
        public static int notification_template_icon_low_bg = 2131231119;
        public static int notification_tile_bg = 2131231120;
        public static int notify_panel_notification_icon_bg = 2131231121;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131361862;
        public static int action_divider = 2131361864;
        public static int action_image = 2131361865;
        public static int action_text = 2131361871;
        public static int actions = 2131361872;
        public static int async = 2131361892;
        public static int blocking = 2131361914;
        public static int chronometer = 2131361954;
        public static int forever = 2131362059;
        public static int icon = 2131362086;
        public static int icon_group = 2131362087;
        public static int info = 2131362110;
        public static int italic = 2131362117;
        public static int line1 = 2131362136;
        public static int line3 = 2131362137;
        public static int normal = 2131362233;
        public static int notification_background = 2131362235;
        public static int notification_main_column = 2131362236;
        public static int notification_main_column_container = 2131362237;
        public static int right_icon = 2131362296;
        public static int right_side = 2131362297;
        public static int tag_transition_group = 2131362403;
        public static int tag_unhandled_key_event_manager = 2131362404;
        public static int tag_unhandled_key_listeners = 2131362405;
        public static int text = 2131362408;
        public static int text2 = 2131362409;
        public static int time = 2131362436;
        public static int title = 2131362437;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427403;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558528;
        public static int notification_action_tombstone = 2131558529;
        public static int notification_template_custom_big = 2131558530;
        public static int notification_template_icon_group = 2131558531;
        public static int notification_template_part_chronometer = 2131558532;
        public static int notification_template_part_time = 2131558533;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131951947;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017671;
        public static int TextAppearance_Compat_Notification_Info = 2132017672;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017673;
        public static int TextAppearance_Compat_Notification_Time = 2132017674;
        public static int TextAppearance_Compat_Notification_Title = 2132017675;
        public static int Widget_Compat_NotificationActionContainer = 2132018095;
        public static int Widget_Compat_NotificationActionText = 2132018096;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968628, 2130969283};
        public static int[] FontFamily = {2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969162, 2130969172, 2130969173, 2130969174, 2130970006};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
