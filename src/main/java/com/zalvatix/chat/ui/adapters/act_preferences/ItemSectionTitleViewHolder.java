/*
 * Shows a section heading row in the preferences list. create inflates the heading layout, and the
 * constructor binds the title text and two icons. onBind sets the title from the item's map and
 * shows the mail and mobile icons only for an item whose id is PrefsAdapterItem.ID_HEADER_SECTION.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemSectionTitleViewHolder extends RecyclerView.ViewHolder {

  @Bind(R.id.tv_section_title) TextView tvSectionTitle;
  @Bind(R.id.imageEmail) ImageView imageEmail;
  @Bind(R.id.imageMobile) ImageView imageMobile;

  public ItemSectionTitleViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public static ItemSectionTitleViewHolder create(Context context, ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is false, leaving RecyclerView to add the inflated view to its parent.
    View view = inflater.inflate(R.layout.item_section_title, viewGroup, false);
    return new ItemSectionTitleViewHolder(view);
  }

  public void onBind(final PrefsAdapterItem<SimpleArrayMap<String, Object>> sectionTitle) {
    tvSectionTitle.setTypeface(FontFactory.getMedium(itemView.getContext()));
    // The title is read under the literal key section_title and cast to String; if the key is
    // missing, the TextView shows empty text.
    tvSectionTitle.setText((String) sectionTitle.getObject().get("section_title"));

    // Both branches set visibility, so a recycled holder never keeps icons from a heading it
    // showed before.
    if (sectionTitle.getId() == PrefsAdapterItem.ID_HEADER_SECTION) {
      imageEmail.setVisibility(View.VISIBLE);
      imageMobile.setVisibility(View.VISIBLE);
    } else {
      imageEmail.setVisibility(View.GONE);
      imageMobile.setVisibility(View.GONE);
    }
  }

}
