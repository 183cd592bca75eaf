/*
 * Drives the navigation drawer of a chat screen. loadDrawer starts a chat request and a
 * direct-message request in parallel, and each reply is tagged and stored on the main thread.
 * checkDoneLoading fills the view's adapter only after both replies have arrived, then posts
 * finishedReloading. Later changes arrive through addNewChatRoom, updateExistingChatRoom and two
 * EventBus events that reselect an item or reorder direct messages. setView must be called before
 * any load completes or any event arrives, and onStart/onStop bracket event delivery.
 */
package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Chat;
import com.zalvatix.chat.model.channel.Chats;
import com.zalvatix.chat.model.direct_messages.DirectMessages;
import com.zalvatix.chat.model.event_bus.drawer.SetSelectionFromIdEvent;
import com.zalvatix.chat.model.event_bus.drawer.UpdateDmPositionsEvent;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.views.FragNavigationDrawerView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.drawer.DirectMessagePositionUtils;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragNavigationDrawerPresenter {

    private String TAG = getClass().getSimpleName();
    private FragNavigationDrawerView view;
    private Context context;
    private Activity activity;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread after the current message
     * is handled.
     */
    Handler mMainHandler;
    private int orgId; //organizationId used to load drawer
    /**
     * Set by cancelLoading and cleared by loadDrawer; while it is set, replies are neither stored
     * nor counted.
     */
    private boolean loadingCanceled;
    private String selectedId; //chat/dm id to mark as selected
    /**
     * Passed unchanged to finishedReloading when a load completes.
     */
    private boolean openInitial;
    /**
     * Counts the replies of the current load, from 0 to 2, and the drawer is filled when it
     * reaches 2. If either request fails, it never reaches 2 and the adapter is not filled for
     * that load.
     */
    private int itemsLoaded = 0;
    private ArrayList<Channel> loadedChats;
    private ArrayList<Channel> loadedDMs;
    /**
     * Kept so loadDrawer can unsubscribe a still-running request before starting a new one.
     */
    private Subscription chatsSubscription;
    private Subscription dmsSubscription;
    @Inject UnreadUtils unreadUtils;
    @Inject AccountUtils accountUtils;
    @Inject ChannelStore channelStore;

    public FragNavigationDrawerPresenter(Activity activity) {
        context = activity.getBaseContext();
        this.activity = activity;
        mMainHandler = new Handler(context.getMainLooper());
        // Fills the three @Inject fields from the application's component; they stay null until
        // this runs.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void onStart() {
        // Registration lets the two onEvent methods receive events, and onStop must undo it or the
        // bus keeps delivering to this presenter.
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

    public void cancelLoading() {
        // Affects only replies not yet handled; a drawer that is already filled is left as it is.
        loadingCanceled = true;
    }

    private void loadChats(int orgId) {
        chatsSubscription = ChatApiClient.getApiClient(context).getChats(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(chats -> {
                    sortAddChatItems(chats.getChats());
                    return true;
                })
                .doOnError(throwable -> {
                    Log.i(TAG, "error: " + throwable.getMessage());
                    if (throwable instanceof RetrofitError) {
                        RetrofitError error = (RetrofitError) throwable;
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            // The toast goes through the UI thread, which this callback runs on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
                                }
                            });
                        }
                    }
                })
                .subscribe(loaded -> { }, throwable -> { /* shown by doOnError above */ });
    }

    private void loadDirectMessages(int orgId) {
        dmsSubscription = ChatApiClient.getApiClient(context).getDirectMessages(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(directMessages -> {
                    sortAddDMItems(directMessages.getDirectMessages());
                    return true;
                })
                .doOnError(throwable -> {
                    Log.i(TAG, "error: " + throwable.getMessage());
                    if (throwable instanceof RetrofitError) {
                        RetrofitError error = (RetrofitError) throwable;
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_LONG);
                                }
                            });
                        }
                    }
                })
                .subscribe(loaded -> { }, throwable -> { /* shown by doOnError above */ });
    }

    private void sortAddChatItems(ArrayList<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            // Tagging happens even after a cancel; only storing and counting are skipped.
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
            // Each direct message takes the string form of its subscriber id list as its name.
            channels.get(i).setName(channels.get(i).getSubscriberIds().toString());
        }

        if (!loadingCanceled) {
            loadedDMs = channels;
            checkDoneLoading();
        }
    }

    // Populates the drawer once both chats and direct messages have arrived (main thread)
    private void checkDoneLoading() {
        if (!loadingCanceled) {
            itemsLoaded++;
            // Whichever reply arrives second triggers the fill. For example, if chats arrive
            // first, itemsLoaded becomes 1, and the direct messages then make it 2.
            if (itemsLoaded == 2) {
                if (loadedChats != null) {
                    view.getAdapter().addChatItems(loadedChats);
                }
                if (loadedDMs != null) {
                    view.getAdapter().addDmItems(loadedDMs);
                }

                DirectMessagePositionUtils directMessagePositionUtils = new DirectMessagePositionUtils();
                // The direct-message order is recomputed from the store's direct messages and the
                // recent unread messages, not from loadedDMs.
                ArrayList<Channel> DMS = directMessagePositionUtils.updateDmPositions(channelStore.getChannels().getDirectMessages(), unreadUtils.getRecentMessages().getMessages());

                view.getAdapter().addSpecificItemSet(DMS, false);

                Runnable UiRunnable = () -> view.finishedReloading(openInitial);
                // finishedReloading is posted to the main looper, after the adapter changes above.
                mMainHandler.post(UiRunnable);
            }
        }
    }

    public Status getCurrentUserStatus() {
        // Returns null when there is no current account; otherwise it reads the single Status row
        // whose id is the account id.
        if (accountUtils.getCurrentAccount() == null) {
            return null;
        } else {
            return new Select().from(Status.class).byIds(accountUtils.getCurrentAccount().getAccount().getId()).querySingle();
        }
    }

    public void addNewChatRoom(Chat chat) {
        if (channelStore.getChannels() != null) {
            ArrayList<Channel> currentChats = channelStore.getChannels().getChats();

            Channel channel = Channel.createFromChat(chat);
            // The new channel goes to the end of the store's chat list, and the adapter gets the
            // whole list before the new channel is selected by id.
            currentChats.add(channel);
            view.getAdapter().addChatItems(currentChats);
            view.getAdapter().setSelectedPositionFromId(channel.getId());
        }

    }

    /**
     * Replaces the chat that has the same id with the new one, which moves it to the end. For
     * example, updating B in [A, B, C] gives [A, C, B']. With no match, the list is unchanged but
     * the adapter is still refreshed.
     */
    public void updateExistingChatRoom(Chat chat) {
        if (channelStore.getChannels() != null) {
            ArrayList<Channel> currentChats = channelStore.getChannels().getChats();

            if (currentChats != null) {
                Channel channel = Channel.createFromChat(chat);
                for (int i = 0; i < currentChats.size(); i++) {
                    if (currentChats.get(i).getId().equals(channel.getId())) {
                        currentChats.remove(i);
                        currentChats.add(channel);
                        // Ends the loop after the first match; remove plus add leaves the size
                        // unchanged, so size + 1 fails the loop test.
                        i = currentChats.size() + 1;
                    }
                }

                view.getAdapter().addChatItems(currentChats);
                view.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void onEvent(SetSelectionFromIdEvent setSelectionFromIdEvent) {
        // Translates the event's id to an adapter position and selects that position.
        view.getAdapter().setSelectedPosition(view.getAdapter().getPositionFromId(setSelectionFromIdEvent.id));
    }

    public void onEvent(UpdateDmPositionsEvent updateDmPositionsEvent) {
        // The id is captured before the reorder so the selection can follow that item to its new
        // position.
        final String selectedId = view.getAdapter().getItem(view.getAdapter().getSelectedPosition()).getId();

        DirectMessagePositionUtils directMessagePositionUtils = new DirectMessagePositionUtils();
        ArrayList<Channel> DMS = directMessagePositionUtils.updateDmPositions(channelStore.getChannels().getDirectMessages(), unreadUtils.getRecentMessages().getMessages());

        Runnable mainRunnable = () -> {
            view.getAdapter().addSpecificItemSet(DMS, false);

            // Uses the index in the store's divided channel list as the adapter position. For
            // example, if the selected id now sits at index 3 there, position 3 is selected.
            for (int i = 0; i < channelStore.getChannels().getDividedChannels().size(); i++) {
                if (channelStore.getChannels().getDividedChannels().get(i).getId().equals(selectedId)) {
                    view.getAdapter().setSelectedPosition(i);
                }
            }
        };
        // Posting makes the adapter change run on the UI thread, even when the event was posted
        // from another thread.
        mMainHandler.post(mainRunnable);
    }

    public int getOrgId() {
        return orgId;
    }


    public String getSelectedId() {
        return selectedId;
    }
}
