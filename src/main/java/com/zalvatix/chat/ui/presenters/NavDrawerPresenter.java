package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.event_bus.channel.DMHiddenEvent;
import com.zalvatix.chat.model.event_bus.drawer.SetSelectionFromIdEvent;
import com.zalvatix.chat.model.event_bus.drawer.UpdateDmPositionsEvent;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.views.FragNavigationDrawerView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.drawer.DirectMessagePositionUtils;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the navigation drawer (FragNavDrawer): loads the chats and direct messages of an
 * organization into the drawer adapter, keeps the selection, the muted channels and the unread
 * badges up to date, and runs focus mode (the account-wide mute).
 */
public class NavDrawerPresenter {

    private static final String FOCUS_MODE = "FOCUS_MODE";
    private static final String FOCUS_MODE_ENDS_AT = "FOCUS_MODE_ENDS_AT";

    private String TAG = getClass().getSimpleName();
    private FragNavigationDrawerView view;
    private Context context;
    private int orgId; //organizationId used to load drawer
    private boolean loadingCanceled;
    private String selectedId; //chat/dm id to mark as selected
    private boolean openInitial;
    private int itemsLoaded = 0;
    private ArrayList<Channel> loadedChats;
    private ArrayList<Channel> loadedDMs;
    private Subscription chatsSubscription;
    private Subscription dmsSubscription;
    private List<String> mutedChannels = new ArrayList<>();

    @Inject Resources resources;
    @Inject UnreadUtils unreadUtils;
    @Inject AccountUtils accountUtils;
    @Inject ChannelStore channelStore;
    @Inject ChatApiClient chatApi;
    @Inject TinyDB db;

    public NavDrawerPresenter(Activity activity) {
        context = activity.getBaseContext();
        DaggerActivityComponent.builder()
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

    public void setView(FragNavigationDrawerView view) {
        this.view = view;
    }

    /**
     * Starts the chat and direct-message requests side by side. Resetting itemsLoaded to 0 lets
     * checkDoneLoading count both replies again for this load; replies of an earlier load still
     * in flight are dropped.
     */
    public void loadDrawer(int orgId, boolean openInitial, String selectedId) {
        Log.i(TAG, "loadDrawer, orgId: " + orgId);
        loadingCanceled = false;
        itemsLoaded = 0;
        this.orgId = orgId;
        this.openInitial = openInitial;
        this.selectedId = selectedId;
        if (chatsSubscription != null) chatsSubscription.unsubscribe();
        if (dmsSubscription != null) dmsSubscription.unsubscribe();
        loadChats(orgId);
        loadDirectMessages(orgId);
    }

    /**
     * Replies that arrive after this point are dropped. loadDrawer clears the flag again.
     */
    public void cancelLoading() {
        loadingCanceled = true;
    }

    private void loadChats(int orgId) {
        chatsSubscription = chatApi.getChats(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chats -> sortAddChatItems(chats.getChats()), this::onLoadError);
    }

    private void loadDirectMessages(int orgId) {
        dmsSubscription = chatApi.getDirectMessages(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(directMessages -> sortAddDMItems(directMessages.getDirectMessages()), this::onLoadError);
    }

    /**
     * A failed request leaves the load unfinished; a network failure is toasted.
     */
    private void onLoadError(Throwable throwable) {
        Log.i(TAG, "error: " + throwable.getMessage());
        if (throwable instanceof IOException) {
            Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
        }
    }

    private void sortAddChatItems(ArrayList<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            // Items from the chats request are marked as chats, unlike those from
            // loadDirectMessages.
            channels.get(i).setIsChat(true);
        }
        if (!loadingCanceled) {
            loadedChats = channels;
            checkDoneLoading();
        }
    }

    private void sortAddDMItems(ArrayList<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setIsChat(false);
            // A direct message's name starts as the string form of its subscriber id list; the
            // adapter names it after the members once the roles are known.
            channels.get(i).setName(channels.get(i).getSubscriberIds().toString());
        }

        // The cancel check comes before storing, so a canceled reply neither replaces the cached
        // list nor counts toward completion.
        if (!loadingCanceled) {
            loadedDMs = channels;
            checkDoneLoading();
        }
    }

    // Populates the drawer once both chats and direct messages have arrived (main thread)
    private void checkDoneLoading() {
        if (!loadingCanceled) {
            // Each successful reply adds one. The drawer is filled only when the count reaches
            // exactly 2, so if either request fails, nothing is added for that load.
            itemsLoaded++;
            if (itemsLoaded == 2) {
                // The selection follows its channel to its new row.
                Channel selected = view.getAdapter().getSelectedChannel();
                if (loadedChats != null) {
                    view.getAdapter().addChatItems(loadedChats);
                }
                if (loadedDMs != null) {
                    view.getAdapter().addDmItems(loadedDMs);
                }

                // Direct-message order comes from the channel store and the recent messages.
                ArrayList<Channel> DMS = new DirectMessagePositionUtils()
                        .updateDmPositions(channelStore.getChannels().getDirectMessages(), unreadUtils.getRecentMessages().getMessages());
                view.getAdapter().addSpecificItemSet(DMS, false);
                if (selected != null) {
                    view.getAdapter().setSelectedPositionFromId(selected.getId());
                }

                updateMutes();
                view.finishedReloading(openInitial);
            }
        }
    }

    public Status getCurrentUserStatus() {
        if (accountUtils.getCurrentAccount() == null) {
            return null;
        } else {
            // The Status row is looked up by the current account's id.
            return new Select().from(Status.class).byIds(accountUtils.getCurrentAccount().getAccount().getId()).querySingle();
        }
    }

    public void addNewChatRoom(ChatResponse chat) {
        if (channelStore.getChannels() != null) {
            ArrayList<Channel> currentChats = channelStore.getChannels().getChats();

            Channel channel = Channel.createFromChat(chat);
            // Appends to the store's own chat list, so the store sees the new channel too. The
            // adapter then selects it by id.
            currentChats.add(channel);
            view.getAdapter().addChatItems(currentChats);
            view.getAdapter().setSelectedPositionFromId(channel.getId());
        }
    }

    public void updateExistingChatRoom(ChatResponse chat) {
        if (channelStore.getChannels() != null) {
            ArrayList<Channel> currentChats = channelStore.getChannels().getChats();

            if (currentChats != null) {
                Channel channel = Channel.createFromChat(chat);
                for (int i = 0; i < currentChats.size(); i++) {
                    if (currentChats.get(i).getId().equals(channel.getId())) {
                        currentChats.remove(i);
                        currentChats.add(channel);
                        // Stops the loop after the first match.
                        i = currentChats.size() + 1;
                    }
                }

                view.getAdapter().addChatItems(currentChats);
                view.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public int getOrgId() {
        return orgId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /* Unread badges */

    /**
     * A new message arrived in the channel: it counts one more unread message.
     */
    public void updateChatUnreadState(String channelId) {
        view.getAdapter().updateChannelState(channelId, view.getAdapter().getUnreadMentions(channelId),
                view.getAdapter().getUnreadMessages(channelId) + 1);
    }

    public void updateBadgesMode(String channelId, Integer unreadMentions, Integer unreadMessages) {
        view.getAdapter().updateChannelState(channelId, unreadMentions, unreadMessages);
    }

    /* Mutes */

    /**
     * Ids of the drawer's channels whose stored channel preferences say muted.
     */
    public List<String> getMutedChannels() {
        return mutedChannels;
    }

    /**
     * Re-reads the muted channels from the stored channel preferences and redraws the drawer.
     */
    public void updateMutes() {
        List<String> muted = new ArrayList<>();
        for (Channel channel : channelStore.getChannels().getChannels()) {
            ChannelNotificationPreferencesModel preferences = new Select()
                    .from(ChannelNotificationPreferencesModel.class)
                    .where(Condition.column("id").eq(channel.getId()))
                    .querySingle();
            if (preferences != null && Boolean.TRUE.equals(preferences.getChannelMute())) {
                muted.add(channel.getId());
            }
        }
        mutedChannels = muted;
        view.getAdapter().notifyDataSetChanged();
    }

    /* Focus mode */

    /**
     * Shows the stored focus-mode state at once, then asks the server. Any error from getMute
     * means focus mode is off.
     */
    public void getFocusModeState() {
        view.setFocusMode(db.getBoolean(FOCUS_MODE), db.getString(FOCUS_MODE_ENDS_AT));

        chatApi.getMute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(muteResponse -> {
                            String endsAt = muteResponse.getMute().getEndsAt();
                            db.putBoolean(FOCUS_MODE, true);
                            db.putString(FOCUS_MODE_ENDS_AT, endsAt);
                            view.setFocusMode(true, endsAt);
                        },
                        error -> {
                            Log.d(TAG, "No Mute available: " + error.getMessage());
                            db.putBoolean(FOCUS_MODE, false);
                            db.putString(FOCUS_MODE_ENDS_AT, "");
                            view.setFocusMode(false, "");
                        });
    }

    /**
     * muteDurationIndex is a MuteDuration index (0-5); other values send nothing. The state is
     * read back from the server when the request ends either way.
     */
    public void enableFocusMode(int muteDurationIndex) {
        JsonObject muteRequestBody = ActPreferencesPresenter.getMuteRequestBody(muteDurationIndex);
        if (muteRequestBody != null) {
            chatApi.createMute(muteRequestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createMuteResponse -> Log.d(TAG, "Create mute success"),
                            error -> {
                                Log.d(TAG, "Create mute error: " + error.getMessage());
                                getFocusModeState();
                            },
                            this::getFocusModeState);
        }
    }

    public void disableFocusMode() {
        // The local state is cleared before the request and stays cleared even if the delete fails.
        db.putBoolean(FOCUS_MODE, false);
        db.putString(FOCUS_MODE_ENDS_AT, "");
        chatApi.deleteMute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> { },
                        error -> Log.d(TAG, "Delete mute error: " + error.getMessage()));
    }

    /* Events */

    public void onEventMainThread(SetSelectionFromIdEvent setSelectionFromIdEvent) {
        view.getAdapter().setSelectedPosition(view.getAdapter().getPositionFromId(setSelectionFromIdEvent.id));
    }

    public void onEventMainThread(UpdateDmPositionsEvent updateDmPositionsEvent) {
        // The selected id is read before the direct messages are reordered, so the selection can
        // follow that item to its new position.
        Channel selected = view.getAdapter().getSelectedChannel();

        ArrayList<Channel> DMS = new DirectMessagePositionUtils()
                .updateDmPositions(channelStore.getChannels().getDirectMessages(), unreadUtils.getRecentMessages().getMessages());
        view.getAdapter().addSpecificItemSet(DMS, false);

        if (selected != null) {
            view.getAdapter().setSelectedPositionFromId(selected.getId());
        }
    }

    /**
     * A direct message was hidden (subscription:update with visible false): it leaves the drawer.
     */
    public void onEventMainThread(DMHiddenEvent dmHiddenEvent) {
        Channel selected = view.getAdapter().getSelectedChannel();

        ArrayList<Channel> DMS = channelStore.getChannels().getDirectMessages();
        for (int i = 0; i < DMS.size(); i++) {
            if (DMS.get(i).getId().equals(dmHiddenEvent.channelId)) {
                DMS.remove(i);
                i--;
            }
        }
        view.getAdapter().addSpecificItemSet(DMS, false);

        if (selected != null) {
            view.getAdapter().setSelectedPositionFromId(selected.getId());
        }
    }
}
