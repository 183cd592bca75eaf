/*
 * Renders the mute-notifications row of the preferences list from a key-value item. The
 * constructor is private, so create is the only way to build a holder from outside the class. The
 * constructor binds the views and applies fonts once. onBind picks theme colors, fills in the
 * texts, and sets the switch and the divider from the item's map. It also forwards taps on the row
 * and on the switch to the adapter's listener. The map must hold both the muted flag and the
 * divider flag as Boolean values.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.utils.preferences.NotificationPreferencesKeys;
import com.zalvatix.chat.utils.ui.FontFactory;

class ItemMuteViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_option_title)
    TextView textViewOptionTitle;

    @Bind(R.id.tv_option_description) TextView textViewOptionDescription;

    @Bind(R.id.switch_mute)
    Switch switchMute;

    @Bind(R.id.ll_prefs_option)
    LinearLayout layoutPrefsOption;

    @Bind(R.id.divider)
    View divider;

    private ItemMuteViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The fonts do not depend on the item, so they are set once here instead of on every bind.
        textViewOptionTitle.setTypeface(FontFactory.getMedium(itemView.getContext()));
        textViewOptionDescription.setTypeface(FontFactory.getRegular(itemView.getContext()));
    }

    public static ItemMuteViewHolder create(Context context, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mute, viewGroup, false);
        return new ItemMuteViewHolder(itemView);
    }

    public void onBind(PrefsAdapterItem<SimpleArrayMap<String, Object>> item,
                       PrefsAdapter.ClickListener listener) {

        int titleTextColor;
        int descriptionTextColor;
        int dividerColor;

        // Colors are looked up on each bind, choosing the dark or the light palette from the
        // current theme setting.
        if (ColorManager.darkTheme(itemView.getContext())) {
            titleTextColor = ContextCompat.getColor(itemView.getContext(), R.color.title_dark_theme);
            descriptionTextColor = ContextCompat.getColor(itemView.getContext(), R.color.caption_dark_theme);
            dividerColor = ContextCompat.getColor(itemView.getContext(), R.color.divider_dark_theme);
        } else {
            titleTextColor = ContextCompat.getColor(itemView.getContext(), R.color.title_light_theme);
            descriptionTextColor = ContextCompat.getColor(itemView.getContext(), R.color.caption_light_theme);
            dividerColor = ContextCompat.getColor(itemView.getContext(), R.color.divider_light_theme);
        }

        layoutPrefsOption.setOnClickListener(view -> listener.onOptionClick(item));

        // Hiding the divider first matters because holders are recycled: without this step, a
        // divider made visible for an earlier item would stay visible.
        divider.setVisibility(View.GONE);
        textViewOptionTitle.setTextColor(titleTextColor);
        textViewOptionDescription.setTextColor(descriptionTextColor);

        textViewOptionTitle.setText(itemView.getContext().getResources().getText(R.string.mute_text_header));
        textViewOptionDescription.setText(itemView.getContext().getResources().getText(R.string.mute_text_description));
        // The cast unboxes the map value, so a missing key throws NullPointerException and a
        // non-Boolean value throws ClassCastException.
        switchMute.setChecked((boolean) item.getObject().get(NotificationPreferencesKeys.MUTED.getValue()));

        if ((boolean) item.getObject().get(NotificationPreferencesKeys.HAS_DIVIDER.getValue())) {
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(dividerColor);
        }

        switchMute.setOnClickListener(view -> {
            toggleAndSetChecked((Switch) view);
            listener.onSwitchClick(item);
        });

    }

    private void toggleAndSetChecked(Switch view) {
        // toggle flips the checked state and setChecked then flips it back, so the switch leaves
        // this method in the state it had when the method began.
        view.toggle();
        view.setChecked(!view.isChecked());
    }
}
