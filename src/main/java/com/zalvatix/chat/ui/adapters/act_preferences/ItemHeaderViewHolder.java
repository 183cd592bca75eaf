/*
 * Shows the current account's name and avatar as the header row of the preferences list. create
 * inflates the header layout, and the constructor binds its two views through the generated
 * binder. onBind then fills those views from the current account and sends taps on the name or the
 * avatar to the adapter's click listener.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemHeaderViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_account_name) TextView tvAccountName;
    @Bind(R.id.dv_account_avatar) SimpleDraweeView dvAccountAvatar;

    public ItemHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static ItemHeaderViewHolder create(Context context, ViewGroup viewGroup) {
        // Passing the parent with false gives the inflated view the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_header, viewGroup, false);
        return new ItemHeaderViewHolder(itemView);
    }

    public void onBind(PrefsAdapterItem<SimpleArrayMap<String, Object>> item,
                            PrefsAdapter.ClickListener listener) {

        // Both listeners are set again on every bind, which replaces whatever a recycled holder
        // carried; the item argument is never read.
        tvAccountName.setOnClickListener(view -> listener.onAccountNameClick());
        dvAccountAvatar.setOnClickListener(view -> listener.onAccountAvatarClick());

        // The account is fetched on each bind instead of being taken from the item, so the header
        // shows whichever account is current at that moment.
        Account flowAccount = AccountUtils.getCurrentAccount(itemView.getContext());

        Uri uri = Uri.parse(flowAccount.getAccount().getAvatarExtraLarge2xUrl());
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        dvAccountAvatar.setController(controller);
        tvAccountName.setText(flowAccount.getAccount().getName());
        tvAccountName.setTypeface(FontFactory.getMedium(itemView.getContext()));
    }
}
