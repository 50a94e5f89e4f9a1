/*
 * Holds a fixed table of int constants, one per drawable name, which other code passes around in
 * place of the names. Every value has 0x7f07 as its top 16 bits. That follows the Android resource
 * ID layout: the top byte is the package id, the next byte is the resource type and the low 16
 * bits are the entry index. The class has no state beyond these constants and cannot be
 * instantiated, so it is used only by reading its static fields. Each field is a compile-time
 * constant, so callers compiled against it hold the number itself, not a link to the field.
 */
package com.tb.mob;

/**
 * Only static constants are declared and the class is final, so nothing here can be subclassed or
 * extended. The $ in the name is an ordinary identifier character, so source code writes
 * R$drawable.abc_btn_check_material and reflection finds the class as com.tb.mob.R$drawable.
 */
public final class R$drawable {
  /**
   * Worked decode of the first entry: 0x7f070006 splits into package byte 0x7f, type byte 0x07 and
   * entry index 0x0006. In decimal, 0x7f070000 is 2131165184 and adding 6 gives 2131165190. That
   * decimal form is what a printed int shows, so search for it when tracing a logged value back to
   * a field.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  /**
   * These fields are static final ints with constant initializers, so javac copies each value into
   * every class that reads it, and the values can be used as switch case labels. If a value here
   * changes, a caller that is not recompiled keeps the old number. Two fields with equal values
   * used as labels in one switch fail to compile.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  public static final int abc_btn_borderless_material = 0x7f070008;
  public static final int abc_btn_check_material = 0x7f070009;
  /**
   * abc_btn_check_material and abc_btn_check_material_anim are separate constants with
   * neighbouring values, 0x7f070009 and 0x7f07000a. Code that wants the _anim form must name that
   * field, because no rule in this class maps one field to the other.
   */
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  /**
   * Digits at the end of a name belong only to the name and do not match the value.
   * abc_btn_check_to_on_mtrl_000 is 0x7f07000b and abc_btn_check_to_on_mtrl_015 is 0x7f07000c, one
   * apart, not fifteen.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  public static final int abc_btn_colored_material = 0x7f07000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  public static final int abc_btn_radio_material = 0x7f07000f;
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  /**
   * The same holds here: _00001 and _00012 give 0x7f070013 and 0x7f070014. A frame number in a
   * name cannot be added to a base ID to reach another entry.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  public static final int abc_cab_background_top_material = 0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  public static final int abc_control_background_material = 0x7f070018;
  public static final int abc_dialog_material_background = 0x7f070019;
  public static final int abc_edit_text_material = 0x7f07001a;
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  public static final int abc_ic_clear_material = 0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  public static final int abc_ic_search_api_material = 0x7f070026;
  public static final int abc_ic_voice_search_api_material = 0x7f070027;
  /**
   * The holo_dark and holo_light pairs sit next to each other only because their names sort
   * together. Choosing a theme variant means picking the other field by name, not adding or
   * subtracting one.
   */
  public static final int abc_item_background_holo_dark = 0x7f070028;
  public static final int abc_item_background_holo_light = 0x7f070029;
  public static final int abc_list_divider_material = 0x7f07002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
  public static final int abc_list_focused_holo = 0x7f07002c;
  public static final int abc_list_longpressed_holo = 0x7f07002d;
  public static final int abc_list_pressed_holo_dark = 0x7f07002e;
  public static final int abc_list_pressed_holo_light = 0x7f07002f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
  public static final int abc_list_selector_holo_dark = 0x7f070034;
  public static final int abc_list_selector_holo_light = 0x7f070035;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
  public static final int abc_popup_background_mtrl_mult = 0x7f070037;
  public static final int abc_ratingbar_indicator_material = 0x7f070038;
  public static final int abc_ratingbar_material = 0x7f070039;
  public static final int abc_ratingbar_small_material = 0x7f07003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
  public static final int abc_seekbar_thumb_material = 0x7f070040;
  public static final int abc_seekbar_tick_mark_material = 0x7f070041;
  public static final int abc_seekbar_track_material = 0x7f070042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
  public static final int abc_spinner_textfield_background_material = 0x7f070044;
  public static final int abc_star_black_48dp = 0x7f070045;
  public static final int abc_star_half_black_48dp = 0x7f070046;
  public static final int abc_switch_thumb_material = 0x7f070047;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
  public static final int abc_tab_indicator_material = 0x7f070049;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
  public static final int abc_text_cursor_material = 0x7f07004b;
  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
  public static final int abc_textfield_search_material = 0x7f070053;
  public static final int abc_vector_test = 0x7f070054;
  /**
   * avd_hide_password and avd_show_password are two independent IDs. Code that toggles between
   * them must store or compare the exact constant it last used, since int equality is the only
   * relation this class defines between them.
   */
  public static final int avd_hide_password = 0x7f070055;
  public static final int avd_show_password = 0x7f070056;
  /**
   * The btn_checkbox and btn_radio names each appear both on their own and in a _to_..._animation
   * form, all as distinct constants. For example, btn_radio_off_mtrl is 0x7f07005b and
   * btn_radio_off_to_on_mtrl_animation is 0x7f07005c.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f070057;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070058;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070059;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07005a;
  public static final int btn_radio_off_mtrl = 0x7f07005b;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07005c;
  public static final int btn_radio_on_mtrl = 0x7f07005d;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07005e;
  public static final int button_selectors_warn_affirm = 0x7f07005f;
  public static final int design_fab_background = 0x7f070060;
  public static final int design_ic_visibility = 0x7f070061;
  public static final int design_ic_visibility_off = 0x7f070062;
  public static final int design_password_eye = 0x7f070063;
  public static final int design_snackbar_background = 0x7f070064;
  /**
   * The three download_confirm_background entries are separate IDs for confirm, landscape and
   * portrait. Code choosing by screen orientation must branch and pick a field, because the values
   * 0x7f070065 to 0x7f070067 follow name order, not orientation.
   */
  public static final int download_confirm_background_confirm = 0x7f070065;
  public static final int download_confirm_background_landscape = 0x7f070066;
  public static final int download_confirm_background_portrait = 0x7f070067;
  /**
   * Entries with the dy_ prefix start here at 0x7f070068. As far as this class goes, dy_back_icon
   * and dy_back_icon_black are unrelated ints, and no flag bit marks the _black form.
   */
  public static final int dy_back_icon = 0x7f070068;
  public static final int dy_back_icon_black = 0x7f070069;
  public static final int dy_blue_btn_bg = 0x7f07006a;
  public static final int dy_close_icon = 0x7f07006b;
  public static final int dy_close_icon_black = 0x7f07006c;
  /**
   * dy_coner_16_all_bg (0x7f07006d) and dy_corner_16_bg (0x7f07006e) are two different fields
   * whose names differ by more than a suffix. A caller must use the exact spelling, and renaming
   * either field breaks every reference to it at compile time.
   */
  public static final int dy_coner_16_all_bg = 0x7f07006d;
  public static final int dy_corner_16_bg = 0x7f07006e;
  public static final int dy_corner_8 = 0x7f07006f;
  public static final int dy_grey_btn_bg = 0x7f070070;
  public static final int dy_helper_laugh = 0x7f070071;
  public static final int dy_helper_red_make_task = 0x7f070072;
  public static final int dy_helper_white_c_14_bg = 0x7f070073;
  public static final int dy_little_game_top = 0x7f070074;
  public static final int dy_loading_bg = 0x7f070075;
  public static final int dy_loading_grey_circle_normal = 0x7f070076;
  public static final int dy_loading_yellow_circle_select = 0x7f070077;
  public static final int dy_progress_bar_download = 0x7f070078;
  public static final int dy_recommend_guide = 0x7f070079;
  /**
   * The numbered dy_recommend_item_bg_1 to _3 values run 0x7f07007a, 0x7f07007b and 0x7f07007c.
   * Code that picks one by position should map the index through an explicit array of these three
   * fields. Computing dy_recommend_item_bg_1 + i works only while the values stay consecutive.
   */
  public static final int dy_recommend_item_bg_1 = 0x7f07007a;
  public static final int dy_recommend_item_bg_2 = 0x7f07007b;
  public static final int dy_recommend_item_bg_3 = 0x7f07007c;
  public static final int dy_refresh_black = 0x7f07007d;
  public static final int dy_sdk_title_bg = 0x7f07007e;
  public static final int dy_sdk_white_c_4_bg = 0x7f07007f;
  public static final int dy_small_icon = 0x7f070080;
  /**
   * gdt_ic_express_pause and gdt_ic_express_play are 0x7f070081 and 0x7f070082, while the next
   * field, ic_clock_black_24dp, is 0x7f070089. That step of 7 shows the entry indexes here are
   * ordered but not dense.
   */
  public static final int gdt_ic_express_pause = 0x7f070081;
  public static final int gdt_ic_express_play = 0x7f070082;
  public static final int ic_clock_black_24dp = 0x7f070089;
  public static final int ic_download_confirm_close = 0x7f07008a;
  public static final int ic_exit_page_arrow = 0x7f07008b;
  public static final int ic_keyboard_black_24dp = 0x7f07008c;
  /**
   * Another step: ic_keyboard_black_24dp is 0x7f07008c and ic_mtrl_checked_circle is 0x7f070090.
   * Counting fields from the top of the table therefore does not give an entry's index.
   */
  public static final int ic_mtrl_checked_circle = 0x7f070090;
  public static final int ic_mtrl_chip_checked_black = 0x7f070091;
  public static final int ic_mtrl_chip_checked_circle = 0x7f070092;
  public static final int ic_mtrl_chip_close_circle = 0x7f070093;
  /**
   * The three kasd_ entries sort ahead of the ksad_ block because ka comes before ks. The names
   * are used exactly as written, and a reflective lookup such as Class.getField throws
   * NoSuchFieldException for any other spelling.
   */
  public static final int kasd_news_detail_expand_icon = 0x7f070094;
  public static final int kasd_news_more_icon = 0x7f070095;
  public static final int kasd_tube_lock_icon = 0x7f070096;
  /**
   * The ksad_ block begins here at 0x7f070097 (decimal 2131165335) and fills most of the table.
   * Its entries share the same package and type bytes as every other entry, so the prefix leaves
   * no mark in the value.
   */
  public static final int ksad_ad_dislike_bottom = 0x7f070097;
  public static final int ksad_ad_dislike_gray = 0x7f070098;
  public static final int ksad_ad_hand = 0x7f070099;
  public static final int ksad_ad_icon = 0x7f07009a;
  public static final int ksad_ad_live_end = 0x7f07009b;
  public static final int ksad_api_default_app_icon = 0x7f07009c;
  public static final int ksad_arrow_left = 0x7f07009d;
  public static final int ksad_author_circle = 0x7f07009e;
  public static final int ksad_author_icon_bg = 0x7f07009f;
  public static final int ksad_author_live_tip = 0x7f0700a0;
  public static final int ksad_blur_def_bg = 0x7f0700a1;
  public static final int ksad_bottom_ad_tag_icon = 0x7f0700a2;
  public static final int ksad_bottom_adtag_bg = 0x7f0700a3;
  public static final int ksad_btn_arrow_gray = 0x7f0700a4;
  public static final int ksad_btn_arrow_light = 0x7f0700a5;
  public static final int ksad_button_bg = 0x7f0700a6;
  public static final int ksad_click_wave_bg = 0x7f0700a7;
  public static final int ksad_close_bg = 0x7f0700a8;
  /**
   * Many ksad_ entries come as a base name plus a name carrying _night, for example
   * ksad_comment_bottom_ad_bg at 0x7f0700a9 and ksad_comment_bottom_ad_night_bg at 0x7f0700aa. The
   * _night marker is not always at the end, so a lookup that builds the night name by appending
   * _night would miss this pair.
   */
  public static final int ksad_comment_bottom_ad_bg = 0x7f0700a9;
  public static final int ksad_comment_bottom_ad_night_bg = 0x7f0700aa;
  public static final int ksad_comment_bottom_ad_panel_close_img = 0x7f0700ab;
  public static final int ksad_comment_bottom_ad_panel_close_img_night = 0x7f0700ac;
  public static final int ksad_comment_bottom_link_btn_bg = 0x7f0700ad;
  public static final int ksad_compliance_view_bg = 0x7f0700ae;
  public static final int ksad_compliance_white_bg = 0x7f0700af;
  public static final int ksad_content_ad_dislike_bottom = 0x7f0700b0;
  public static final int ksad_content_alliance_detail_bottom_bg = 0x7f0700b1;
  public static final int ksad_content_bottom_bg = 0x7f0700b2;
  public static final int ksad_content_bottom_ec_red = 0x7f0700b3;
  public static final int ksad_content_detail_wallpaper_enter_bg = 0x7f0700b4;
  public static final int ksad_content_draw_force_look_icon = 0x7f0700b5;
  public static final int ksad_content_feed_home_item_bg = 0x7f0700b6;
  /**
   * Worked pair: ksad_content_feed_item_close is 0x7f0700b7 (2131165367) and its _night form is
   * 0x7f0700b8 (2131165368). They are adjacent only through name order, so any day/night choice
   * belongs in an explicit branch or map over both fields.
   */
  public static final int ksad_content_feed_item_close = 0x7f0700b7;
  public static final int ksad_content_feed_item_close_night = 0x7f0700b8;
  public static final int ksad_content_feed_item_video_bottom_bg = 0x7f0700b9;
  public static final int ksad_content_feed_item_video_dislike_img = 0x7f0700ba;
  public static final int ksad_content_feed_item_video_title_bg = 0x7f0700bb;
  public static final int ksad_content_feed_play = 0x7f0700bc;
  public static final int ksad_content_feed_right_arrow = 0x7f0700bd;
  public static final int ksad_content_logo_bg = 0x7f0700be;
  public static final int ksad_content_more_report_dislike_content_item_bg = 0x7f0700bf;
  public static final int ksad_content_more_report_dislike_content_item_bg_night = 0x7f0700c0;
  public static final int ksad_content_navi_back = 0x7f0700c1;
  public static final int ksad_content_network_error = 0x7f0700c2;
  /**
   * The ksad_convert_ entries form two parallel sets of three, app and h5: 0x7f0700c3 to
   * 0x7f0700c5 and 0x7f0700c6 to 0x7f0700c8. Matching members of the two sets differ by 3 here,
   * but that offset comes from sorting and is declared nowhere.
   */
  public static final int ksad_convert_app_icon_blank = 0x7f0700c3;
  public static final int ksad_convert_app_icon_white = 0x7f0700c4;
  public static final int ksad_convert_app_small_icon_blue = 0x7f0700c5;
  public static final int ksad_convert_h5_icon_blank = 0x7f0700c6;
  public static final int ksad_convert_h5_icon_white = 0x7f0700c7;
  public static final int ksad_convert_h5_small_icon_blue = 0x7f0700c8;
  public static final int ksad_coupon_dialog_action_btn_bg = 0x7f0700c9;
  public static final int ksad_coupon_dialog_bg = 0x7f0700ca;
  public static final int ksad_coupon_entry_close_img = 0x7f0700cb;
  public static final int ksad_default_ad_author_icon = 0x7f0700cc;
  public static final int ksad_default_app_icon = 0x7f0700cd;
  public static final int ksad_dialog_left_button_bg = 0x7f0700ce;
  public static final int ksad_dialog_panel_bg = 0x7f0700cf;
  public static final int ksad_dialog_right_button_bg = 0x7f0700d0;
  public static final int ksad_download_progress_mask_bg = 0x7f0700d1;
  public static final int ksad_draw_bottom_bg = 0x7f0700d2;
  public static final int ksad_draw_card_close = 0x7f0700d3;
  public static final int ksad_draw_card_white_bg = 0x7f0700d4;
  public static final int ksad_draw_concert_light_bg = 0x7f0700d5;
  public static final int ksad_draw_convert_light_press = 0x7f0700d6;
  public static final int ksad_draw_convert_light_unpress = 0x7f0700d7;
  public static final int ksad_draw_convert_normal_bg = 0x7f0700d8;
  public static final int ksad_draw_download_progress = 0x7f0700d9;
  public static final int ksad_draw_follow_arrow_down = 0x7f0700da;
  public static final int ksad_draw_follow_btn_bg = 0x7f0700db;
  public static final int ksad_draw_force_look_bg = 0x7f0700dc;
  public static final int ksad_draw_live_actionbar_shop_bg = 0x7f0700dd;
  public static final int ksad_draw_live_bottom_base_bg = 0x7f0700de;
  public static final int ksad_draw_live_button_bg = 0x7f0700df;
  public static final int ksad_edittext_background = 0x7f0700e0;
  public static final int ksad_emotion_loading = 0x7f0700e1;
  public static final int ksad_enter_5_like = 0x7f0700e2;
  public static final int ksad_entry_5_video_bg = 0x7f0700e3;
  public static final int ksad_entry_arrow = 0x7f0700e4;
  /**
   * ksad_entry_bg_black, _black_pressed and _black_selector are three distinct IDs, 0x7f0700e6 to
   * 0x7f0700e8, and the gray set repeats the pattern at 0x7f0700e9 to 0x7f0700eb. The int carries
   * no state bits, so whichever of the three a caller passes is the only resource it gets.
   */
  public static final int ksad_entry_bg_ad_bottom = 0x7f0700e5;
  public static final int ksad_entry_bg_black = 0x7f0700e6;
  public static final int ksad_entry_bg_black_pressed = 0x7f0700e7;
  public static final int ksad_entry_bg_black_selector = 0x7f0700e8;
  public static final int ksad_entry_bg_gray = 0x7f0700e9;
  public static final int ksad_entry_bg_gray_pressed = 0x7f0700ea;
  public static final int ksad_entry_bg_gray_selector = 0x7f0700eb;
  public static final int ksad_entry_duration_bg = 0x7f0700ec;
  public static final int ksad_entry_item_ad_button_bg = 0x7f0700ed;
  public static final int ksad_entry_item_ad_button_bg_selector = 0x7f0700ee;
  public static final int ksad_entry_item_ad_button_focus_bg = 0x7f0700ef;
  public static final int ksad_entry_item_ad_button_focus_pressed_bg = 0x7f0700f0;
  public static final int ksad_entry_like = 0x7f0700f1;
  public static final int ksad_entry_lookmore_black_bg = 0x7f0700f2;
  /**
   * ksad_entry_play and ksad_entrybig_play follow the same triple pattern. The
   * ksad_entryitem4_play and ksad_entryitem5_play entries after them have one ID each, so not
   * every play name has _pressed or _selector companions.
   */
  public static final int ksad_entry_play = 0x7f0700f3;
  public static final int ksad_entry_play_pressed = 0x7f0700f4;
  public static final int ksad_entry_play_selector = 0x7f0700f5;
  public static final int ksad_entrybig_play = 0x7f0700f6;
  public static final int ksad_entrybig_play_pressed = 0x7f0700f7;
  public static final int ksad_entrybig_play_selector = 0x7f0700f8;
  public static final int ksad_entryitem4_play = 0x7f0700f9;
  public static final int ksad_entryitem5_play = 0x7f0700fa;
  public static final int ksad_entryitem_top_bg = 0x7f0700fb;
  public static final int ksad_entrytitle_arrow = 0x7f0700fc;
  public static final int ksad_entrytitle_arrow_night = 0x7f0700fd;
  public static final int ksad_feed_actionbar_before_bg = 0x7f0700fe;
  public static final int ksad_feed_actionbar_cover_bg = 0x7f0700ff;
  public static final int ksad_feed_actionbar_cover_normal = 0x7f070100;
  public static final int ksad_feed_actionbar_cover_pressed = 0x7f070101;
  public static final int ksad_feed_actionbar_h5_cover = 0x7f070102;
  public static final int ksad_feed_app_download_before_bg = 0x7f070103;
  public static final int ksad_feed_app_h5_before_bg = 0x7f070104;
  public static final int ksad_feed_biserial_bg = 0x7f070105;
  public static final int ksad_feed_download_progress = 0x7f070106;
  public static final int ksad_feed_download_progress_novel = 0x7f070107;
  public static final int ksad_feed_immerse_image_bg = 0x7f070108;
  public static final int ksad_feed_immerse_video_bg = 0x7f070109;
  public static final int ksad_feed_item_cover_bg = 0x7f07010a;
  public static final int ksad_feed_item_cover_bg_night = 0x7f07010b;
  public static final int ksad_feed_item_cover_large_bg = 0x7f07010c;
  public static final int ksad_feed_item_cover_large_bg_night = 0x7f07010d;
  public static final int ksad_feed_item_cover_small_bg = 0x7f07010e;
  public static final int ksad_feed_item_cover_small_bg_night = 0x7f07010f;
  /**
   * The ksad_feed_item_covert_btn_ names combine up to three choices: finish or idle, normal or
   * selected, and with or without _night. In this table only the idle forms have _night variants,
   * so code choosing a night variant for a finish state has no field to pick.
   */
  public static final int ksad_feed_item_covert_btn_finish_bg = 0x7f070110;
  public static final int ksad_feed_item_covert_btn_finish_normal_bg = 0x7f070111;
  public static final int ksad_feed_item_covert_btn_finish_selected_bg = 0x7f070112;
  public static final int ksad_feed_item_covert_btn_idle_bg = 0x7f070113;
  public static final int ksad_feed_item_covert_btn_idle_bg_night = 0x7f070114;
  public static final int ksad_feed_item_covert_btn_idle_normal_bg = 0x7f070115;
  public static final int ksad_feed_item_covert_btn_idle_normal_bg_night = 0x7f070116;
  public static final int ksad_feed_item_covert_btn_idle_selected_bg = 0x7f070117;
  public static final int ksad_feed_item_covert_btn_idle_selected_bg_night = 0x7f070118;
  public static final int ksad_feed_item_single_large_covert_btn_bg = 0x7f070119;
  public static final int ksad_feed_item_single_large_covert_btn_normal_bg = 0x7f07011a;
  public static final int ksad_feed_item_single_large_covert_btn_selected_bg = 0x7f07011b;
  public static final int ksad_feed_novel_bg = 0x7f07011c;
  public static final int ksad_feed_novel_bottom_bg = 0x7f07011d;
  public static final int ksad_feed_shake_bg = 0x7f07011e;
  public static final int ksad_feed_wallpaper_like_selected = 0x7f07011f;
  public static final int ksad_feed_wallpaper_like_unselected = 0x7f070120;
  public static final int ksad_feed_wallpaper_video_like_item = 0x7f070121;
  public static final int ksad_feed_webview_bg = 0x7f070122;
  public static final int ksad_feedback_submit_btn_gb = 0x7f070123;
  public static final int ksad_feedback_submit_btn_gb_pressed = 0x7f070124;
  public static final int ksad_feedback_submit_btn_gb_selector = 0x7f070125;
  /**
   * Most ksad_func_button_ names pair a base field with a _night field.
   * ksad_func_button_photo_share_2, however, sits next to ksad_func_button_photo_share_night,
   * which has no _2. A helper that builds night names by appending _night to the base would not
   * find that field.
   */
  public static final int ksad_func_button_media_share = 0x7f070126;
  public static final int ksad_func_button_media_share_night = 0x7f070127;
  public static final int ksad_func_button_photo_author_shield = 0x7f070128;
  public static final int ksad_func_button_photo_author_shield_night = 0x7f070129;
  public static final int ksad_func_button_photo_report_dislike = 0x7f07012a;
  public static final int ksad_func_button_photo_report_dislike_night = 0x7f07012b;
  public static final int ksad_func_button_photo_report_dislike_panel_close = 0x7f07012c;
  public static final int ksad_func_button_photo_report_dislike_panel_close_night = 0x7f07012d;
  public static final int ksad_func_button_photo_share_2 = 0x7f07012e;
  public static final int ksad_func_button_photo_share_night = 0x7f07012f;
  public static final int ksad_home_banner_ad_link_btn = 0x7f070130;
  public static final int ksad_home_banner_bg = 0x7f070131;
  public static final int ksad_home_banner_close_img = 0x7f070132;
  public static final int ksad_home_feed_item_like_icon = 0x7f070133;
  public static final int ksad_home_tab_color = 0x7f070134;
  /**
   * The ksad_horizontal_ group, 0x7f070135 through 0x7f07014a, mixes horizontal_detail_ and
   * horizontal_feed_ names for like, pause, play and watch items. The values carry no bit that
   * tells detail from feed.
   */
  public static final int ksad_horizontal_back_btn = 0x7f070135;
  public static final int ksad_horizontal_detail_bottom_bg = 0x7f070136;
  public static final int ksad_horizontal_detail_item_video_watch_item = 0x7f070137;
  public static final int ksad_horizontal_detail_kuaikandian_water_mark = 0x7f070138;
  public static final int ksad_horizontal_detail_related_cover_bg = 0x7f070139;
  public static final int ksad_horizontal_detail_top_bg = 0x7f07013a;
  public static final int ksad_horizontal_detail_video_bottom_progress_thumb = 0x7f07013b;
  public static final int ksad_horizontal_detail_video_error_btn_bg = 0x7f07013c;
  public static final int ksad_horizontal_detail_video_feed_divider_bg = 0x7f07013d;
  public static final int ksad_horizontal_detail_video_pause_img = 0x7f07013e;
  public static final int ksad_horizontal_detail_video_play_img = 0x7f07013f;
  public static final int ksad_horizontal_detail_video_progress_bg = 0x7f070140;
  public static final int ksad_horizontal_detail_video_related_arrow = 0x7f070141;
  public static final int ksad_horizontal_detail_video_related_divider_bg = 0x7f070142;
  public static final int ksad_horizontal_detail_video_replay_img = 0x7f070143;
  public static final int ksad_horizontal_feed_item_video_like_item_like = 0x7f070144;
  public static final int ksad_horizontal_feed_item_video_like_item_unlike = 0x7f070145;
  public static final int ksad_horizontal_feed_item_video_watch_item = 0x7f070146;
  public static final int ksad_horizontal_feed_news_divider_bg = 0x7f070147;
  public static final int ksad_horizontal_feed_video_pause_img = 0x7f070148;
  public static final int ksad_horizontal_feed_video_play_img = 0x7f070149;
  public static final int ksad_horizontal_video_like_item = 0x7f07014a;
  public static final int ksad_ic_ad_logo_weak = 0x7f07014b;
  public static final int ksad_ic_arrow_right = 0x7f07014c;
  public static final int ksad_ic_arrow_right_main_color = 0x7f07014d;
  public static final int ksad_ic_clock = 0x7f07014e;
  public static final int ksad_ic_clock_grey = 0x7f07014f;
  public static final int ksad_ic_default_user_avatar = 0x7f070150;
  public static final int ksad_ic_fire = 0x7f070151;
  public static final int ksad_ic_reflux_recommend = 0x7f070152;
  public static final int ksad_ic_relate_vide_play = 0x7f070153;
  public static final int ksad_ic_rotate_line = 0x7f070154;
  public static final int ksad_ic_rotate_phone = 0x7f070155;
  public static final int ksad_ic_shake_combo_hand = 0x7f070156;
  public static final int ksad_ic_shake_hand = 0x7f070157;
  public static final int ksad_ic_shake_phone = 0x7f070158;
  public static final int ksad_ic_shopping = 0x7f070159;
  public static final int ksad_icon_ad_logo = 0x7f07015a;
  public static final int ksad_icon_auto_close = 0x7f07015b;
  /**
   * ksad_image_player_sweep1 and ksad_image_player_sweep2 are 0x7f07015c and 0x7f07015d. Code
   * stepping through them in turn must list both fields, because no frame count or index is stored
   * here.
   */
  public static final int ksad_image_player_sweep1 = 0x7f07015c;
  public static final int ksad_image_player_sweep2 = 0x7f07015d;
  public static final int ksad_install_dialog_bg = 0x7f07015e;
  public static final int ksad_install_tips_bg = 0x7f07015f;
  public static final int ksad_install_tips_bottom_bg = 0x7f070160;
  public static final int ksad_install_tips_btn_install_bg = 0x7f070161;
  public static final int ksad_install_tips_btn_install_bottom_bg = 0x7f070162;
  public static final int ksad_install_tips_ic_close = 0x7f070163;
  public static final int ksad_interstitial_actionbar_app_progress = 0x7f070164;
  public static final int ksad_interstitial_btn_bg = 0x7f070165;
  public static final int ksad_interstitial_btn_voice = 0x7f070166;
  public static final int ksad_interstitial_btn_watch_continue_bg = 0x7f070167;
  public static final int ksad_interstitial_close = 0x7f070168;
  public static final int ksad_interstitial_intercept_dialog_bg = 0x7f070169;
  public static final int ksad_interstitial_left_arrow = 0x7f07016a;
  public static final int ksad_interstitial_left_slide_bg = 0x7f07016b;
  /**
   * ksad_interstitial_mute is 0x7f07016c and ksad_interstitial_unmute is 0x7f070172, six entries
   * apart, because other interstitial names sort between them. Keep the pairing by field name.
   */
  public static final int ksad_interstitial_mute = 0x7f07016c;
  public static final int ksad_interstitial_playable_timer_bg = 0x7f07016d;
  public static final int ksad_interstitial_right_arrow = 0x7f07016e;
  public static final int ksad_interstitial_right_slide_bg = 0x7f07016f;
  public static final int ksad_interstitial_toast_bg = 0x7f070170;
  public static final int ksad_interstitial_toast_logo = 0x7f070171;
  public static final int ksad_interstitial_unmute = 0x7f070172;
  public static final int ksad_interstitial_video_play = 0x7f070173;
  public static final int ksad_jinniu_light_sweep = 0x7f070174;
  /**
   * ksad_ksad_reward_btn_blue_bg carries the prefix twice and must be spelled that way. The three
   * ksad_ksad_ fields sort apart from the ksad_reward_ entries, which start at 0x7f0701cc, so
   * scanning the ksad_reward_ run does not reach them.
   */
  public static final int ksad_ksad_reward_btn_blue_bg = 0x7f070175;
  public static final int ksad_ksad_reward_follow_btn_follow_bg = 0x7f070176;
  public static final int ksad_ksad_reward_follow_btn_follow_unchecked_bg = 0x7f070177;
  public static final int ksad_live_icon_corner_badge_bg = 0x7f070178;
  public static final int ksad_live_top_back = 0x7f070179;
  public static final int ksad_loading_btn_bg = 0x7f07017a;
  public static final int ksad_loading_entry = 0x7f07017b;
  public static final int ksad_login_back = 0x7f07017c;
  public static final int ksad_logo_bg_big_radius = 0x7f07017d;
  public static final int ksad_logo_gray = 0x7f07017e;
  public static final int ksad_logo_white = 0x7f07017f;
  public static final int ksad_look_related_close_btn = 0x7f070180;
  public static final int ksad_main_color_card_bg = 0x7f070181;
  public static final int ksad_message_toast_2_bg = 0x7f070182;
  public static final int ksad_message_toast_bg = 0x7f070183;
  public static final int ksad_native_rotate_alpha_phone = 0x7f070184;
  public static final int ksad_native_rotate_circle = 0x7f070185;
  public static final int ksad_native_rotate_line = 0x7f070186;
  public static final int ksad_native_rotate_phone = 0x7f070187;
  public static final int ksad_native_video_duration_bg = 0x7f070188;
  /**
   * The ksad_nav_btn_ and ksad_navigation_ entries each come in a plain form and a second form,
   * shadow or pressed. The two names ksad_navi_back_selector and ksad_navi_close_selector sit
   * between them at 0x7f07018d and 0x7f07018e.
   */
  public static final int ksad_nav_btn_back_white_normal = 0x7f070189;
  public static final int ksad_nav_btn_back_white_shadow = 0x7f07018a;
  public static final int ksad_nav_btn_more_white_normal = 0x7f07018b;
  public static final int ksad_nav_btn_more_white_shadow = 0x7f07018c;
  public static final int ksad_navi_back_selector = 0x7f07018d;
  public static final int ksad_navi_close_selector = 0x7f07018e;
  public static final int ksad_navigation_back = 0x7f07018f;
  public static final int ksad_navigation_back_pressed = 0x7f070190;
  public static final int ksad_navigation_close = 0x7f070191;
  public static final int ksad_navigation_close_pressed = 0x7f070192;
  public static final int ksad_new_goods_discount_bg = 0x7f070193;
  public static final int ksad_news_back_icon = 0x7f070194;
  public static final int ksad_news_detail_expand_bg = 0x7f070195;
  public static final int ksad_news_web_expand_bg = 0x7f070196;
  /**
   * ksad_notification_control_btn_bg_checked and _unchecked are 0x7f070197 and 0x7f070198. A
   * toggle must map its boolean to one of the two fields itself, for example true to the _checked
   * constant, since nothing here links the pair.
   */
  public static final int ksad_notification_control_btn_bg_checked = 0x7f070197;
  public static final int ksad_notification_control_btn_bg_unchecked = 0x7f070198;
  public static final int ksad_notification_default_icon = 0x7f070199;
  public static final int ksad_notification_install_bg = 0x7f07019a;
  public static final int ksad_notification_progress = 0x7f07019b;
  public static final int ksad_notification_small_icon = 0x7f07019c;
  public static final int ksad_page_close = 0x7f07019d;
  public static final int ksad_page_loading_error_retry_dark_bg = 0x7f07019e;
  public static final int ksad_page_loading_error_retry_light_bg = 0x7f07019f;
  public static final int ksad_page_loading_network_error = 0x7f0701a0;
  public static final int ksad_patch_ad_actionbar_bg = 0x7f0701a1;
  public static final int ksad_patch_ad_close_btn = 0x7f0701a2;
  /**
   * The ksad_patch_goods_source_ fields have three suffixes, with values 0x7f0701a3 to 0x7f0701a5
   * in the suffixes' alphabetical order. Code turning a source value into an ID needs its own
   * switch or map onto these fields.
   */
  public static final int ksad_patch_goods_source_jd = 0x7f0701a3;
  public static final int ksad_patch_goods_source_kwai = 0x7f0701a4;
  public static final int ksad_patch_goods_source_tb = 0x7f0701a5;
  public static final int ksad_photo_bottom_ec_text_bg = 0x7f0701a6;
  public static final int ksad_photo_bottom_panel_bg = 0x7f0701a7;
  public static final int ksad_photo_bottom_panel_night_bg = 0x7f0701a8;
  public static final int ksad_photo_comment_ad_item_link_img = 0x7f0701a9;
  public static final int ksad_photo_comment_ad_item_link_img_night = 0x7f0701aa;
  /**
   * Names ending in _2, such as ksad_photo_comment_button_2 and ksad_photo_like_button_2_normal,
   * are full field names in their own right. This table has no ksad_photo_comment_button or
   * ksad_photo_like_button_normal, so the digit cannot be stripped to reach another field.
   */
  public static final int ksad_photo_comment_button_2 = 0x7f0701ab;
  public static final int ksad_photo_comment_item_self = 0x7f0701ac;
  public static final int ksad_photo_comment_like_button_2_normal = 0x7f0701ad;
  public static final int ksad_photo_comment_like_button_2_selected = 0x7f0701ae;
  public static final int ksad_photo_comment_list_panel_close_btn_night = 0x7f0701af;
  public static final int ksad_photo_comment_list_panel_close_btn_normal = 0x7f0701b0;
  public static final int ksad_photo_default_author_icon = 0x7f0701b1;
  public static final int ksad_photo_default_author_icon_2 = 0x7f0701b2;
  public static final int ksad_photo_detail_top_mask_bg = 0x7f0701b3;
  public static final int ksad_photo_hot_enter_label = 0x7f0701b4;
  public static final int ksad_photo_like_button_2_normal = 0x7f0701b5;
  public static final int ksad_photo_like_button_2_selected = 0x7f0701b6;
  public static final int ksad_photo_look_related_bottom_button = 0x7f0701b7;
  public static final int ksad_photo_more_button_2_bg = 0x7f0701b8;
  public static final int ksad_photo_related_cover_bg = 0x7f0701b9;
  public static final int ksad_photo_video_play_icon = 0x7f0701ba;
  public static final int ksad_photo_video_play_icon_2 = 0x7f0701bb;
  public static final int ksad_play_again_dialog_img = 0x7f0701bc;
  public static final int ksad_play_again_dialog_img_bg = 0x7f0701bd;
  public static final int ksad_playable_pre_tips_bg = 0x7f0701be;
  public static final int ksad_profile_author_icon = 0x7f0701bf;
  public static final int ksad_profile_author_shield_image = 0x7f0701c0;
  public static final int ksad_profile_like_icon = 0x7f0701c1;
  public static final int ksad_profile_nav_btn_back_shadow = 0x7f0701c2;
  public static final int ksad_profile_nav_btn_back_white = 0x7f0701c3;
  public static final int ksad_profile_nav_btn_more_shadow = 0x7f0701c4;
  public static final int ksad_profile_nav_btn_more_white = 0x7f0701c5;
  public static final int ksad_profile_shield_relief_btn_bg = 0x7f0701c6;
  public static final int ksad_profile_watched_icon = 0x7f0701c7;
  public static final int ksad_progress_panel_bg = 0x7f0701c8;
  /**
   * Because of its exact spelling, ksad_realted_video_cover_bg sorts after ksad_progress_panel_bg
   * and before ksad_related_item_bottom_bg. A search for related names in this table has to allow
   * for this form.
   */
  public static final int ksad_realted_video_cover_bg = 0x7f0701c9;
  public static final int ksad_related_item_bottom_bg = 0x7f0701ca;
  public static final int ksad_related_panel_bg = 0x7f0701cb;
  public static final int ksad_reward_apk_stars_divider = 0x7f0701cc;
  public static final int ksad_reward_apk_tags_divider = 0x7f0701cd;
  public static final int ksad_reward_call_bg = 0x7f0701ce;
  public static final int ksad_reward_card_bg = 0x7f0701cf;
  public static final int ksad_reward_card_close = 0x7f0701d0;
  public static final int ksad_reward_card_tag_bg = 0x7f0701d1;
  public static final int ksad_reward_card_tag_white_bg = 0x7f0701d2;
  public static final int ksad_reward_deep_task_icon_bg = 0x7f0701d3;
  public static final int ksad_reward_deep_task_view_bg = 0x7f0701d4;
  public static final int ksad_reward_dialog_image = 0x7f0701d5;
  public static final int ksad_reward_follow_add = 0x7f0701d6;
  public static final int ksad_reward_follow_arrow_down = 0x7f0701d7;
  public static final int ksad_reward_gift = 0x7f0701d8;
  public static final int ksad_reward_install_btn_bg = 0x7f0701d9;
  public static final int ksad_reward_jinniu_close = 0x7f0701da;
  public static final int ksad_reward_live_action_bottom_bg = 0x7f0701db;
  public static final int ksad_reward_live_app_download_bg = 0x7f0701dc;
  public static final int ksad_reward_live_download_progress = 0x7f0701dd;
  public static final int ksad_reward_live_end_bottom_action_btn_bg = 0x7f0701de;
  public static final int ksad_reward_live_end_bottom_bg = 0x7f0701df;
  public static final int ksad_reward_live_end_bottom_des_btn_bg = 0x7f0701e0;
  public static final int ksad_reward_open_land_page_time_bg = 0x7f0701e1;
  public static final int ksad_reward_order_card_coupon_divider = 0x7f0701e2;
  /**
   * ksad_reward_origrin_live_actionbar_bg and ksad_reward_origrin_live_button_bg can be referenced
   * only by this exact spelling. A caller writing them any other way gets a compile error, not a
   * different image.
   */
  public static final int ksad_reward_origrin_live_actionbar_bg = 0x7f0701e3;
  public static final int ksad_reward_origrin_live_button_bg = 0x7f0701e4;
  public static final int ksad_reward_preview_bottom_bg = 0x7f0701e5;
  public static final int ksad_reward_preview_close = 0x7f0701e6;
  public static final int ksad_reward_preview_top_gift = 0x7f0701e7;
  public static final int ksad_reward_preview_topbar_progress = 0x7f0701e8;
  public static final int ksad_reward_red_right_arrow = 0x7f0701e9;
  public static final int ksad_reward_reflux_recommand = 0x7f0701ea;
  public static final int ksad_reward_reflux_title_close = 0x7f0701eb;
  /**
   * The ksad_reward_step_ fields give one big-icon entry, one unchecked background and one checked
   * icon. A step indicator that changes checked state must swap between 0x7f0701ed and 0x7f0701ee
   * by field, because no code here ties the two together.
   */
  public static final int ksad_reward_step_big_icon_forground = 0x7f0701ec;
  public static final int ksad_reward_step_icon_bg_unchecked = 0x7f0701ed;
  public static final int ksad_reward_step_icon_checked = 0x7f0701ee;
  public static final int ksad_reward_task_dialog_bg = 0x7f0701ef;
  public static final int ksad_round_light = 0x7f0701f0;
  public static final int ksad_sdk_logo = 0x7f0701f1;
  public static final int ksad_seconed_confirm_bg = 0x7f0701f2;
  public static final int ksad_seekbar_btn_slider = 0x7f0701f3;
  public static final int ksad_seekbar_btn_slider_gray = 0x7f0701f4;
  public static final int ksad_shake_center_bg = 0x7f0701f5;
  public static final int ksad_shake_layout_bg = 0x7f0701f6;
  public static final int ksad_shake_tips_bg = 0x7f0701f7;
  public static final int ksad_shake_tips_icon_bg = 0x7f0701f8;
  public static final int ksad_skip_view_bg = 0x7f0701f9;
  public static final int ksad_slide_hand = 0x7f0701fa;
  public static final int ksad_slide_hand_bg = 0x7f0701fb;
  /**
   * The four ksad_slide_profile_corner_ fields run 0x7f0701fc to 0x7f0701ff in the order
   * left_bottom, left_top, right_bottom, right_top. That is name order, not a walk around the
   * rectangle, so a lookup by corner must name each field.
   */
  public static final int ksad_slide_profile_corner_left_bottom = 0x7f0701fc;
  public static final int ksad_slide_profile_corner_left_top = 0x7f0701fd;
  public static final int ksad_slide_profile_corner_right_bottom = 0x7f0701fe;
  public static final int ksad_slide_profile_corner_right_top = 0x7f0701ff;
  public static final int ksad_slide_profile_item_bg = 0x7f070200;
  public static final int ksad_slide_profile_item_bg_normal = 0x7f070201;
  public static final int ksad_slide_profile_item_bg_selected = 0x7f070202;
  public static final int ksad_slide_profile_item_play_icon = 0x7f070203;
  public static final int ksad_slide_profile_pause = 0x7f070204;
  public static final int ksad_slide_profile_play = 0x7f070205;
  public static final int ksad_slide_square_bg_shape = 0x7f070206;
  public static final int ksad_splash_actionbar_bg = 0x7f070207;
  public static final int ksad_splash_base_arrows = 0x7f070208;
  public static final int ksad_splash_bg_slide = 0x7f070209;
  public static final int ksad_splash_default_bgimg = 0x7f07020a;
  public static final int ksad_splash_default_icon = 0x7f07020b;
  public static final int ksad_splash_down_highlight_arrow = 0x7f07020c;
  public static final int ksad_splash_endcard_btn_bg = 0x7f07020d;
  public static final int ksad_splash_endcard_close = 0x7f07020e;
  public static final int ksad_splash_endcard_close_bg = 0x7f07020f;
  public static final int ksad_splash_endcard_giftbox = 0x7f070210;
  public static final int ksad_splash_endcard_title = 0x7f070211;
  public static final int ksad_splash_float_white_bg = 0x7f070212;
  public static final int ksad_splash_hand = 0x7f070213;
  /**
   * ksad_splash_hand_lb, _lt, _rb and _rt run 0x7f070214 to 0x7f070217 in the same sorted order,
   * right after the plain ksad_splash_hand at 0x7f070213.
   */
  public static final int ksad_splash_hand_lb = 0x7f070214;
  public static final int ksad_splash_hand_lt = 0x7f070215;
  public static final int ksad_splash_hand_rb = 0x7f070216;
  public static final int ksad_splash_hand_rt = 0x7f070217;
  public static final int ksad_splash_left_highlight_arrow = 0x7f070218;
  public static final int ksad_splash_logo = 0x7f070219;
  public static final int ksad_splash_logo_bg = 0x7f07021a;
  /**
   * Mute and unmute each have a plain and a _pressed ID, separated by sorting. Mute is at
   * 0x7f07021b and 0x7f07021c, unmute at 0x7f07022b and 0x7f07022c, and ksad_splash_sound_selector
   * sits at 0x7f07022a just before the unmute pair.
   */
  public static final int ksad_splash_mute = 0x7f07021b;
  public static final int ksad_splash_mute_pressed = 0x7f07021c;
  public static final int ksad_splash_right_highlight_arrow = 0x7f07021d;
  public static final int ksad_splash_rotate_combo_left_arrow = 0x7f07021e;
  public static final int ksad_splash_rotate_combo_phone = 0x7f07021f;
  public static final int ksad_splash_rotate_combo_right_arrow = 0x7f070220;
  public static final int ksad_splash_rotate_type_two = 0x7f070221;
  public static final int ksad_splash_shake_combo_border = 0x7f070222;
  public static final int ksad_splash_shake_combo_button = 0x7f070223;
  public static final int ksad_splash_side_bg = 0x7f070224;
  public static final int ksad_splash_slide_animation_hand = 0x7f070225;
  public static final int ksad_splash_slide_round_bg = 0x7f070226;
  public static final int ksad_splash_slide_round_white_bg = 0x7f070227;
  public static final int ksad_splash_slide_square_bg = 0x7f070228;
  public static final int ksad_splash_slide_tag = 0x7f070229;
  public static final int ksad_splash_sound_selector = 0x7f07022a;
  public static final int ksad_splash_unmute = 0x7f07022b;
  public static final int ksad_splash_unmute_pressed = 0x7f07022c;
  public static final int ksad_splash_up_highlight_arrow = 0x7f07022d;
  public static final int ksad_splash_vplus_close = 0x7f07022e;
  public static final int ksad_split_mini_video_close_btn = 0x7f07022f;
  /**
   * The three star fields are listed as checked, half and unchecked at 0x7f070230 to 0x7f070232.
   * Code filling a row of stars decides how many of each to use; these IDs encode no fraction or
   * count.
   */
  public static final int ksad_star_checked = 0x7f070230;
  public static final int ksad_star_half = 0x7f070231;
  public static final int ksad_star_unchecked = 0x7f070232;
  public static final int ksad_stay_dialog_bg = 0x7f070233;
  public static final int ksad_stay_dialog_close = 0x7f070234;
  public static final int ksad_stay_dialog_header = 0x7f070235;
  public static final int ksad_stay_dialog_positive_btn_bg = 0x7f070236;
  public static final int ksad_stay_dialog_right_arrow = 0x7f070237;
  public static final int ksad_tips_card_bg = 0x7f070238;
  public static final int ksad_toast_corner_bg = 0x7f070239;
  public static final int ksad_toast_text = 0x7f07023a;
  /**
   * ksad_trend_list_logo_1 to _3 are consecutive here, 0x7f07023b to 0x7f07023d. Worked case:
   * logo_1 plus 3 gives 0x7f07023e, which is ksad_trend_list_panel_bg, and logo_1 minus 1 gives
   * 0x7f07023a, which is ksad_toast_text. A rank-to-logo choice should therefore go through an
   * explicit table of the three fields.
   */
  public static final int ksad_trend_list_logo_1 = 0x7f07023b;
  public static final int ksad_trend_list_logo_2 = 0x7f07023c;
  public static final int ksad_trend_list_logo_3 = 0x7f07023d;
  public static final int ksad_trend_list_panel_bg = 0x7f07023e;
  public static final int ksad_trend_list_panel_close_button = 0x7f07023f;
  public static final int ksad_trend_panel_item_cover_bg = 0x7f070240;
  public static final int ksad_trend_title_bg = 0x7f070241;
  public static final int ksad_trends_rolling_bg = 0x7f070242;
  public static final int ksad_trends_rolling_up_arrow = 0x7f070243;
  public static final int ksad_tube_channel_enter_icon = 0x7f070244;
  public static final int ksad_tube_channel_enter_icon_dark = 0x7f070245;
  public static final int ksad_tube_cover_bg = 0x7f070246;
  public static final int ksad_tube_enter_icon = 0x7f070247;
  public static final int ksad_tube_episode_cover_bg = 0x7f070248;
  public static final int ksad_tube_expand_arrow = 0x7f070249;
  public static final int ksad_tube_icon = 0x7f07024a;
  public static final int ksad_tube_icon_back_black = 0x7f07024b;
  public static final int ksad_tube_item_cover_gradient = 0x7f07024c;
  public static final int ksad_tube_lock_cover_bg = 0x7f07024d;
  public static final int ksad_tube_page_back_icon = 0x7f07024e;
  public static final int ksad_tube_page_back_icon_dark = 0x7f07024f;
  public static final int ksad_tube_panel_cover = 0x7f070250;
  public static final int ksad_tube_panel_icon = 0x7f070251;
  /**
   * The ksad_tube_pannel_ entries use that exact spelling, while ksad_tube_panel_cover and
   * ksad_tube_panel_icon use the other one. Both forms exist side by side, so code must match each
   * field by its own name.
   */
  public static final int ksad_tube_pannel_bg = 0x7f070252;
  public static final int ksad_tube_pannel_collapse_arrow = 0x7f070253;
  public static final int ksad_tube_pannel_collapse_arrow_dark = 0x7f070254;
  public static final int ksad_tube_pannel_enter_bg = 0x7f070255;
  public static final int ksad_tube_pannel_item_view_count_icon = 0x7f070256;
  public static final int ksad_tube_pannel_item_view_count_icon_dark = 0x7f070257;
  public static final int ksad_tube_play_icon = 0x7f070258;
  public static final int ksad_tube_reward_tip_bg = 0x7f070259;
  public static final int ksad_tube_reward_tip_close_btn = 0x7f07025a;
  public static final int ksad_tube_reward_tip_confirm_btn = 0x7f07025b;
  public static final int ksad_tube_reward_tip_icon = 0x7f07025c;
  public static final int ksad_universal_icon_closepanel_grey_s_normal = 0x7f07025d;
  public static final int ksad_video_actionbar_app_progress = 0x7f07025e;
  public static final int ksad_video_actionbar_cover_bg = 0x7f07025f;
  public static final int ksad_video_actionbar_cover_normal = 0x7f070260;
  public static final int ksad_video_actionbar_cover_pressed = 0x7f070261;
  public static final int ksad_video_actionbar_h5_bg = 0x7f070262;
  /**
   * The numbers in ksad_video_app_12_bg, _16_bg and _20_bg are only part of the names. Their
   * values are 0x7f070263, 0x7f070264 and 0x7f070265 (2131165795 to 2131165797), stepping by one
   * while the names step by four.
   */
  public static final int ksad_video_app_12_bg = 0x7f070263;
  public static final int ksad_video_app_16_bg = 0x7f070264;
  public static final int ksad_video_app_20_bg = 0x7f070265;
  public static final int ksad_video_btn_bg = 0x7f070266;
  public static final int ksad_video_closedialog_bg = 0x7f070267;
  public static final int ksad_video_install_bg = 0x7f070268;
  /**
   * Likewise, ksad_video_play_165 and ksad_video_play_176 are 0x7f070269 and 0x7f07026a, so the
   * digits in the name cannot be read back from the value.
   */
  public static final int ksad_video_play_165 = 0x7f070269;
  public static final int ksad_video_play_176 = 0x7f07026a;
  public static final int ksad_video_player_back_btn = 0x7f07026b;
  public static final int ksad_video_player_exit_fullscreen_btn = 0x7f07026c;
  public static final int ksad_video_player_fullscreen_btn = 0x7f07026d;
  public static final int ksad_video_player_pause_btn = 0x7f07026e;
  public static final int ksad_video_player_pause_center = 0x7f07026f;
  public static final int ksad_video_player_play_btn = 0x7f070270;
  public static final int ksad_video_progress = 0x7f070271;
  public static final int ksad_video_progress_normal = 0x7f070272;
  public static final int ksad_video_reward_deep_task_icon = 0x7f070273;
  public static final int ksad_video_reward_icon = 0x7f070274;
  public static final int ksad_video_seek_line = 0x7f070275;
  public static final int ksad_video_skip_icon = 0x7f070276;
  /**
   * ksad_video_sound_close, _open and _selector are three separate IDs. Code switching sound state
   * must choose between the close and open fields explicitly.
   */
  public static final int ksad_video_sound_close = 0x7f070277;
  public static final int ksad_video_sound_open = 0x7f070278;
  public static final int ksad_video_sound_selector = 0x7f070279;
  public static final int ksad_wallpaper_icon = 0x7f07027a;
  public static final int ksad_water_logo = 0x7f07027b;
  public static final int ksad_web_exit_intercept_dialog_bg = 0x7f07027c;
  public static final int ksad_web_exit_intercept_negative_btn_bg = 0x7f07027d;
  public static final int ksad_web_exit_intercept_positive_btn_bg = 0x7f07027e;
  public static final int ksad_web_reward_task_img = 0x7f07027f;
  public static final int ksad_web_reward_task_text_bg = 0x7f070280;
  public static final int ksad_web_tip_bar_close_button = 0x7f070281;
  public static final int ksad_webview_titlebar_back = 0x7f070282;
  public static final int ksad_webview_titlebar_back_normal = 0x7f070283;
  /**
   * The ksad_ block ends with ksad_webview_titlebar_back_normal at 0x7f070283. The next field,
   * layer_list_shape_rectangle_f7f7f7_blr_radius_4dp, is 0x7f070285, so the entry index steps by 2
   * here.
   */
  public static final int layer_list_shape_rectangle_f7f7f7_blr_radius_4dp = 0x7f070285;
  public static final int layer_list_shape_rectangle_ffffff_blr_radius_4dp = 0x7f070286;
  /**
   * From layer_list_shape_rectangle_ffffff_blr_radius_4dp at 0x7f070286 to
   * material_cursor_drawable at 0x7f07028f, the index steps by 9.
   */
  public static final int material_cursor_drawable = 0x7f07028f;
  public static final int material_ic_calendar_black_24dp = 0x7f070290;
  public static final int material_ic_clear_black_24dp = 0x7f070291;
  public static final int material_ic_edit_black_24dp = 0x7f070292;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070293;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070294;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070295;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070296;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070297;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070298;
  /**
   * The material_ entries end at 0x7f070298 and mtrl_dialog_background is 0x7f07029e. The mtrl_
   * fields after it step by one, except between mtrl_popupmenu_background at 0x7f0702a5 and
   * mtrl_tabs_default_indicator at 0x7f0702a7.
   */
  public static final int mtrl_dialog_background = 0x7f07029e;
  public static final int mtrl_dropdown_arrow = 0x7f07029f;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0702a0;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0702a1;
  public static final int mtrl_ic_cancel = 0x7f0702a2;
  public static final int mtrl_ic_error = 0x7f0702a3;
  public static final int mtrl_navigation_bar_item_background = 0x7f0702a4;
  public static final int mtrl_popupmenu_background = 0x7f0702a5;
  public static final int mtrl_tabs_default_indicator = 0x7f0702a7;
  public static final int native_btn_time = 0x7f0702a8;
  public static final int native_item_btn_bg = 0x7f0702a9;
  public static final int navigation_empty_icon = 0x7f0702aa;
  /**
   * The nmadssp_ block starts at 0x7f0702ab. Inside it the values mostly step by one, with larger
   * steps in places, for example nmadssp_close 0x7f0702b7 to nmadssp_container_frame_shape_bottom
   * 0x7f0702b9, and nmadssp_more_horizontal 0x7f0702ca to nmadssp_reward_video_count_down_bg
   * 0x7f0702ce.
   */
  public static final int nmadssp_ad_switch_full_screen = 0x7f0702ab;
  public static final int nmadssp_app_icon_default = 0x7f0702ac;
  public static final int nmadssp_audio_off = 0x7f0702ad;
  public static final int nmadssp_audio_on = 0x7f0702ae;
  public static final int nmadssp_back_white = 0x7f0702af;
  /**
   * The four nmadssp_button_frame_ names share a stem but are independent IDs, 0x7f0702b0 to
   * 0x7f0702b3. The _cta_s, _progress and splash forms are not derived from the plain shape
   * anywhere in this class.
   */
  public static final int nmadssp_button_frame_shape = 0x7f0702b0;
  public static final int nmadssp_button_frame_shape_cta_s = 0x7f0702b1;
  public static final int nmadssp_button_frame_shape_progress = 0x7f0702b2;
  public static final int nmadssp_button_frame_splash_shape = 0x7f0702b3;
  public static final int nmadssp_check_info = 0x7f0702b4;
  public static final int nmadssp_check_info_bg = 0x7f0702b5;
  public static final int nmadssp_checkbox_selector = 0x7f0702b6;
  public static final int nmadssp_close = 0x7f0702b7;
  public static final int nmadssp_container_frame_shape_bottom = 0x7f0702b9;
  public static final int nmadssp_container_frame_shape_download = 0x7f0702ba;
  public static final int nmadssp_container_frame_shape_top = 0x7f0702bb;
  public static final int nmadssp_dialog_bg = 0x7f0702bc;
  public static final int nmadssp_dislike = 0x7f0702bd;
  public static final int nmadssp_dislike_close = 0x7f0702be;
  public static final int nmadssp_dislike_rect_bg = 0x7f0702bf;
  public static final int nmadssp_h5_icon_default = 0x7f0702c0;
  public static final int nmadssp_hands_swipe = 0x7f0702c1;
  public static final int nmadssp_icon_close_gray = 0x7f0702c3;
  public static final int nmadssp_icon_replay = 0x7f0702c4;
  public static final int nmadssp_icon_shake = 0x7f0702c5;
  public static final int nmadssp_icon_shake_background = 0x7f0702c6;
  public static final int nmadssp_icon_shuffle_on = 0x7f0702c7;
  public static final int nmadssp_logo_ad = 0x7f0702c8;
  public static final int nmadssp_logo_gray = 0x7f0702c9;
  public static final int nmadssp_more_horizontal = 0x7f0702ca;
  public static final int nmadssp_reward_video_count_down_bg = 0x7f0702ce;
  public static final int nmadssp_reward_video_download_bg = 0x7f0702d0;
  public static final int nmadssp_reward_video_info_bg = 0x7f0702d1;
  public static final int nmadssp_shake_arr = 0x7f0702d4;
  public static final int nmadssp_shake_mobile = 0x7f0702d5;
  public static final int nmadssp_shake_white_text = 0x7f0702d6;
  public static final int nmadssp_skip_bg = 0x7f0702d7;
  public static final int nmadssp_stream_count_down_bg = 0x7f0702d8;
  public static final int nmadssp_text_ad = 0x7f0702d9;
  public static final int nmadssp_toast_shack = 0x7f0702da;
  public static final int nmadssp_triangle_up = 0x7f0702db;
  public static final int nmadssp_up_arrow = 0x7f0702dc;
  public static final int nmadssp_voice_drawable = 0x7f0702dd;
  public static final int nmadssp_webview_close = 0x7f0702df;
  /**
   * notification_bg and notification_bg_low are separate fields at 0x7f0702e1 and 0x7f0702e2. The
   * low and normal forms then each come with a _pressed partner: 0x7f0702e3 and 0x7f0702e4, then
   * 0x7f0702e5 and 0x7f0702e6.
   */
  public static final int notification_action_background = 0x7f0702e0;
  public static final int notification_bg = 0x7f0702e1;
  public static final int notification_bg_low = 0x7f0702e2;
  public static final int notification_bg_low_normal = 0x7f0702e3;
  public static final int notification_bg_low_pressed = 0x7f0702e4;
  public static final int notification_bg_normal = 0x7f0702e5;
  public static final int notification_bg_normal_pressed = 0x7f0702e6;
  public static final int notification_icon_background = 0x7f0702e7;
  public static final int notification_template_icon_bg = 0x7f0702e8;
  public static final int notification_template_icon_low_bg = 0x7f0702e9;
  public static final int notification_tile_bg = 0x7f0702ea;
  public static final int notify_panel_notification_icon_bg = 0x7f0702eb;
  public static final int progressbar_horizontal = 0x7f0702ec;
  public static final int shape_oval_ff69b4_size_60dp = 0x7f0702ed;
  public static final int shape_rectangle_ffffff_radius_4dp = 0x7f0702ee;
  public static final int shape_rectangle_radius = 0x7f0702ef;
  /**
   * The sig_ block runs from 0x7f0702f0 to 0x7f070305, stepping by one throughout.
   * sig_image_video_ names include pairs such as mute at 0x7f0702fc and unmute at 0x7f070300,
   * which sort four entries apart.
   */
  public static final int sig_circle_gray = 0x7f0702f0;
  public static final int sig_cta_bg = 0x7f0702f1;
  public static final int sig_dislike_layout_background = 0x7f0702f2;
  public static final int sig_dislike_suggest_ev = 0x7f0702f3;
  public static final int sig_image_shake = 0x7f0702f4;
  public static final int sig_image_shake_new = 0x7f0702f5;
  /**
   * sig_image_video_back_left has a _black form but sig_image_video_back_right does not. A choice
   * that mirrors left and right icons therefore has no black right-hand field to use.
   */
  public static final int sig_image_video_back_left = 0x7f0702f6;
  public static final int sig_image_video_back_left_black = 0x7f0702f7;
  public static final int sig_image_video_back_right = 0x7f0702f8;
  public static final int sig_image_video_background_block = 0x7f0702f9;
  public static final int sig_image_video_background_white = 0x7f0702fa;
  public static final int sig_image_video_fullscreen = 0x7f0702fb;
  public static final int sig_image_video_mute = 0x7f0702fc;
  public static final int sig_image_video_play = 0x7f0702fd;
  public static final int sig_image_video_replay = 0x7f0702fe;
  public static final int sig_image_video_small = 0x7f0702ff;
  public static final int sig_image_video_unmute = 0x7f070300;
  public static final int sig_interstitial_cta_bg = 0x7f070301;
  public static final int sig_layout_background_left_right_radius = 0x7f070302;
  public static final int sig_layout_background_radius = 0x7f070303;
  public static final int sig_shake_layout_background = 0x7f070304;
  public static final int sig_video_bottom_progress = 0x7f070305;
  /**
   * The tb_ entries, 0x7f070306 (2131165958) to 0x7f07030a, carry the same package and type bytes
   * as every other entry. Their prefix matching the package name com.tb.mob gives them no
   * different treatment in this class.
   */
  public static final int tb_app_default_icon = 0x7f070306;
  public static final int tb_dislike_gray = 0x7f070307;
  public static final int tb_hongbao = 0x7f070308;
  public static final int tb_ic_close = 0x7f070309;
  public static final int tb_logo_gray = 0x7f07030a;
  /**
   * test_custom_background is an ordinary public constant like the others. Nothing in this class
   * limits where it can be read.
   */
  public static final int test_custom_background = 0x7f07030b;
  /**
   * The table ends with tooltip_frame_dark and tooltip_frame_light at 0x7f07030d and 0x7f07030e.
   * The last value in decimal is 2131165966, so with values rising from 2131165190 at the top,
   * every value here is positive and none is zero.
   */
  public static final int tooltip_frame_dark = 0x7f07030d;
  public static final int tooltip_frame_light = 0x7f07030e;

  /**
   * The private constructor stops any instance from being made outside this class. The class is
   * final and all its members are static, so instance fields added here could never be reached
   * through an object.
   */
  private R$drawable() {
  }
}
