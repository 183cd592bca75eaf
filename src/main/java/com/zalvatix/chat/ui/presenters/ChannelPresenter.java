package com.zalvatix.chat.ui.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.event_bus.channel.DestroyMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.IncomingMessageEvent;
import com.zalvatix.chat.model.event_bus.channel.UpdateLikeEvent;
import com.zalvatix.chat.model.event_bus.drawer.SetSelectionFromIdEvent;
import com.zalvatix.chat.model.event_bus.mute.MuteStatusChangedEvent;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapterItem;
import com.zalvatix.chat.ui.views.ChannelView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.channel.PageLinks;
import com.zalvatix.chat.utils.channel.PaginationUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.time.TimeFactory;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.common.collect.ComparisonChain;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.threeten.bp.ZonedDateTime;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton public class ChannelPresenter {

    private static final String TAG = ChannelPresenter.class.getSimpleName();

    private ChannelView view;

    @Inject public ChannelAdapter channelAdapter;

    @Inject ChatApiClient  chatApi;
    @Inject Context        context;
    @Inject NetworkUtil    networkUtil;
    @Inject UnreadUtils    unreadUtils;
    @Inject TinyDB         db;
    @Inject Resources      resources;
    @Inject AccountUtils   accountUtils;

    @Inject public PaginationUtils paginationUtils;

    @Inject public ChannelPresenter() {

    }

    private ArrayList<Message> mMessages;
    private Channel mChannel;
    private static final String TYPE_MUTE_NOTICE = "mute_notice";

    private boolean viewIsActive = false;

    public  boolean isLoading      = false;
    public  boolean canLoadMore    = true;
    public  boolean listenToScroll = false;
    private int     autoLoadCount  = 0;
    private String unreadTimestamp = "2015-04-01T23:11:50.000Z";

    private int unreadDividerMessagePosition = -1;
    private int unreadMessagesCount = -1;

    public boolean hasSentDividerRead = false;

    private Handler mainHandler;

    public int getMessagesCount() {
        return mMessages != null ? mMessages.size() : 0;
    }

    public int getUnreadDividerMessagePosition() {
        return unreadDividerMessagePosition;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public String getUnreadTimestamp() {
        return unreadTimestamp;
    }

    // region ChannelView LifeCycle

    public void onResume() {
        viewIsActive = true;
    }

    public void onStart() {
        viewIsActive = true;
        mainHandler = new Handler(context.getMainLooper());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupPaginationUtils();
    }

    public void onStop() {
        viewIsActive = false;
        EventBus.getDefault().unregister(this);
    }

    // endregion

    // region ChannelAdapter

    public void setView(ChannelView channelView) {
        viewIsActive = true;
        this.view = channelView;
    }

    public void initAdapter() {
        channelAdapter.init(Collections.<ChannelAdapterItem>emptyList());
        channelAdapter.setListener(new ChannelAdapter.ChannelListener() {
            @Override public void onMessageClick(ChannelAdapterItem item, int position) {
                view.onMessageClick(item, position);
            }

            @Override public void onImageEmbedClick(Message message) {
                view.onImageEmbedClick(message);
            }

            @Override public void onFileEmbedClick(Message message) {
                view.onFileEmbedClick(message);
            }

            @Override public void accountClicked(AccountJson account) {
                view.accountClicked(account);
            }
        });
    }

    public void clearMessages() {
        mMessages = null;
        channelAdapter.clear();
    }

    public ChannelAdapter getChannelAdapter(){
        return channelAdapter;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public void changeTheChannel(Channel newChannel) {
        Log.i(TAG, "changeTheChannel: " + newChannel.getName() + " db = " + db);
        if (view.getRecycler() != null) {

            mChannel = newChannel;
            viewIsActive = true;

            view.setTitle(newChannel.getName());

            db.putString("last_viewed_channel", newChannel.getId());

            listenToScroll = false;

            // explicitly clear messages before loading the new channel,
            // mMessages and channelAdapter are shared across all channels

            if (mMessages != null)          mMessages.clear();
            channelAdapter.clear();
            channelAdapter.notifyDataSetChanged();


            view.getRecycler().post(() -> {
                view.hideUnreadBar();
                canLoadMore    = true;
                hasSentDividerRead = false;
                autoLoadCount = 0;
                loadInitialChannel(true);
                view.restoreToolbar();
                view.restoreActionBar();

                view.getAutoCompleteUtils().clearAll();
                view.initializeAutoComplete();

            });
        }
    }

    public void updateChannel(ChatResponse channel) {
        mChannel = Channel.createFromChat(channel);
        view.setTitle(mChannel.getName());
        view.restoreToolbar();
        view.restoreActionBar();
    }

    private void loadInitialChannel(boolean animate) {
        updateTimestamp(unreadUtils.getReadReceipts().get(mChannel.getId()));
        isLoading = true;
        AccountJson flowAccount = accountUtils.getCurrentAccountJson();
        if(flowAccount != null && !mChannel.getSubscriberIds().contains(flowAccount.getId())) {
            // account is not subscribed yet, subscribe to it.
            view.subscribeToChatRoom(mChannel,true,false, true);
        }else {
            EventBus.getDefault().post(new SetSelectionFromIdEvent(mChannel.getId()));
        }


        if(animate) {
            // show that this channel is loading
            view.showZeroState(false, false, null);
            view.showLoadingAnimation(true);
        }

        chatApi.getMessageHistory(mChannel.getOrganizationId(), mChannel.getId(), 50)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Response<Messages>>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                listenToScroll = true;
                isLoading = false;
                Log.i(TAG, "error: " + e.getMessage());
                if(e instanceof IOException) {
                    networkUtil.toastNoConnection();
                } else {
                    Toasty.show(context, resources.getString(R.string.error_loading_message_history, e.getMessage()), Toasty.LENGTH_MEDIUM);
                }
                if(viewIsActive) {
                    channelAdapter.notifyDataSetChanged();
                    view.showZeroState(true, true, e);
                }
            }

            @Override public void onNext(Response<Messages> response) {
                isLoading = false;
                if (response.isSuccess()) {
                    setCanLoadMore(response);

                    mMessages = new ArrayList<>(response.body().getMessages());

                    ArrayList<ChannelAdapterItem> messages = applySort();
                    channelAdapter.setMessages(messages, true);

                    if (viewIsActive) {
                        view.showLoadingAnimation(false);
                        view.checkShowUnreadBar();

                        if(unreadTimestamp.equals("2015-04-01T23:11:50.000Z")) {
                            // channel has never been read, send read now
                            sendLatestRead();
                        }

                        checkLoadNextPage();

                        if(viewIsActive && animate) {
                            // this was loaded with animation, so it's probably the first load
                            // hide zero state (if showing) and loading (if showing)
                            view.showZeroState(false, false, null);
                            view.showLoadingAnimation(false);
                        }
                    }
                } else {
                    Log.d(TAG, "onNext is error: " + response.code());
                    // An error status ends the load as a failed request does.
                    onError(new HttpException(response));
                }
            }
        });

    }

    public void loadChannelAfter(boolean animate) {
        if (!isLoading && mChannel != null) {

            // if channel empty, load initial
            if (mMessages == null || mMessages.size() == 0) {
                loadInitialChannel(animate);
            } else {
                isLoading = true;
                chatApi.getMessageHistory(mChannel.getOrganizationId(), mChannel.getId(), 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Messages>>() {

                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        Log.i(TAG, "error: " + e.getMessage());
                        isLoading = false;
                        if(viewIsActive) {
                            if(e instanceof IOException) {
                                networkUtil.toastNoConnection();
                            } else {
                                Toasty.show(context, resources.getString(R.string.error_loading_message_history, e.getMessage()), Toasty.LENGTH_MEDIUM);
                            }
                        }
                    }

                    @Override public void onNext(Response<Messages> response) {
                        isLoading = false;
                        if (viewIsActive) {
                            if (response.isSuccess() && response.body() != null) {
                                addMessagesToEnd(response.body());

                                ArrayList<ChannelAdapterItem> messages = applySort();
                                channelAdapter.setMessages(messages, true);

                                view.checkShowUnreadBar();
                            }

                        }
                    }
                });
            }
        }
    }

    private void checkLoadNextPage() {
        if(messagesAutoLoadCompliant()) {
            hasSentDividerRead = false;
            autoLoadCount++;
            paginationUtils.loadNextPage(true, mChannel, getOldestMessage());
        } else {
            listenToScroll = true;
        }
    }

    public boolean messagesAutoLoadCompliant() {
        if(getOldestMessage() != null && !unreadTimestamp.equals("2015-04-01T23:11:50.000Z")) {
            Log.d(TAG, "messagesAutoLoadCompliant: mMessages.size() = " + mMessages.size());
            return !mMessages.isEmpty() && autoLoadCount < 2 && TimeFactory.isOlder(unreadTimestamp, getOldestMessage().getCreatedAt());
        }
        return false;
    }

    private void addMessagesToEnd(Messages newMessages) {
        if(mMessages.size() <= 50) {
            mMessages = newMessages.getMessages();
        } else {
            int lastIndex = newMessages.getMessages().size()-1;

            Message oldestNewMessage = newMessages.getMessages().get(lastIndex);

            // the newest stored message is not checked
            for(int i = mMessages.size()-2; i >= 0; i--) {
                Message curMessage = mMessages.get(i);
                if(curMessage.getId().equals(oldestNewMessage.getId())) {
                    List<Message> newMessageSublist = mMessages.subList(0, i);
                    ArrayList<Message> restoreList = new ArrayList<>(newMessageSublist);
                    restoreList.addAll(newMessages.getMessages());
                    i = -1;
                    newMessages.setMessages(restoreList);
                }
            }
            mMessages = newMessages.getMessages();
        }
    }

    public Message getOldestMessage() {
        return mMessages != null && !mMessages.isEmpty() ? mMessages.get(0) : null;
    }

    public Message getNewestMessage() {
        return mMessages != null && !mMessages.isEmpty() ? mMessages.get(mMessages.size()-1) : null;
    }

    private void addMessagesToStart(Messages newMessages) {
        Message oldestMessage = getOldestMessage();

        if(newMessages.getMessages().size() != 0) {
            if (newMessages.getMessages().get(0) != null && oldestMessage != null) {
                if (newMessages.getMessages().get(0).getId().equals(oldestMessage.getId())) {
                    newMessages.getMessages().remove(0);
                }
            }
        }

        mMessages.addAll(0, newMessages.getMessages());

        ArrayList<ChannelAdapterItem> messages = applySort();

        int amtInserted  = messages.size() - channelAdapter.getItemCount();
        int insertPos = 0;

        channelAdapter.setMessages(messages, false);
        channelAdapter.notifyItemRangeInserted(insertPos, amtInserted);

    }

    private int getMessagePositionInAdapter(String messageId) {
        ArrayList<ChannelAdapterItem> messages = new ArrayList<>(channelAdapter.getMessages());
        int position = -1;
        for(int i = 0; i < messages.size(); i++) {
            if(messages.get(i).getViewType() == 0 && ((Message) messages.get(i).getObject()).getId().equals(messageId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    // endregion

    // region paginationUtils

    private void setCanLoadMore(Response<Messages> messages) {
        PageLinks pageLinks = new PageLinks(messages);
        Log.d(TAG, "getPrev: " + pageLinks.getPrev());
        Log.d(TAG, "getNext: " + pageLinks.getNext());

        if (pageLinks.getPrev() == null) {
            canLoadMore = false;
        } else {
            canLoadMore = true;
        }

        if (messages.body().getMessages() != null && messages.body().getMessages().size() < 50) {
            canLoadMore = false;
        } else if (pageLinks.getPrev() != null) {
            canLoadMore = true;
        }

        Log.d(TAG, "setCanLoadMore: " + canLoadMore);
    }

    // endregion

    // region read receipts

    public void sendLatestRead() {
        Message m = getNewestMessage();

        if(m != null) {
            Log.d(TAG, "sendRead: " + mChannel.getName() + " " + m.getCreatedAt());
            if(m.getChannelId().equals(mChannel.getId())) {
                unreadUtils.newReadReceived(m.getChannelId(), m.getCreatedAt());
                updateTimestamp(m.getCreatedAt());
                // hide the unread bar on the main thread
                Runnable uiRunnable = view::hideUnreadBar;
                mainHandler.post(uiRunnable);
                // send the network call to the channel
                view.getCallbacks().sendReadReceipt(mChannel, m.getCreatedAt());
            }
        }
    }

    public void updateTimestamp(String time) {
        Log.d(TAG, "updateTimestamp() called with: " + "timestamp = [" + time + "]");
        unreadTimestamp = time == null ? "2015-04-01T23:11:50.000Z" : time;
    }

    // endregion

    // region EventBus Listeners

    public void onEvent(IncomingMessageEvent event) {
        if (!isLoading) {
            boolean checkAddMessageUpdated = false;
            if (getChannel() != null && getChannel().getId().equals(event.message.getChannelId())) {
                boolean userOwnMessage = event.message.getAccountId() == AccountUtils.getCurrentAccount(context).getAccount().getId();
                // No history loaded yet (its load failed): the next load brings this message.
                if (mMessages == null) return;

                for (Message itemMsg : mMessages) {

                    if (itemMsg.getId().equals(event.message.getId())) {
                        checkAddMessageUpdated = true;
                        itemMsg.setContentReferences(event.message.getContentReferences());
                        itemMsg.setContent(event.message.getContent());
                        itemMsg.setUpdatedAt(event.message.getUpdatedAt());
                        itemMsg.setSpannableContent(null);
                        itemMsg.setEmbedFileResponse(null);
                    }
                }

                // If this a new message? If so, add.
                if (!checkAddMessageUpdated) {
                    if ( getNewestMessage() != null && TimeFactory.isOlder(event.message.getCreatedAt(), getNewestMessage().getCreatedAt()) ) {
                        return;
                    }

                    mMessages.add(event.message);

                    if (userOwnMessage) {
                        // immediately send latest read for user's own messages
                        sendLatestRead();
                    } else if (hasSentDividerRead) {
                        // has read all the way to divider, still read the new message
                        sendLatestRead();
                    }

                    Log.d(TAG, "on IncomingMessageEvent Event: applySort()");
                    ArrayList<ChannelAdapterItem> sortedItems = applySort();
                    int amtInserted  = sortedItems.size() - channelAdapter.getItemCount();
                    final int insertPos = channelAdapter.getItemCount();
                    Runnable mainRunnable = () -> {
                        channelAdapter.setMessages(sortedItems, false);
                        channelAdapter.notifyItemRangeInserted(insertPos, amtInserted);
                        view.checkShowUnreadBar();

                        if (userOwnMessage) {
                        /*
                        scroll to bottom when user sends message
                        but don't drag user to bottom when it's someone else
                         */
                            view.scrollToPosition(true, channelAdapter.getItemCount());
                        }
                    };
                    mainHandler.post(mainRunnable);
                } else { // Otherwise, find it and change its contents
                    Runnable mainRunnable = () -> channelAdapter.notifyItemChanged(channelAdapter.getMessagePositionFromId(event.message.getId()));
                    mainHandler.post(mainRunnable);
                }
            } else {

                if(event.message.getType().equals(TYPE_MUTE_NOTICE)) {
                    // a new mute notice replaces any existing one


                    removeExistingMuteNotice();
                    mMessages.add(event.message);

                    Log.d(TAG, "on IncomingMessageEvent Event: mute_notice");

                    mainHandler.post(() -> channelAdapter.setMessages(applySort(), true));

                } else {
                    // If the message is from another channel, let the unreadUtils know
                    unreadUtils.newMessageReceived(event.message, true, true);
                }
            }
        }
    }

    private void removeExistingMuteNotice() {
        for (int i = 0; i < mMessages.size(); i++) {
            if(mMessages.get(i).getType().equals(TYPE_MUTE_NOTICE)){
                mMessages.remove(i);
            }
        }
    }

    public void onEvent(DestroyMessageEvent event) {
        if(!isLoading && getChannel() != null && getChannel().getId().equals(event.channelId)) {
            Runnable mainRunnable = () -> {
                for (int i = 0; i < mMessages.size(); i++){
                    if (mMessages.get(i).getId().equals(event.messageId)) {
                        mMessages.remove(i);
                        if(!hasSentDividerRead) unreadMessagesCount--;
                        break;
                    }
                }
                Log.d(TAG, "on DestroyMessageEvent Event: applySort()");
                ArrayList<ChannelAdapterItem> messages = applySort();
                channelAdapter.setMessages(messages, true);
                view.checkShowUnreadBar();
            };
            mainHandler.post(mainRunnable);
        }
    }

    public void onEvent(UpdateLikeEvent event) {
        if(!isLoading && getChannel() != null) {
            if(getChannel().getId().equals(event.channelId)) {

                boolean shouldNotifyChange = false;

                for (int i = 0; i < mMessages.size(); i++) {
                    if (mMessages.get(i).getId().equals(event.messageId)) {
                        shouldNotifyChange = true;
                        Message message = mMessages.get(i);

                        if (event.liked) {
                            message.getLikerIds().add(event.accountId);
                        } else {
                            for (int s = 0; s < message.getLikerIds().size(); s++) {
                                if (message.getLikerIds().get(s) == event.accountId) {
                                    message.getLikerIds().remove(s);
                                }
                            }
                        }
                        break;
                    }
                }

                if (shouldNotifyChange) {
                    Log.d(TAG, "on UpdateLikeEvent Event: applySort()");

                    ArrayList<ChannelAdapterItem> datasetItems = applySort();
                    channelAdapter.setMessages(datasetItems, false);

                    Runnable mainRunnable = () -> channelAdapter.notifyItemChanged(channelAdapter.getMessagePositionFromId(event.messageId));
                    mainHandler.post(mainRunnable);
                }
            }
        }
    }

    public void onEvent(MuteStatusChangedEvent event) {
        Log.d(TAG, "on MuteStatusChangedEvent: " + event.getMuteStatus());
        removeExistingMuteNotice();
        mainHandler.post(() -> channelAdapter.setMessages(applySort(), true));
    }

    // endregion

    public void checkSendDividerReadOnScroll(int firstVisiblePos) {
        if (!hasSentDividerRead && unreadDividerMessagePosition >= firstVisiblePos ) {
            hasSentDividerRead = true;
            sendLatestRead();
        }
    }

    public void checkLoadOnScroll(int firstVisiblePos) {
        if(paginationUtils.shouldLoadOnScroll(firstVisiblePos, channelAdapter.getItemCount())){
            if (networkUtil.isConnected()) {
                isLoading = true;
                paginationUtils.loadNextPage(false, mChannel, getOldestMessage());
            }
        }
    }

    private void setupPaginationUtils() {
        paginationUtils.setCallbacks(new PaginationUtils.PaginationCallbacks() {

            @Override public void onFinishedLoading(Throwable t, Response<Messages> resp, boolean fromInitial) {
                if (t == null) {
                    setCanLoadMore(resp);

                    addMessagesToStart(resp.body());

                    view.checkShowUnreadBar();

                    checkLoadNextPage();

                } else {
                    Log.d(TAG, "onFinishedLoading: error= " + t.getMessage());
                }
                isLoading = false;
            }

            @Override public boolean getIsLoading() {
                return isLoading;
            }

            @Override public boolean getCanLoadMore() {
                return canLoadMore;
            }

        });
    }

    // region ds sort and group utils

    private
    @NonNull
    ArrayList<ChannelAdapterItem> applySort() {
        mMessages = new ArrayList<>(mMessages);

        // sort list by createdDate, oldest is at position 0, newest is at n -1
        Collections.sort(mMessages, (lhs, rhs) -> ComparisonChain.start()
        .compare(lhs.getCreatedAt(), rhs.getCreatedAt(), new DateComparator())
        .result());

        // group items where time between messages are less than 5 mins and posted by same author
        mMessages = groupMessagesByInterval(mMessages);

        // check unread timestamp and add divider
        mMessages = addUnreadDivider(mMessages);

        // add date headers between items where days have changed, will pad with time
        ArrayList<ChannelAdapterItem> sortedItems = addDateDividers(mMessages);

        // add channel header into 0 position if !canLoadMore (hasSeenLastMessage), else pagination item
        if (canLoadMore) {
            Message paginationMsg = new Message();
            paginationMsg.setType(Message.TYPE_PAGINATION_DIVIDER);
            ChannelAdapterItem paginationItem = new ChannelAdapterItem<>(paginationMsg, 1);

            // set the header as 0th element:
            sortedItems.add(0, paginationItem);
        } else {
            ChannelAdapterItem headerItem = new ChannelAdapterItem<>(mChannel, 2);
            // set the header as 0th element:
            sortedItems.add(0, headerItem);
        }

        unreadDividerMessagePosition = getUnreadDividerMessagePosition(sortedItems);

        return sortedItems;
    }


    /**
     * Iterate backwards through messages list until the first message comes before unread time
     * stamp. Keep a record of message before it and set "holds unread divider" to true
     * @param messages is the sorted arrayList
     * @return messages with one of their properties updated
     */
    @NonNull
    private ArrayList<Message> addUnreadDivider(ArrayList<Message> messages) {
        // reset back to default
        unreadMessagesCount = -1;
        if(unreadTimestamp != null) {

            ZonedDateTime dtUnreadTimestamp = TimeFactory.convertStringToZonedDateTime(unreadTimestamp);

            int lastMsgOlderIndex           = -1;
            boolean addedUnread             = false;
            boolean shouldAddUnreadLine     = true;

            for (int j = messages.size()-1; j >= 0; j--) {
                Message message = messages.get(j);
                ZonedDateTime dtMessageCreated = TimeFactory.convertStringToZonedDateTime(message.getCreatedAt());

                Log.d(TAG, "addUnreadDivider: i=" + j + " messages.size=" + messages.size() + " shouldAddUnreadLine=" + shouldAddUnreadLine + " addedUnread=" + addedUnread);
                Log.d(TAG, "addUnreadDivider: unreadTs=" + unreadTimestamp + " msgCreated=" + message.getCreatedAt());
                if(!addedUnread && shouldAddUnreadLine) {
                    if(message.getAccountId() != accountUtils.getCurrentAccountId().intValue()) {
                        if (dtUnreadTimestamp.equals(dtMessageCreated)) {
                            if(j == messages.size()-1) {
                                Log.d(TAG, "addUnreadDivider: ts equals && i == size()-1 shouldAdd set false");
                                shouldAddUnreadLine = false;
                                message.setHoldsUnreadDivider(false);
                            } else {
                                Log.d(TAG, "addUnreadDivider: equals timestamp");
                                message.setHoldsUnreadDivider(true);
                                lastMsgOlderIndex = j + 1;
                                addedUnread = true;
                            }
                        } else if (TimeFactory.isOlder(dtMessageCreated, dtUnreadTimestamp)) {
                            if(j == messages.size()-1) {
                                Log.d(TAG, "addUnreadDivider: isOlder && i == size()-1 shouldAdd set false");
                                shouldAddUnreadLine = false;
                                message.setHoldsUnreadDivider(false);
                            } else {
                                Log.d(TAG, "addUnreadDivider: message " + message.getCreatedAt() + " older than ts " + unreadTimestamp);
                                message.setHoldsUnreadDivider(true);
                                lastMsgOlderIndex = j + 1;
                                addedUnread = true;
                            }
                        } else {
                            if (j > 0 && messages.get(j - 1).getAccountId() == accountUtils.getCurrentAccountId().intValue()) {
                                Log.d(TAG, "addUnreadDivider: messages - 1 set holdsUnreadDivider");
                                messages.get(j - 1).setHoldsUnreadDivider(true);
                                lastMsgOlderIndex = j;
                                j--;
                                addedUnread = true;
                            }
                        }
                    } else {
                        message.setHoldsUnreadDivider(false);
                        shouldAddUnreadLine = false;
                    }
                } else {
                    message.setHoldsUnreadDivider(false);
                }
            }

            // DESC: comparing the unread timestamp to the oldest seen message
            // first make sure user has loaded all the way to the last seen
            if(!unreadTimestamp.equals("2015-04-01T23:11:50.000Z") && getOldestMessage() != null && TimeFactory.isOlder(unreadTimestamp, getOldestMessage().getCreatedAt())) {
                hasSentDividerRead = false;
                unreadMessagesCount = messages.size();
            } else {
                if (!addedUnread) {
                    hasSentDividerRead = true;
                } else {
                    unreadMessagesCount = messages.size() - lastMsgOlderIndex;
                }
            }
            Log.d(TAG, "addUnreadDivider: hasSentDividerRead= " + hasSentDividerRead);
        }
        return messages;
    }

    private int getUnreadDividerMessagePosition(ArrayList<ChannelAdapterItem> sortedItems) {
        for (int i = sortedItems.size()-1; i >= 0; i--) {
            ChannelAdapterItem chItem = sortedItems.get(i);
            if(chItem.getViewType() == 0) {
                Message m = (Message) chItem.getObject();
                if(m.getHoldsUnreadDivider()) {
                    return i;
                }
            }
        }
        return -1;
    }


    private ArrayList<Message> groupMessagesByInterval(ArrayList<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setShouldGroup(shouldGroup(i, messages.get(i), messages));

        }
        return messages;
    }

    private boolean shouldGroup(int pos, Message curMessage, ArrayList<Message> messages) {
        if (pos - 1 == -1) {
            return false;
        } else if (messages.get(pos - 1) == null || messages.get(pos - 1).getId() == null) {
            return false;
        } else {
            Message message = messages.get(pos - 1);

            if (message.getAccountId() == curMessage.getAccountId()) {
                ZonedDateTime d1 = TimeFactory.convertStringToZonedDateTime(curMessage.getCreatedAt());
                ZonedDateTime d2 = TimeFactory.convertStringToZonedDateTime(message.getCreatedAt());

                long diffInMinutes = TimeFactory.getDiffInMinutes(d2,d1);

                if (diffInMinutes < 5) return true;

            }
        }
        return false;
    }

    private ArrayList<ChannelAdapterItem> addDateDividers(ArrayList<Message> messages) {

        ArrayList<ChannelAdapterItem> result = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            Message currentMessage = messages.get(i);

            if (i < messages.size() - 1) {
                // add headers
                Message newDivider = new Message();
                newDivider.setType(Message.TYPE_DATE_DIVIDER);
                newDivider.setCreatedAt(messages.get(i + 1).getCreatedAt());

                ZonedDateTime dAbove = TimeFactory.convertStringToZonedDateTime(newDivider.getCreatedAt());
                String dividerDateString = TimeFactory.getMonthDayFromCurrent(dAbove) + " " + TimeFactory.getHourMinutePeriod(dAbove);
                newDivider.setContent(dividerDateString);

                ArrayList<ChannelAdapterItem> subResult = getSubResult(result, currentMessage, newDivider);
                result.addAll(subResult);

            } else {
                // current message is the most recent one
                result.add(new ChannelAdapterItem<>(currentMessage, 0));
            }
        }
        return result;
    }

    @NonNull
    private ArrayList<ChannelAdapterItem> getSubResult(ArrayList<ChannelAdapterItem> result, Message currentMessage, Message newDivider) {
        ArrayList<ChannelAdapterItem> subResult = new ArrayList<>();
        subResult.add(new ChannelAdapterItem<>(currentMessage, 0));

        boolean dividerExists = false;

        for (int j = 0; j < result.size(); j++) {

            ChannelAdapterItem channelAdapterItem = result.get(j);

            if (channelAdapterItem.getViewType() == 1) {
                if (((Message) channelAdapterItem.getObject()).getCreatedAt().equals(newDivider.getCreatedAt())) {
                    dividerExists = true;
                    break;
                }
            }
        }

        if (!dividerExists) {
            ZonedDateTime d1 = TimeFactory.convertStringToZonedDateTime(currentMessage.getCreatedAt());
            ZonedDateTime d2 = TimeFactory.convertStringToZonedDateTime(newDivider.getCreatedAt());

            long diffInDays = TimeFactory.getDiffInDays(d1,d2);

            if(diffInDays > 0) {
                subResult.add(new ChannelAdapterItem<>(newDivider, 1));
            }
        }
        return subResult;
    }

    class DateComparator implements Comparator<String> {

        @Override public int compare(String lhs, String rhs) {

            ZonedDateTime d1 = TimeFactory.convertStringToZonedDateTime(lhs);
            ZonedDateTime d2 = TimeFactory.convertStringToZonedDateTime(rhs);

            return d1.isEqual(d2) ? 0
                    : d1.isBefore(d2) ? -1
                    : 1;
        }
    }

    // endregion

}
