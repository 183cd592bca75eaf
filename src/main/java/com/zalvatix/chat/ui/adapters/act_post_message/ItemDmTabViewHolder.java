/*
 * Holds one direct-message row in the recipient tab list, either a single person or a group.
 * onBind first hides all three avatar views, then picks bindPersonDm or bindGroupDm by the item's
 * view type, and finally sets the tap listener and the theme-dependent name style. The group path
 * looks up subscriber accounts through roleUtils, so it relies on onBind having stored one.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ItemDmTabViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.rl_person_container)
    RelativeLayout rlPersonContainer;
    @Bind(R.id.dm_avatar_container)
    RelativeLayout dmAvatarContainer;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.iv_dm1)
    SimpleDraweeView ivDm1;
    @Bind(R.id.iv_dm2)
    SimpleDraweeView ivDm2;
    @Bind(R.id.iv_dm3)
    SimpleDraweeView ivDm3;

    private final String TAG = getClass().getSimpleName();

    private RoleUtils roleUtils;

    private Context context;

    public ItemDmTabViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    public static ItemDmTabViewHolder create(Context context, ViewGroup parent) {
        return new ItemDmTabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dm_recipient, parent, false));
    }

    public void onBind(final RecipientTabItem item, final RecipientTabAdapter.RecipientTabListener listener, RoleUtils roleUtils) {
        // Kept from the first call that passes a non-null value; any later instance is ignored.
        if (this.roleUtils == null) {
            this.roleUtils = roleUtils;
        }
        int viewType = item.getViewType();

        // A recycled holder may still show avatars from its previous item, so all three start
        // hidden and each bind path turns on only the ones it fills.
        ivDm1.setVisibility(View.GONE);
        ivDm2.setVisibility(View.GONE);
        ivDm3.setVisibility(View.GONE);

        // 2 = group direct message, 1 = single person
        if (viewType == 2) {
            bindGroupDm(item);
        } else if (viewType == 1) {
            bindPersonDm(item);
        }
        rlPersonContainer.setOnClickListener(view -> listener.onRecipientClick(item));
        tvName.setTypeface(FontFactory.getMedium(context));
        if (ColorManager.darkTheme(context)) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
        } else {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
        }
    }

    public void bindGroupDm(RecipientTabItem item) {
        Channel currItem = (Channel) item.getObject();

        tvName.setText(currItem.getName());
        int loaded = 0;

        // The signed-in account is read on every bind so that it can be left out of the avatars.
        AccountJson mAccount = AccountUtils.getCurrentAccount(context).getAccount();

        // Show avatars of up to three other subscribers
        for (int i = 0; i < currItem.getSubscriberIds().size(); i++) {
            int subscriberId = currItem.getSubscriberIds().get(i);
            if (mAccount.getId() != subscriberId) {
                AccountJson curAccount = roleUtils.getAccount(subscriberId);
                if (curAccount != null) {
                    // loaded counts only subscribers with a known account, so an unknown id leaves
                    // no gap. Example: subscribers 5, 7, 9, 11 with current user 7, all known,
                    // give ivDm1=5, ivDm2=9, ivDm3=11. If 9 is unknown, 11 moves to ivDm2 and
                    // ivDm3 stays hidden. Past three, loaded keeps growing but nothing more is
                    // shown.
                    if (loaded == 0) {
                        ivDm1.setVisibility(View.VISIBLE);
                        ivDm1.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                    } else if (loaded == 1) {
                        ivDm2.setVisibility(View.VISIBLE);
                        ivDm2.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                    } else if (loaded == 2) {
                        ivDm3.setVisibility(View.VISIBLE);
                        ivDm3.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                    }
                    loaded++;
                }
            }
        }
    }

    public void bindPersonDm(RecipientTabItem item) {
        AccountJson currPerson = (AccountJson) item.getObject();

        // A single person fills just the first avatar slot; the other two stay hidden from onBind.
        ivDm1.setVisibility(View.VISIBLE);
        ivDm1.setImageURI(Uri.parse(currPerson.getAvatarMedium2xUrl()));
        tvName.setText(currPerson.getName());
    }
}
