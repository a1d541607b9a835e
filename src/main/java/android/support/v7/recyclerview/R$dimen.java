package android.support.v7.recyclerview;

/*     */ public final class R$dimen {
/*     */   public static final int item_touch_helper_max_drag_scroll_per_frame;
/*     */   public static final int item_touch_helper_swipe_escape_velocity;
/*     */   public static final int item_touch_helper_swipe_escape_max_velocity;
/*     */ 
/*     */   static
/*     */   {
/*  19 */     item_touch_helper_max_drag_scroll_per_frame = 2131296405;
/*  20 */     item_touch_helper_swipe_escape_max_velocity = 2131296406;
/*  21 */     item_touch_helper_swipe_escape_velocity = 2131296407;
/*     */   }
/*     */ }
