/*
 * Defines a flat table of named int constants for colors, one public static final field per name,
 * with no methods and no run-time state. The values run consecutively from 2131558400 to
 * 2131558548, one per field in declaration order, so all 149 names map to distinct numbers. The
 * numbers are serial values stepping by one, not color components. Nothing is computed when the
 * class loads, and there is no call order to keep.
 */
package com.kk.kkfilemanager;

/**
 * The class is final, so it can't be subclassed. Every field is static, so an instance made
 * through the implicit public constructor carries nothing. Each field is a constant variable set
 * from an int literal, so javac copies the number into every class that reads it. A changed value
 * here only reaches callers that are compiled again afterwards.
 */
public final class R$color {
    /**
     * This first field holds the base of the run, 2131558400. Subtracting the base from any
     * field's value gives its position. For example, white is 2131558522, which is 122 past the
     * base, so it is the 123rd field.
     */
    public static final int notification_action_color_filter = 2131558400;
    /**
     * From here through white, names follow character-code order, so uppercase-initial names such
     * as these sort before the lowercase abc_ names. The first field above sits outside that order
     * but still holds the lowest value.
     */
    public static final int ReceiveBack = 2131558401;
    public static final int ReceiveBack_press = 2131558402;
    public static final int abc_input_method_navigation_guard = 2131558403;
    public static final int abc_search_url_text_normal = 2131558404;
    public static final int abc_search_url_text_pressed = 2131558405;
    public static final int abc_search_url_text_selected = 2131558406;
    public static final int accent_material_dark = 2131558407;
    public static final int accent_material_light = 2131558408;
    public static final int actionMode_color = 2131558409;
    public static final int analyze_color = 2131558410;
    public static final int analyze_size_color = 2131558411;
    public static final int analyze_text_color = 2131558412;
    public static final int apk_not_installed = 2131558413;
    public static final int background_floating_material_dark = 2131558414;
    public static final int background_floating_material_light = 2131558415;
    public static final int background_material_dark = 2131558416;
    public static final int background_material_light = 2131558417;
    public static final int black = 2131558418;
    public static final int bright_foreground_disabled_material_dark = 2131558419;
    public static final int bright_foreground_disabled_material_light = 2131558420;
    public static final int bright_foreground_inverse_material_dark = 2131558421;
    public static final int bright_foreground_inverse_material_light = 2131558422;
    public static final int bright_foreground_material_dark = 2131558423;
    public static final int bright_foreground_material_light = 2131558424;
    public static final int button_material_dark = 2131558425;
    public static final int button_material_light = 2131558426;
    /**
     * The eight category_ fields take contiguous values, 2131558427 through 2131558434, only
     * because their names sort together. Nothing in this class groups them or checks that range.
     */
    public static final int category_apk = 2131558427;
    public static final int category_doc = 2131558428;
    public static final int category_free_space = 2131558429;
    public static final int category_music = 2131558430;
    public static final int category_other = 2131558431;
    public static final int category_photo = 2131558432;
    public static final int category_video = 2131558433;
    public static final int category_zip = 2131558434;
    public static final int categorybar = 2131558435;
    public static final int categorybar2 = 2131558436;
    public static final int categorybar_bottom = 2131558437;
    public static final int dark_gray = 2131558438;
    public static final int dbx_color_control_activated = 2131558439;
    public static final int dbx_color_control_highlight = 2131558440;
    public static final int dbx_color_control_normal = 2131558441;
    public static final int dbx_color_switch_thumbNormal = 2131558442;
    public static final int dbx_primary = 2131558443;
    public static final int dbx_primary_dark = 2131558444;
    public static final int dbx_white_opaque_100 = 2131558445;
    public static final int design_bottom_navigation_shadow_color = 2131558446;
    public static final int design_fab_shadow_end_color = 2131558447;
    public static final int design_fab_shadow_mid_color = 2131558448;
    public static final int design_fab_shadow_start_color = 2131558449;
    public static final int design_fab_stroke_end_inner_color = 2131558450;
    public static final int design_fab_stroke_end_outer_color = 2131558451;
    public static final int design_fab_stroke_top_inner_color = 2131558452;
    public static final int design_fab_stroke_top_outer_color = 2131558453;
    public static final int design_snackbar_background_color = 2131558454;
    public static final int design_textinput_error_color_dark = 2131558455;
    public static final int design_textinput_error_color_light = 2131558456;
    public static final int dialog_content = 2131558457;
    public static final int dialog_text_color = 2131558458;
    public static final int dim_foreground_disabled_material_dark = 2131558459;
    public static final int dim_foreground_disabled_material_light = 2131558460;
    public static final int dim_foreground_material_dark = 2131558461;
    public static final int dim_foreground_material_light = 2131558462;
    public static final int expand_background = 2131558463;
    public static final int expand_group_normal = 2131558464;
    public static final int file_item_time = 2131558465;
    public static final int foreground_material_dark = 2131558466;
    public static final int foreground_material_light = 2131558467;
    public static final int ftp_text = 2131558468;
    /**
     * gray and grey are separate fields with values two apart, 2131558469 and 2131558471. Code
     * using one spelling gets a different number from code using the other; they are not aliases.
     */
    public static final int gray = 2131558469;
    public static final int gray_line = 2131558470;
    public static final int grey = 2131558471;
    public static final int highlighted_text_material_dark = 2131558472;
    public static final int highlighted_text_material_light = 2131558473;
    public static final int item_child_color = 2131558474;
    public static final int item_color = 2131558475;
    public static final int line_color = 2131558476;
    public static final int listview_line = 2131558477;
    public static final int material_blue_grey_800 = 2131558478;
    public static final int material_blue_grey_900 = 2131558479;
    public static final int material_blue_grey_950 = 2131558480;
    public static final int material_deep_teal_200 = 2131558481;
    public static final int material_deep_teal_500 = 2131558482;
    public static final int material_grey_100 = 2131558483;
    public static final int material_grey_300 = 2131558484;
    public static final int material_grey_50 = 2131558485;
    public static final int material_grey_600 = 2131558486;
    public static final int material_grey_800 = 2131558487;
    public static final int material_grey_850 = 2131558488;
    public static final int material_grey_900 = 2131558489;
    public static final int no_files = 2131558490;
    public static final int no_wifi_text = 2131558491;
    public static final int notification_icon_bg_color = 2131558492;
    public static final int notification_material_background_media_default_color = 2131558493;
    public static final int path_bar_text_color = 2131558494;
    public static final int picker_pager_bg = 2131558495;
    public static final int primary_dark_material_dark = 2131558496;
    public static final int primary_dark_material_light = 2131558497;
    public static final int primary_material_dark = 2131558498;
    public static final int primary_material_light = 2131558499;
    public static final int primary_text_default_material_dark = 2131558500;
    public static final int primary_text_default_material_light = 2131558501;
    public static final int primary_text_disabled_material_dark = 2131558502;
    public static final int primary_text_disabled_material_light = 2131558503;
    public static final int red = 2131558504;
    public static final int ringbar_color = 2131558505;
    public static final int ripple_material_dark = 2131558506;
    public static final int ripple_material_light = 2131558507;
    public static final int secondary_text_default_material_dark = 2131558508;
    public static final int secondary_text_default_material_light = 2131558509;
    public static final int secondary_text_disabled_material_dark = 2131558510;
    public static final int secondary_text_disabled_material_light = 2131558511;
    /**
     * sendBack and sendBack_press hold adjacent values, as ReceiveBack and ReceiveBack_press do,
     * because each field takes the next number in declaration order. The values themselves carry
     * no pairing.
     */
    public static final int sendBack = 2131558512;
    public static final int sendBack_press = 2131558513;
    public static final int switch_thumb_disabled_material_dark = 2131558514;
    public static final int switch_thumb_disabled_material_light = 2131558515;
    public static final int switch_thumb_normal_material_dark = 2131558516;
    public static final int switch_thumb_normal_material_light = 2131558517;
    public static final int text_color = 2131558518;
    public static final int title = 2131558519;
    public static final int titlebar_color = 2131558520;
    public static final int transparent = 2131558521;
    /**
     * white ends the first alphabetical run at 2131558522. The next field starts over at abc_, so
     * a field's place can't be found by sorting all the names together.
     */
    public static final int white = 2131558522;
    /**
     * A second alphabetical run begins here and continues the numbering with no gap: 2131558523
     * follows white's 2131558522. Keeping every value unique means a new field needs a number
     * outside 2131558400 to 2131558548.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558523;
    public static final int abc_background_cache_hint_selector_material_light = 2131558524;
    public static final int abc_btn_colored_borderless_text_material = 2131558525;
    public static final int abc_btn_colored_text_material = 2131558526;
    public static final int abc_color_highlight_material = 2131558527;
    public static final int abc_hint_foreground_material_dark = 2131558528;
    public static final int abc_hint_foreground_material_light = 2131558529;
    public static final int abc_primary_text_disable_only_material_dark = 2131558530;
    public static final int abc_primary_text_disable_only_material_light = 2131558531;
    public static final int abc_primary_text_material_dark = 2131558532;
    public static final int abc_primary_text_material_light = 2131558533;
    /**
     * abc_search_url_text is 2131558534, while abc_search_url_text_normal, _pressed and _selected
     * sit near the top at 2131558404 to 2131558406. Shared prefixes don't mean nearby values.
     */
    public static final int abc_search_url_text = 2131558534;
    public static final int abc_secondary_text_material_dark = 2131558535;
    public static final int abc_secondary_text_material_light = 2131558536;
    public static final int abc_tint_btn_checkable = 2131558537;
    public static final int abc_tint_default = 2131558538;
    public static final int abc_tint_edittext = 2131558539;
    public static final int abc_tint_seek_thumb = 2131558540;
    public static final int abc_tint_spinner = 2131558541;
    public static final int abc_tint_switch_thumb = 2131558542;
    public static final int abc_tint_switch_track = 2131558543;
    public static final int default_text_color = 2131558544;
    public static final int design_error = 2131558545;
    public static final int design_tint_password_toggle = 2131558546;
    public static final int switch_thumb_material_dark = 2131558547;
    /**
     * The last field, 2131558548, is 148 past the base, which gives 149 fields in all. The color
     * and dimension tables don't overlap, because every value here is above the dimension table's
     * highest value, 2131296419.
     */
    public static final int switch_thumb_material_light = 2131558548;
}
