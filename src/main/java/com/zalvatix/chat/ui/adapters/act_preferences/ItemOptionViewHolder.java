/*
 * Shows one notification preference row in the preferences list. create inflates the row layout,
 * the constructor binds its views and sets the fonts once, and onBind fills the views from the
 * item's string-keyed map each time RecyclerView binds or rebinds the holder. onBind picks theme
 * colours and shows the title, an optional description and an optional divider. When the map
 * carries both checkbox values, it also shows the mail and phone checkboxes with their checked and
 * enabled states. Clicks on the row and on each checkbox go back to the PrefsAdapter.ClickListener
 * passed in, tagged with the item bound at that moment.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.utils.preferences.NotificationPreferencesKeys;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemOptionViewHolder extends RecyclerView.ViewHolder {

  @Bind(R.id.tv_option_title) TextView tvOptionTitle;
  @Bind(R.id.tv_option_description) TextView tvOptionDescription;
  @Bind(R.id.cb_email) CheckBox cbEmail;
  @Bind(R.id.cb_sms) CheckBox cbMobile;
  @Bind (R.id.ll_prefs_option) LinearLayout llPrefsOption;
  @Bind (R.id.divider) View divider;

  /**
   * Recomputed on every onBind from the current theme, so a theme switch shows up on the next bind
   * without recreating the holder.
   */
  private int titleColor, captionColor, dividerColor;
  private Context context;
  private TinyDB db;
  /**
   * Compared with the item's title to decide whether the mail checkbox is hidden for that row.
   */
  private final static String LIKE = "Likes";


  public ItemOptionViewHolder(View itemView) {
    super(itemView);
    // ButterKnife.bind must run before the typeface calls below, which use the bound text views.
    ButterKnife.bind(this, itemView);
    this.context = itemView.getContext();
    this.db = new TinyDB(context);
    tvOptionTitle.setTypeface(FontFactory.getMedium(itemView.getContext()));
    tvOptionDescription.setTypeface(FontFactory.getRegular(itemView.getContext()));
  }

  public static ItemOptionViewHolder create(Context context, ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is false, so the parent's layout params apply while RecyclerView stays in
    // charge of adding the view.
    View view = inflater.inflate(R.layout.item_option, viewGroup, false);
    return new ItemOptionViewHolder(view);
  }

  /**
   * Expects the map to hold a String under TITLE and a Boolean under HAS_DIVIDER. When both
   * checkbox keys are present, it also expects Booleans under CHECKBOX_MAIL, CHECKBOX_PHONE,
   * MAIL_DISABLED and PHONE_DISABLED. A missing Boolean is unboxed from null and throws
   * NullPointerException.
   */
  public void onBind(final PrefsAdapterItem<SimpleArrayMap<String, Object>> item, final PrefsAdapter.ClickListener listener) {
    if (ColorManager.darkTheme(itemView.getContext())) {
      titleColor = ContextCompat.getColor(context, R.color.title_dark_theme);
      captionColor = ContextCompat.getColor(context, R.color.caption_dark_theme);
      dividerColor = ContextCompat.getColor(context, R.color.divider_dark_theme);
    } else {
      titleColor = ContextCompat.getColor(context, R.color.title_light_theme);
      captionColor = ContextCompat.getColor(context, R.color.caption_light_theme);
      dividerColor = ContextCompat.getColor(context, R.color.divider_light_theme);
    }

    // The lambda captures this item and each bind replaces the listener, so a recycled row reports
    // the item it currently shows.
    llPrefsOption.setOnClickListener(v -> listener.onOptionClick(item));

    // Holders are reused, and the blocks below only ever make the description and divider visible,
    // so both are hidden first. Otherwise a row without a description would keep the text of the
    // row the holder showed before.
    tvOptionTitle.setVisibility(View.GONE);
    tvOptionDescription.setVisibility(View.GONE);
    divider.setVisibility(View.GONE);

    tvOptionTitle.setVisibility(View.VISIBLE);
    // The TITLE value is cast to String, so the map must store the title as a String.
    tvOptionTitle.setText((String) item.getObject().get(NotificationPreferencesKeys.TITLE.getValue()));
    tvOptionTitle.setTextColor(titleColor);

    if (item.getObject().get(NotificationPreferencesKeys.DESCRIPTION.getValue()) != null) {
      tvOptionDescription.setVisibility(View.VISIBLE);
      tvOptionDescription.setText((String) item.getObject().get(NotificationPreferencesKeys.DESCRIPTION.getValue()));
      tvOptionDescription.setTextColor(captionColor);
    }

    // When HAS_DIVIDER is false, the divider stays hidden by the reset above.
    if ((Boolean) item.getObject().get(NotificationPreferencesKeys.HAS_DIVIDER.getValue())) {
      divider.setVisibility(View.VISIBLE);
      divider.setBackgroundColor(dividerColor);
    }

    // Checkboxes
    if (item.getObject().get(NotificationPreferencesKeys.CHECKBOX_PHONE.getValue()) != null && item.getObject().get(NotificationPreferencesKeys.CHECKBOX_MAIL.getValue()) != null) {

      // The mail checkbox is shown for every option except the likes option, where INVISIBLE
      // keeps the phone checkbox in its column.
      if (!item.getObject().get(NotificationPreferencesKeys.TITLE.getValue()).equals(LIKE))
        cbEmail.setVisibility(View.VISIBLE);
      else
        cbEmail.setVisibility(View.INVISIBLE);

      cbMobile.setVisibility(View.VISIBLE);

      // The enclosing condition already checked both values for null, so these unboxings cannot
      // meet null.
      cbEmail.setChecked((Boolean) item.getObject().get(NotificationPreferencesKeys.CHECKBOX_MAIL.getValue()));
      cbMobile.setChecked((Boolean) item.getObject().get(NotificationPreferencesKeys.CHECKBOX_PHONE.getValue()));

      // A disabled channel is shown as checked and cannot be clicked.
      if ((Boolean) item.getObject().get(NotificationPreferencesKeys.MAIL_DISABLED.getValue())) {
        cbEmail.setChecked(true);
        cbEmail.setEnabled(false);
      } else {
        cbEmail.setEnabled(true);
      }

      if ((Boolean) item.getObject().get(NotificationPreferencesKeys.PHONE_DISABLED.getValue())) {
        cbMobile.setChecked(true);
        cbMobile.setEnabled(false);
      } else {
        cbMobile.setEnabled(true);
      }

      // The Boolean passed to onCheckboxClick tells the listener which box was tapped: false for
      // mail here, true for phone below.
      cbEmail.setOnClickListener(v -> {
        toggleAndSetChecked((CheckBox) v);
        listener.onCheckboxClick(item, false);
      });

      cbMobile.setOnClickListener(v -> {
        toggleAndSetChecked((CheckBox) v);
        listener.onCheckboxClick(item, true);
      });

    } else {
      // Without both checkbox values the row shows no checkboxes. The phone box is removed from
      // the layout, while the mail box stays INVISIBLE and keeps its space.
      cbMobile.setVisibility(View.GONE);
      cbEmail.setVisibility(View.INVISIBLE);
    }
  }

  private void toggleAndSetChecked(CheckBox view) {
    view.toggle();
    view.setChecked(!view.isChecked());
  }


}
