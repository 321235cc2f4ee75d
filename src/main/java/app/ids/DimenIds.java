/*
 * Holds a second set of integer identifier constants, consecutive from 2131099804 to 2131099826,
 * one per name. As with the other identifier class, each value is inlined into reading classes at
 * compile time.
 */
package app.ids;

public final class DimenIds {
    public static final int mq_audio_edge = 2131099804;
    public static final int mq_audio_textSize = 2131099805;
    public static final int mq_chat_box_height = 2131099806;
    public static final int mq_custom_keyboard_height = 2131099807;
    /**
     * Names sort as text, so mq_size_level10 (2131099809) falls between level1 (2131099808) and
     * level2 (2131099810); the number in a name does not predict its position or value.
     */
    public static final int mq_size_level1 = 2131099808;
    public static final int mq_size_level10 = 2131099809;
    public static final int mq_size_level2 = 2131099810;
    public static final int mq_size_level3 = 2131099811;
    public static final int mq_size_level4 = 2131099812;
    public static final int mq_size_level5 = 2131099813;
    public static final int mq_size_level6 = 2131099814;
    public static final int mq_size_level7 = 2131099815;
    public static final int mq_size_level8 = 2131099816;
    public static final int mq_size_level9 = 2131099817;
    public static final int mq_textSize_level1 = 2131099818;
    public static final int mq_textSize_level2 = 2131099819;
    public static final int mq_textSize_level3 = 2131099820;
    public static final int mq_textSize_level4 = 2131099821;
    public static final int mq_textSize_rich_text = 2131099822;
    public static final int mq_title_height = 2131099823;
    public static final int mq_title_left_right_textSize = 2131099824;
    public static final int mq_titlebar_textSize = 2131099825;
    public static final int mq_top_tip_height = 2131099826;
}
