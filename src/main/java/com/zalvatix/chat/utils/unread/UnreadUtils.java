package com.zalvatix.chat.utils.unread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.time.TimeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * App-wide unread state: the user's read receipts (channel id to the time of the last read
 * message), the most recent message of each channel and the unread messages of each channel,
 * from which the drawer's badges (unread messages and mentions) are given to the listener.
 */
public class UnreadUtils {

    private static final String TAG = "UnreadUtils";

    @Inject TinyDB db;
    @Inject AccountUtils accountUtils;
    @Inject ChannelStore channelStore;
    @Inject ChatApiClient chatApi;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NavDrawerCallbacks navDrawerListener;
    private Subscription loading;

    private final Map<String, String> readReceipts = new ConcurrentHashMap<>();
    /** The newest message of each channel, by channel id. */
    private final Map<String, Message> recentMessages = new HashMap<>();
    /** The unread messages (from others, after the read receipt) of each channel, by channel id. */
    private final Map<String, List<Message>> unreadMessages = new HashMap<>();

    public UnreadUtils(Context context) {
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void setNavDrawerListener(NavDrawerCallbacks listener) {
        this.navDrawerListener = listener;
    }

    /** Channel id to the timestamp of the last read message; no entry means never read. */
    public Map<String, String> getReadReceipts() {
        return readReceipts;
    }

    /** The newest message of each channel known, as one list. */
    public synchronized Messages getRecentMessages() {
        Messages messages = new Messages();
        messages.setMessages(new ArrayList<>(recentMessages.values()));
        return messages;
    }

    /**
     * Loads the organization's read receipts and recent messages and gives every channel of the
     * drawer its badges. Any thread; the drawer is told on the main thread.
     */
    public void determineUnreadChannels(int orgId) {
        cancelLoading();
        Subscription subscription = Observable.zip(chatApi.getReadReceipts(orgId), chatApi.getRecentMessages(orgId),
                (receipts, messages) -> {
                    setLoaded(receipts, messages);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "determineUnreadChannels: " + e);
                    }

                    @Override
                    public void onNext(Boolean loaded) {
                        updateAllBadges();
                    }
                });
        synchronized (this) {
            loading = subscription;
        }
    }

    /** Drops the result of a load still running. */
    public synchronized void cancelLoading() {
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
    }

    /** A read from this or another device of the user: the channel's badges go. */
    public void newReadReceived(String channelId, String timestamp) {
        updateIndividualReadReceipt(channelId, timestamp);
        int[] badges = badges(channelId);
        if (badges[0] == 0 && badges[1] == 0) {
            runOnDrawer(listener -> listener.resetUnreadState(channelId));
        } else {
            runOnDrawer(listener -> listener.updateBadgesMode(channelId, badges[0], badges[1]));
        }
    }

    /** Records the user's own read receipt for the channel. */
    public synchronized void updateIndividualReadReceipt(String channelId, String timestamp) {
        String current = readReceipts.get(channelId);
        if (current == null || !TimeFactory.isOlder(timestamp, current)) {
            readReceipts.put(channelId, timestamp);
        }
        List<Message> unread = unreadMessages.get(channelId);
        if (unread != null) {
            String receipt = readReceipts.get(channelId);
            for (Iterator<Message> it = unread.iterator(); it.hasNext(); ) {
                if (!isAfter(it.next().getCreatedAt(), receipt)) {
                    it.remove();
                }
            }
        }
    }

    /** Every message that arrives: the newest message of its channel. */
    public synchronized void newRecentMessage(Message message) {
        Message current = recentMessages.get(message.getChannelId());
        if (current == null || !TimeFactory.isOlder(message.getCreatedAt(), current.getCreatedAt())) {
            recentMessages.put(message.getChannelId(), message);
        }
    }

    /**
     * A message for a channel that is not open.
     *
     * @param countUnread  count it as unread (unless the user wrote it)
     * @param updateDrawer show the channel's new badges in the drawer
     */
    public void newMessageReceived(Message message, boolean countUnread, boolean updateDrawer) {
        String channelId = message.getChannelId();
        if (countUnread) {
            addUnread(message);
        }
        if (updateDrawer) {
            int[] badges = badges(channelId);
            runOnDrawer(listener -> listener.updateBadgesMode(channelId, badges[0], badges[1]));
        }
    }

    private synchronized void setLoaded(Map<String, String> receipts, Messages messages) {
        for (Map.Entry<String, String> receipt : receipts.entrySet()) {
            String current = readReceipts.get(receipt.getKey());
            if (current == null || !TimeFactory.isOlder(receipt.getValue(), current)) {
                readReceipts.put(receipt.getKey(), receipt.getValue());
            }
        }
        recentMessages.clear();
        unreadMessages.clear();
        for (Message message : messages.getMessages()) {
            newRecentMessage(message);
            addUnread(message);
        }
    }

    private synchronized void addUnread(Message message) {
        AccountJson account = accountUtils.getCurrentAccountJson();
        if (account != null && message.getAccountId() == account.getId()) {
            return;
        }
        if (!isAfter(message.getCreatedAt(), readReceipts.get(message.getChannelId()))) {
            return;
        }
        List<Message> unread = unreadMessages.get(message.getChannelId());
        if (unread == null) {
            unread = new ArrayList<>();
            unreadMessages.put(message.getChannelId(), unread);
        }
        for (Message existing : unread) {
            if (existing.getId().equals(message.getId())) {
                return;
            }
        }
        unread.add(message);
    }

    /** {mentions, messages} unread in the channel. */
    private synchronized int[] badges(String channelId) {
        List<Message> unread = unreadMessages.get(channelId);
        if (unread == null) {
            return new int[]{0, 0};
        }
        AccountJson account = accountUtils.getCurrentAccountJson();
        int mentions = 0;
        for (Message message : unread) {
            if (account != null && message.getMentionedAccountIds() != null
                    && message.getMentionedAccountIds().contains(account.getId())) {
                mentions++;
            }
        }
        return new int[]{mentions, unread.size()};
    }

    /** Main thread: the badges of every channel of the drawer and of every channel with unread. */
    private void updateAllBadges() {
        Set<String> channelIds = new LinkedHashSet<>();
        for (Channel channel : channelStore.getChannels().getChannels()) {
            channelIds.add(channel.getId());
        }
        synchronized (this) {
            channelIds.addAll(unreadMessages.keySet());
        }
        if (navDrawerListener == null) {
            return;
        }
        for (String channelId : channelIds) {
            int[] badges = badges(channelId);
            navDrawerListener.updateBadgesMode(channelId, badges[0], badges[1]);
        }
        navDrawerListener.notifyDatasetChanged();
    }

    /** True when the message time is after the read receipt (always, without a receipt). */
    private static boolean isAfter(String createdAt, String receipt) {
        if (receipt == null) {
            return true;
        }
        return TimeFactory.isOlder(receipt, createdAt);
    }

    private void runOnDrawer(DrawerCall call) {
        mainHandler.post(() -> {
            if (navDrawerListener != null) {
                call.run(navDrawerListener);
            }
        });
    }

    private interface DrawerCall {
        void run(NavDrawerCallbacks listener);
    }

    /**
     * The drawer, which shows the unread badges.
     */
    public interface NavDrawerCallbacks {
        void addSpecificItemSet(ArrayList<Channel> channels, boolean isChat);

        void setSelectedPosition(int position);

        int getPositionFromId(String id);

        Channel getSelectedChannel();

        void updateUnreadChatState(String channelId);

        void resetUnreadState(String channelId);

        void notifyDatasetChanged();

        void updateBadgesMode(String channelId, Integer unreadMentions, Integer unreadMessages);

        void updateMutes();
    }
}
