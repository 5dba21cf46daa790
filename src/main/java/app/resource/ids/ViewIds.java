/*
 * Fixed integer ids whose names cover accessibility actions, notification parts, dialog parts and
 * update screens. Each one is a compile-time constant, so code that reads it gets the number
 * copied in when it is compiled. A changed value here takes effect only after that code is
 * recompiled. For the same reason, these constants can serve as switch case labels.
 */
package app.resource.ids;

public abstract class ViewIds {
    /**
     * Values rise in the text order of the names, not in the order of their numeric suffix:
     * accessibility_custom_action_2 is 2131361815, one above accessibility_custom_action_19 at
     * 2131361814. The id for index n therefore cannot be found by adding n to
     * accessibility_custom_action_0.
     */
    public static final int accessibility_action_clickable_span = 2131361802;
    public static final int accessibility_custom_action_0 = 2131361803;
    public static final int accessibility_custom_action_1 = 2131361804;
    public static final int accessibility_custom_action_10 = 2131361805;
    public static final int accessibility_custom_action_11 = 2131361806;
    public static final int accessibility_custom_action_12 = 2131361807;
    public static final int accessibility_custom_action_13 = 2131361808;
    public static final int accessibility_custom_action_14 = 2131361809;
    public static final int accessibility_custom_action_15 = 2131361810;
    public static final int accessibility_custom_action_16 = 2131361811;
    public static final int accessibility_custom_action_17 = 2131361812;
    public static final int accessibility_custom_action_18 = 2131361813;
    public static final int accessibility_custom_action_19 = 2131361814;
    public static final int accessibility_custom_action_2 = 2131361815;
    public static final int accessibility_custom_action_20 = 2131361816;
    public static final int accessibility_custom_action_21 = 2131361817;
    public static final int accessibility_custom_action_22 = 2131361818;
    public static final int accessibility_custom_action_23 = 2131361819;
    public static final int accessibility_custom_action_24 = 2131361820;
    public static final int accessibility_custom_action_25 = 2131361821;
    public static final int accessibility_custom_action_26 = 2131361822;
    public static final int accessibility_custom_action_27 = 2131361823;
    public static final int accessibility_custom_action_28 = 2131361824;
    public static final int accessibility_custom_action_29 = 2131361825;
    public static final int accessibility_custom_action_3 = 2131361826;
    public static final int accessibility_custom_action_30 = 2131361827;
    public static final int accessibility_custom_action_31 = 2131361828;

    /**
     * The custom action run ends at _9 with 2131361834, so the 32 names from _0 to _31 fill the
     * consecutive values 2131361803 to 2131361834.
     */
    public static final int accessibility_custom_action_4 = 2131361829;
    public static final int accessibility_custom_action_5 = 2131361830;
    public static final int accessibility_custom_action_6 = 2131361831;
    public static final int accessibility_custom_action_7 = 2131361832;
    public static final int accessibility_custom_action_8 = 2131361833;
    public static final int accessibility_custom_action_9 = 2131361834;

    /**
     * From here on the values have gaps: action_container is 2131361843 while action_divider is
     * 2131361845. No id should be derived from its neighbour by adding one.
     */
    public static final int action_container = 2131361843;
    public static final int action_divider = 2131361845;
    public static final int action_image = 2131361846;
    public static final int action_text = 2131361852;
    public static final int actions = 2131361853;
    public static final int async = 2131361859;

    public static final int blocking = 2131361861;

    public static final int chronometer = 2131361870;
    public static final int dialog_button = 2131361879;

    /**
     * downloadBar, downloadImage and downloadText hold the three consecutive values 2131361881 to
     * 2131361883.
     */
    public static final int downloadBar = 2131361881;
    public static final int downloadImage = 2131361882;
    public static final int downloadText = 2131361883;
    public static final int forever = 2131361957;
    public static final int icon = 2131361965;
    public static final int icon_group = 2131361966;
    public static final int info = 2131361969;
    public static final int italic = 2131361971;
    public static final int line = 2131361977;
    public static final int line1 = 2131361978;
    /**
     * line3 directly follows line1 at 2131361979; there is no line2 constant.
     */
    public static final int line3 = 2131361979;

    public static final int message_scrollView = 2131361985;

    public static final int normal = 2131361992;
    public static final int notification_background = 2131361993;
    public static final int notification_main_column = 2131361994;
    public static final int notification_main_column_container = 2131361995;
    public static final int pb1 = 2131362025;
    public static final int right_icon = 2131362032;
    public static final int right_side = 2131362033;
    public static final int shape_bacground = 2131362055;
    /**
     * In the tag_ group the values skip from 2131362077 to 2131362081 and from 2131362081 to
     * 2131362083, so these names are not a contiguous block.
     */
    public static final int tag_accessibility_actions = 2131362074;
    public static final int tag_accessibility_clickable_spans = 2131362075;
    public static final int tag_accessibility_heading = 2131362076;
    public static final int tag_accessibility_pane_title = 2131362077;
    public static final int tag_screen_reader_focusable = 2131362081;
    public static final int tag_transition_group = 2131362083;
    public static final int tag_unhandled_key_event_manager = 2131362084;
    public static final int tag_unhandled_key_listeners = 2131362085;
    /**
     * text and text2 are adjacent values, and so are time and title, which start four above text2.
     */
    public static final int text = 2131362087;
    public static final int text2 = 2131362088;
    public static final int time = 2131362092;
    public static final int title = 2131362093;

    /**
     * The update_ ids run consecutively from 2131362109 to 2131362115, while tvUpdatePercent,
     * listed just before them, sits ten below.
     */
    public static final int tvUpdatePercent = 2131362099;
    public static final int update_button_accept = 2131362109;
    public static final int update_button_cancel = 2131362110;
    public static final int update_contentDialog = 2131362111;
    public static final int update_dialog_content = 2131362112;
    public static final int update_dialog_rootView = 2131362113;
    public static final int update_message = 2131362114;
    public static final int update_title = 2131362115;
}
