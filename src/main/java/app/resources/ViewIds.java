/*
 * Groups 177 int constants in an abstract class with no instance members, so the class acts only
 * as a namespace. The names are sorted by character code, with capitals before lower case and
 * digits compared one character at a time, and the values climb with that order from 2131361794 to
 * 2131362137 without repeats. All fields are compile-time constants except waiting_dialog_message,
 * a blank final assigned in the static block.
 */
package app.resources;

/**
 * No constructor is declared, so the implicit one exists; only abstract stops direct
 * instantiation.
 */
public abstract class ViewIds {
  static {
    // Runs once, when the class is initialized. As the only assignment to a static blank final it
    // is required, and a second assignment would not compile.
    waiting_dialog_message = 2131362129;
  }
  /**
   * Capitalized names come first because 'E', 'N', 'S' and 'W' have lower character codes than any
   * lower-case letter. Their values 2131361794, 2131361797, 2131361800 and 2131361801 step by 3, 3
   * and 1.
   */
  public static final int East = 2131361794;
  public static final int North = 2131361797;
  public static final int South = 2131361800;
  public static final int West = 2131361801;
  /**
   * From West (2131361801) through accessibility_custom_action_9 (2131361834), the 34 values are
   * consecutive.
   */
  public static final int accessibility_action_clickable_span = 2131361802;
  public static final int accessibility_custom_action_0 = 2131361803;
  public static final int accessibility_custom_action_1 = 2131361804;
  /**
   * Ordering is by characters, not numbers: _10 (2131361805) comes before _2 (2131361815) because
   * '1' precedes '2'.
   */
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
  /**
   * _2 lands after the whole _1x run, taking 2131361815 right after _19 at 2131361814.
   */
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
  public static final int accessibility_custom_action_4 = 2131361829;
  public static final int accessibility_custom_action_5 = 2131361830;
  public static final int accessibility_custom_action_6 = 2131361831;
  public static final int accessibility_custom_action_7 = 2131361832;
  public static final int accessibility_custom_action_8 = 2131361833;
  /**
   * The suffix bears no numeric relation to the value: _9 is 2131361834, above _31 at 2131361828.
   */
  public static final int accessibility_custom_action_9 = 2131361834;
  /**
   * The values jump here from 2131361834 to 2131361836.
   */
  public static final int action_bar = 2131361836;
  public static final int action_bar_activity_content = 2131361837;
  public static final int action_bar_container = 2131361838;
  public static final int action_bar_root = 2131361839;
  public static final int action_bar_spinner = 2131361840;
  public static final int action_bar_subtitle = 2131361841;
  public static final int action_bar_title = 2131361842;
  public static final int action_container = 2131361843;
  public static final int action_context_bar = 2131361844;
  public static final int action_divider = 2131361845;
  public static final int action_image = 2131361846;
  public static final int action_menu_divider = 2131361847;
  public static final int action_menu_presenter = 2131361848;
  public static final int action_mode_bar = 2131361849;
  public static final int action_mode_bar_stub = 2131361850;
  public static final int action_mode_close_button = 2131361851;
  public static final int action_text = 2131361852;
  public static final int actions = 2131361853;
  public static final int activity_chooser_view_content = 2131361854;
  public static final int add = 2131361855;
  public static final int alertTitle = 2131361856;
  /**
   * alertTitle precedes always because 'e' ranks below 'w', and the value steps by two, from
   * 2131361856 to 2131361858.
   */
  public static final int always = 2131361858;
  public static final int async = 2131361859;
  public static final int blocking = 2131361861;
  public static final int buttonPanel = 2131361863;
  public static final int changing = 2131361867;
  public static final int checkbox = 2131361868;
  public static final int checked = 2131361869;
  public static final int chronometer = 2131361870;
  public static final int content = 2131361872;
  public static final int contentPanel = 2131361873;
  public static final int custom = 2131361875;
  public static final int customPanel = 2131361876;
  public static final int decor_content_parent = 2131361877;
  public static final int default_activity_button = 2131361878;
  public static final int dialog_button = 2131361879;
  public static final int edit_query = 2131361884;
  /**
   * A jump of 65, from edit_query at 2131361884 to 2131361949 here, is the largest gap in the
   * list.
   */
  public static final int expand_activities_button = 2131361949;
  public static final int expanded_menu = 2131361950;
  public static final int fixed_height = 2131361953;
  public static final int fixed_none = 2131361954;
  public static final int fixed_width = 2131361955;
  public static final int forever = 2131361957;
  public static final int fragment_container_view_tag = 2131361958;
  public static final int gridview = 2131361959;
  public static final int group_divider = 2131361960;
  public static final int home = 2131361961;
  public static final int icon = 2131361965;
  public static final int icon_group = 2131361966;
  public static final int image = 2131361968;
  public static final int info = 2131361969;
  public static final int italic = 2131361971;
  public static final int line1 = 2131361978;
  public static final int line3 = 2131361979;
  /**
   * 'M' sorts before '_', so listMode (2131361980) precedes list_item (2131361981).
   */
  public static final int listMode = 2131361980;
  public static final int list_item = 2131361981;
  public static final int message = 2131361984;
  public static final int multiply = 2131361987;
  public static final int never = 2131361988;
  public static final int none = 2131361991;
  public static final int normal = 2131361992;
  public static final int notification_background = 2131361993;
  public static final int notification_main_column = 2131361994;
  public static final int notification_main_column_container = 2131361995;
  /**
   * The values jump by 22 here, from 2131361995 to 2131362017.
   */
  public static final int off = 2131362017;
  public static final int on = 2131362022;
  public static final int parentPanel = 2131362024;
  public static final int progress_circular = 2131362028;
  public static final int progress_horizontal = 2131362029;
  public static final int radio = 2131362030;
  public static final int rectangle = 2131362031;
  public static final int right_icon = 2131362032;
  public static final int right_side = 2131362033;
  public static final int round = 2131362036;
  public static final int screen = 2131362037;
  public static final int scrollIndicatorDown = 2131362038;
  public static final int scrollIndicatorUp = 2131362039;
  /**
   * scrollView and scrollview are separate identifiers because Java names are case-sensitive. They
   * hold the distinct values 2131362040 and 2131362041, with the capital 'V' ordered first.
   */
  public static final int scrollView = 2131362040;
  public static final int scrollview = 2131362041;
  public static final int search_badge = 2131362042;
  public static final int search_bar = 2131362043;
  public static final int search_button = 2131362044;
  public static final int search_close_btn = 2131362045;
  public static final int search_edit_frame = 2131362046;
  public static final int search_go_btn = 2131362047;
  public static final int search_mag_icon = 2131362048;
  public static final int search_plate = 2131362049;
  public static final int search_src_text = 2131362050;
  public static final int search_voice_btn = 2131362051;
  public static final int select_dialog_listview = 2131362052;
  public static final int shortcut = 2131362056;
  public static final int spacer = 2131362060;
  public static final int special_effects_controller_view_tag = 2131362061;
  public static final int split_action_bar = 2131362063;
  public static final int src_atop = 2131362064;
  public static final int src_in = 2131362065;
  public static final int src_over = 2131362066;
  public static final int submenuarrow = 2131362069;
  public static final int submit_area = 2131362070;
  /**
   * tabMode precedes tab_indicator_index because 'M' has a lower code than '_'.
   */
  public static final int tabMode = 2131362072;
  public static final int tab_indicator_index = 2131362073;
  /**
   * The tag_ entries run without a gap from 2131362074 to 2131362086, thirteen in a row.
   */
  public static final int tag_accessibility_actions = 2131362074;
  public static final int tag_accessibility_clickable_spans = 2131362075;
  public static final int tag_accessibility_heading = 2131362076;
  public static final int tag_accessibility_pane_title = 2131362077;
  public static final int tag_on_apply_window_listener = 2131362078;
  public static final int tag_on_receive_content_listener = 2131362079;
  public static final int tag_on_receive_content_mime_types = 2131362080;
  public static final int tag_screen_reader_focusable = 2131362081;
  public static final int tag_state_description = 2131362082;
  public static final int tag_transition_group = 2131362083;
  public static final int tag_unhandled_key_event_manager = 2131362084;
  public static final int tag_unhandled_key_listeners = 2131362085;
  public static final int tag_window_insets_animation_callback = 2131362086;
  /**
   * A name that is a prefix of another sorts first: text, then text2, then textSpacerNoButtons,
   * since '2' precedes 'S'.
   */
  public static final int text = 2131362087;
  public static final int text2 = 2131362088;
  public static final int textSpacerNoButtons = 2131362089;
  public static final int textSpacerNoTitle = 2131362090;
  public static final int time = 2131362092;
  /**
   * title, titleDividerNoCustom and title_template follow the same rule, with 'D' ranking below
   * '_'.
   */
  public static final int title = 2131362093;
  public static final int titleDividerNoCustom = 2131362094;
  public static final int title_template = 2131362095;
  public static final int topPanel = 2131362098;
  public static final int twowayview_item_click_support = 2131362102;
  public static final int twowayview_item_selection_support = 2131362103;
  public static final int unchecked = 2131362106;
  public static final int uniform = 2131362107;
  public static final int up = 2131362108;
  /**
   * The view_tree_ entries take 2131362121 to 2131362124, thirteen above up at 2131362108.
   */
  public static final int view_tree_lifecycle_owner = 2131362121;
  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131362122;
  public static final int view_tree_saved_state_registry_owner = 2131362123;
  public static final int view_tree_view_model_store_owner = 2131362124;
  public static final int viewpager = 2131362125;
  public static final int visible_removing_fragment_view_tag = 2131362126;
  public static final int waiting_dialog_close = 2131362127;
  public static final int waiting_dialog_layout = 2131362128;
  /**
   * With no initializer, this is not a constant variable: it is read at run time, the first
   * outside read runs the static block, and it cannot be a case label. Its value 2131362129 keeps
   * the four waiting_dialog entries contiguous, from 2131362127 to 2131362130.
   */
  public static final int waiting_dialog_message;
  public static final int waiting_dialog_progressbar = 2131362130;
  public static final int webview = 2131362134;
  /**
   * Largest value: the 344 integers from 2131361794 up to 2131362137 include the 177 declared
   * here. Every field with a literal is inlined into its callers at compile time, so those callers
   * must be rebuilt when a value changes.
   */
  public static final int wrap_content = 2131362137;
}
