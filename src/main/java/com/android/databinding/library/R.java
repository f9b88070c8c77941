package com.android.databinding.library;

public final class R {
    public R() {
    }

    public static final class layout {
        public static final int notification_action = 2131427663;
        public static final int notification_action_tombstone = 2131427664;
        public static final int notification_template_custom_big = 2131427672;
        public static final int notification_template_icon_group = 2131427673;
        public static final int notification_template_part_chronometer = 2131427677;
        public static final int notification_template_part_time = 2131427678;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296287;
        public static final int action_divider = 2131296289;
        public static final int action_image = 2131296291;
        public static final int action_text = 2131296298;
        public static final int actions = 2131296302;
        public static final int async = 2131296349;
        public static final int blocking = 2131296389;
        public static final int chronometer = 2131296543;
        public static final int forever = 2131296825;
        public static final int icon = 2131296910;
        public static final int icon_group = 2131296916;
        public static final int info = 2131296953;
        public static final int italic = 2131296976;
        public static final int line1 = 2131297003;
        public static final int line3 = 2131297004;
        public static final int normal = 2131297147;
        public static final int notification_background = 2131297149;
        public static final int notification_main_column = 2131297150;
        public static final int notification_main_column_container = 2131297151;
        public static final int right_icon = 2131297369;
        public static final int right_side = 2131297370;
        public static final int text = 2131297520;
        public static final int text2 = 2131297522;
        public static final int time = 2131297560;
        public static final int title = 2131297567;
        public static final int dataBinding = 2131296644;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231552;
        public static final int notification_bg = 2131231553;
        public static final int notification_bg_low = 2131231554;
        public static final int notification_bg_low_normal = 2131231555;
        public static final int notification_bg_low_pressed = 2131231556;
        public static final int notification_bg_normal = 2131231557;
        public static final int notification_bg_normal_pressed = 2131231558;
        public static final int notification_icon_background = 2131231559;
        public static final int notification_template_icon_bg = 2131231560;
        public static final int notification_template_icon_low_bg = 2131231561;
        public static final int notification_tile_bg = 2131231562;
        public static final int notify_panel_notification_icon_bg = 2131231563;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165342;
        public static final int compat_button_inset_vertical_material = 2131165343;
        public static final int compat_button_padding_horizontal_material = 2131165344;
        public static final int compat_button_padding_vertical_material = 2131165345;
        public static final int compat_control_corner_material = 2131165346;
        public static final int notification_action_icon_size = 2131165520;
        public static final int notification_action_text_size = 2131165521;
        public static final int notification_big_circle_margin = 2131165522;
        public static final int notification_content_margin_start = 2131165523;
        public static final int notification_large_icon_height = 2131165524;
        public static final int notification_large_icon_width = 2131165525;
        public static final int notification_main_column_padding_top = 2131165526;
        public static final int notification_media_narrow_margin = 2131165527;
        public static final int notification_right_icon_size = 2131165528;
        public static final int notification_right_side_padding_top = 2131165529;
        public static final int notification_small_icon_background_padding = 2131165530;
        public static final int notification_small_icon_size_as_large = 2131165531;
        public static final int notification_subtext_size = 2131165532;
        public static final int notification_top_pad = 2131165533;
        public static final int notification_top_pad_large_text = 2131165534;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099989;
        public static final int notification_icon_bg_color = 2131099991;
        public static final int ripple_material_light = 2131100032;
        public static final int secondary_text_default_material_light = 2131100035;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130968864;
        public static final int fontProviderAuthority = 2130968866;
        public static final int fontProviderCerts = 2130968867;
        public static final int fontProviderFetchStrategy = 2130968868;
        public static final int fontProviderFetchTimeout = 2130968869;
        public static final int fontProviderPackage = 2130968870;
        public static final int fontProviderQuery = 2130968871;
        public static final int fontStyle = 2130968872;
        public static final int fontWeight = 2130968874;

        private attr() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820919;
        public static final int TextAppearance_Compat_Notification_Info = 2131820920;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820922;
        public static final int TextAppearance_Compat_Notification_Time = 2131820925;
        public static final int TextAppearance_Compat_Notification_Title = 2131820927;
        public static final int Widget_Compat_NotificationActionContainer = 2131821070;
        public static final int Widget_Compat_NotificationActionText = 2131821071;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131756247;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968864, 2130968872, 2130968873, 2130968874, 2130969274};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
