/*
 * Drives one channel's message screen: it tracks the current channel, loads its message history
 * from the chat API into the view's adapter, decides whether older pages remain, sends read
 * receipts and applies incoming bus events. The constructor injects the storage, unread and
 * account helpers, and setView and setChannel must be called before any load. onStart and onStop
 * bracket EventBus registration, so the onEvent handlers run only while started. The public flags
 * isLoading, canLoadMore and userHasSeenUnread are state shared with the view. API callbacks
 * compare the request URL with the current channel id, so replies for a channel the user has
 * switched away from are dropped.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Chat;
import com.zalvatix.chat.model.event_bus.channel.CheckAddMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.DestroyMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.UpdateLikeEvent;
import com.zalvatix.chat.model.event_bus.drawer.SetSelectionFromIdEvent;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.ui.views.FragChannelView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.channel.PageLinks;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragChannelPresenter {

    private String TAG = this.getClass().getSimpleName();

    @Inject TinyDB db;
    @Inject UnreadUtils unreadUtils;
    @Inject AccountUtils accountUtils;

    private FragChannelView view;
    private Channel mChannel;
    private Context context;
    private Handler mainHandler;

    /**
     * Set while a history request is in flight. loadChannelAfter refuses to start while it is
     * true, and a success or failure callback for the current channel clears it.
     */
    public boolean isLoading = false;
    /**
     * Tells whether older messages remain to page in. It is set from the response's pagination
     * links and then refined by page size in loadInitialChannel.
     */
    public boolean canLoadMore = true;
    /**
     * Reset to false on every channel change; nothing else in this class sets it.
     */
    public boolean userHasSeenUnread = false;

    public FragChannelPresenter(Context context) {
        this.context = context;
        // Handler bound to the main looper, so that bus events, which EventBus delivers on the
        // posting thread, update the adapter on the UI thread.
        mainHandler = new Handler(context.getMainLooper());
        // Fills the three @Inject fields; db, unreadUtils and accountUtils stay null until this
        // runs.
        DaggerActivityComponent
                .builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void onStart() {
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    public void setView(FragChannelView view) {
        this.view = view;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * Switches the screen to another channel. It stores the channel's id under
     * "last_viewed_channel", resets the paging and unread flags, and clears the adapter without a
     * redraw. It then starts a fresh animated load and rebuilds the toolbar, header and
     * autocomplete for the new channel.
     */
    public void changeTheChannel(Channel channel) {
        Log.i(TAG, "changeTheChannel: " + channel.getName() + " db = " + db);

        this.mChannel = channel;
        view.setTitle(channel.getName());

        db.putString("last_viewed_channel", channel.getId());
        canLoadMore = true;
        userHasSeenUnread = false;

        view.closeUnreadSnack(false);
        // Clearing before loadInitialChannel means the new page goes into an empty adapter rather
        // than being mixed with the old channel's messages.
        view.getAdapter().clearWithoutNotifying();
        loadInitialChannel(true);

        view.restoreToolbar();
        view.restoreActionBar();
        view.populateHeaderVariables();

        view.getAutoCompleteUtils().clearAll();
        view.initializeAutoComplete();
    }

    /**
     * Replaces the channel with one built from a Chat and refreshes the title and header. It does
     * not reload messages or touch the paging flags.
     */
    public void updateChannel(Chat chat) {
        this.mChannel = Channel.createFromChat(chat);
        view.setTitle(mChannel.getName());
        view.restoreToolbar();
        view.restoreActionBar();
        view.populateHeaderVariables();
    }

    /**
     * Fetches the newest 50 messages for mChannel and loads them into the adapter. Before the
     * request it checks membership. If there is no current account, or the account is a
     * subscriber, the drawer is told to select this channel; otherwise the view subscribes to it.
     */
    public void loadInitialChannel(final boolean animate) {
        view.setListenToScroll(false);

        // Pass the channel's last read timestamp to the adapter
        String timestamp = unreadUtils.getReadReceipts().get(mChannel.getId());
        view.getAdapter().updateTimestamp(timestamp);

        isLoading = true;

        AccountJson flowAccount = accountUtils.getCurrentAccountJson();

        if (flowAccount == null || mChannel.getSubscriberIds().contains(flowAccount.getId())) {
            EventBus.getDefault().post(new SetSelectionFromIdEvent(mChannel.getId()));
        } else {
            // User is not in this channel. Subscribe
            view.subscribeToChatRoom(mChannel, true, false, true);
        }

        if (animate) {
            view.showZeroState(false, false, null);
            view.showLoadingAnimation(true);
        }

        // Requests a page size of 50. The same number is the threshold below which the page is
        // taken as the whole history.
        ChatApiClient.getApiClient(context).getMessageHistory(mChannel.getOrganizationId(), mChannel.getId(), 50, new Callback<Messages>() {
            @Override
            public void success(Messages messages, Response response) {
                // The reply's URL must include the current channel id. If the user switched
                // channels before it arrived, the reply is only logged, and isLoading and the
                // adapter are left for the newer request to set.
                if (response.getUrl().contains(mChannel.getId())) {
                    Log.i(TAG, "loadInitialChannel success");
                    // setCanLoadMoreResponse first sets canLoadMore from the pagination links, and
                    // the page-size check below then overrides it. For example, a page of 30
                    // messages is fewer than 50, so canLoadMore becomes false and the header is
                    // shown, even if a previous link was present. A page of 50 sets it true and
                    // hides the header.
                    setCanLoadMoreResponse(response);
                    isLoading = false;
                    // A null body hides the header and leaves canLoadMore as the links set it.
                    if (messages == null) {
                        view.showHeader(false);
                    } else {
                        if (messages.getMessages() != null && messages.getMessages().size() < 50) {
                            canLoadMore = false;
                            view.showHeader(true);
                        } else {
                            canLoadMore = true;
                            view.showHeader(false);
                        }
                        view.getAdapter().addItems(messages, -1, true);
                    }

                    if (animate) {
                        view.showZeroState(false, false, null);
                        view.showLoadingAnimation(false);
                    }

                } else {
                    Log.d(TAG, "loadInitialChannel incorrect timing");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failure for the current channel, scroll listening is restored, the list is
                // redrawn, the loading animation stops and the zero state shows the error. Network
                // failures get a no-internet toast; other failures get a toast with the error text
                // appended.
                if (error.getUrl().contains(mChannel.getId())) {
                    view.setListenToScroll(true);
                    view.getAdapter().notifyDataSetChanged();
                    isLoading = false;

                    if (animate) {
                        view.showLoadingAnimation(false);
                    }

                    view.showZeroState(true, true, error);

                    Log.i(TAG, "error: " + error);
                    if (error.getKind() == RetrofitError.Kind.NETWORK) {
                        Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
                    } else {
                        Toasty.show(context, context.getResources().getString(R.string.error_loading_message_history) + " " + error.toString(), Toasty.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the open channel with its newest 50 messages. It does nothing while a load is
     * pending or when no channel is set. If the adapter holds no messages yet, it falls back to a
     * full loadInitialChannel; otherwise it merges the page through addItemsFromResume.
     */
    public void loadChannelAfter(boolean animate) {
        if (!isLoading && mChannel != null) {
            if (view.getAdapter().mMessages == null || view.getAdapter().getMessageOnlyCount() == 0) {
                loadInitialChannel(animate);
            } else {
                isLoading = true;
                ChatApiClient.getApiClient(context).getMessageHistory(mChannel.getOrganizationId(), mChannel.getId(), 50, new Callback<Messages>() {
                    @Override
                    public void success(Messages messages, Response response) {
                        // A reply for a channel the user has since left is ignored, as in
                        // loadInitialChannel.
                        if (!response.getUrl().contains(mChannel.getId())) return;
                        setCanLoadMoreResponse(response);
                        isLoading = false;
                        if (messages != null) {
                            view.setSendReadOnSnackDismiss(false);
                            view.getAdapter().addItemsFromResume(messages);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // In this path only network errors are shown to the user. Other errors are
                        // only logged. A failure for an earlier channel is ignored.
                        if (!error.getUrl().contains(mChannel.getId())) return;
                        isLoading = false;
                        Log.i(TAG, "error: "+ error);
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
                        }
                    }
                });
            }
        }
    }

    /**
     * Determine if we can load more or not
     * @param response Response object to get HTTP pagination data
     */
    private void setCanLoadMoreResponse(Response response) {
        PageLinks pageLinks = new PageLinks(response);
        Log.d(TAG, "getPrev: " + pageLinks.getPrev());
        Log.d(TAG, "getNext: " + pageLinks.getNext());
        // canLoadMore is true exactly when the response carries a previous-page link. A response
        // without one marks the history as fully loaded.
        if (pageLinks.getPrev() == null) {
            canLoadMore = false;
        } else {
            canLoadMore = true;
        }
        Log.d(TAG, "setCanLoadMore: " + canLoadMore);
    }

    /**
     * Mark the newest message in this channel as read locally and with the server
     */
    public void sendLatestRead() {
        // Only the newest message in the adapter is used; if there is none, nothing is marked or
        // sent.
        Message m = view.getAdapter().getNewestMessage();
        if (m != null) {
            Log.d(TAG, "sendRead: " + mChannel.getName() + " " + m.getCreatedAt());

            // The message must belong to the current channel, so an entry from another channel
            // never marks this one read. The read time is then recorded in unreadUtils, pushed to
            // the adapter's timestamp and sent to the server through the view callbacks, in that
            // order.
            if (m.getChannelId() != null && m.getChannelId().equals(mChannel.getId())) {
                unreadUtils.newReadReceived(m.getChannelId(), m.getCreatedAt());
                view.getAdapter().updateTimestamp(m.getCreatedAt());

                view.getCallbacks().sendReadReceipt(mChannel, m.getCreatedAt());
            }
        }
    }

    /**
     * Show a snackbar telling the user that a new message arrived
     * @param scrollPos The position the list needs to scroll to to view the new message
     */
    public void showNewMessageSnackbar(final int scrollPos) {

        // The snackbar sits at the top, lasts a short time and can be swiped away. Its action
        // dismisses it and scrolls the list to scrollPos.
        Snackbar snackbar = Snackbar.with(context)
                .text(R.string.new_message)
                .swipeToDismiss(true)
                .color(context.getResources().getColor(R.color.snackbar_gray))
                .textTypeface(FontFactory.getRegular(context))
                .actionLabelTypeface(FontFactory.getMedium(context))
                .dismissOnActionClicked(true)
                .actionLabel(R.string.view_message)
                .actionColor(context.getResources().getColor(R.color.accent))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        view.scrollToPosition(true, scrollPos);
                    }
                })
                .position(Snackbar.SnackbarPosition.TOP)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT);

        // Shown inside the view's ViewGroup, so it is placed within that layout.
        SnackbarManager.show(snackbar, view.getViewGroup());
    }

    /**
     * A new message for the open channel is added to the conversation on the main thread. A
     * message for any other channel, or any message while no channel is set, goes to unreadUtils
     * as unread instead.
     */
    public void onEvent(CheckAddMessageEvent event) {
        if (getChannel() != null && getChannel().getId().equals(event.message.getChannelId())) {
            Runnable mainRunnable = () -> view.getAdapter().addMessageToConversation(event.message);
            mainHandler.post(mainRunnable);
        } else {
            unreadUtils.newMessageReceived(event.message, true, true);
        }
    }

    /**
     * Removes a deleted message only when it belongs to the open channel; events for other
     * channels are ignored.
     */
    public void onEvent (DestroyMessageEvent event) {
        if (getChannel() != null && getChannel().getId().equals(event.channelId)) {
            Runnable mainRunnable = () -> view.getAdapter().removeMessageFromConversation(event.messageId);
            mainHandler.post(mainRunnable);
        }
    }

    /**
     * Applies a like change to the matching message of the open channel on the main thread; events
     * for other channels are ignored.
     */
    public void onEvent (UpdateLikeEvent event) {
        if (getChannel() != null && getChannel().getId().equals(event.channelId)) {
            Runnable mainRunnable = () -> view.getAdapter().newLikeReceived(event.liked, event.messageId, event.accountId);
            mainHandler.post(mainRunnable);
        }
    }
}
