/*
 * Fills the header row of a channel with its name and one of two layouts, chosen by getIsChat.
 * When it is false, the caption is hidden and up to three avatars of other subscribers appear
 * beside a fixed string. When it is true, the avatar strip is hidden and the topic and a creation
 * sentence appear. beautifyViews runs first on every bind to set fonts and theme colors.
 */
package com.zalvatix.chat.ui.adapters.channel;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.time.TimeFactory;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

import org.threeten.bp.ZonedDateTime;

public class ItemHeaderViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.tv_channel_header_name)
    TextView tvTitle;

    @Bind(R.id.item_header_avatars)
    View itemAvatars;

    @Bind(R.id.iv_dm1)
    SimpleDraweeView ivDm1;

    @Bind(R.id.iv_dm2)
    SimpleDraweeView ivDm2;

    @Bind(R.id.iv_dm3)
    SimpleDraweeView ivDm3;

    @Bind(R.id.tv_channel_creation_info)
    TextView tvCreationInfo;

    @Bind(R.id.tv_channel_caption)
    TextView tvCaption;

    private Context context;

    public ItemHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = itemView.getContext();
    }

    public static ItemHeaderViewHolder create(Context context, ViewGroup viewGroup) {
        return new ItemHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_header, viewGroup, false));
    }

    @SuppressWarnings("unchecked")
    public void onBind(ChannelAdapterItem<Channel> item,
                       ChannelAdapter.ChannelListener listener, AccountUtils accountUtils, RoleUtils roleUtils) {
        // Runs before the text is set, so fonts and colors follow the theme ColorManager reports
        // at each bind, even on a reused holder.
        beautifyViews();
        Channel channel = item.getObject();
        tvTitle.setText(channel.getName());

        if (!channel.getIsChat()) {
            tvCaption.setVisibility(View.GONE);
            itemAvatars.setVisibility(View.VISIBLE);
            tvCreationInfo.setText(context.getResources().getString(R.string.beginning_of_chat));

            // One RoundingParams is shared by all three avatars: circular, with a 2 dp border in
            // the theme's background color.
            RoundingParams roundingParams = RoundingParams.asCircle();
            if (ColorManager.darkTheme(context))
                roundingParams.setBorder(ContextCompat.getColor(context, R.color.dark_bg_color), DisplayMetricsUtils.dpToPx(2));
            else
                roundingParams.setBorder(ContextCompat.getColor(context, R.color.light_bg_color), DisplayMetricsUtils.dpToPx(2));
            ivDm1.getHierarchy().setRoundingParams(roundingParams);
            ivDm2.getHierarchy().setRoundingParams(roundingParams);
            ivDm3.getHierarchy().setRoundingParams(roundingParams);

            // A reused holder may still show avatars from a previous channel, so the first is
            // cleared and the second and third start hidden and are re-shown only when filled.
            ivDm1.setController(null);
            ivDm2.setVisibility(View.GONE);
            ivDm3.setVisibility(View.GONE);

            // n counts avatars actually filled, not subscribers looked at, so skipped ids leave no
            // gaps.
            int n = 0;
            AccountJson mAccount = accountUtils.getCurrentAccount().getAccount();

            // Show avatars of up to three other subscribers
            for (int i = 0; i < channel.getSubscriberIds().size(); i++) {
                // Example: subscribers [5, 7, 9, 11], current account 7, and roleUtils knows no
                // account 9. Ids 7 and 9 are skipped, ivDm1 shows 5, ivDm2 shows 11, and ivDm3
                // stays hidden.
                int subId = channel.getSubscriberIds().get(i);
                if (mAccount.getId() == subId) continue;

                AccountJson curAccount = roleUtils.getAccount(subId);
                // Ids that roleUtils cannot resolve are skipped; if none resolve, ivDm1 stays
                // visible but empty after the reset above.
                if (curAccount == null) continue;
                if (n == 0) {
                    ivDm1.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                } else if (n == 1) {
                    ivDm2.setVisibility(View.VISIBLE);
                    ivDm2.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                } else if (n == 2) {
                    ivDm3.setVisibility(View.VISIBLE);
                    ivDm3.setImageURI(Uri.parse(curAccount.getAvatarMedium2xUrl()));
                }
                // n keeps rising past 2, but the fourth and later avatars match no branch and are
                // not shown.
                n++;
            }
        } else {
            // Both visibilities are set in each branch because a reused holder may have shown the
            // other layout.
            itemAvatars.setVisibility(View.GONE);
            tvCaption.setVisibility(View.VISIBLE);
            tvCaption.setText(channel.getTopic());

            // Without a creation time the sentence has no date and no closing period. With one,
            // createdAt is parsed by TimeFactory and formatted into the sentence's date and time
            // parts.
            if (channel.getCreatedAt() != null) {
                ZonedDateTime createdAt = TimeFactory.convertStringToZonedDateTime(channel.getCreatedAt());
                tvCreationInfo.setText("This is the beginning of " + channel.getName() + ",\n" +
                        "created " + TimeFactory.getMonthDayFromCurrent(createdAt) + " at " +
                        TimeFactory.getHourMinutePeriod(createdAt) + ".");
            } else
                tvCreationInfo.setText("This is the beginning of " + channel.getName());
        }
    }

    /**
     * The caption is styled with a text appearance style, while title and body get only a color,
     * so the caption also takes any other attributes that style sets.
     */
    private void beautifyViews() {
        tvTitle.setTypeface(FontFactory.getMedium(context));
        tvCreationInfo.setTypeface(FontFactory.getRegular(context));
        tvCaption.setTypeface(FontFactory.getRegular(context));

        if (ColorManager.darkTheme(context)) {
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
            tvCreationInfo.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            tvCaption.setTextAppearance(context, R.style.text_caption_dark);
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
            tvCreationInfo.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            tvCaption.setTextAppearance(context, R.style.text_caption_light);
        }
    }
}
