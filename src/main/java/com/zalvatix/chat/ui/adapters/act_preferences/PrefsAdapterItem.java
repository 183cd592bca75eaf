/*
 * Pairs a payload of any type with a view type, which picks the row layout in PrefsAdapter, and a
 * numeric id, which tells rows apart beyond their layout. The holders shown here cast the payload
 * to SimpleArrayMap<String, Object>.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PrefsAdapterItem<T> {

  /**
   * With SOURCE retention the annotation only guides lint checks on the constructor argument and
   * is gone at runtime. setViewType takes a plain int without that check.
   */
  @IntDef({OPTION, SECTION_DIVIDER, SECTION_TITLE, HEADER, FOOTER, FOCUS_MODE, OPTION_MUTE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ViewType {
  }

  /**
   * These values must stay in step with the cases in PrefsAdapter.onCreateViewHolder, or the
   * adapter throws for the missing type.
   */
  public static final int OPTION = 0;
  public static final int SECTION_DIVIDER = 1;
  public static final int SECTION_TITLE = 2;
  public static final int HEADER = 3;
  public static final int FOOTER = 4;
  public static final int FOCUS_MODE = 5;
  public static final int OPTION_MUTE = 6;

  /**
   * Ids are compared through getId, not getViewType, so they may reuse the same numbers as the
   * view types without clashing.
   */
  public static final int ID_NOTIFICATIONS = 0;
  public static final int ID_RATE = 1;
  public static final int ID_NIGHT_MODE = 2;
  public static final int ID_RICH_CONTENT = 3;
  public static final int ID_ASK_QUESTION = 4;
  public static final int ID_SUPPORT_CENTER = 5;
  public static final int ID_FEEDBACK = 6;
  public static final int ID_PRIVACY = 7;

  public static final int ID_CHAT_NOTIFICATIONS = 100;
  /**
   * ItemSectionTitleViewHolder shows its mail and mobile icons only for an item with this id.
   */
  public static final int ID_HEADER_SECTION = 555;
  public static final int ID_RESET = 333;
  public static final int ID_DEFAULTS = 444;
  public static final int ID_NOTHING = 999;

  private T object;
  private int viewType;
  private int id;

  public PrefsAdapterItem(T object, @ViewType int viewType, int id) {
    this.object = object;
    this.viewType = viewType;
    this.id = id;
  }

  public T getObject() {
    return object;
  }

  public void setObject(T object) {
    this.object = object;
  }

  public int getViewType() {
    return viewType;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
