/*
 * Shows one channel's conversation and turns lifecycle events, scrolls and taps into calls on the
 * injected ChannelPresenter or on the host's ChannelCallbacks. onCreate injects the fields and
 * makes this fragment the presenter's view; the presenter then calls back through the ChannelView
 * methods to scroll, show loading or zero states and manage the unread bar. The bound views exist
 * only from onCreateView to onDestroyView, and mCallbacks only from onAttach to onDetach, so many
 * methods return early when these are null. One NotifyBar is shared by the unread notice and the
 * connection states, and the unread callbacks are installed again each time the unread mode is
 * shown.
 */
package com.zalvatix.chat.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.message.ContentReferences;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.activities.ActImageViewer;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapterItem;
import com.zalvatix.chat.ui.dialogs.frag_channel.AccountInfoDialog;
import com.zalvatix.chat.ui.dialogs.frag_channel.ChatRoomInfoDialog;
import com.zalvatix.chat.ui.dialogs.frag_channel.MessageDialogCallbacks;
import com.zalvatix.chat.ui.dialogs.frag_channel.MessageInfoDialog;
import com.zalvatix.chat.ui.presenters.ChannelPresenter;
import com.zalvatix.chat.ui.views.ChannelView;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;
import com.zalvatix.chat.utils.channel.ScrollingReadUtils;
import com.zalvatix.chat.utils.message.EmbedDisplayHelper;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import javax.inject.Inject;

/**
 * The conversation screen: the messages of one channel, the composer with mention completion, the
 * attach menu, the unread and connection bar and the channel's toolbar menu. The shared
 * ChannelPresenter loads and sorts the messages; the host activity (ChannelCallbacks) sends
 * everything to the server.
 */
public class FragChannel extends FragBase implements ChannelView, MessageDialogCallbacks {

    public static String TAG = "FragChannel";
    /**
     * onMessageClick compares Message.getType() against this value; messages of this type open no
     * info dialog.
     */
    private static final String TYPE_MUTE_NOTICE = "mute_notice";

    /**
     * Holds the current channel, the adapter and the unread state. onViewCreated relies on it
     * keeping the channel while the view is rebuilt.
     */
    @Inject ChannelPresenter presenter;
    @Inject Context context;
    @Inject Resources resources;
    /**
     * init is given the new root view each time onCreateView runs.
     */
    @Inject NotifyBar notifyBar;

    /**
     * Filled by the view binder in onCreateView and reset to null in onDestroyView. The null tests
     * in this class use these fields to tell whether a view currently exists.
     */
    @Bind(R.id.rl_channel) RelativeLayout rlChannel;
    @Bind(R.id.rv_channel) RecyclerView rvChannel;
    @Bind(R.id.tv_zero_state) TextView tvZeroState;
    @Bind(R.id.cpv_channel) CircleProgressView cpvChannel;
    @Bind(R.id.et_message_field) MultiAutoCompleteTextView etMessageField;
    @Bind(R.id.btn_send) Button btnSend;
    @Bind(R.id.fab_attach) FloatingActionButton fabAttach;
    @Bind(R.id.fab_file) FloatingActionButton fabFile;
    @Bind(R.id.fab_image) FloatingActionButton fabImage;

    /**
     * Set in onAttach and null after onDetach. Methods that call it without a null test, such as
     * the click handlers and the message dialog callbacks, expect to run only while the fragment
     * is attached.
     */
    private ChannelCallbacks mCallbacks;
    /**
     * Replaced on each initializeAutoComplete. The instance made in onCreate serves until the
     * first channel is set up, and onSendClick always reads from whichever helper is current.
     */
    private AutoCompleteUtils autoCompleteUtils;
    /**
     * Created along with the view; the scroll listener reads the first and last visible positions
     * from it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Implemented by the host activity; everything that reaches the server or the toolbar goes
     * through it.
     */
    public interface ChannelCallbacks {
        void showFileChooser(boolean image);

        void setToolbarMenu(int menuId, Toolbar.OnMenuItemClickListener onMenuItemClickListener);

        Menu getMenu();

        void restoreActionBar();

        TextSwitcher getSwitcherTitle();

        void setTitle(String title);

        void subscribeToChatRoom(Channel channel, boolean join, boolean isUpdatingCurrentChat, boolean dismissDialog);

        void setChannelVisibility(Channel channel, boolean visible);

        void sendReadReceipt(Channel channel, String timestamp);

        /**
         * Called from onSendClick with the helper's text and the mention references collected
         * while typing.
         */
        void postNewMessage(Channel channel, String messageText, ContentReferences references);

        void likeMessage(Channel channel, Message message, boolean like);

        void updateMessage(Message message, Channel channel);

        void deleteMessage(Message message, Channel channel);

        void openEditChatRoomIntent(Channel channel);

        void openChannelNotificationPreferences(Channel channel);
    }

    /**
     * A host that does not implement ChannelCallbacks fails here at attach time with a clear
     * message, not later on first use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallbacks = (ChannelCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ChannelCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With this cleared, the guarded methods (setTitle, restoreActionBar, restoreToolbar,
        // startOrgSwitchUX, subscribeToChatRoom) skip host calls while the fragment is detached.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Fills this fragment's @Inject fields, plus the networkUtil, unreadUtils, channelStore
        // and roleUtils fields used below. This must happen before setView and before onCreateView
        // reads presenter, notifyBar and context.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(getActivity()))
                .build()
                .inject(this);
        autoCompleteUtils = new AutoCompleteUtils();
        // Registers this fragment as the presenter's view, so the presenter's later calls reach
        // the ChannelView methods here.
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The layout is inflated without attaching it; the fragment manager adds the returned view
        // to the container.
        View rootView = inflater.inflate(R.layout.frag_channel, container, false);
        // Binding must come before beautifyViews and the recycler setup, because both use the
        // bound fields.
        ButterKnife.bind(this, rootView);
        beautifyViews();

        // Newest messages are at the end of the list, so the list starts at the bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        rvChannel.setLayoutManager(layoutManager);

        // initAdapter runs first so that getChannelAdapter has an adapter to hand to the new
        // recycler.
        presenter.initAdapter();
        rvChannel.setAdapter(presenter.getChannelAdapter());
        // This listener drives read receipts and loading of older pages; see scrollListener.
        rvChannel.addOnScrollListener(scrollListener);

        notifyBar.init(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // A channel chosen before this view existed (or shown by the previous view) is loaded now.
        if (presenter.getChannel() != null) {
            // Passes the presenter its own stored channel again, so the messages are loaded into
            // the newly bound list.
            presenter.changeTheChannel(presenter.getChannel());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before super.onStop, the reverse of the order used in onStart.
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields. Later calls notice this by testing rvChannel or the field they
        // need.
        ButterKnife.unbind(this);
    }

    // region called by the host

    public void changeTheChannel(Channel channel) {
        // rvChannel stands in for the whole view, since it is set and cleared together with the
        // other bound fields.
        if (rvChannel == null) {
            // no view yet: onViewCreated loads it
            presenter.setChannel(channel);
        } else {
            presenter.changeTheChannel(channel);
        }
    }

    public void updateChannel(ChatResponse chat) {
        presenter.updateChannel(chat);
    }

    public Channel getChannel() {
        return presenter.getChannel();
    }

    public void loadChannelAfter(boolean animate) {
        presenter.loadChannelAfter(animate);
    }

    public NotifyBar getNotifyBar() {
        return notifyBar;
    }

    /**
     * Disables sending while there is no connection, and shows the no-network bar when the device
     * is offline. On reconnection the bar goes back to the unread state or hides.
     */
    public void networkDisconnected(boolean disconnected) {
        // Hosts may report connection changes while no view exists. Nothing is stored in that
        // case, so the controls only update on a later call.
        if (rvChannel == null) return;

        // The composer, the send button and the attach button are switched together, so nothing
        // can be typed, sent or attached while offline.
        etMessageField.setEnabled(!disconnected);
        btnSend.setEnabled(!disconnected);
        fabAttach.setEnabled(!disconnected);

        if (disconnected) {
            // The attach menu is also closed, because its file and image buttons are not disabled
            // here.
            closeFab();
            // If the device still reports a network, the bar is left in whatever mode it already
            // has.
            if (!networkUtil.isConnected()) {
                notifyBar.setMode(NotifyBar.MODE_NO_NETWORK);
            }
        } else if (notifyBar.getMode() == NotifyBar.MODE_NO_NETWORK || notifyBar.getMode() == NotifyBar.MODE_SOCKET_DISCONNECT) {
            if (unreadBarWanted()) {
                showUnreadBar();
            } else {
                notifyBar.setMode(NotifyBar.MODE_HIDDEN);
            }
        }
    }

    /**
     * Empties the screen while another organization loads.
     */
    public void startOrgSwitchUX() {
        // Messages are cleared even without a view, so the old organization's messages are gone
        // when the view is next created.
        presenter.clearMessages();
        if (rvChannel == null) return;

        closeFab();
        hideUnreadBar();
        if (mCallbacks != null) {
            // Removes the previous channel's menu items; restoreToolbar puts a menu back for the
            // next channel.
            mCallbacks.getMenu().clear();
            mCallbacks.setTitle("");
            mCallbacks.restoreActionBar();
        }
        // Hides any zero state and shows the list, then shows the spinner while the new
        // organization loads.
        showZeroState(false, false, null);
        showLoadingAnimation(true);
    }

    public boolean isFabOpen() {
        // The file button's visibility stands for the whole attach menu, because onAttachClick and
        // closeFab always change both buttons together. Returns false when there is no view.
        return fabFile != null && fabFile.getVisibility() == View.VISIBLE;
    }

    public void closeFab() {
        // fabImage is bound and unbound together with fabFile, so one null test covers both.
        if (fabFile != null) {
            fabFile.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
        }
    }

    // endregion

    // region ChannelView

    @Override
    public RecyclerView getRecycler() {
        // Returns null when no view exists.
        return rvChannel;
    }

    @Override
    public ChannelCallbacks getCallbacks() {
        return mCallbacks;
    }

    @Override
    public AutoCompleteUtils getAutoCompleteUtils() {
        return autoCompleteUtils;
    }

    /**
     * A fresh helper per channel: init adds its own text watcher to the field each time.
     */
    @Override
    public void initializeAutoComplete() {
        // Before the view exists this does nothing, and the previous helper stays in place.
        if (etMessageField == null) return;
        autoCompleteUtils = new AutoCompleteUtils();
        // Passes the current roles and the channel list from the injected helpers along with the
        // composer field.
        autoCompleteUtils.init(getActivity(), etMessageField, roleUtils.getRoles(), channelStore.getChannels());
    }

    @Override
    public void setTitle(String title) {
        if (mCallbacks != null) mCallbacks.setTitle(title);
    }

    @Override
    public void restoreActionBar() {
        if (mCallbacks != null) mCallbacks.restoreActionBar();
    }

    /**
     * Puts the channel menu on the host's toolbar; a tap on the title shows a chat room's info.
     */
    @Override
    public void restoreToolbar() {
        Channel channel = presenter.getChannel();
        // Needs both a host and a channel. Before any channel is chosen, the toolbar keeps
        // whatever menu it has.
        if (mCallbacks == null || channel == null) return;

        // Clearing first leaves only this channel's menu, whatever the host showed before.
        mCallbacks.getMenu().clear();
        // The method reference sends toolbar taps to onMenuItemClick below.
        mCallbacks.setToolbarMenu(R.menu.menu_frag_channel, this::onMenuItemClick);
        // only DMs can be hidden
        mCallbacks.getMenu().findItem(R.id.action_hide_conversation).setVisible(!channel.getIsChat());

        // The listener reads the channel at tap time rather than capturing it here, so it stays
        // correct after later channel changes.
        mCallbacks.getSwitcherTitle().setOnClickListener(v -> {
            Channel current = presenter.getChannel();
            if (current != null && current.getIsChat()) {
                new ChatRoomInfoDialog(getActivity(), this).displayDialog(current);
            }
        });
    }

    private boolean onMenuItemClick(MenuItem item) {
        Channel channel = presenter.getChannel();
        // Returns true for the two handled items so the tap counts as consumed; any other item
        // returns false.
        switch (item.getItemId()) {
            case R.id.action_notification_preferences:
                mCallbacks.openChannelNotificationPreferences(channel);
                return true;
            case R.id.action_hide_conversation:
                mCallbacks.setChannelVisibility(channel, false);
                return true;
        }
        return false;
    }

    @Override
    public void showLoadingAnimation(boolean show) {
        // A null cpvChannel means there is no view.
        if (cpvChannel == null) return;
        if (show) {
            IndeterminateAnimator.show(cpvChannel, Techniques.FadeIn);
        } else {
            IndeterminateAnimator.stop(cpvChannel, Techniques.FadeOut);
        }
    }

    /**
     * The zero state takes the place of the list: with an error it names the error, otherwise it
     * asks to pick a conversation.
     */
    @Override
    public void showZeroState(boolean show, boolean showError, Throwable error) {
        if (tvZeroState == null) return;
        if (show) {
            if (showError && error != null) {
                // The error message fills the format argument of channel_zero_state_error. Without
                // an error, or when showError is false, the plain text is used.
                tvZeroState.setText(resources.getString(R.string.channel_zero_state_error, error.getMessage()));
            } else {
                tvZeroState.setText(R.string.channel_zero_state);
            }
            // The spinner is hidden together with the list, so a failed load does not leave it
            // running.
            cpvChannel.setVisibility(View.GONE);
            rvChannel.setVisibility(View.GONE);
            tvZeroState.setVisibility(View.VISIBLE);
        } else {
            // Hiding the zero state leaves the spinner alone; callers such as startOrgSwitchUX
            // show it separately.
            tvZeroState.setVisibility(View.GONE);
            rvChannel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the unread bar while there are unread messages the user has not scrolled to. A
     * connection message in the bar is left in place.
     */
    @Override
    public void checkShowUnreadBar() {
        if (rvChannel == null) return;
        if (unreadBarWanted()) {
            // Example: the bar is in MODE_NO_NETWORK with 5 unread. Nothing changes here, and the
            // unread bar appears later from networkDisconnected(false).
            if (notifyBar.getMode() == NotifyBar.MODE_HIDDEN || notifyBar.getMode() == NotifyBar.MODE_UNREAD) {
                showUnreadBar();
            }
        } else {
            // hideUnreadBar hides only an unread bar, so a connection notice stays up.
            hideUnreadBar();
        }
    }

    @Override
    public void hideUnreadBar() {
        if (rvChannel == null) return;
        // Only the unread mode is cleared, so calling this during a connection notice leaves that
        // notice up.
        if (notifyBar.getMode() == NotifyBar.MODE_UNREAD) {
            notifyBar.setMode(NotifyBar.MODE_HIDDEN);
        }
    }

    private boolean unreadBarWanted() {
        // Example: 4 unread with the divider read not yet sent gives true. After the cross sets
        // hasSentDividerRead, it gives false even if the count is still 4.
        return !presenter.hasSentDividerRead && presenter.getUnreadMessagesCount() > 0;
    }

    private void showUnreadBar() {
        // the bar's callbacks may have been taken over by the reconnect countdown
        notifyBar.setCallbacks(unreadCallbacks);
        notifyBar.setMode(NotifyBar.MODE_UNREAD);
        // The count is read on each call, so the text only changes when this runs again, for
        // example from checkShowUnreadBar.
        notifyBar.setText(resources.getString(R.string.channel_unread_messages, presenter.getUnreadMessagesCount()));
    }

    /**
     * The arrow scrolls to the unread divider, the cross marks everything read.
     */
    private final NotifyBar.NotifyCallbacks unreadCallbacks = new NotifyBar.NotifyCallbacks() {
        @Override
        public void onSignifierClicked(int mode) {
            // The mode test keeps taps made while the bar shows a connection state from scrolling.
            // A divider position past the end is clamped by scrollToPosition.
            if (mode == NotifyBar.MODE_UNREAD) {
                scrollToPosition(true, presenter.getUnreadDividerMessagePosition());
            }
        }

        @Override
        public void onOptionClicked(int mode) {
            if (mode == NotifyBar.MODE_UNREAD) {
                // The flag is set before sendLatestRead, so unreadBarWanted turns false
                // immediately.
                presenter.hasSentDividerRead = true;
                presenter.sendLatestRead();
            }
        }
    };

    /**
     * Positions past the end mean the newest row.
     */
    @Override
    public void scrollToPosition(boolean smoothScroll, int position) {
        if (rvChannel == null) return;
        // Example: with 10 items, position 25 becomes 9. With an empty adapter lastPosition is -1,
        // so any position ends up below 0 and nothing scrolls.
        int lastPosition = presenter.getChannelAdapter().getItemCount() - 1;
        if (position > lastPosition) position = lastPosition;
        if (position < 0) return;

        if (smoothScroll) {
            rvChannel.smoothScrollToPosition(position);
        } else {
            rvChannel.scrollToPosition(position);
        }
    }

    @Override
    public void subscribeToChatRoom(Channel channel, boolean join, boolean isUpdatingCurrentChat, boolean dismissDialog) {
        if (mCallbacks != null) mCallbacks.subscribeToChatRoom(channel, join, isUpdatingCurrentChat, dismissDialog);
    }

    @Override
    public void openEditChatIntent() {
        // Calls the host without a null test, so it expects the fragment to be attached.
        mCallbacks.openEditChatRoomIntent(presenter.getChannel());
    }

    @Override
    public void onMessageClick(ChannelAdapterItem item, int position) {
        // The clicked item must wrap a Message, or this cast throws.
        Message message = (Message) item.getObject();
        // a mute notice is no message of anybody
        if (!message.getType().equals(TYPE_MUTE_NOTICE)) {
            // The dialog gets this fragment as its MessageDialogCallbacks, so edits, deletes and
            // likes come back through the methods below.
            new MessageInfoDialog(getActivity(), this).displayDialog(message, presenter.getChannel());
        }
    }

    @Override
    public void onImageEmbedClick(Message message) {
        Intent intent = new Intent(getActivity(), ActImageViewer.class);
        // The embed is passed to the viewer as a serialized extra.
        intent.putExtra(ActImageViewer.FILE_EXTRA, message.getEmbedFileResponse().serialize());
        startActivity(intent);
    }

    @Override
    public void onFileEmbedClick(Message message) {
        // File embeds go through EmbedDisplayHelper instead of the image viewer.
        new EmbedDisplayHelper(getActivity()).openEmbedLinkIntent(message.getEmbedFileResponse());
    }

    @Override
    public void accountClicked(AccountJson account) {
        new AccountInfoDialog(getActivity()).displayDialog(account);
    }

    // endregion

    // region MessageDialogCallbacks

    @Override
    public void updateMessage(Message message, Channel channel) {
        // Update and delete use the channel the dialog passes in; likeMessage below uses the
        // presenter's current channel instead.
        mCallbacks.updateMessage(message, channel);
    }

    @Override
    public void deleteMessage(Message message, Channel channel) {
        mCallbacks.deleteMessage(message, channel);
    }

    @Override
    public void likeMessage(Message message, boolean like) {
        mCallbacks.likeMessage(presenter.getChannel(), message, like);
    }

    // endregion

    // region views

    /**
     * Sends the typed message with its mentions; the message shows up when the server echoes it.
     */
    @OnClick(R.id.btn_send)
    public void onSendClick() {
        Channel channel = presenter.getChannel();
        // With no channel chosen, the tap does nothing.
        if (channel == null) return;

        // Emptiness is tested on the field's raw text, while the text that is sent comes from
        // autoCompleteUtils.getText(). A field holding only spaces passes this test.
        if (etMessageField.getText().toString().isEmpty()) {
            // Shakes the field for 1000 ms instead of sending.
            YoYo.with(Techniques.Shake).duration(1000).playOn(etMessageField);
            return;
        }

        String text = autoCompleteUtils.getText();
        mCallbacks.postNewMessage(channel, text, autoCompleteUtils.getContentReferences());
        // Resets the helper's text and references for the next message. Nothing is added to the
        // list locally.
        autoCompleteUtils.clearAll();
    }

    @OnClick(R.id.fab_attach)
    public void onAttachClick() {
        // Acts as a toggle: a tap while the menu is open closes it.
        if (isFabOpen()) {
            closeFab();
        } else {
            fabImage.setVisibility(View.VISIBLE);
            fabFile.setVisibility(View.VISIBLE);
            // Both buttons zoom in over 200 ms.
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(fabImage);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(fabFile);
        }
    }

    @OnClick(R.id.fab_file)
    public void onAttachFileClick() {
        // The menu closes before the chooser opens. false asks the host for any file;
        // onAttachImageClick passes true.
        closeFab();
        mCallbacks.showFileChooser(false);
    }

    @OnClick(R.id.fab_image)
    public void onAttachImageClick() {
        closeFab();
        mCallbacks.showFileChooser(true);
    }

    /**
     * Marks the messages read once the unread divider comes into view, and loads the previous
     * page when the top of the list is reached.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // When the presenter's listenToScroll flag is off, scrolling neither sends reads nor
            // loads pages.
            if (!presenter.listenToScroll) return;

            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            // ScrollingReadUtils decides from the divider position and the visible range; the
            // presenter then gets the first visible position.
            if (ScrollingReadUtils.shouldSendRead(presenter.getUnreadDividerMessagePosition(), firstVisible, lastVisible)) {
                presenter.checkSendDividerReadOnScroll(firstVisible);
            }

            // Paging is checked on every scroll, whatever the read state is.
            presenter.checkLoadOnScroll(firstVisible);
        }
    };

    private void beautifyViews() {
        // Runs once per view creation from onCreateView, so a theme change takes effect the next
        // time the view is created.
        etMessageField.setTypeface(FontFactory.getRegular(context));
        btnSend.setTypeface(FontFactory.getMedium(context));
        tvZeroState.setTypeface(FontFactory.getRegular(context));

        // Both branches set the same five properties (background, text, hint, dropdown and
        // zero-state colour), so a new themed property has to be added to both.
        if (ColorManager.darkTheme(context)) {
            rlChannel.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_bg_color));
            etMessageField.setTextColor(ContextCompat.getColor(context, R.color.body_dark_theme));
            etMessageField.setHintTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
            etMessageField.setDropDownBackgroundResource(R.drawable.popup_dark);
            tvZeroState.setTextColor(ContextCompat.getColor(context, R.color.caption_dark_theme));
        } else {
            rlChannel.setBackgroundColor(ContextCompat.getColor(context, R.color.light_bg_color));
            etMessageField.setTextColor(ContextCompat.getColor(context, R.color.body_light_theme));
            etMessageField.setHintTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
            etMessageField.setDropDownBackgroundResource(R.drawable.popup_light);
            tvZeroState.setTextColor(ContextCompat.getColor(context, R.color.caption_light_theme));
        }
    }

    // endregion
}
