/*
 * Runs a form for creating a chat room or editing an existing one, with the mode chosen by the
 * launching intent's action. onCreate binds the views and styles them. It then fills the model and
 * the fields from the intent and, on recreation, from the saved state, which takes precedence.
 * Submitting from the toolbar checks the name and connectivity, builds a ChatJson and hands it to
 * the presenter, which holds this activity as its view. Leaving through back or the navigation
 * icon asks for confirmation when the form differs from its starting values, and isLoading blocks
 * edits and repeat submissions while a request is pending.
 */
package com.zalvatix.chat.ui.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatJson;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter;
import com.zalvatix.chat.ui.views.ActChatRoomPrefView;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import java.util.ArrayList;

public class ActChatRoomPref extends ActBase implements ActChatRoomPrefView {
    /**
     * onCreate compares the launching intent's action against these two values to pick the mode.
     */
    public final static String ACTION_CREATE_CHAT = "create_chat_room";

    public final static String ACTION_EDIT_CHAT = "edit_chat_room";

    /**
     * Both extras carry serialized strings, read back with Organization.create and Channel.create;
     * EXTRA_CHAT_ROOM also keys the result returned by finishWithResult.
     */
    public static final String EXTRA_ORGANIZATION = "intent_extras_organization";

    public static final String EXTRA_CHAT_ROOM = "intent_extras_chat_room";

    private String TAG = getClass().getSimpleName();

    /**
     * These keys are written in onSaveInstanceState and read back in onCreate when a saved state
     * exists.
     */
    private final String PRIVACY_SELECTED = "privacy_selected";

    private final String CREATION_MODE = "is_creation_mode";

    private final String CHAT_TITLE = "cur_chat_title";

    private final String CHAT_TOPIC = "cur_chat_topic";

    private final String CURRENT_CHAT_ROOM = "current_chat";

    private final String CURRENT_ORGANIZATION = "current_organization";

    private ActChatRoomPrefPresenter presenter;

    private Channel mChannel;

    private Organization mOrganization;

    /**
     * True when creating a new room; it selects which back-navigation checks apply and whether
     * checkProceedAction creates or updates.
     */
    private boolean isCreationMode = true;

    /**
     * Set between showLoading and hideLoading; while true, taps on the privacy row and the update
     * menu item are ignored.
     */
    private boolean isLoading = false;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.sv_content)
    ScrollView scrollView;

    @Bind(R.id.et_chat_name)
    EditText etChatName;

    @Bind(R.id.et_chat_topic)
    EditText etChatTopic;

    @Bind(R.id.cb_privacy)
    CheckBox cbPrivacy;

    @Bind(R.id.tv_privacy_title)
    TextView tvPrivacyTitle;

    @Bind(R.id.tv_privacy_description)
    TextView tvPrivacyDescription;

    @Bind(R.id.divider1)
    View divider1;

    @Bind(R.id.cpv_toolbar)
    CircleProgressView cpvToolbar;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.act_chat_preferences);

        presenter = new ActChatRoomPrefPresenter(this);
        presenter.setView(this);
        // Binding must come before beautifyViews and the intent handling below, since both write
        // to the bound view fields.
        ButterKnife.bind(this);
        beautifyViews();

        Intent intent = getIntent();
        String action = intent.getAction();
        // Edit mode prefills the fields from the channel, so goBack can later detect changes by
        // comparing against that same channel.
        if (action.equals(ACTION_CREATE_CHAT)) {
            isCreationMode = true;
            mOrganization = Organization.create(intent.getStringExtra(EXTRA_ORGANIZATION));
        } else if (action.equals(ACTION_EDIT_CHAT)) {
            isCreationMode = false;
            mChannel = Channel.create(intent.getStringExtra(EXTRA_CHAT_ROOM));
            mOrganization = Organization.create(intent.getStringExtra(EXTRA_ORGANIZATION));
            etChatName.setText(mChannel.getName());
            etChatTopic.setText(mChannel.getTopic());
            cbPrivacy.setChecked(mChannel.getInviteOnly());
        }

        // Saved values are applied after the intent, so on recreation they replace both the mode
        // and whatever the intent put into the fields.
        if (savedState != null) {
            isCreationMode = savedState.getBoolean(CREATION_MODE);
            mChannel = Channel.create(savedState.getString(CURRENT_CHAT_ROOM));
            mOrganization = Organization.create(savedState.getString(CURRENT_ORGANIZATION));
            cbPrivacy.setChecked(savedState.getBoolean(PRIVACY_SELECTED));
            etChatName.setText(savedState.getString(CHAT_TITLE));
            etChatTopic.setText(savedState.getString(CHAT_TOPIC));
        }

        // The toolbar menu is inflated here, which has to happen before showLoading or hideLoading
        // look up the update item.
        setupToolbar();
    }

    @OnClick(R.id.rl_item_privacy)
    public void onClickPrivacy() {
        // Ignored while a request is pending, so tapping the row cannot change the privacy choice
        // mid-request.
        if (!isLoading) {
            cbPrivacy.toggle();
        }
    }

    @Override
    public void showLoading() {
        isLoading = true;
        etChatName.setEnabled(false);
        etChatTopic.setEnabled(false);
        // Hiding the update item, together with the isLoading guard, keeps the form from being
        // submitted twice.
        toolbar.getMenu().findItem(R.id.action_update_chat).setVisible(false);
        IndeterminateAnimator.show(cpvToolbar, Techniques.ZoomIn);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        etChatName.setEnabled(true);
        etChatTopic.setEnabled(true);
        // The fields are re-enabled at once, but the update item reappears only after the 300 ms
        // zoom-out finishes and the progress view is gone.
        YoYo.with(Techniques.ZoomOut).duration(300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cpvToolbar.setVisibility(View.GONE);
                toolbar.getMenu().findItem(R.id.action_update_chat).setVisible(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(cpvToolbar);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CREATION_MODE, isCreationMode);
        outState.putBoolean(PRIVACY_SELECTED, cbPrivacy.isChecked());
        outState.putString(CHAT_TITLE, etChatName.getText().toString());
        outState.putString(CHAT_TOPIC, etChatTopic.getText().toString());
        // The room entry is written only when a channel is held, which is not the case on a fresh
        // creation-mode screen.
        if (mChannel != null) {
            outState.putString(CURRENT_CHAT_ROOM, mChannel.serialize());
        }
        outState.putString(CURRENT_ORGANIZATION, mOrganization.serialize());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the change check instead of leaving at once.
        goBack(true);
    }

    /**
     * Devolve o chat como resultado e encerra a activity.
     * @param chat Chat, formato ChatResponse
     */
    @Override
    public void finishWithResult(ChatResponse chat) {
        // The result is keyed by EXTRA_CHAT_ROOM, the same key edit mode reads its input channel
        // from.
        Intent data = new Intent();
        data.putExtra(EXTRA_CHAT_ROOM, chat.serialize());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Controla o comportamento do botão de voltar.
     * @param check Flag para checar as mudanças no formulário.
     *              caso true e haja mudanças, irá chamar a função private showLeaveConfirmationDialog()
     */
    private void goBack(boolean check) {
        // A false check means leaving was already confirmed; calling super.onBackPressed directly
        // skips this class's override and so avoids looping back into the check.
        if (!check) {
            super.onBackPressed();
        } else if (isCreationMode) {
            // In creation mode any typed name or topic, or a checked privacy box, counts as an
            // unsaved change; an untouched form leaves without asking.
            if (!presenter.isEditTextEmpty(etChatName)) {
                showLeaveConfirmationDialog();
            } else if (!presenter.isEditTextEmpty(etChatTopic)) {
                showLeaveConfirmationDialog();
            } else if (cbPrivacy.isChecked()) {
                showLeaveConfirmationDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            // In edit mode the form counts as changed when name, topic or privacy differ from the
            // channel loaded at start, so renaming a room and then renaming it back leaves without
            // a dialog.
            if (presenter.stringChangedFromEditText(mChannel.getName(), etChatName.getText().toString())) {
                showLeaveConfirmationDialog();
            } else if (presenter.stringChangedFromEditText(mChannel.getTopic(), etChatTopic.getText().toString())) {
                showLeaveConfirmationDialog();
            } else if (mChannel.getInviteOnly() != cbPrivacy.isChecked()) {
                showLeaveConfirmationDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Exibe a mensagem de confirmação de descarte das mudanças
     */
    private void showLeaveConfirmationDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.discard_changes)
                .content(R.string.discard_changes_info)
                .positiveText(R.string.leave)
                .negativeText(R.string.stay)
                .onPositive((dialog, action) -> goBack(false))
                .show();
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_act_chat_preferences);
        // The navigation icon uses the same confirmation path as the hardware back button.
        toolbar.setNavigationOnClickListener(view -> {
            goBack(true);
        });
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_update_chat:
                    if (!isLoading) {
                        checkProceedAction();
                    }
                    break;
            }
            // Every menu click is reported as handled, including ids other than the update item.
            return true;
        });
    }

    private void checkProceedAction() {
        // Only the name is required; an empty topic is sent as an empty string.
        if (etChatName.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(etChatName);
        } else if (!networkUtil.isConnected()) {
            networkUtil.toastNoConnection();
        } else {
            // showLoading runs before the request is built, so the form is already locked while
            // the presenter works.
            showLoading();
            ChatJson chatJson = new ChatJson();
            chatJson.setName(etChatName.getText().toString());
            chatJson.setTopic(etChatTopic.getText().toString());
            chatJson.setOrganizationId(mOrganization.getId());
            chatJson.setInviteOnly(cbPrivacy.isChecked());

            if (isCreationMode) {
                // A new room lists the current account as its only subscriber; edits send no
                // subscriber list.
                ArrayList<Integer> subscribers = new ArrayList<>();
                subscribers.add(accountUtils.getCurrentAccount().getAccount().getId());
                chatJson.setSubscriberIds(subscribers);
            }

            ChatResponse mChat = new ChatResponse();
            mChat.setChat(chatJson);
            // Edit mode passes the loaded channel to the presenter alongside the new values.
            if (isCreationMode) {
                presenter.createChannel(mChat, mOrganization);
            } else {
                presenter.updateChannel(mChat, mOrganization, mChannel);
            }
        }
    }

    private void beautifyViews() {
        // Status bar coloring needs API 21 (Lollipop) or later; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        etChatName.setHint(R.string.hint_new_chat);
        etChatName.setTypeface(FontFactory.getRegular(this));

        etChatTopic.setHint(R.string.hint_topic);
        etChatTopic.setTypeface(FontFactory.getRegular(this));

        tvPrivacyTitle.setTypeface(FontFactory.getMedium(this));
        tvPrivacyDescription.setTypeface(FontFactory.getRegular(this));

        int titleColor = ContextCompat.getColor(this, R.color.title_light_theme);
        int captionColor = ContextCompat.getColor(this, R.color.caption_light_theme);
        int bgColor = ContextCompat.getColor(this, R.color.light_bg_color);
        int dividerColor = ContextCompat.getColor(this, R.color.divider_light_theme);

        // Light colors are loaded first and all four are replaced together when the dark theme is
        // active, so the colors never mix themes.
        if (ColorManager.darkTheme(this)) {
            titleColor = ContextCompat.getColor(this, R.color.title_dark_theme);
            captionColor = ContextCompat.getColor(this, R.color.caption_dark_theme);
            bgColor = ContextCompat.getColor(this, R.color.dark_bg_color);
            dividerColor = ContextCompat.getColor(this, R.color.divider_dark_theme);
        }

        tvPrivacyTitle.setTextColor(titleColor);
        tvPrivacyDescription.setTextColor(captionColor);
        scrollView.setBackgroundColor(bgColor);
        divider1.setBackgroundColor(dividerColor);
    }
}
