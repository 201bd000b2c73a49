package io.tpa.tpalib.android;

public final class R {
    public static final class anim {
        public static final int feedback_activity_animation = 2130771985;
        public static final int feedback_activity_send_animation = 2130771986;
        public static final int popup_hide = 2130771990;
        public static final int popup_show = 2130771991;
    }
    public static final class color {
        public static final int ui_background_color = 2131099799;
        public static final int ui_borderless_btn = 2131099800;
        public static final int ui_draw_color_1 = 2131099801;
        public static final int ui_draw_color_2 = 2131099802;
        public static final int ui_draw_color_3 = 2131099803;
        public static final int ui_draw_color_4 = 2131099804;
        public static final int ui_lollipop_green = 2131099805;
        public static final int ui_white = 2131099806;
    }
    public static final class dimen {
        public static final int ui_bottom_bar_height = 2131165343;
        public static final int ui_color_picker_button_size = 2131165344;
        public static final int ui_color_picker_margin_size = 2131165345;
        public static final int ui_comment_text_size = 2131165346;
        public static final int ui_draw_circle_width = 2131165347;
        public static final int ui_draw_paint_width = 2131165348;
        public static final int ui_elevation = 2131165349;
        public static final int ui_top_bar_height = 2131165350;
    }
    public static final class drawable {
        public static final int borderless_btn = 2131230826;
        public static final int button_update = 2131230860;
        public static final int button_update_normal = 2131230861;
        public static final int button_update_pressed = 2131230862;
        public static final int button_update_selected = 2131230863;
        public static final int edittext_cursor = 2131230898;
        public static final int header_update_landscape = 2131230914;
        public static final int header_update_portrait = 2131230915;
        public static final int ic_arrow_back_white_24dp = 2131230918;
        public static final int ic_border_color_white_24dp = 2131230919;
        public static final int ic_border_mask = 2131230920;
        public static final int ic_comment_white_24dp = 2131230921;
        public static final int ic_delete_white_24dp = 2131230922;
        public static final int ic_done_white_24dp = 2131230923;
        public static final int ic_send_white_24dp = 2131230932;
        public static final int ic_undo_white_24dp = 2131230934;
        public static final int notification_icon = 2131231016;
        public static final int popup_background = 2131231032;
        public static final int popup_background_left = 2131231033;
    }
    public static final class id {
        public static final int feedback_button_back = 2131362009;
        public static final int feedback_button_bar = 2131362010;
        public static final int feedback_button_cancel = 2131362011;
        public static final int feedback_button_clear = 2131362012;
        public static final int feedback_button_color = 2131362013;
        public static final int feedback_button_comment = 2131362014;
        public static final int feedback_button_delete = 2131362015;
        public static final int feedback_button_ok = 2131362016;
        public static final int feedback_button_send = 2131362017;
        public static final int feedback_button_undo = 2131362018;
        public static final int feedback_comment_text = 2131362019;
        public static final int feedback_top_bar = 2131362020;
        public static final int screenshot_view = 2131362326;
        public static final int web_view = 2131362579;
    }
    public static final class layout {
        public static final int color_picker = 2131492903;
        public static final int comment_popup = 2131492904;
        public static final int feedback_activity = 2131492932;
        public static final int web_view_list_item = 2131493072;
    }
    public static final class string {
        public static final int crash_dialog_message = 2131689594;
        public static final int crash_dialog_negative_button = 2131689595;
        public static final int crash_dialog_positive_button = 2131689596;
        public static final int crash_dialog_title = 2131689597;
        public static final int download_failed_dialog_message = 2131689640;
        public static final int download_failed_dialog_negative_button = 2131689641;
        public static final int download_failed_dialog_positive_button = 2131689642;
        public static final int download_failed_dialog_title = 2131689643;
        public static final int feedback_back_description = 2131689685;
        public static final int feedback_comment_cancel = 2131689686;
        public static final int feedback_comment_clear = 2131689687;
        public static final int feedback_comment_ok = 2131689688;
        public static final int feedback_comment_placeholder = 2131689689;
        public static final int feedback_comment_popup_title = 2131689690;
        public static final int feedback_delete_drawings_description = 2131689691;
        public static final int feedback_pick_color_description = 2131689692;
        public static final int feedback_screenshot = 2131689693;
        public static final int feedback_send_description = 2131689694;
        public static final int feedback_sent_toast = 2131689695;
        public static final int feedback_title = 2131689696;
        public static final int feedback_undo_drawings_description = 2131689697;
        public static final int feedback_write_comment_description = 2131689698;
        public static final int update_available = 2131689902;
        public static final int update_available_ticker = 2131689903;
        public static final int update_dialog_message = 2131689904;
        public static final int update_dialog_negative_button = 2131689905;
        public static final int update_dialog_neutral_button = 2131689906;
        public static final int update_dialog_positive_button = 2131689907;
        public static final int update_dialog_title = 2131689908;
    }
    public static final class style {
        public static final int PopupAnimations = 2131755196;
        public static final int Theme_InvisibleActivity = 2131755310;
    }
}
