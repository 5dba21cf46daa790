/*
 * Fixed integer ids for the show and hide animations of a dialog and its root view.
 */
package app.resource.ids;

public abstract class AnimationIds {
    public static final int dialog_main_hide_amination = 2130771994;
    public static final int dialog_main_show_amination = 2130771995;
    public static final int dialog_root_hide_amin = 2130771996;
    public static final int dialog_root_show_amin = 2130771997;
}
