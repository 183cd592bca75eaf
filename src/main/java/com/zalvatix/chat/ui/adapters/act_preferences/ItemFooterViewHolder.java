/*
 * Shows the preferences footer: the app's version name in a caption color above a divider whose
 * color follows the current theme. The version name is read from the package manager once per
 * holder at construction. Colors, font and text are set again on each bind.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemFooterViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_version_name)
    TextView tvVersionName;
    @Bind(R.id.ll_bottom_divider)
    LinearLayout llBottomDivider;

    private Context context;
    private int dividerColor;
    private int captionColor;
    /**
     * Stays empty if the package lookup fails, so the footer then shows no version text.
     */
    private String versionName = "";

    public ItemFooterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();

        try {
            // Flags of 0 request only the basic package info, which already includes versionName.
            PackageInfo pInfo = itemView.getContext().getPackageManager().getPackageInfo(itemView.getContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    public static ItemFooterViewHolder create(Context context, ViewGroup viewGroup) {
        return new ItemFooterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer, viewGroup, false));
    }

    public void onBind(final PrefsAdapterItem<SimpleArrayMap<String, Object>> item) {
        // Picks the caption and divider colors together, so both switch between the dark and light
        // resource pairs.
        if (ColorManager.darkTheme(itemView.getContext())) {
            captionColor = ContextCompat.getColor(context, R.color.caption_dark_theme);
            dividerColor = ContextCompat.getColor(context, R.color.section_divider_dark);
        } else {
            captionColor = ContextCompat.getColor(context, R.color.caption_light_theme);
            dividerColor = ContextCompat.getColor(context, R.color.section_divider_light);
        }
        tvVersionName.setTextColor(captionColor);

        llBottomDivider.setBackgroundColor(dividerColor);
        tvVersionName.setTypeface(FontFactory.getRegular(itemView.getContext()));
        tvVersionName.setText(versionName);
    }
}
