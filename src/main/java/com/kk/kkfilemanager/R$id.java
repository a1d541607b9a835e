/*
 * Gives each named element of the app's layouts and menus a fixed int resource id, so Java code
 * can refer to them by constant instead of by string. Every value shares the high half 0x7f0f, and
 * the low half runs from 0x0000 to 0x01c4. That gives 453 slots for the 453 fields. There are no
 * methods and no mutable state: callers read the static fields and hand them to Android lookups
 * such as View.findViewById, or compare them with MenuItem.getItemId. Because each field is a
 * compile-time constant, Java copies its value into every class that reads it, so a changed value
 * only reaches classes that are recompiled.
 */
package com.kk.kkfilemanager;

/**
 * Holds only public static final constants, so code reaches every member through the class name
 * and never needs an instance. Lookups compare plain ints, so two fields with the same value could
 * not be told apart by any code that reads them.
 */
public final class R$id {
    /**
     * Java names are case-sensitive, so FILL (0x7f0f0040) and STROKE (0x7f0f0041) are separate
     * constants from the lowercase fill (0x7f0f0034) further down. Picking the wrong case silently
     * yields a different id rather than a compile error.
     */
    public static final int FILL = 0x7f0f0040;
    public static final int STROKE = 0x7f0f0041;
    public static final int action0 = 0x7f0f0147;
    public static final int action_bar = 0x7f0f0067;
    /**
     * Holds the lowest value in the class, 0x7f0f0000, which is entry index zero within the shared
     * 0x7f0f prefix.
     */
    public static final int action_bar_activity_content = 0x7f0f0000;
    public static final int action_bar_container = 0x7f0f0066;
    public static final int action_bar_root = 0x7f0f0062;
    public static final int action_bar_spinner = 0x7f0f0001;
    public static final int action_bar_subtitle = 0x7f0f0045;
    public static final int action_bar_title = 0x7f0f0044;
    public static final int action_container = 0x7f0f0144;
    public static final int action_context_bar = 0x7f0f0068;
    /**
     * The action_* ids from here on are compile-time constants, so they can serve directly as case
     * labels in a switch over MenuItem.getItemId(). Non-constant values would not be allowed
     * there.
     */
    public static final int action_copy = 0x7f0f01b1;
    public static final int action_delete = 0x7f0f01b0;
    public static final int action_divider = 0x7f0f014b;
    /**
     * action_delete 0x01b0, action_copy 0x01b1, action_encrypt 0x01b2 and action_move 0x01b3 sit
     * next to each other. This adjacency holds only for the values shown here, so no code should
     * rely on it as a range.
     */
    public static final int action_encrypt = 0x7f0f01b2;
    public static final int action_favorite = 0x7f0f01bd;
    public static final int action_image = 0x7f0f0145;
    public static final int action_info = 0x7f0f01b5;
    public static final int action_menu_divider = 0x7f0f0002;
    public static final int action_menu_presenter = 0x7f0f0003;
    public static final int action_mode_bar = 0x7f0f0064;
    public static final int action_mode_bar_stub = 0x7f0f0063;
    public static final int action_mode_close_button = 0x7f0f0046;
    public static final int action_move = 0x7f0f01b3;
    public static final int action_permission = 0x7f0f01bf;
    public static final int action_rate = 0x7f0f01c2;
    public static final int action_refresh = 0x7f0f01bb;
    public static final int action_refresh_file = 0x7f0f013c;
    public static final int action_rename = 0x7f0f01b6;
    public static final int action_restore_file = 0x7f0f01ba;
    /**
     * action_search 0x01c1 sits next to password_menu 0x01c0 and action_rate 0x01c2. Its
     * neighbours in value are therefore not the other search ids below, such as search_button at
     * 0x006c.
     */
    public static final int action_search = 0x7f0f01c1;
    public static final int action_select_all = 0x7f0f01af;
    public static final int action_send = 0x7f0f01b4;
    /**
     * Holds the highest value in the class, 0x7f0f01c4. The low half is 0x01c4 = 452, so indices 0
     * through 452 make 453 slots.
     */
    public static final int action_setting = 0x7f0f01c4;
    public static final int action_share = 0x7f0f01c3;
    public static final int action_shortcut = 0x7f0f01be;
    /**
     * The app-sort ids run name 0x01b7, size 0x01b8, data size 0x01b9. The file-sort ids further
     * down run name 0x01ab, size 0x01ac, date 0x01ad, install 0x01ae. A range check written for
     * one group therefore never matches the other.
     */
    public static final int action_sort_by_app_data_size = 0x7f0f01b9;
    public static final int action_sort_by_app_name = 0x7f0f01b7;
    public static final int action_sort_by_app_size = 0x7f0f01b8;
    public static final int action_sort_by_date = 0x7f0f01ad;
    public static final int action_sort_by_install = 0x7f0f01ae;
    /**
     * Worked check: action_sort_by_name is 0x7f0f01ab and action_sort_by_install is 0x7f0f01ae.
     * Testing id >= name && id <= install accepts exactly these four file-sort ids, because 0x01af
     * is action_select_all.
     */
    public static final int action_sort_by_name = 0x7f0f01ab;
    public static final int action_sort_by_size = 0x7f0f01ac;
    public static final int action_text = 0x7f0f0146;
    public static final int action_upload_file = 0x7f0f01bc;
    public static final int actions = 0x7f0f0154;
    public static final int activity_chooser_view_content = 0x7f0f0047;
    public static final int add = 0x7f0f001e;
    public static final int addStorage = 0x7f0f019d;
    public static final int alertTitle = 0x7f0f005b;
    public static final int all = 0x7f0f0036;
    public static final int all_select_area = 0x7f0f00f0;
    public static final int all_size = 0x7f0f00c8;
    public static final int always = 0x7f0f003b;
    public static final int analyze_btn = 0x7f0f013a;
    public static final int appIcon = 0x7f0f009d;
    public static final int appName = 0x7f0f009e;
    public static final int appSize = 0x7f0f009f;
    public static final int app_bar = 0x7f0f009c;
    public static final int app_icon = 0x7f0f00a2;
    public static final int app_name = 0x7f0f00a3;
    public static final int app_size = 0x7f0f00a4;
    public static final int audioName = 0x7f0f0107;
    public static final int auto = 0x7f0f0025;
    public static final int back = 0x7f0f013f;
    public static final int backup = 0x7f0f0123;
    public static final int before_list = 0x7f0f00cd;
    public static final int beginning = 0x7f0f0038;
    public static final int big_files = 0x7f0f0113;
    public static final int bottom = 0x7f0f0026;
    public static final int bottomButton = 0x7f0f018e;
    public static final int bottomLine = 0x7f0f00a7;
    public static final int btn2 = 0x7f0f00ae;
    public static final int btn_cancel = 0x7f0f00df;
    public static final int btn_ok = 0x7f0f00e0;
    public static final int btn_permission_cancel = 0x7f0f016b;
    public static final int buttonBar = 0x7f0f0104;
    public static final int buttonPanel = 0x7f0f004e;
    public static final int button_cancel = 0x7f0f00c7;
    public static final int button_confirm = 0x7f0f00c5;
    public static final int button_create_directory = 0x7f0f00c6;
    public static final int button_moving_cancel = 0x7f0f00ff;
    public static final int button_moving_confirm = 0x7f0f00fe;
    public static final int button_pick_cancel = 0x7f0f0102;
    public static final int button_pick_confirm = 0x7f0f0101;
    public static final int cancel = 0x7f0f00b7;
    public static final int cancel_action = 0x7f0f0148;
    public static final int category = 0x7f0f00b4;
    /**
     * Each counted category has a pair of ids one apart: the entry view and its count view. For
     * example, category_app is 0x0126 and category_app_count is 0x0127, and category_zip is 0x0132
     * with category_zip_count at 0x0133. category_ftp, category_storage, category_sender and
     * category_strongbox have only the single id.
     */
    public static final int category_app = 0x7f0f0126;
    public static final int category_app_count = 0x7f0f0127;
    public static final int category_bar = 0x7f0f0138;
    public static final int category_bar2 = 0x7f0f0139;
    public static final int category_favorite = 0x7f0f012e;
    public static final int category_favorite_count = 0x7f0f012f;
    public static final int category_ftp = 0x7f0f0135;
    public static final int category_large = 0x7f0f0130;
    public static final int category_large_count = 0x7f0f0131;
    public static final int category_music = 0x7f0f012a;
    public static final int category_music_count = 0x7f0f012b;
    public static final int category_picture = 0x7f0f012c;
    public static final int category_picture_count = 0x7f0f012d;
    public static final int category_sender = 0x7f0f0136;
    public static final int category_storage = 0x7f0f0134;
    public static final int category_strongbox = 0x7f0f0137;
    public static final int category_video = 0x7f0f0128;
    public static final int category_video_count = 0x7f0f0129;
    public static final int category_zip = 0x7f0f0132;
    public static final int category_zip_count = 0x7f0f0133;
    /**
     * center, left, right, top, bottom, start and end are view-id constants in the 0x7f0f range.
     * They are not the values of android.view.Gravity flags, so passing one to setGravity would
     * not give the matching alignment.
     */
    public static final int center = 0x7f0f0027;
    public static final int center_horizontal = 0x7f0f0028;
    public static final int center_vertical = 0x7f0f0029;
    public static final int check = 0x7f0f0109;
    public static final int checkbox = 0x7f0f005e;
    public static final int checkbox_area = 0x7f0f00a5;
    public static final int checkmark = 0x7f0f010d;
    public static final int child_list = 0x7f0f0174;
    public static final int chronometer = 0x7f0f0150;
    public static final int clean_all = 0x7f0f00cf;
    public static final int clean_button = 0x7f0f0085;
    public static final int clear = 0x7f0f0189;
    public static final int clip_horizontal = 0x7f0f0032;
    public static final int clip_vertical = 0x7f0f0033;
    public static final int cloud_storage_layout = 0x7f0f0198;
    public static final int collapseActionView = 0x7f0f003c;
    public static final int contentPanel = 0x7f0f0051;
    public static final int contents = 0x7f0f00b6;
    public static final int current_path_pane = 0x7f0f0110;
    public static final int current_path_view = 0x7f0f0111;
    public static final int custom = 0x7f0f0058;
    public static final int customPanel = 0x7f0f0057;
    public static final int decor_content_parent = 0x7f0f0065;
    public static final int default_activity_button = 0x7f0f004a;
    public static final int design_bottom_sheet = 0x7f0f00d3;
    public static final int design_menu_item_action_area = 0x7f0f00da;
    public static final int design_menu_item_action_area_stub = 0x7f0f00d9;
    public static final int design_menu_item_text = 0x7f0f00d8;
    public static final int design_navigation_view = 0x7f0f00d7;
    public static final int detailed_file_info = 0x7f0f00f3;
    public static final int dialog_msg = 0x7f0f00dc;
    public static final int dialog_title = 0x7f0f00b5;
    public static final int disableHome = 0x7f0f0012;
    public static final int done = 0x7f0f0179;
    public static final int dropdown_navigation = 0x7f0f00e8;
    public static final int dropdown_navigation_list = 0x7f0f00e9;
    public static final int edit_query = 0x7f0f0069;
    public static final int ellipsis = 0x7f0f0143;
    public static final int empty_view = 0x7f0f00b1;
    public static final int encrypt_fragment = 0x7f0f00e5;
    public static final int end = 0x7f0f002a;
    public static final int end_padder = 0x7f0f0159;
    public static final int enterAlways = 0x7f0f0019;
    public static final int enterAlwaysCollapsed = 0x7f0f001a;
    public static final int et_content = 0x7f0f0188;
    public static final int exitUntilCollapsed = 0x7f0f001b;
    public static final int expand_activities_button = 0x7f0f0048;
    public static final int expanded_menu = 0x7f0f005d;
    /**
     * The three storage views take consecutive ids: sdcard_view 0x00f7, internal_storage_view
     * 0x00f8 and external_storage_view 0x00f9. system_file_view follows at 0x00fa.
     */
    public static final int external_storage_view = 0x7f0f00f9;
    public static final int fab = 0x7f0f0082;
    public static final int favorite_list = 0x7f0f00ef;
    public static final int favorite_list_view = 0x7f0f00c3;
    public static final int fileName = 0x7f0f01a5;
    public static final int file_browse_button = 0x7f0f00de;
    public static final int file_browse_frame = 0x7f0f00fb;
    public static final int file_checkbox = 0x7f0f00f6;
    public static final int file_checkbox_area = 0x7f0f00f5;
    public static final int file_checkbox_frame = 0x7f0f0171;
    public static final int file_count = 0x7f0f00f2;
    public static final int file_icon = 0x7f0f00f1;
    public static final int file_image = 0x7f0f00eb;
    public static final int file_image_frame = 0x7f0f00ea;
    public static final int file_item = 0x7f0f010a;
    public static final int file_name = 0x7f0f00ec;
    public static final int file_path_list = 0x7f0f00e7;
    public static final int file_size = 0x7f0f00ee;
    public static final int files_list = 0x7f0f0081;
    public static final int fill = 0x7f0f0034;
    public static final int fill_horizontal = 0x7f0f0035;
    public static final int fill_vertical = 0x7f0f002b;
    public static final int fixed = 0x7f0f0042;
    public static final int folder_grid = 0x7f0f007f;
    public static final int fragment = 0x7f0f015a;
    public static final int fragment_favorite = 0x7f0f0076;
    public static final int group_iv = 0x7f0f0116;
    public static final int group_title = 0x7f0f010b;
    /**
     * The nine permission checkbox ids run in read, write, execute order for owner, group and
     * other, from own_read 0x0160 to other_exe 0x0168. Subtracting own_read gives 0 to 8. For
     * example, other_write 0x0167 − 0x0160 = 7, which is class 2 × 3 + bit 1.
     */
    public static final int grp_exe = 0x7f0f0165;
    public static final int grp_read = 0x7f0f0163;
    public static final int grp_write = 0x7f0f0164;
    public static final int highlight = 0x7f0f003a;
    public static final int home = 0x7f0f0004;
    public static final int homeAsUp = 0x7f0f0013;
    /**
     * These names are used as they stand. The three ids are consecutive, 0x0140, 0x0141 and
     * 0x0142, just after back at 0x013f.
     */
    public static final int iamge1 = 0x7f0f0140;
    public static final int iamge2 = 0x7f0f0141;
    public static final int iamge3 = 0x7f0f0142;
    public static final int icon = 0x7f0f004c;
    public static final int icon_group = 0x7f0f0155;
    public static final int ifRoom = 0x7f0f003d;
    public static final int image = 0x7f0f0049;
    public static final int image_folder_grid = 0x7f0f011b;
    public static final int image_grid = 0x7f0f007e;
    public static final int image_grid_choser = 0x7f0f011c;
    public static final int img = 0x7f0f0106;
    public static final int info = 0x7f0f0151;
    public static final int information_canread = 0x7f0f0120;
    public static final int information_canwrite = 0x7f0f0121;
    public static final int information_ishidden = 0x7f0f0122;
    public static final int information_location = 0x7f0f011d;
    public static final int information_modified = 0x7f0f011f;
    public static final int information_size = 0x7f0f011e;
    public static final int installed = 0x7f0f00f4;
    public static final int instruction = 0x7f0f007a;
    public static final int instruction_pre = 0x7f0f0079;
    public static final int internal_storage_view = 0x7f0f00f8;
    public static final int ip_address = 0x7f0f007b;
    public static final int item_check = 0x7f0f00a6;
    public static final int item_check_area = 0x7f0f0117;
    public static final int item_icon = 0x7f0f00e3;
    public static final int item_iv = 0x7f0f00ad;
    public static final int item_pro = 0x7f0f00ac;
    /**
     * Every id here has a top byte of 0x7f, which is the form View.setTag(int, Object) accepts as
     * a key. That call throws IllegalArgumentException for keys whose top byte is 0 or 1.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f0f0005;
    public static final int ivPhoto = 0x7f0f0184;
    public static final int iv_checked = 0x7f0f00a0;
    public static final int iv_empty = 0x7f0f00b2;
    public static final int iv_group = 0x7f0f00aa;
    public static final int iv_group_icon = 0x7f0f0115;
    public static final int iv_pager = 0x7f0f016d;
    public static final int iv_photo = 0x7f0f0099;
    public static final int iv_sendImg = 0x7f0f018f;
    public static final int largeLabel = 0x7f0f00d1;
    public static final int left = 0x7f0f002c;
    public static final int line1 = 0x7f0f0156;
    public static final int line3 = 0x7f0f0158;
    public static final int list = 0x7f0f00ce;
    public static final int listMode = 0x7f0f000f;
    public static final int list_item = 0x7f0f004b;
    public static final int ll_show_app_detail = 0x7f0f00a1;
    public static final int loading_image = 0x7f0f0119;
    public static final int loading_progress = 0x7f0f011a;
    public static final int lv_recent_file = 0x7f0f0176;
    public static final int mLinearTopNavi = 0x7f0f01a0;
    public static final int mRootImageView = 0x7f0f019e;
    public static final int mTopNaviScroll = 0x7f0f019f;
    public static final int mTvNaviItem = 0x7f0f0103;
    public static final int mask = 0x7f0f010c;
    public static final int masked = 0x7f0f01aa;
    public static final int media_actions = 0x7f0f014a;
    public static final int middle = 0x7f0f0039;
    public static final int mini = 0x7f0f0037;
    public static final int modified_time = 0x7f0f00ed;
    public static final int moving_operation_bar = 0x7f0f00c4;
    public static final int multiply = 0x7f0f001f;
    public static final int music_list = 0x7f0f013e;
    public static final int navigation_bar = 0x7f0f010e;
    public static final int navigation_header_container = 0x7f0f00d6;
    public static final int never = 0x7f0f003e;
    public static final int next = 0x7f0f015e;
    public static final int no_search_file = 0x7f0f0187;
    public static final int no_search_file_img = 0x7f0f0186;
    /**
     * none and normal are view ids like the rest, with values 0x7f0f0014 and 0x7f0f0010. They do
     * not equal any platform flag of the same name.
     */
    public static final int none = 0x7f0f0014;
    public static final int normal = 0x7f0f0010;
    public static final int notification_background = 0x7f0f0153;
    public static final int notification_main_column = 0x7f0f014d;
    public static final int notification_main_column_container = 0x7f0f014c;
    /**
     * number_root_view 0x01a6, number_textView 0x01a7 and number_delete_imageView 0x01a8 are
     * adjacent. They sit apart from numbers_gridView at 0x0125.
     */
    public static final int number_delete_imageView = 0x7f0f01a8;
    public static final int number_root_view = 0x7f0f01a6;
    public static final int number_textView = 0x7f0f01a7;
    public static final int numbers_gridView = 0x7f0f0125;
    public static final int ok = 0x7f0f00b8;
    public static final int other_app = 0x7f0f0114;
    public static final int other_exe = 0x7f0f0168;
    public static final int other_read = 0x7f0f0166;
    public static final int other_write = 0x7f0f0167;
    public static final int own_exe = 0x7f0f0162;
    public static final int own_read = 0x7f0f0160;
    public static final int own_write = 0x7f0f0161;
    /**
     * pager, vPager, viewPager, iv_pager and vp_photos are five separate ids: 0x00a8, 0x00e1,
     * 0x0105, 0x016d and 0x016c. A lookup must use the one named in the layout being searched, or
     * findViewById returns null.
     */
    public static final int pager = 0x7f0f00a8;
    public static final int parallax = 0x7f0f0030;
    public static final int parentPanel = 0x7f0f0050;
    public static final int password = 0x7f0f015d;
    public static final int password_menu = 0x7f0f01c0;
    public static final int path_control_panel = 0x7f0f00b9;
    public static final int path_name = 0x7f0f00e4;
    public static final int path_pane_arrow = 0x7f0f0112;
    public static final int path_pane_up_level = 0x7f0f010f;
    public static final int pb_sendProgress = 0x7f0f0193;
    public static final int photoPagerFragment = 0x7f0f0080;
    public static final int pick_operation_bar = 0x7f0f0100;
    public static final int pin = 0x7f0f0031;
    public static final int previous = 0x7f0f0178;
    public static final int progress = 0x7f0f00b0;
    public static final int progressBar = 0x7f0f0177;
    public static final int progressBar2 = 0x7f0f00a9;
    public static final int progress_circular = 0x7f0f0006;
    public static final int progress_horizontal = 0x7f0f0007;
    public static final int radio = 0x7f0f0060;
    public static final int recent_image = 0x7f0f016e;
    public static final int refreshing = 0x7f0f00e6;
    public static final int right = 0x7f0f002d;
    public static final int right_icon = 0x7f0f0152;
    public static final int right_side = 0x7f0f014e;
    /**
     * ringbar 0x0086 heads a run that ends at size_spare_space 0x008e. ringbar2 0x0090 heads a
     * matching run that ends at size_spare_space2 0x0098. Each size_X sits at the same offset from
     * ringbar as size_X2 does from ringbar2.
     */
    public static final int ringbar = 0x7f0f0086;
    public static final int ringbar2 = 0x7f0f0090;
    public static final int scanResult = 0x7f0f017a;
    public static final int scan_path = 0x7f0f00cb;
    public static final int scanning = 0x7f0f00af;
    public static final int screen = 0x7f0f0020;
    public static final int scroll = 0x7f0f001c;
    public static final int scrollIndicatorDown = 0x7f0f0056;
    public static final int scrollIndicatorUp = 0x7f0f0052;
    public static final int scrollView = 0x7f0f0053;
    public static final int scrollable = 0x7f0f0043;
    /**
     * sd_card_name, sd_card_available and sd_card_capacity are 0x00bc, 0x00bd and 0x00be.
     * sd_card2_name, sd_card2_available and sd_card2_capacity are 0x00c0, 0x00c1 and 0x00c2. Each
     * group therefore lies one step past its container, sd_card1 at 0x00bb or sd_card2 at 0x00bf.
     */
    public static final int sd_card1 = 0x7f0f00bb;
    public static final int sd_card1_view = 0x7f0f0084;
    public static final int sd_card2 = 0x7f0f00bf;
    public static final int sd_card2_available = 0x7f0f00c1;
    public static final int sd_card2_capacity = 0x7f0f00c2;
    public static final int sd_card2_name = 0x7f0f00c0;
    public static final int sd_card2_view = 0x7f0f008f;
    public static final int sd_card_available = 0x7f0f00bd;
    public static final int sd_card_capacity = 0x7f0f00be;
    public static final int sd_card_layout = 0x7f0f00ba;
    public static final int sd_card_name = 0x7f0f00bc;
    public static final int sd_not_available_page = 0x7f0f00fd;
    public static final int sdcard_view = 0x7f0f00f7;
    public static final int search = 0x7f0f018a;
    public static final int search_area = 0x7f0f018b;
    public static final int search_area_text = 0x7f0f018c;
    public static final int search_badge = 0x7f0f006b;
    public static final int search_bar = 0x7f0f006a;
    public static final int search_button = 0x7f0f006c;
    public static final int search_close_btn = 0x7f0f0071;
    public static final int search_edit_frame = 0x7f0f006d;
    public static final int search_go_btn = 0x7f0f0073;
    public static final int search_mag_icon = 0x7f0f006e;
    public static final int search_plate = 0x7f0f006f;
    public static final int search_src_text = 0x7f0f0070;
    public static final int search_voice_btn = 0x7f0f0074;
    public static final int select_dialog_listview = 0x7f0f0075;
    public static final int select_size = 0x7f0f00cc;
    public static final int sendList = 0x7f0f018d;
    public static final int server_sender = 0x7f0f0194;
    public static final int setting_activity_layout = 0x7f0f015c;
    public static final int settings = 0x7f0f015b;
    public static final int shortcut = 0x7f0f005f;
    public static final int showCustom = 0x7f0f0015;
    public static final int showHome = 0x7f0f0016;
    public static final int showTitle = 0x7f0f0017;
    public static final int size = 0x7f0f0108;
    /**
     * Worked offsets from the ring ids: size_zip 0x008c − ringbar 0x0086 = 6, and size_zip2 0x0096
     * − ringbar2 0x0090 = 6. Music, video, photo, doc, apk, zip, other and spare space take
     * offsets 1 through 8 in both runs.
     */
    public static final int size_apk = 0x7f0f008b;
    public static final int size_apk2 = 0x7f0f0095;
    public static final int size_doc = 0x7f0f008a;
    public static final int size_doc2 = 0x7f0f0094;
    public static final int size_music = 0x7f0f0087;
    public static final int size_music2 = 0x7f0f0091;
    public static final int size_other = 0x7f0f008d;
    public static final int size_other2 = 0x7f0f0097;
    public static final int size_photo = 0x7f0f0089;
    public static final int size_photo2 = 0x7f0f0093;
    public static final int size_spare_space = 0x7f0f008e;
    public static final int size_spare_space2 = 0x7f0f0098;
    public static final int size_video = 0x7f0f0088;
    public static final int size_video2 = 0x7f0f0092;
    public static final int size_zip = 0x7f0f008c;
    public static final int size_zip2 = 0x7f0f0096;
    public static final int smallLabel = 0x7f0f00d0;
    public static final int snackbar_action = 0x7f0f00d5;
    public static final int snackbar_text = 0x7f0f00d4;
    public static final int snap = 0x7f0f001d;
    public static final int spacer = 0x7f0f004f;
    public static final int split_action_bar = 0x7f0f0008;
    public static final int squareFrameLayout1 = 0x7f0f01a2;
    public static final int src_atop = 0x7f0f0021;
    public static final int src_in = 0x7f0f0022;
    public static final int src_over = 0x7f0f0023;
    public static final int start = 0x7f0f002e;
    public static final int start_stop_button = 0x7f0f007c;
    public static final int start_stop_button_text = 0x7f0f007d;
    public static final int status_bar_latest_event_content = 0x7f0f0149;
    public static final int storage_add_icon = 0x7f0f019c;
    /**
     * The cloud storage row ids run in order: storage_icon 0x0199, storage_service_name 0x019a,
     * storage_service_usage 0x019b and storage_add_icon 0x019c. addStorage follows at 0x019d.
     */
    public static final int storage_icon = 0x7f0f0199;
    public static final int storage_service_name = 0x7f0f019a;
    public static final int storage_service_usage = 0x7f0f019b;
    public static final int submenuarrow = 0x7f0f0061;
    public static final int submit_area = 0x7f0f0072;
    public static final int system_file_view = 0x7f0f00fa;
    public static final int tabMode = 0x7f0f0011;
    public static final int tab_icon = 0x7f0f013d;
    public static final int tab_name = 0x7f0f00e2;
    public static final int text = 0x7f0f00dd;
    public static final int text2 = 0x7f0f0157;
    public static final int textSpacerNoButtons = 0x7f0f0055;
    public static final int textSpacerNoTitle = 0x7f0f0054;
    public static final int text_input_password_toggle = 0x7f0f00db;
    public static final int textinput_counter = 0x7f0f0009;
    public static final int textinput_error = 0x7f0f000a;
    public static final int time = 0x7f0f014f;
    public static final int time_and_size = 0x7f0f01a4;
    public static final int tips_no_root = 0x7f0f00fc;
    public static final int title = 0x7f0f004d;
    public static final int titleDividerNoCustom = 0x7f0f005c;
    public static final int title_template = 0x7f0f005a;
    public static final int to_analyze_tv = 0x7f0f013b;
    public static final int top = 0x7f0f002f;
    public static final int topPanel = 0x7f0f0059;
    public static final int touch_outside = 0x7f0f00d2;
    public static final int transition_current_scene = 0x7f0f000b;
    public static final int transition_scene_layoutid_cache = 0x7f0f000c;
    public static final int tvName = 0x7f0f0185;
    /**
     * The capital R in tv_Receive is part of the name, so tv_receive would not compile.
     * tv_receive_install_share at 0x0197 is a different id from this one at 0x0196.
     */
    public static final int tv_Receive = 0x7f0f0196;
    public static final int tv_cleanable = 0x7f0f00ca;
    public static final int tv_digit_permission = 0x7f0f0169;
    public static final int tv_empty = 0x7f0f00b3;
    public static final int tv_group = 0x7f0f00ab;
    public static final int tv_group_size = 0x7f0f0118;
    public static final int tv_info = 0x7f0f009b;
    public static final int tv_name = 0x7f0f009a;
    public static final int tv_receive_install_share = 0x7f0f0197;
    public static final int tv_recent_name = 0x7f0f016f;
    public static final int tv_recent_path = 0x7f0f0173;
    public static final int tv_recent_size = 0x7f0f0170;
    public static final int tv_recent_time = 0x7f0f0172;
    public static final int tv_send = 0x7f0f0195;
    /**
     * The send-progress ids are 0x018f to 0x0195: iv_sendImg, tv_sendPercent, tv_sendSize,
     * tv_sendFileName, pb_sendProgress, server_sender and tv_send.
     */
    public static final int tv_sendFileName = 0x7f0f0192;
    public static final int tv_sendPercent = 0x7f0f0190;
    public static final int tv_sendSize = 0x7f0f0191;
    public static final int tv_size_form = 0x7f0f00c9;
    public static final int tv_text_permission = 0x7f0f016a;
    public static final int tv_touch_portrait = 0x7f0f017b;
    public static final int txtDate = 0x7f0f01a3;
    public static final int txtName = 0x7f0f01a1;
    public static final int uninstall = 0x7f0f0124;
    public static final int up = 0x7f0f000d;
    public static final int useLogo = 0x7f0f0018;
    /**
     * The v-numbered ids take eight consecutive values, 0x017c through 0x0183. Their numeric
     * suffixes do not map onto those offsets.
     */
    public static final int v1 = 0x7f0f017c;
    public static final int v2 = 0x7f0f017d;
    public static final int v3 = 0x7f0f017e;
    public static final int v4 = 0x7f0f017f;
    public static final int v6 = 0x7f0f0180;
    public static final int v7 = 0x7f0f0181;
    public static final int v8 = 0x7f0f0182;
    public static final int v9 = 0x7f0f0183;
    public static final int vPager = 0x7f0f00e1;
    public static final int video_grid = 0x7f0f0083;
    public static final int viewPager = 0x7f0f0105;
    public static final int view_more = 0x7f0f0175;
    public static final int view_offset_helper = 0x7f0f000e;
    public static final int virtual_keyboard = 0x7f0f015f;
    public static final int visible = 0x7f0f01a9;
    public static final int vp_photos = 0x7f0f016c;
    public static final int wifi_state = 0x7f0f0077;
    public static final int wifi_state_image = 0x7f0f0078;
    public static final int withText = 0x7f0f003f;
    /**
     * wrap_content is a view id, 0x7f0f0024. It is not the layout size constant
     * ViewGroup.LayoutParams.WRAP_CONTENT, so it must not be used as a width or height.
     */
    public static final int wrap_content = 0x7f0f0024;
}
