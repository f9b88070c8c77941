package com.fyber.inneractive.videokit;

public final class R
{
  public static final class layout
  {
    public static final int ia_buffering_overlay = 2131427569;
    public static final int ia_default_video_end_card = 2131427570;
    public static final int ia_error_overlay = 2131427571;
    public static final int ia_fullscreen_activity = 2131427572;
    public static final int ia_video_view = 2131427573;

    private layout() {}
  }
  
  public static final class drawable
  {
    public static final int bg_circle_overlay = 2131230854;
    public static final int bg_gray = 2131230855;
    public static final int bg_text_overlay = 2131230872;
    public static final int ia_close = 2131231112;
    public static final int ia_collapse = 2131231113;
    public static final int ia_expand = 2131231114;
    public static final int ia_heart = 2131231115;
    public static final int ia_ib_background = 2131231116;
    public static final int ia_ib_close = 2131231117;
    public static final int ia_ib_left_arrow = 2131231118;
    public static final int ia_ib_refresh = 2131231119;
    public static final int ia_ib_right_arrow = 2131231120;
    public static final int ia_ib_unleft_arrow = 2131231121;
    public static final int ia_ib_unright_arrow = 2131231122;
    public static final int ia_ic_error = 2131231123;
    public static final int ia_mute = 2131231124;
    public static final int ia_play = 2131231125;
    public static final int ia_progress_bar_drawable = 2131231126;
    public static final int ia_round_overlay_bg = 2131231127;
    public static final int ia_sel_expand_collapse = 2131231128;
    public static final int ia_sel_mute = 2131231129;
    public static final int ia_unmute = 2131231130;
    
    private drawable() {}
  }
  
  public static final class id
  {
    public static final int ia_ad_content = 2131296892;
    public static final int ia_b_end_card_call_to_action = 2131296893;
    public static final int ia_buffering_overlay = 2131296894;
    public static final int ia_default_endcard_video_overlay = 2131296895;
    public static final int ia_endcard_video_overlay = 2131296896;
    public static final int ia_error_overlay = 2131296897;
    public static final int ia_iv_close_button = 2131296898;
    public static final int ia_iv_end_card_play_button = 2131296899;
    public static final int ia_iv_expand_collapse_button = 2131296900;
    public static final int ia_iv_last_frame = 2131296901;
    public static final int ia_iv_mute_button = 2131296902;
    public static final int ia_iv_play_button = 2131296903;
    public static final int ia_paused_video_overlay = 2131296904;
    public static final int ia_texture_view_host = 2131296905;
    public static final int ia_tv_call_to_action = 2131296906;
    public static final int ia_tv_remaining_time = 2131296907;
    public static final int ia_tv_skip = 2131296908;
    public static final int ia_video_progressbar = 2131296909;
    public static final int inneractive_vast_endcard_static = 2131296957;
    public static final int inneractive_webview_internal_browser = 2131296958;
    public static final int inneractive_webview_mraid = 2131296959;
    public static final int inneractive_webview_vast_endcard = 2131296960;
    public static final int inneractive_webview_vast_vpaid = 2131296961;
    
    private id() {}
  }

  public static final class string
  {
    public static final int ia_default_video_cta_text = 2131755687;
    public static final int ia_str_video_error = 2131755688;
    public static final int ia_video_before_skip_format = 2131755689;
    public static final int ia_video_replay_text = 2131755690;
    public static final int ia_video_skip_text = 2131755691;
    
    private string() {}
  }
  
  public static final class color
  {
    public static final int ia_endcard_background = 2131099923;
    public static final int ia_endcard_gray = 2131099924;
    public static final int ia_fullscreen_background = 2131099925;
    public static final int ia_mraid_expanded_dimmed_bk = 2131099926;
    public static final int ia_overlay_bg_color = 2131099927;
    public static final int ia_overlay_stroke_color = 2131099928;
    public static final int ia_video_background_color = 2131099929;
    public static final int ia_video_overlay_stroke = 2131099930;
    public static final int ia_video_overlay_text = 2131099931;
    public static final int ia_video_overlay_text_background = 2131099932;
    public static final int ia_video_overlay_text_background_pressed = 2131099933;
    public static final int ia_video_overlay_text_shadow = 2131099934;
    public static final int ia_video_progressbar = 2131099935;
    public static final int ia_video_progressbar_background = 2131099936;
    public static final int ia_video_transparent_overlay = 2131099937;
    
    private color() {}
  }
  
  public static final class dimen
  {
    public static final int ia_bg_corner_radius = 2131165442;
    public static final int ia_button_padding_lateral = 2131165443;
    public static final int ia_endcard_button_padding_vertical = 2131165444;
    public static final int ia_image_control_padding = 2131165445;
    public static final int ia_image_control_size = 2131165446;
    public static final int ia_inner_drawable_padding = 2131165447;
    public static final int ia_overlay_control_margin = 2131165448;
    public static final int ia_overlay_stroke_width = 2131165449;

    public static final int ia_play_button_size = 2131165450;
    public static final int ia_progress_bar_height = 2131165451;
    public static final int ia_round_control_padding = 2131165452;
    public static final int ia_round_control_size = 2131165453;
    public static final int ia_video_control_margin = 2131165454;
    public static final int ia_video_overlay_button_width = 2131165455;

    public static final int ia_video_overlay_text_large = 2131165456;
    public static final int ia_video_overlay_text_small = 2131165457;
    public static final int ia_video_text_padding = 2131165458;
    
    private dimen() {}
  }
  
  public static final class integer
  {
    public static final int ia_ib_button_size_dp = 2131361804;
    public static final int ia_ib_toolbar_height_dp = 2131361805;
    
    private integer() {}
  }

  public static final class style
  {
    public static final int ia_bottom_left_overlay = 2131821109;
    public static final int ia_bottom_right_overlay = 2131821110;
    public static final int ia_expand_collapse_button_style = 2131821111;
    public static final int ia_mute_button_style = 2131821112;
    public static final int ia_play_button_style = 2131821113;
    public static final int ia_top_left_overlay = 2131821114;
    public static final int ia_top_right_overlay = 2131821115;
    public static final int ia_tv_call_to_action_style = 2131821116;
    public static final int ia_tv_remaining_time_style = 2131821117;
    public static final int ia_tv_skip_style = 2131821118;
    public static final int ia_video_overlay_text_view = 2131821119;
    public static final int ia_video_progressbar_style = 2131821120;
    public static final int InneractiveAppTheme_Home = 2131820759;
    
    private style() {}
  }
}
