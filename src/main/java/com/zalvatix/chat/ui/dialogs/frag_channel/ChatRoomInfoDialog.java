/*
 * Shows a channel's name and optional topic in a themed dialog whose text and divider colors
 * follow ColorManager.darkTheme. An edit action closes the dialog and hands control to the
 * ChannelView passed to the constructor.
 */
package com.zalvatix.chat.ui.dialogs.frag_channel;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.ui.views.ChannelView;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

public class ChatRoomInfoDialog {

    private String TAG = getClass().getSimpleName();

    /**
     * Receives the edit request when the edit action is tapped.
     */
    private ChannelView view;
    private Context context;

    private TextView tvTitle;
    private TextView tvTopic;
    private TextView tvEditChat;
    private View divider;

    public ChatRoomInfoDialog(Context context, ChannelView view){
        this.context = context;
        this.view = view;
    }

    public void displayDialog(Channel channel){
        DialogThemeUtils dialogThemeUtils = new DialogThemeUtils(context);
        Theme theme = dialogThemeUtils.getTheme();
        int bgColor = dialogThemeUtils.getBackgroundColor();

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_chat_info, false)
                .backgroundColorRes(bgColor)
                .theme(theme)
                .build();

        dialog.show();

        View rootView = dialog.getCustomView();
        tvTitle = ButterKnife.findById(rootView, R.id.tv_title);
        tvTopic = ButterKnife.findById(rootView, R.id.tv_topic);
        tvEditChat = ButterKnife.findById(rootView, R.id.tv_edit_chat);
        divider = ButterKnife.findById(rootView, R.id.divider);

        tvTopic.setTypeface(FontFactory.getRegular(context));
        tvEditChat.setTypeface(FontFactory.getMedium(context));
        tvTitle.setTypeface(FontFactory.getMedium(context));

        // Title, topic and divider each use the dark or light theme resource as a set, so the
        // three always match.
        if (ColorManager.darkTheme(context)){
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_dark_theme));
            tvTopic.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_dark_theme));
        }
        else {
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_light_theme));
            tvTopic.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_light_theme));
        }

        tvTitle.setText(channel.getName());

        // A null or empty topic hides the topic view with GONE, so it takes no space rather than
        // showing a blank line.
        if (channel.getTopic() != null && !channel.getTopic().isEmpty()){
            tvTopic.setText(channel.getTopic());
        }
        else {
            tvTopic.setVisibility(View.GONE);
        }

        // The dialog is dismissed before openEditChatIntent is called, so it is already gone when
        // the edit screen opens.
        tvEditChat.setOnClickListener(v -> {
            dialog.dismiss();
            view.openEditChatIntent();
        });
    }
}
