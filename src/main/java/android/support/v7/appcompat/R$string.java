package android.support.v7.appcompat;

/*     */ public final class R$string {
/*     */   public static final int abc_action_bar_up_description;
/*     */   public static final int abc_search_hint = 2131230730;
/*     */   public static final int abc_searchview_description_clear = 2131230731;
/*     */   public static final int abc_searchview_description_search = 2131230733;
/*     */   public static final int abc_searchview_description_submit = 2131230734;
/*     */   public static final int abc_toolbar_collapse_description = 2131230738;
/*     */   public static final int abc_activitychooserview_choose_application;
/*     */   public static final int abc_shareactionprovider_share_with_application;
/*     */   public static final int abc_action_menu_overflow_description = 2131230724;
/*     */   public static final int abc_searchview_description_query = 2131230732;
/*     */   public static final int abc_action_bar_home_description = 2131230720;
/*     */   public static final int abc_font_family_display_4_material = 2131230966;
/*     */   public static final int abc_font_family_headline_material = 2131230967;
/*     */   public static final int abc_font_family_title_material = 2131230970;
/*     */   public static final int abc_font_family_button_material = 2131230961;
/*     */   public static final int abc_font_family_subhead_material = 2131230969;
/*     */   public static final int abc_action_mode_done = 2131230725;
/*     */   public static final int abc_shareactionprovider_share_with;
/*     */   public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
/*     */   public static final int search_menu_title = 2131230739;
/*     */   public static final int abc_font_family_body_2_material = 2131230960;
/*     */   public static final int abc_font_family_display_2_material = 2131230964;
/*     */   public static final int abc_activity_chooser_view_see_all;
/*     */   public static final int abc_action_bar_home_description_format = 2131230721;
/*     */   public static final int abc_font_family_menu_material = 2131230968;
/*     */   public static final int abc_font_family_caption_material = 2131230962;
/*     */   public static final int abc_searchview_description_voice = 2131230735;
/*     */   public static final int status_bar_notification_info_overflow;
/*     */   public static final int abc_capital_off = 2131230728;
/*     */   public static final int abc_capital_on = 2131230729;
/*     */   public static final int abc_font_family_body_1_material = 2131230959;
/*     */   public static final int abc_font_family_display_3_material = 2131230965;
/*     */   public static final int abc_font_family_display_1_material = 2131230963;
/*     */ 
/*     */   static
/*     */   {
/*  29 */     abc_action_bar_up_description = 2131230723;
/*  32 */     abc_activity_chooser_view_see_all = 2131230726;
/*  33 */     abc_activitychooserview_choose_application = 2131230727;
/*  54 */     abc_shareactionprovider_share_with = 2131230736;
/*  55 */     abc_shareactionprovider_share_with_application = 2131230737;
/*  58 */     status_bar_notification_info_overflow = 2131230740;
/*     */   }
/*     */ }
