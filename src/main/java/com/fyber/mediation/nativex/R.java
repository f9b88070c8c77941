package com.fyber.mediation.nativex;

public final class R {

    public static final class layout {
        public static final int nativex_playercommon_player_view = 2131427655;
        public static final int nativex_reward_activity_ad_end_hor = 2131427656;
        public static final int nativex_reward_activity_ad_end_land = 2131427657;
        public static final int nativex_reward_activity_mvrewardvideo = 2131427658;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755153;

        private string() {
        }
    }

    public static final class id {
        public static final int nativex_playercommon_ll_loading = 2131297125;
        public static final int nativex_playercommon_ll_sur_container = 2131297126;
        public static final int nativex_playercommon_rl_root = 2131297127;
        public static final int nativex_reward_end_hor = 2131297128;
        public static final int nativex_reward_end_land = 2131297129;
        public static final int nativex_reward_pb = 2131297130;
        public static final int nativex_reward_rl_finish_close = 2131297131;
        public static final int nativex_reward_sound_switch = 2131297132;
        public static final int nativex_reward_tv_sound = 2131297133;
        public static final int nativex_reward_vfpv = 2131297134;
        public static final int nativex_reward_wv_screen = 2131297135;
        public static final int nativex_rl_play_page = 2131297136;
        public static final int progressBar = 2131297280;
        public static final int reward_activity_ad_end_hor_des_rl = 2131297339;
        public static final int reward_activity_ad_end_hor_des_rl_colse = 2131297340;
        public static final int reward_activity_ad_end_hor_des_rl_cta = 2131297341;
        public static final int reward_activity_ad_end_hor_des_rl_des = 2131297342;
        public static final int reward_activity_ad_end_hor_des_rl_gray_line = 2131297343;
        public static final int reward_activity_ad_end_hor_des_rl_hot = 2131297344;
        public static final int reward_activity_ad_end_hor_des_rl_icon = 2131297345;
        public static final int reward_activity_ad_end_hor_des_rl_icon_bg = 2131297346;
        public static final int reward_activity_ad_end_hor_des_rl_star = 2131297347;
        public static final int reward_activity_ad_end_hor_des_rl_title = 2131297348;
        public static final int reward_activity_ad_end_hor_img_rl = 2131297349;
        public static final int reward_activity_ad_end_hor_img_rl_ad = 2131297350;
        public static final int reward_activity_ad_end_hor_img_rl_img = 2131297351;
        public static final int reward_activity_ad_end_land_des_rl = 2131297352;
        public static final int reward_activity_ad_end_land_des_rl_colse = 2131297353;
        public static final int reward_activity_ad_end_land_des_rl_cta = 2131297354;
        public static final int reward_activity_ad_end_land_des_rl_des = 2131297355;
        public static final int reward_activity_ad_end_land_des_rl_gray_line = 2131297356;
        public static final int reward_activity_ad_end_land_des_rl_hot = 2131297357;
        public static final int reward_activity_ad_end_land_des_rl_icon = 2131297358;
        public static final int reward_activity_ad_end_land_des_rl_icon_bg = 2131297359;
        public static final int reward_activity_ad_end_land_des_rl_star = 2131297360;
        public static final int reward_activity_ad_end_land_des_rl_title = 2131297361;
        public static final int reward_activity_ad_end_land_img_rl = 2131297362;
        public static final int reward_activity_ad_end_land_img_rl_ad = 2131297363;
        public static final int reward_activity_ad_end_land_img_rl_img = 2131297364;
        public static final int reward_activity_ad_end_land_shape = 2131297365;

        private id() {
        }
    }

    public static final class drawable {
        public static final int nativex_cm_backward = 2131231507;
        public static final int nativex_cm_backward_disabled = 2131231508;
        public static final int nativex_cm_backward_nor = 2131231509;
        public static final int nativex_cm_backward_selected = 2131231510;
        public static final int nativex_cm_end_animation = 2131231511;
        public static final int nativex_cm_exits = 2131231512;
        public static final int nativex_cm_exits_nor = 2131231513;
        public static final int nativex_cm_exits_selected = 2131231514;
        public static final int nativex_cm_forward = 2131231515;
        public static final int nativex_cm_forward_disabled = 2131231516;
        public static final int nativex_cm_forward_nor = 2131231517;
        public static final int nativex_cm_forward_selected = 2131231518;
        public static final int nativex_cm_head = 2131231519;
        public static final int nativex_cm_highlight = 2131231520;
        public static final int nativex_cm_progress = 2131231521;
        public static final int nativex_cm_refresh = 2131231522;
        public static final int nativex_cm_refresh_nor = 2131231523;
        public static final int nativex_cm_refresh_selected = 2131231524;
        public static final int nativex_cm_tail = 2131231525;
        public static final int nativex_reward_activity_ad_end_land_des_rl_hot = 2131231526;
        public static final int nativex_reward_close = 2131231527;
        public static final int nativex_reward_download = 2131231528;
        public static final int nativex_reward_end_close_shape_oval = 2131231529;
        public static final int nativex_reward_end_land_shape = 2131231530;
        public static final int nativex_reward_end_pager_logo = 2131231531;
        public static final int nativex_reward_end_shape_bg = 2131231532;
        public static final int nativex_reward_end_shape_oval = 2131231533;
        public static final int nativex_reward_shape_btn = 2131231534;
        public static final int nativex_reward_shape_end_pager = 2131231535;
        public static final int nativex_reward_shape_progress = 2131231536;
        public static final int nativex_reward_sound_close = 2131231537;
        public static final int nativex_reward_sound_open = 2131231538;
        public static final int nativex_video_common_full_star = 2131231539;
        public static final int nativex_video_common_full_while_star = 2131231540;
        public static final int nativex_video_common_half_star = 2131231541;

        private drawable() {
        }
    }

    public static final class color {
        public static final int nativex_reward_black = 2131099978;
        public static final int nativex_reward_black_transparent = 2131099979;
        public static final int nativex_reward_cta_color = 2131099980;
        public static final int nativex_reward_end_pager_cta_color = 2131099981;
        public static final int nativex_reward_gray = 2131099982;
        public static final int nativex_reward_green = 2131099983;
        public static final int nativex_reward_line_one_color = 2131099984;
        public static final int nativex_reward_line_two_color = 2131099985;
        public static final int nativex_reward_six_black_transparent = 2131099986;
        public static final int nativex_reward_white = 2131099987;

        private color() {
        }
    }
}
