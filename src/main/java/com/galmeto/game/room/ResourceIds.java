package com.galmeto.game.room;

import com.galmeto.game.R;

/**
 * Resource ids of the game room, by kind.
 */
public final class ResourceIds {

	public static final class Anim {
		public static final int closeEnter = R.anim.kk_stay_here;
		public static final int closeExit = R.anim.kk_out_to_right;
		public static final int close_enter = R.anim.kk_stay_here;
		public static final int close_exit = R.anim.kk_out_to_right;
		public static final int cardHide = R.anim.gameroom_card_hide;
		public static final int cardShow = R.anim.gameroom_card_show;
		public static final int loading_hide = R.anim.gameroom_loading_hide;
		public static final int recording = R.drawable.gameroom_recording;
		public static final int slip_hide = R.anim.gameroom_slip_hide;
		public static final int tip_in = R.anim.gameroom_tip_in;
		public static final int tip_out = R.anim.gameroom_tip_out;
		public static final int topBarHide = R.anim.gameroom_top_bar_hide;
		public static final int topBarShow = R.anim.gameroom_top_bar_show;
	}

	public static final class AnimIds {
		public static final int kk_bang_combo_anim = R.anim.gameroom_kk_bang_combo_anim;
	}

	public static final class AnimRes {
		public static final int showGift = R.anim.gameroom_show_gift;
	}

	public static final class AnimationStyles {
		public static final int BOTTOM = R.style.gameroom_bottom;
		public static final int DEFAULT = R.style.gameroom_default;
	}

	public static final class ColorIds {
	}

	public static final class Colors {
		public static final int GIFT_BACKGROUND = R.color.gameroom_gift_background;
		public static final int TITLE_TEXT = R.color.gameroom_title_text;
		public static final int giftItemSelected = R.color.gameroom_gift_item_selected;
		public static final int gift_item_selected_color = R.color.gameroom_gift_item_selected_color;
		public static final int gift_popup_background = R.color.gameroom_gift_popup_background;
		public static final int gift_price_text = R.color.gameroom_gift_price_text;
		public static final int guide_mask = R.color.gameroom_guide_mask;
		public static final int popupBackground = R.color.gameroom_popup_background;
		public static final int popup_background = R.color.gameroom_popup_background;
		public static final int singleButtonColor = R.color.gameroom_single_button_color;
		public static final int tab_text_normal = R.color.gameroom_tab_text_normal;
		public static final int tab_text_selected = R.color.gameroom_tab_text_selected;
		public static final int textNormal = R.color.gameroom_text_normal;
		public static final int textSelected = R.color.gameroom_text_selected;
	}

	public static final class DrawableIds {
		public static final int gift_count_1314 = R.drawable.gameroom_gift_count_1314;
		public static final int gift_count_520 = R.drawable.gameroom_gift_count_520;
		public static final int kk_bang_room_gift_particle_green = R.drawable.gameroom_kk_bang_room_gift_particle_green;
		public static final int kk_bang_room_gift_particle_heart = R.drawable.gameroom_kk_bang_room_gift_particle_heart;
		public static final int kk_bang_room_gift_particle_star = R.drawable.gameroom_kk_bang_room_gift_particle_star;
		public static final int kk_room_gift_bg1 = R.drawable.gameroom_kk_room_gift_bg1;
		public static final int kk_room_gift_bg2 = R.drawable.gameroom_kk_room_gift_bg2;
		public static final int kk_room_gift_bg3 = R.drawable.gameroom_kk_room_gift_bg3;
		public static final int kk_room_gift_combo_bg_1 = R.drawable.gameroom_kk_room_gift_combo_bg_1;
		public static final int kk_room_gift_combo_bg_2 = R.drawable.gameroom_kk_room_gift_combo_bg_2;
		public static final int kk_room_gift_combo_bg_3 = R.drawable.gameroom_kk_room_gift_combo_bg_3;
		public static final int kk_room_gift_combo_bg_4 = R.drawable.gameroom_kk_room_gift_combo_bg_4;
	}

	public static final class DrawableRes {
		public static final int default_avatar = R.drawable.kk_default_avatar_big_men;
		public static final int shareIcon = R.drawable.start_web_share;
		public static final int POPUP_BACKGROUND = R.drawable.gameroom_popup_background;
		public static final int SEND_TO_CHECKED = R.drawable.gameroom_send_to_checked;
		public static final int SEND_TO_UNCHECKED = R.drawable.gameroom_send_to_unchecked;
		public static final int TAB_HIGHLIGHT = R.drawable.gameroom_tab_highlight;
		public static final int TITLE_BG = R.drawable.gameroom_title_bg;
		public static final int TITLE_PANEL_BG = R.drawable.gameroom_title_panel_bg;
		public static final int avatarDefault = R.drawable.gameroom_avatar_default;
		public static final int avatarDefaultOther = R.drawable.gameroom_avatar_default_other;
		public static final int avatarRoomMode1 = R.drawable.gameroom_avatar_room_mode1;
		public static final int avatarRoomModeOther = R.drawable.gameroom_avatar_room_mode_other;
		public static final int btn_follow_bg = R.drawable.gameroom_btn_follow_bg;
		public static final int btn_followed_bg = R.drawable.gameroom_btn_followed_bg;
		public static final int countdownAnimBg = R.drawable.gameroom_countdown_anim_bg;
		public static final int countdownPressedBg = R.drawable.gameroom_countdown_pressed_bg;
		public static final int countdown_anim = R.drawable.gameroom_countdown_anim;
		public static final int countdown_pressed = R.drawable.gameroom_countdown_pressed;
		public static final int defaultAvatar = R.drawable.gameroom_default_avatar;
		public static final int default_image = R.drawable.gameroom_default_image;
		public static final int followIcon = R.drawable.gameroom_follow_icon;
		public static final int followedIcon = R.drawable.gameroom_followed_icon;
		public static final int giftSelectedBg = R.drawable.gameroom_gift_selected_bg;
		public static final int gift_item_selected = R.drawable.gameroom_gift_item_selected;
		public static final int gift_selected_bg = R.drawable.gameroom_gift_selected_bg;
		public static final int gift_tab_selected_bg = R.drawable.gameroom_gift_tab_selected_bg;
		public static final int hotWordModeBackground = R.drawable.gameroom_hot_word_mode_background;
		public static final int ic_battery = R.drawable.gameroom_ic_battery;
		public static final int ic_battery_charging = R.drawable.gameroom_ic_battery_charging;
		public static final int ic_mobile_network = R.drawable.gameroom_ic_mobile_network;
		public static final int ic_wifi = R.drawable.gameroom_ic_wifi;
		public static final int indicator_focused = R.drawable.gameroom_indicator_focused;
		public static final int indicator_normal = R.drawable.gameroom_indicator_normal;
		public static final int keyboardModeBackground = R.drawable.gameroom_keyboard_mode_background;
		public static final int layoutDotNormal = R.drawable.gameroom_layout_dot_normal;
		public static final int layoutDotSelected = R.drawable.gameroom_layout_dot_selected;
		public static final int levelBackground0 = R.drawable.gameroom_level_background0;
		public static final int levelBackground1 = R.drawable.gameroom_level_background1;
		public static final int levelBackground10 = R.drawable.gameroom_level_background10;
		public static final int levelBackground11 = R.drawable.gameroom_level_background11;
		public static final int levelBackground12 = R.drawable.gameroom_level_background12;
		public static final int levelBackground13 = R.drawable.gameroom_level_background13;
		public static final int levelBackground14 = R.drawable.gameroom_level_background14;
		public static final int levelBackground15 = R.drawable.gameroom_level_background15;
		public static final int levelBackground16 = R.drawable.gameroom_level_background16;
		public static final int levelBackground17 = R.drawable.gameroom_level_background17;
		public static final int levelBackground18 = R.drawable.gameroom_level_background18;
		public static final int levelBackground19 = R.drawable.gameroom_level_background19;
		public static final int levelBackground2 = R.drawable.gameroom_level_background2;
		public static final int levelBackground20 = R.drawable.gameroom_level_background20;
		public static final int levelBackground21 = R.drawable.gameroom_level_background21;
		public static final int levelBackground22 = R.drawable.gameroom_level_background22;
		public static final int levelBackground23 = R.drawable.gameroom_level_background23;
		public static final int levelBackground24 = R.drawable.gameroom_level_background24;
		public static final int levelBackground25 = R.drawable.gameroom_level_background25;
		public static final int levelBackground26 = R.drawable.gameroom_level_background26;
		public static final int levelBackground27 = R.drawable.gameroom_level_background27;
		public static final int levelBackground3 = R.drawable.gameroom_level_background3;
		public static final int levelBackground4 = R.drawable.gameroom_level_background4;
		public static final int levelBackground5 = R.drawable.gameroom_level_background5;
		public static final int levelBackground6 = R.drawable.gameroom_level_background6;
		public static final int levelBackground7 = R.drawable.gameroom_level_background7;
		public static final int levelBackground8 = R.drawable.gameroom_level_background8;
		public static final int levelBackground9 = R.drawable.gameroom_level_background9;
		public static final int levelIcon1 = R.drawable.gameroom_level_icon1;
		public static final int levelIcon10 = R.drawable.gameroom_level_icon10;
		public static final int levelIcon11 = R.drawable.gameroom_level_icon11;
		public static final int levelIcon12 = R.drawable.gameroom_level_icon12;
		public static final int levelIcon13 = R.drawable.gameroom_level_icon13;
		public static final int levelIcon14 = R.drawable.gameroom_level_icon14;
		public static final int levelIcon15 = R.drawable.gameroom_level_icon15;
		public static final int levelIcon16 = R.drawable.gameroom_level_icon16;
		public static final int levelIcon17 = R.drawable.gameroom_level_icon17;
		public static final int levelIcon18 = R.drawable.gameroom_level_icon18;
		public static final int levelIcon19 = R.drawable.gameroom_level_icon19;
		public static final int levelIcon2 = R.drawable.gameroom_level_icon2;
		public static final int levelIcon20 = R.drawable.gameroom_level_icon20;
		public static final int levelIcon21 = R.drawable.gameroom_level_icon21;
		public static final int levelIcon22 = R.drawable.gameroom_level_icon22;
		public static final int levelIcon23 = R.drawable.gameroom_level_icon23;
		public static final int levelIcon24 = R.drawable.gameroom_level_icon24;
		public static final int levelIcon25 = R.drawable.gameroom_level_icon25;
		public static final int levelIcon26 = R.drawable.gameroom_level_icon26;
		public static final int levelIcon27 = R.drawable.gameroom_level_icon27;
		public static final int levelIcon28 = R.drawable.gameroom_level_icon28;
		public static final int levelIcon29 = R.drawable.gameroom_level_icon29;
		public static final int levelIcon3 = R.drawable.gameroom_level_icon3;
		public static final int levelIcon30 = R.drawable.gameroom_level_icon30;
		public static final int levelIcon31 = R.drawable.gameroom_level_icon31;
		public static final int levelIcon32 = R.drawable.gameroom_level_icon32;
		public static final int levelIcon33 = R.drawable.gameroom_level_icon33;
		public static final int levelIcon34 = R.drawable.gameroom_level_icon34;
		public static final int levelIcon35 = R.drawable.gameroom_level_icon35;
		public static final int levelIcon36 = R.drawable.gameroom_level_icon36;
		public static final int levelIcon37 = R.drawable.gameroom_level_icon37;
		public static final int levelIcon38 = R.drawable.gameroom_level_icon38;
		public static final int levelIcon39 = R.drawable.gameroom_level_icon39;
		public static final int levelIcon4 = R.drawable.gameroom_level_icon4;
		public static final int levelIcon40 = R.drawable.gameroom_level_icon40;
		public static final int levelIcon41 = R.drawable.gameroom_level_icon41;
		public static final int levelIcon5 = R.drawable.gameroom_level_icon5;
		public static final int levelIcon6 = R.drawable.gameroom_level_icon6;
		public static final int levelIcon7 = R.drawable.gameroom_level_icon7;
		public static final int levelIcon8 = R.drawable.gameroom_level_icon8;
		public static final int levelIcon9 = R.drawable.gameroom_level_icon9;
		public static final int otherIcon0 = R.drawable.gameroom_other_icon0;
		public static final int otherIcon1 = R.drawable.gameroom_other_icon1;
		public static final int otherIcon10 = R.drawable.gameroom_other_icon10;
		public static final int otherIcon11 = R.drawable.gameroom_other_icon11;
		public static final int otherIcon12 = R.drawable.gameroom_other_icon12;
		public static final int otherIcon13 = R.drawable.gameroom_other_icon13;
		public static final int otherIcon14 = R.drawable.gameroom_other_icon14;
		public static final int otherIcon15 = R.drawable.gameroom_other_icon15;
		public static final int otherIcon16 = R.drawable.gameroom_other_icon16;
		public static final int otherIcon17 = R.drawable.gameroom_other_icon17;
		public static final int otherIcon18 = R.drawable.gameroom_other_icon18;
		public static final int otherIcon19 = R.drawable.gameroom_other_icon19;
		public static final int otherIcon2 = R.drawable.gameroom_other_icon2;
		public static final int otherIcon3 = R.drawable.gameroom_other_icon3;
		public static final int otherIcon4 = R.drawable.gameroom_other_icon4;
		public static final int otherIcon5 = R.drawable.gameroom_other_icon5;
		public static final int otherIcon6 = R.drawable.gameroom_other_icon6;
		public static final int otherIcon7 = R.drawable.gameroom_other_icon7;
		public static final int otherIcon8 = R.drawable.gameroom_other_icon8;
		public static final int otherIcon9 = R.drawable.gameroom_other_icon9;
		public static final int page_dot_normal = R.drawable.gameroom_page_dot_normal;
		public static final int page_dot_selected = R.drawable.gameroom_page_dot_selected;
		public static final int page_indicator_normal = R.drawable.gameroom_page_indicator_normal;
		public static final int page_indicator_selected = R.drawable.gameroom_page_indicator_selected;
		public static final int popDotNormal = R.drawable.gameroom_pop_dot_normal;
		public static final int popDotSelected = R.drawable.gameroom_pop_dot_selected;
		public static final int popupBackground = R.drawable.gameroom_popup_background;
		public static final int recordCancel = R.drawable.gameroom_record_cancel;
		public static final int recordPrepare = R.drawable.gameroom_record_prepare;
		public static final int recordWarning = R.drawable.gameroom_record_warning;
		public static final int room_guide = R.drawable.gameroom_room_guide;
		public static final int sendButtonBackground = R.drawable.gameroom_send_button_background;
		public static final int spinner_bg_normal = R.drawable.gameroom_spinner_bg_normal;
		public static final int spinner_bg_pressed = R.drawable.gameroom_spinner_bg_pressed;
		public static final int voiceOffIcon = R.drawable.gameroom_voice_off_icon;
		public static final int voiceOnIcon = R.drawable.gameroom_voice_on_icon;
	}

	public static final class IdRes {
		public static final int backButton = R.id.start_web_back;
		public static final int centerProgressBar = R.id.start_web_center_progress;
		public static final int close_button = R.id.start_member_close;
		public static final int errorView = R.id.start_web_error;
		public static final int footer_row = R.id.start_member_footer;
		public static final int footer_text = R.id.start_member_footer_text;
		public static final int loading_row = R.id.start_member_loading;
		public static final int member_list_view = R.id.start_member_list;
		public static final int member_row = R.id.start_member_row;
		public static final int shareButton = R.id.start_web_share;
		public static final int sharePopupAnchor = R.id.start_web_share_anchor;
		public static final int title_text = R.id.start_member_title;
		public static final int topProgressBar = R.id.start_web_top_progress;
		public static final int webView = R.id.start_web_view;
		public static final int COUNT_HINT = R.id.gameroom_count_hint;
		public static final int COUNT_ITEM_TEXT = R.id.gameroom_count_item_text;
		public static final int COUNT_LIST = R.id.gameroom_count_list;
		public static final int GIFT_VIEW = R.id.gameroom_gift_view;
		public static final int SEND_TO_CHECK = R.id.gameroom_send_to_check;
		public static final int SEND_TO_ICON = R.id.gameroom_send_to_icon;
		public static final int SEND_TO_LIST = R.id.gameroom_send_to_list;
		public static final int SEND_TO_NAME = R.id.gameroom_send_to_name;
		public static final int action_button = R.id.gameroom_action_button;
		public static final int ad_view_pager = R.id.gameroom_ad_view_pager;
		public static final int alertCloseButton = R.id.gameroom_alert_close_button;
		public static final int alertConfirmButton = R.id.gameroom_alert_confirm_button;
		public static final int alertText = R.id.gameroom_alert_text;
		public static final int avatar = R.id.gameroom_avatar;
		public static final int avatarFrame = R.id.gameroom_avatar_frame;
		public static final int avatarId = R.id.gameroom_avatar_id;
		public static final int avatar_frame = R.id.gameroom_avatar_frame;
		public static final int back = R.id.gameroom_back;
		public static final int balance_button = R.id.gameroom_balance_button;
		public static final int balance_text = R.id.gameroom_balance_text;
		public static final int battery_bar = R.id.gameroom_battery_bar;
		public static final int battery_icon = R.id.gameroom_battery_icon;
		public static final int battery_percent = R.id.gameroom_battery_percent;
		public static final int btn_cancel = R.id.gameroom_btn_cancel;
		public static final int btn_confirm = R.id.gameroom_btn_confirm;
		public static final int btn_follow = R.id.gameroom_btn_follow;
		public static final int btn_message = R.id.gameroom_btn_message;
		public static final int buttonDivider = R.id.gameroom_button_divider;
		public static final int cancelButton = R.id.gameroom_cancel_button;
		public static final int charm_item = R.id.gameroom_charm_item;
		public static final int clearButton = R.id.gameroom_clear_button;
		public static final int close = R.id.gameroom_close;
		public static final int closeButton = R.id.gameroom_close_button;
		public static final int confirmButton = R.id.gameroom_confirm_button;
		public static final int contentTextId = R.id.gameroom_content_text_id;
		public static final int content_panel = R.id.gameroom_content_panel;
		public static final int copy_button = R.id.gameroom_copy_button;
		public static final int count = R.id.gameroom_count;
		public static final int countdown_button = R.id.gameroom_countdown_button;
		public static final int danmaku_view = R.id.gameroom_danmaku_view;
		public static final int dialogButton = R.id.gameroom_dialog_button;
		public static final int dialogClose = R.id.gameroom_dialog_close;
		public static final int dialogMessage = R.id.gameroom_dialog_message;
		public static final int divider = R.id.gameroom_divider;
		public static final int extra_icon = R.id.gameroom_extra_icon;
		public static final int fans_following_panel = R.id.gameroom_fans_following_panel;
		public static final int fans_item = R.id.gameroom_fans_item;
		public static final int firstButtonId = R.id.gameroom_first_button_id;
		public static final int followButton = R.id.gameroom_follow_button;
		public static final int followIcon = R.id.gameroom_follow_icon;
		public static final int followText = R.id.gameroom_follow_text;
		public static final int follow_card = R.id.gameroom_follow_card;
		public static final int following_item = R.id.gameroom_following_item;
		public static final int forceMsgText = R.id.gameroom_force_msg_text;
		public static final int forceTitleText = R.id.gameroom_force_title_text;
		public static final int giftBalance = R.id.gameroom_gift_balance;
		public static final int giftCountdown = R.id.gameroom_gift_countdown;
		public static final int giftIcon = R.id.gameroom_gift_icon;
		public static final int giftIconId = R.id.gameroom_gift_icon_id;
		public static final int giftImage = R.id.gameroom_gift_image;
		public static final int giftLoading = R.id.gameroom_gift_loading;
		public static final int giftName = R.id.gameroom_gift_name;
		public static final int giftPageDots = R.id.gameroom_gift_page_dots;
		public static final int giftPager = R.id.gameroom_gift_pager;
		public static final int giftPrice = R.id.gameroom_gift_price;
		public static final int giftRecharge = R.id.gameroom_gift_recharge;
		public static final int giftSelectBg = R.id.gameroom_gift_select_bg;
		public static final int giftSend = R.id.gameroom_gift_send;
		public static final int giftTag = R.id.gameroom_gift_tag;
		public static final int gift_badge = R.id.gameroom_gift_badge;
		public static final int gift_count_button = R.id.gameroom_gift_count_button;
		public static final int gift_empty = R.id.gameroom_gift_empty;
		public static final int gift_empty_view = R.id.gameroom_gift_empty_view;
		public static final int gift_fast_send = R.id.gameroom_gift_fast_send;
		public static final int gift_first = R.id.gameroom_gift_first;
		public static final int gift_icon = R.id.gameroom_gift_icon;
		public static final int gift_image = R.id.gameroom_gift_image;
		public static final int gift_item_layout = R.id.gameroom_gift_item_layout;
		public static final int gift_limit_icon = R.id.gameroom_gift_limit_icon;
		public static final int gift_loading = R.id.gameroom_gift_loading;
		public static final int gift_name = R.id.gameroom_gift_name;
		public static final int gift_pager = R.id.gameroom_gift_pager;
		public static final int gift_price = R.id.gameroom_gift_price;
		public static final int gift_scroller = R.id.gameroom_gift_scroller;
		public static final int gift_second = R.id.gameroom_gift_second;
		public static final int gift_selection_layer = R.id.gameroom_gift_selection_layer;
		public static final int gift_show_layout = R.id.gameroom_gift_show_layout;
		public static final int gift_tab_item = R.id.gameroom_gift_tab_item;
		public static final int gift_tab_scroll = R.id.gameroom_gift_tab_scroll;
		public static final int gift_third = R.id.gameroom_gift_third;
		public static final int header = R.id.gameroom_header;
		public static final int helpButton = R.id.gameroom_help_button;
		public static final int idText = R.id.gameroom_id_text;
		public static final int indicator_layout = R.id.gameroom_indicator_layout;
		public static final int inputField = R.id.gameroom_input_field;
		public static final int item_first = R.id.gameroom_item_first;
		public static final int item_first_icon = R.id.gameroom_item_first_icon;
		public static final int item_first_name = R.id.gameroom_item_first_name;
		public static final int item_second = R.id.gameroom_item_second;
		public static final int item_second_icon = R.id.gameroom_item_second_icon;
		public static final int item_second_name = R.id.gameroom_item_second_name;
		public static final int item_third = R.id.gameroom_item_third;
		public static final int item_third_icon = R.id.gameroom_item_third_icon;
		public static final int item_third_name = R.id.gameroom_item_third_name;
		public static final int keyboardPanel = R.id.gameroom_keyboard_panel;
		public static final int label = R.id.gameroom_label;
		public static final int loading_anim = R.id.gameroom_loading_anim;
		public static final int loading_icon = R.id.gameroom_loading_icon;
		public static final int loading_progress = R.id.gameroom_loading_progress;
		public static final int loading_text = R.id.gameroom_loading_text;
		public static final int menu = R.id.gameroom_menu;
		public static final int messageView = R.id.gameroom_message_view;
		public static final int negativeButton = R.id.gameroom_negative_button;
		public static final int network_icon = R.id.gameroom_network_icon;
		public static final int neutralButton = R.id.gameroom_neutral_button;
		public static final int nickname = R.id.gameroom_nickname;
		public static final int okButton = R.id.gameroom_ok_button;
		public static final int page_indicator = R.id.gameroom_page_indicator;
		public static final int percent_text = R.id.gameroom_percent_text;
		public static final int portraitButton = R.id.gameroom_portrait_button;
		public static final int positiveButton = R.id.gameroom_positive_button;
		public static final int progress_layout = R.id.gameroom_progress_layout;
		public static final int receiver_name = R.id.gameroom_receiver_name;
		public static final int recharge_button = R.id.gameroom_recharge_button;
		public static final int recordDuration = R.id.gameroom_record_duration;
		public static final int recordHint = R.id.gameroom_record_hint;
		public static final int recordIcon = R.id.gameroom_record_icon;
		public static final int remoteButton = R.id.gameroom_remote_button;
		public static final int resetButton = R.id.gameroom_reset_button;
		public static final int secondButtonId = R.id.gameroom_second_button_id;
		public static final int sendButton = R.id.gameroom_send_button;
		public static final int send_button = R.id.gameroom_send_button;
		public static final int sex_icon = R.id.gameroom_sex_icon;
		public static final int signature = R.id.gameroom_signature;
		public static final int tabDivider = R.id.gameroom_tab_divider;
		public static final int tabName = R.id.gameroom_tab_name;
		public static final int tab_hard_decode = R.id.gameroom_tab_hard_decode;
		public static final int tab_level_10 = R.id.gameroom_tab_level_10;
		public static final int tab_level_7 = R.id.gameroom_tab_level_7;
		public static final int tab_soft_decode = R.id.gameroom_tab_soft_decode;
		public static final int thirdButtonId = R.id.gameroom_third_button_id;
		public static final int time = R.id.gameroom_time;
		public static final int tip_text = R.id.gameroom_tip_text;
		public static final int title = R.id.gameroom_title;
		public static final int titleText = R.id.gameroom_title_text;
		public static final int titleView = R.id.gameroom_title_view;
		public static final int top_bar = R.id.gameroom_top_bar;
		public static final int top_bar_tab_panel = R.id.gameroom_top_bar_tab_panel;
		public static final int user_id = R.id.gameroom_user_id;
		public static final int value = R.id.gameroom_value;
		public static final int voiceButton = R.id.gameroom_voice_button;
		public static final int voiceIcon = R.id.gameroom_voice_icon;
		public static final int voiceText = R.id.gameroom_voice_text;
		public static final int wealth_charm_panel = R.id.gameroom_wealth_charm_panel;
		public static final int wealth_item = R.id.gameroom_wealth_item;
		public static final int wordList = R.id.gameroom_word_list;
	}

	public static final class IntegerIds {
		public static final int gift_continue_count_100 = R.integer.gameroom_gift_continue_count_100;
		public static final int gift_continue_count_1314 = R.integer.gameroom_gift_continue_count_1314;
		public static final int gift_continue_count_520 = R.integer.gameroom_gift_continue_count_520;
		public static final int gift_continue_count_66 = R.integer.gameroom_gift_continue_count_66;
	}

	public static final class LayoutIds {
		public static final int layout_barrage = R.layout.gameroom_layout_barrage;
	}

	public static final class LayoutRes {
		public static final int actionWebview = R.layout.start_game_webview;
		public static final int member_list = R.layout.start_member_list;
		public static final int member_list_item = R.layout.start_member_list_item;
		public static final int COUNT_PANEL = R.layout.gameroom_count_panel;
		public static final int GIFT_LAYOUT = R.layout.gameroom_gift_layout;
		public static final int SEND_TO_ITEM = R.layout.gameroom_send_to_item;
		public static final int SEND_TO_PANEL = R.layout.gameroom_send_to_panel;
		public static final int actionPanelLayout = R.layout.gameroom_action_panel_layout;
		public static final int alertDialogLayout = R.layout.gameroom_alert_dialog_layout;
		public static final int commonExitDialogLayout = R.layout.gameroom_common_exit_dialog_layout;
		public static final int copy_popup = R.layout.gameroom_copy_popup;
		public static final int fourButtonLayout = R.layout.gameroom_four_button_layout;
		public static final int giftGrid = R.layout.gameroom_gift_grid;
		public static final int giftItem = R.layout.gameroom_gift_item;
		public static final int giftLimitDialog = R.layout.gameroom_gift_limit_dialog;
		public static final int giftPop = R.layout.gameroom_gift_pop;
		public static final int gift_grid = R.layout.gameroom_gift_grid;
		public static final int gift_grid_item = R.layout.gameroom_gift_grid_item;
		public static final int gift_grid_page = R.layout.gameroom_gift_grid_page;
		public static final int gift_panel = R.layout.gameroom_gift_panel;
		public static final int gift_popup = R.layout.gameroom_gift_popup;
		public static final int hotWordsPanel = R.layout.gameroom_hot_words_panel;
		public static final int image_indicator = R.layout.gameroom_image_indicator;
		public static final int keyboardPopLayout = R.layout.gameroom_keyboard_pop_layout;
		public static final int promptDialogLayout = R.layout.gameroom_prompt_dialog_layout;
		public static final int room_root = R.layout.gameroom_room_root;
		public static final int threeButtonLayout = R.layout.gameroom_three_button_layout;
		public static final int three_item_dialog = R.layout.gameroom_three_item_dialog;
		public static final int user_card_dialog = R.layout.gameroom_user_card_dialog;
	}

	public static final class StringArrayRes {
		public static final int COUNT_OPTIONS = R.array.gameroom_count_options;
	}

	public static final class StringIds {
	}

	public static final class StringRes {
		public static final int dialogNegative = R.string.kk_cancel;
		public static final int dialogPositive = R.string.kk_ok;
		public static final int firstPageTitle = R.string.start_web_first_page_title;
		public static final int guest_count = R.string.start_guest_count;
		public static final int invalidUrl = R.string.load_err_no_url;
		public static final int loading = R.string.kk_loading;
		public static final int member_list_title = R.string.start_member_list_title;
		public static final int nextPageTitle = R.string.start_web_next_page_title;
		public static final int noVideoPlayer = R.string.kk_not_support;
		public static final int reloadTitle = R.string.start_web_reload_title;
		public static final int NO_GIFT_SELECTED = R.string.gameroom_no_gift_selected;
		public static final int RECHARGE_NEEDED = R.string.gameroom_recharge_needed;
		public static final int SEND_TEXT_CHECKED = R.string.gameroom_send_text_checked;
		public static final int SEND_TEXT_UNCHECKED = R.string.gameroom_send_text_unchecked;
		public static final int STOCK_SHORTAGE_FORMAT = R.string.gameroom_stock_shortage_format;
		public static final int balanceLabel = R.string.gameroom_balance_label;
		public static final int button_action = R.string.gameroom_button_action;
		public static final int button_ok = R.string.gameroom_button_ok;
		public static final int cancel = R.string.gameroom_cancel;
		public static final int cancelHint = R.string.gameroom_cancel_hint;
		public static final int cannotFollowSelf = R.string.gameroom_cannot_follow_self;
		public static final int charm_label = R.string.gameroom_charm_label;
		public static final int combo_send_prefix = R.string.gameroom_combo_send_prefix;
		public static final int confirmButtonText = R.string.gameroom_confirm_button_text;
		public static final int confirmTitle = R.string.gameroom_confirm_title;
		public static final int daySuffix = R.string.gameroom_day_suffix;
		public static final int defaultPositiveText = R.string.gameroom_default_positive_text;
		public static final int defaultTitle = R.string.gameroom_default_title;
		public static final int dialogOk = R.string.gameroom_dialog_ok;
		public static final int exitRoomButtonText = R.string.gameroom_exit_room_button_text;
		public static final int fans_label = R.string.gameroom_fans_label;
		public static final int firstButtonText = R.string.gameroom_first_button_text;
		public static final int follow = R.string.gameroom_follow;
		public static final int followSuccess = R.string.gameroom_follow_success;
		public static final int follow_success = R.string.gameroom_follow_success;
		public static final int followed = R.string.gameroom_followed;
		public static final int following_label = R.string.gameroom_following_label;
		public static final int forceExitMsg1 = R.string.gameroom_force_exit_msg1;
		public static final int forceExitMsg10 = R.string.gameroom_force_exit_msg10;
		public static final int forceExitMsg100 = R.string.gameroom_force_exit_msg100;
		public static final int forceExitMsg11 = R.string.gameroom_force_exit_msg11;
		public static final int forceExitMsg12 = R.string.gameroom_force_exit_msg12;
		public static final int forceExitMsg14 = R.string.gameroom_force_exit_msg14;
		public static final int forceExitMsg15 = R.string.gameroom_force_exit_msg15;
		public static final int forceExitMsg16 = R.string.gameroom_force_exit_msg16;
		public static final int forceExitMsg17 = R.string.gameroom_force_exit_msg17;
		public static final int forceExitMsg3 = R.string.gameroom_force_exit_msg3;
		public static final int forceExitMsg4 = R.string.gameroom_force_exit_msg4;
		public static final int forceExitMsg5 = R.string.gameroom_force_exit_msg5;
		public static final int forceExitMsg6 = R.string.gameroom_force_exit_msg6;
		public static final int forceExitMsg7 = R.string.gameroom_force_exit_msg7;
		public static final int forceExitMsg8 = R.string.gameroom_force_exit_msg8;
		public static final int forceExitMsg9 = R.string.gameroom_force_exit_msg9;
		public static final int giftIndexTag = R.string.gameroom_gift_index_tag;
		public static final int giftLimitBuy = R.string.gameroom_gift_limit_buy;
		public static final int giftLimitDefaultMessage = R.string.gameroom_gift_limit_default_message;
		public static final int giftLimitFiveDigitMessage = R.string.gameroom_gift_limit_five_digit_message;
		public static final int giftLimitFourDigitMessage = R.string.gameroom_gift_limit_four_digit_message;
		public static final int giftLimitLevelMessage = R.string.gameroom_gift_limit_level_message;
		public static final int giftLimitUserMessage = R.string.gameroom_gift_limit_user_message;
		public static final int giftLimitVipMessage = R.string.gameroom_gift_limit_vip_message;
		public static final int giftSendButtonText = R.string.gameroom_gift_send_button_text;
		public static final int giftSentTo = R.string.gameroom_gift_sent_to;
		public static final int giftSentToHost = R.string.gameroom_gift_sent_to_host;
		public static final int giftTagKey = R.string.gameroom_gift_tag_key;
		public static final int gift_send_no_gift = R.string.gameroom_gift_send_no_gift;
		public static final int gift_send_no_target = R.string.gameroom_gift_send_no_target;
		public static final int gift_send_to = R.string.gameroom_gift_send_to;
		public static final int gift_send_to_owner = R.string.gameroom_gift_send_to_owner;
		public static final int gift_stock_not_enough = R.string.gameroom_gift_stock_not_enough;
		public static final int gift_stock_prefix = R.string.gameroom_gift_stock_prefix;
		public static final int gift_tag = R.string.gameroom_gift_tag;
		public static final int gift_win_detail = R.string.gameroom_gift_win_detail;
		public static final int gift_win_tip = R.string.gameroom_gift_win_tip;
		public static final int gift_win_title = R.string.gameroom_gift_win_title;
		public static final int gift_win_user = R.string.gameroom_gift_win_user;
		public static final int hard_decode_unsupported = R.string.gameroom_hard_decode_unsupported;
		public static final int hoursAgo = R.string.gameroom_hours_ago;
		public static final int invalid_receiver = R.string.gameroom_invalid_receiver;
		public static final int invalid_room = R.string.gameroom_invalid_room;
		public static final int justNow = R.string.gameroom_just_now;
		public static final int levelHelp = R.string.gameroom_level_help;
		public static final int levelLabel0 = R.string.gameroom_level_label0;
		public static final int levelLabel1 = R.string.gameroom_level_label1;
		public static final int levelLabel10 = R.string.gameroom_level_label10;
		public static final int levelLabel11 = R.string.gameroom_level_label11;
		public static final int levelLabel12 = R.string.gameroom_level_label12;
		public static final int levelLabel13 = R.string.gameroom_level_label13;
		public static final int levelLabel14 = R.string.gameroom_level_label14;
		public static final int levelLabel15 = R.string.gameroom_level_label15;
		public static final int levelLabel16 = R.string.gameroom_level_label16;
		public static final int levelLabel17 = R.string.gameroom_level_label17;
		public static final int levelLabel18 = R.string.gameroom_level_label18;
		public static final int levelLabel19 = R.string.gameroom_level_label19;
		public static final int levelLabel2 = R.string.gameroom_level_label2;
		public static final int levelLabel20 = R.string.gameroom_level_label20;
		public static final int levelLabel21 = R.string.gameroom_level_label21;
		public static final int levelLabel22 = R.string.gameroom_level_label22;
		public static final int levelLabel23 = R.string.gameroom_level_label23;
		public static final int levelLabel24 = R.string.gameroom_level_label24;
		public static final int levelLabel25 = R.string.gameroom_level_label25;
		public static final int levelLabel26 = R.string.gameroom_level_label26;
		public static final int levelLabel27 = R.string.gameroom_level_label27;
		public static final int levelLabel3 = R.string.gameroom_level_label3;
		public static final int levelLabel4 = R.string.gameroom_level_label4;
		public static final int levelLabel5 = R.string.gameroom_level_label5;
		public static final int levelLabel6 = R.string.gameroom_level_label6;
		public static final int levelLabel7 = R.string.gameroom_level_label7;
		public static final int levelLabel8 = R.string.gameroom_level_label8;
		public static final int levelLabel9 = R.string.gameroom_level_label9;
		public static final int loading_default = R.string.gameroom_loading_default;
		public static final int logoutConfirmButton = R.string.gameroom_logout_confirm_button;
		public static final int logoutConfirmMessage = R.string.gameroom_logout_confirm_message;
		public static final int minutesAgo = R.string.gameroom_minutes_ago;
		public static final int monthSuffix = R.string.gameroom_month_suffix;
		public static final int negativeButtonText = R.string.gameroom_negative_button_text;
		public static final int negativeText = R.string.gameroom_negative_text;
		public static final int networkErrorText = R.string.gameroom_network_error_text;
		public static final int network_block_tip = R.string.gameroom_network_block_tip;
		public static final int network_error = R.string.gameroom_network_error;
		public static final int noGiftReceiver = R.string.gameroom_no_gift_receiver;
		public static final int noGiftSelected = R.string.gameroom_no_gift_selected;
		public static final int no_gift_selected = R.string.gameroom_no_gift_selected;
		public static final int operation_success = R.string.gameroom_operation_success;
		public static final int positiveText = R.string.gameroom_positive_text;
		public static final int preparingHint = R.string.gameroom_preparing_hint;
		public static final int priceTenThousand = R.string.gameroom_price_ten_thousand;
		public static final int price_in_ten_thousands = R.string.gameroom_price_in_ten_thousands;
		public static final int price_ten_thousand = R.string.gameroom_price_ten_thousand;
		public static final int receiver_tip = R.string.gameroom_receiver_tip;
		public static final int recordingHint = R.string.gameroom_recording_hint;
		public static final int registerCode = R.string.gameroom_register_code;
		public static final int room_owner_missing = R.string.gameroom_room_owner_missing;
		public static final int secondButtonText = R.string.gameroom_second_button_text;
		public static final int secondsAgo = R.string.gameroom_seconds_ago;
		public static final int send = R.string.gameroom_send;
		public static final int sendTextEmpty = R.string.gameroom_send_text_empty;
		public static final int sentText = R.string.gameroom_sent_text;
		public static final int stockCount = R.string.gameroom_stock_count;
		public static final int stockGiftNotEnough = R.string.gameroom_stock_gift_not_enough;
		public static final int stockGiftTab = R.string.gameroom_stock_gift_tab;
		public static final int stockNotEnough = R.string.gameroom_stock_not_enough;
		public static final int stock_gift = R.string.gameroom_stock_gift;
		public static final int stock_gift_confirm_count = R.string.gameroom_stock_gift_confirm_count;
		public static final int stock_gift_confirm_name = R.string.gameroom_stock_gift_confirm_name;
		public static final int stock_gift_confirm_picture = R.string.gameroom_stock_gift_confirm_picture;
		public static final int tag_avatar = R.string.gameroom_tag_avatar;
		public static final int tag_email = R.string.gameroom_tag_email;
		public static final int tag_gift = R.string.gameroom_tag_gift;
		public static final int tag_position = R.string.gameroom_tag_position;
		public static final int tag_type = R.string.gameroom_tag_type;
		public static final int tag_url = R.string.gameroom_tag_url;
		public static final int thirdButtonText = R.string.gameroom_third_button_text;
		public static final int three_item_title = R.string.gameroom_three_item_title;
		public static final int three_item_title_type_one = R.string.gameroom_three_item_title_type_one;
		public static final int three_item_title_type_zero = R.string.gameroom_three_item_title_type_zero;
		public static final int ticketShopTitle = R.string.gameroom_ticket_shop_title;
		public static final int timeLeftHint = R.string.gameroom_time_left_hint;
		public static final int tooLongHint = R.string.gameroom_too_long_hint;
		public static final int tooShortHint = R.string.gameroom_too_short_hint;
		public static final int unfollowSuccess = R.string.gameroom_unfollow_success;
		public static final int unitHundredMillion = R.string.gameroom_unit_hundred_million;
		public static final int unitTenThousand = R.string.gameroom_unit_ten_thousand;
		public static final int user_id_format = R.string.gameroom_user_id_format;
		public static final int vipShopTitle = R.string.gameroom_vip_shop_title;
		public static final int voiceOff = R.string.gameroom_voice_off;
		public static final int voiceOn = R.string.gameroom_voice_on;
		public static final int wealth_label = R.string.gameroom_wealth_label;
		public static final int yearSuffix = R.string.gameroom_year_suffix;
		public static final int yesterday = R.string.gameroom_yesterday;
	}

	public static final class Style {
		public static final int popup_animation = R.style.gameroom_popup_animation;
	}

	public static final class StyleRes {
		public static final int popup_animation = R.style.gameroom_popup_animation;
		public static final int dialog = R.style.gameroom_dialog;
		public static final int dialogStyle = R.style.gameroom_dialog_style;
		public static final int dialogTheme = R.style.gameroom_dialog_theme;
		public static final int giftDialog = R.style.gameroom_gift_dialog;
		public static final int gift_panel_animation = R.style.gameroom_gift_panel_animation;
		public static final int gift_popup_animation = R.style.gameroom_gift_popup_animation;
		public static final int popupAnimation = R.style.gameroom_popup_animation;
	}

	public static final class ViewIds {
		public static final int combo = R.id.gameroom_combo;
		public static final int combo_bg = R.id.gameroom_combo_bg;
		public static final int combo_continue = R.id.gameroom_combo_continue;
		public static final int content = R.id.gameroom_content;
		public static final int gift_thumb = R.id.gameroom_gift_thumb;
		public static final int head_view = R.id.gameroom_head_view;
		public static final int layout_top = R.id.gameroom_layout_top;
		public static final int level_view = R.id.gameroom_level_view;
		public static final int name_view = R.id.gameroom_name_view;
		public static final int nickname = R.id.gameroom_nickname;
		public static final int port = R.id.gameroom_port;
		public static final int shadow = R.id.gameroom_shadow;
		public static final int top_layout = R.id.gameroom_top_layout;
		public static final int txt = R.id.gameroom_txt;
	}

	public static final class drawable {
	}

	public static final class id {
		public static final int kk_radio_wave_left_tv = R.id.gameroom_kk_radio_wave_left_tv;
		public static final int kk_radio_wave_right_tv = R.id.gameroom_kk_radio_wave_right_tv;
	}

	public static final class layout {
		public static final int kk_radio_wave_layout = R.layout.gameroom_kk_radio_wave_layout;
	}

	public static final class string {
		public static final int marquee_gift_text = R.string.gameroom_marquee_gift_text;
	}
}
