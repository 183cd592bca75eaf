/*
 * Binds one preferences list item either as a section divider or, when its id is ID_RESET or
 * ID_DEFAULTS, as a white row with a tappable reset text. Tapping that text passes the whole item
 * to the adapter's click listener. Views come from ButterKnife in the constructor. onBind sets
 * every visibility in both branches and then the background, so a recycled holder does not keep
 * the other kind's state.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;

/**
 * Preferences section divider. Items with id ID_RESET or ID_DEFAULTS turn it into a row with a
 * reset link.
 */
public class ItemDividerViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.prefs_section_divider)
    LinearLayout llSectionDivider;
    @Bind(R.id.textview_reset)
    TextView reset;

    @Bind(R.id.view_section_divider)
    View sectionDivider;
    @Bind(R.id.top_shadow_divider)
    View topShadowDivider;
    @Bind(R.id.bottom_shadow_divider)
    View bottomShadowDivider;

    /**
     * Recomputed on each bind: the theme color is chosen first and then replaced with white for
     * reset rows before it is applied.
     */
    private int dividerColor;
    /**
     * Taken from the item view once and used for color and string lookups.
     */
    private Context context;

    public ItemDividerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    public static ItemDividerViewHolder create(Context context, ViewGroup viewGroup) {
        return new ItemDividerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_section_divider, viewGroup, false));
    }

    public void onBind(final PrefsAdapterItem<SimpleArrayMap<String, Object>> item, final PrefsAdapter.ClickListener listener) {
        // Registered on every bind, even for plain dividers where the reset text is GONE and
        // cannot be tapped.
        reset.setOnClickListener(v -> {
            listener.onOptionClick(item);
        });
        if (ColorManager.darkTheme(itemView.getContext())) {
            dividerColor = ContextCompat.getColor(context, R.color.section_divider_dark);
        } else {
            dividerColor = ContextCompat.getColor(context, R.color.notification_preferences_background);
        }

        if (item.getId() == PrefsAdapterItem.ID_RESET || item.getId() == PrefsAdapterItem.ID_DEFAULTS) {
            reset.setVisibility(View.VISIBLE);

            // ID_RESET shows the reset-to-recommended text and ID_DEFAULTS the use-defaults text.
            if (item.getId() == PrefsAdapterItem.ID_RESET) {
                reset.setText(context.getResources().getText(R.string.reset_to_recommended));
            } else {
                reset.setText(context.getResources().getText(R.string.use_defaults));
            }

            sectionDivider.setVisibility(View.GONE);
            // Overrides the theme color chosen above, so an ID_DEFAULTS item in dark theme still
            // ends up white.
            dividerColor = ContextCompat.getColor(context, R.color.white);
            // INVISIBLE rather than GONE, so the shadow views keep their space in the layout.
            topShadowDivider.setVisibility(View.INVISIBLE);
            bottomShadowDivider.setVisibility(View.INVISIBLE);
        } else {
            reset.setVisibility(View.GONE);

            sectionDivider.setVisibility(View.VISIBLE);
            topShadowDivider.setVisibility(View.VISIBLE);
            bottomShadowDivider.setVisibility(View.VISIBLE);
        }

        // Applied after both branches, so the white override for reset rows takes effect.
        llSectionDivider.setBackgroundColor(dividerColor);
    }
}
