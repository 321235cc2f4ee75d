/*
 * Holds fixed integer identifiers, one per name, that other code can reference by constant instead
 * of by literal. Each value is a compile-time constant, so the Java compiler copies it into every
 * class that reads it. Editing a value here therefore reaches those classes only after they are
 * recompiled as well. Values run consecutively, rising by one in the order the fields are
 * declared.
 */
package app.ids;

/**
 * Declared final and holding only static fields, it serves purely as a namespace: nothing in it
 * reads or writes state at run time.
 */
public final class ColorIds {
    /**
     * The run starts here at 2131034243 and ends at mq_white with 2131034297, so the 55 fields
     * fill that range with no gaps or repeats, and each value maps back to exactly one name.
     */
    public static final int mq_activity_bg = 2131034243;
    public static final int mq_activity_title_bg = 2131034244;
    public static final int mq_activity_title_textColor = 2131034245;
    public static final int mq_btn_slit_line_bg = 2131034246;
    public static final int mq_card_border = 2131034247;
    public static final int mq_chat_audio_recorder_icon = 2131034248;
    public static final int mq_chat_audio_recorder_tip_textColor = 2131034249;
    public static final int mq_chat_direct_agent_nickname_textColor = 2131034250;
    public static final int mq_chat_et_textColor = 2131034251;
    public static final int mq_chat_event_gray = 2131034252;
    public static final int mq_chat_left_bubble = 2131034253;
    public static final int mq_chat_left_bubble_final = 2131034254;
    public static final int mq_chat_left_link_textColor = 2131034255;
    public static final int mq_chat_left_textColor = 2131034256;
    public static final int mq_chat_right_bubble = 2131034257;
    public static final int mq_chat_right_bubble_final = 2131034258;
    public static final int mq_chat_right_link_textColor = 2131034259;
    public static final int mq_chat_right_textColor = 2131034260;
    public static final int mq_chat_robot_evaluate_textColor = 2131034261;
    public static final int mq_chat_robot_menu_item_textColor = 2131034262;
    public static final int mq_chat_robot_menu_tip_textColor = 2131034263;
    public static final int mq_chat_unread_circle_bg = 2131034264;
    public static final int mq_circle_progress_bg = 2131034265;
    public static final int mq_circle_progress_color = 2131034266;
    /**
     * Names are listed in sorted order and the values follow that order, so mq_colorPrimary
     * (2131034267) comes right after mq_circle_progress_color (2131034266).
     */
    public static final int mq_colorPrimary = 2131034267;
    public static final int mq_colorPrimaryDark = 2131034268;
    public static final int mq_error = 2131034269;
    public static final int mq_evaluate_bad = 2131034270;
    public static final int mq_evaluate_enabled = 2131034271;
    public static final int mq_evaluate_good = 2131034272;
    public static final int mq_evaluate_hint = 2131034273;
    public static final int mq_evaluate_medium = 2131034274;
    public static final int mq_evaluate_not_enabled = 2131034275;
    public static final int mq_form_et_bg_focus = 2131034276;
    public static final int mq_form_et_bg_normal = 2131034277;
    public static final int mq_form_et_textColor = 2131034278;
    public static final int mq_form_et_textColorHint = 2131034279;
    public static final int mq_form_shadow = 2131034280;
    public static final int mq_form_tip_textColor = 2131034281;
    public static final int mq_gray = 2131034282;
    public static final int mq_indicator_normal = 2131034283;
    public static final int mq_indicator_selected = 2131034284;
    public static final int mq_item_normal = 2131034285;
    public static final int mq_item_pressed = 2131034286;
    /**
     * Because of that sorting, centerColor, endColor and startColor appear alphabetically rather
     * than as start, center, end, taking 2131034287, 2131034288 and 2131034289 in that listed
     * order.
     */
    public static final int mq_loading_progress_centerColor = 2131034287;
    public static final int mq_loading_progress_endColor = 2131034288;
    public static final int mq_loading_progress_startColor = 2131034289;
    public static final int mq_photo_activity_bg = 2131034290;
    public static final int mq_photo_selected_color = 2131034291;
    public static final int mq_photo_send_disabled = 2131034292;
    public static final int mq_photo_send_enabled = 2131034293;
    public static final int mq_photo_title_bg = 2131034294;
    public static final int mq_selector_evaluate_button = 2131034295;
    public static final int mq_top_pop_tip_bg = 2131034296;
    /**
     * Last entry of the run; a further constant given 2131034298 would extend it without a gap.
     */
    public static final int mq_white = 2131034297;
}
