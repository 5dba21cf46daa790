/*
 * Fixed integer ids for the custom dialog, update dialog and notification layouts; as static final
 * ints, their values are copied into any code that reads them when that code is compiled.
 */
package app.resource.ids;

public abstract class LayoutIds {
    public static final int custom_dialog = 2131558428;
    public static final int notification_action = 2131558441;
    public static final int notification_action_tombstone = 2131558442;

    public static final int notification_template_custom_big = 2131558449;
    public static final int notification_template_icon_group = 2131558450;

    public static final int notification_template_part_chronometer = 2131558454;
    public static final int notification_template_part_time = 2131558455;
    public static final int update_dialog = 2131558470;
    /**
     * update_coerce is listed after update_dialog, yet it holds the smaller value.
     */
    public static final int update_coerce = 2131558469;
    public static final int update_notification = 2131558471;
}
