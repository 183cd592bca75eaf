/*
 * Drives the post-message screen, while the view holds the shared state: the selected organization
 * and channel, the loaded roles and channels, and whether a new direct message is needed.
 * handleIntent sets the organization, the channel and the mode. reload fetches chats, direct
 * messages and roles together, builds the channel lists and hands both results to the view. The
 * picker leads to validateSingleDM or validateGroupDM, which select an existing direct message or
 * mark a new one; createNewDm then makes it on the server and sends there. setView must be called
 * before any other method, since each one reads the view.
 */
package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.channel.Chats;
import com.zalvatix.chat.model.direct_messages.DirectMessage;
import com.zalvatix.chat.model.direct_messages.DirectMessage_;
import com.zalvatix.chat.model.direct_messages.DirectMessages;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.activities.ActMain;
import com.zalvatix.chat.ui.activities.ActPostMessage;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog;
import com.zalvatix.chat.ui.views.ActPostMessageView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.drawer.ChannelSortUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.ui.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of ActPostMessage: reads the incoming intent, loads the chosen organization's channels
 * and roles, runs the recipient picker and creates a new direct message before sending to it.
 */
public class ActPostMessagePresenter {

    private final static String TAG = ActPostMessagePresenter.class.getSimpleName();
    private static final String DIALOG_RECIPIENT_TAG = "dialog_recipient_picker";

    @Inject
    OrganizationUtils organizationUtils;
    @Inject
    AccountUtils accountUtils;
    @Inject
    NetworkUtil networkUtil;
    @Inject
    FlowApiClient flowApi;
    @Inject
    ChatApiClient chatApi;
    @Inject
    Resources resources;

    /**
     * Set by the activity; the recipient picker is shown on it.
     */
    public FragmentManager fragmentManager;
    /**
     * The picker shown last, or null after dismissDialog; each showRecipientDialog replaces it
     * with a new instance.
     */
    public PostRecipientPickerDialog postRecipientPickerDialog;

    private Context context;
    private ActPostMessageView view;
    /**
     * True while the retry control is shown; the next connection then reloads.
     */
    private boolean retryShown = false;

    public ActPostMessagePresenter(Activity activity) {
        // Injection runs here, so the @Inject fields are set once the constructor returns; view
        // stays null until setView.
        context = activity.getApplicationContext();
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);
    }

    public void setView(ActPostMessageView view) {
        this.view = view;
    }

    /**
     * Takes the organization (else the current one) and channel from the extras, then picks the
     * mode: shared plain text fills the message field; a shared or attached file is checked and
     * previewed.
     */
    public void handleIntent(Intent intent) {
        Organization organization = Organization.create(intent.getStringExtra(ActMain.EXTRA_SELECTED_ORG));
        // When the extra is absent or Organization.create returns null, the current organization
        // is used instead.
        view.setSelectedOrg(organization != null ? organization : organizationUtils.getCurrentOrg());

        Channel channel = Channel.create(intent.getStringExtra(ActMain.EXTRA_SELECTED_CHANNEL));
        // Without a channel extra, the view keeps the channel it already has.
        if (channel != null) {
            view.setSelectedChannel(channel);
        }

        String action = intent.getAction();
        // The text/plain case must be tested before the plain ACTION_SEND case, because the second
        // branch would also match it. Any other action leaves the mode unchanged.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(intent.getType())) {
            view.switchModes(ActPostMessage.viewMode.TEXT);
            view.handleSendText(intent);
        } else if (Intent.ACTION_SEND.equals(action)) {
            view.switchModes(ActPostMessage.viewMode.FILE);
            // A shared file arrives in EXTRA_STREAM, while the attach actions below carry it as
            // the intent's data.
            view.setFileUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            view.handleGeneralFileByType(intent);
        } else if (ActPostMessage.ACTION_ATTACH_IMAGE.equals(action)
                || ActPostMessage.ACTION_ATTACH_FILE.equals(action)) {
            view.switchModes(ActPostMessage.viewMode.FILE);
            view.setFileUri(intent.getData());
            view.handleGeneralFileByType(intent);
        }
    }

    /**
     * Loads the selected organization's roles and channels and reports each to the view. Without
     * a connection, or on a network error, the retry control is shown instead.
     */
    public void reload() {
        Organization organization = view.getSelectedOrg();
        // Nothing to load for; sending then reports that no organization is loaded.
        if (organization == null) {
            return;
        }
        // When offline, the loading state is left alone and only the retry control appears;
        // onNetworkStatusChanged reloads when the connection returns.
        if (!networkUtil.isConnected()) {
            showRetry();
            return;
        }

        // Copied to a final local so the callable below can capture it.
        final int orgId = organization.getId();
        // Clears the view's load count before the two checkDoneLoading calls in onNext advance it
        // again.
        view.resetItemsLoaded();
        view.showLoading();

        // Roles come from a blocking Retrofit call, wrapped so that it runs only when the zip
        // subscribes. A non-success reply becomes an HttpException, and a network failure is the
        // IOException from execute. Both therefore reach onError in the same way as failures of
        // the other two requests.
        Observable<Roles> rolesObservable = Observable.fromCallable(() -> {
            Response<Roles> response = flowApi.getRolesSync(orgId).execute();
            if (!response.isSuccess()) {
                throw new HttpException(response);
            }
            return response.body();
        });

        // zip waits for one item from each of the three sources and combines them. The first
        // failure of any source ends the whole load with a single onError. createChannels runs in
        // the combiner, before observeOn moves delivery to the main thread.
        Observable.zip(chatApi.getChats(orgId), chatApi.getDirectMessages(orgId), rolesObservable,
                (chats, directMessages, roles) -> Pair.create(createChannels(chats, directMessages, roles), roles))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Channels, Roles>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "reload error: " + e.getMessage());
                        view.hideLoading();
                        // An IOException counts as lost connectivity and offers retry. Any other
                        // error, such as the HttpException above, is toasted with its message and
                        // offers no retry.
                        if (e instanceof IOException) {
                            showRetry();
                        } else {
                            Toasty.show(context, resources.getString(R.string.error_request, e.getMessage()), Toasty.LENGTH_MEDIUM);
                        }
                    }

                    @Override
                    public void onNext(Pair<Channels, Roles> result) {
                        // Each setter is followed by checkDoneLoading, so the view counts two
                        // arrivals, matching the reset done before the requests.
                        view.setCurrentRoles(result.second);
                        view.checkDoneLoading();
                        view.setCurrentChannels(result.first);
                        view.checkDoneLoading();
                    }
                });
    }

    /**
     * Chats, then the direct messages that still have members besides one (named after their
     * other members), plus the divided list with its two divider rows.
     */
    private Channels createChannels(Chats chats, DirectMessages directMessages, Roles roles) {
        ArrayList<Channel> chatList = chats.getChats();
        // The Chats reply's own list is marked and reused in the result, so that reply is changed
        // in place.
        for (Channel chat : chatList) {
            chat.setIsChat(true);
        }

        ArrayList<Channel> dmList = new ArrayList<>();
        for (Channel dm : directMessages.getDirectMessages()) {
            dm.setIsChat(false);
            // A null from filterDeletedExisting drops the direct message. Kept ones are renamed
            // from their members, replacing whatever name the server sent.
            if (Channel.filterDeletedExisting(dm, roles) != null) {
                dm.setName(getDmName(dm.getSubscriberIds(), roles));
                dmList.add(dm);
            }
        }

        // The combined list holds all chats first, then the kept direct messages, each group in
        // arrival order; the divided list is built from it.
        ArrayList<Channel> all = new ArrayList<>(chatList);
        all.addAll(dmList);

        Channels channels = new Channels();
        channels.setChats(chatList);
        channels.setDirectMessages(dmList);
        channels.setChannels(all);
        channels.setDividedChannels(ChannelSortUtils.addDmChatDividers(all, context));
        return channels;
    }

    private String getDmName(List<Integer> subscriberIds, Roles roles) {
        // Uses the navigation drawer's naming together with the current account id.
        return NavigationDrawerAdapter.getDmName(subscriberIds, roles, accountUtils.getCurrentAccountId());
    }

    /**
     * Shows the recipient picker once roles and channels are loaded.
     */
    public void showRecipientDialog(ActPostMessage activity) {
        // Until reload has delivered both roles and channels, a request for the picker does
        // nothing.
        if (view.getCurrentRoles() == null || view.getCurrentChannels() == null) {
            return;
        }
        postRecipientPickerDialog = new PostRecipientPickerDialog();
        postRecipientPickerDialog.init(activity, view.getCurrentRoles(), view.getCurrentChannels());
        // fragmentManager must be set by the activity before this call.
        postRecipientPickerDialog.show(fragmentManager, DIALOG_RECIPIENT_TAG);
    }

    public void dismissDialog() {
        if (postRecipientPickerDialog != null) {
            postRecipientPickerDialog.dismiss();
            postRecipientPickerDialog = null;
        }
    }

    /**
     * Connection lost: shows the retry control. Connection back after that: hides it and reloads.
     */
    public void onNetworkStatusChanged() {
        // Every disconnect goes through showRetry, which ignores repeats. A reconnect reloads only
        // if the retry control was actually shown, so a change between two connected states causes
        // no reload.
        if (networkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
            showRetry();
        } else if (retryShown) {
            retryShown = false;
            view.hideRetryNetwork();
            reload();
        }
    }

    private void showRetry() {
        if (!retryShown) {
            retryShown = true;
            view.showRetryNetwork();
        }
    }

    /**
     * A person picked in the People tab (an AccountJson).
     */
    public void validateSingleDM(Object item) {
        // The cast throws ClassCastException for any item that is not an AccountJson.
        AccountJson account = (AccountJson) item;
        ArrayList<Integer> subscribers = new ArrayList<>();
        subscribers.add(account.getId());
        selectDm(subscribers, account.getName());
    }

    /**
     * Members picked for a group, without the current account.
     */
    public void validateGroupDM(ArrayList<Integer> subscribers) {
        // Precondition: roles are loaded, since the name is built from view.getCurrentRoles().
        selectDm(subscribers, getDmName(subscribers, view.getCurrentRoles()));
    }

    /**
     * Selects the direct message with exactly these members and the current account. Without one,
     * selects a new channel holding the members, which is created when the message is sent.
     */
    private void selectDm(ArrayList<Integer> subscribers, String name) {
        // Members are compared as sets, so order and repeats in the ids do not matter. For
        // example, picked [7, 3] with current account 1 gives {1, 3, 7}, which matches a direct
        // message whose ids are [3, 1, 7]. The current account goes only into this set, not into
        // subscribers.
        Set<Integer> members = new HashSet<>(subscribers);
        members.add(accountUtils.getCurrentAccountId());

        // Precondition: channels are loaded before a recipient is picked.
        for (Channel dm : view.getCurrentChannels().getDirectMessages()) {
            if (new HashSet<>(dm.getSubscriberIds()).equals(members)) {
                view.setShouldMakeNewDm(false);
                view.setSelectedChannel(dm);
                return;
            }
        }

        Channel newDm = new Channel();
        newDm.setIsChat(false);
        newDm.setOrganizationId(view.getSelectedOrg().getId());
        // Copies the picked ids without the current account; createNewDm adds it when the channel
        // is created.
        newDm.setSubscriberIds(new ArrayList<>(subscribers));
        newDm.setName(name);
        view.setShouldMakeNewDm(true);
        view.setSelectedChannel(newDm);
    }

    /**
     * Creates the direct message with these members and the current account, selects it and
     * sends the message to it.
     */
    public void createNewDm(ArrayList<Integer> subscribers) {
        // Appends the current account to the caller's own list, which is then sent as the member
        // ids of the new direct message.
        subscribers.add(accountUtils.getCurrentAccountId());

        DirectMessage_ directMessage_ = new DirectMessage_();
        directMessage_.setSubscriberIds(subscribers);
        DirectMessage directMessage = new DirectMessage();
        directMessage.setDirectMessage(directMessage_);

        chatApi.createDm(view.getSelectedOrg().getId(), directMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DirectMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "createDm error: " + e.getMessage());
                        if (e instanceof IOException) {
                            // A network failure only shows a toast; unlike reload, no retry
                            // control is shown and the message is not sent.
                            networkUtil.toastNoConnection();
                        } else {
                            Toasty.show(context, resources.getString(R.string.error_request, e.getMessage()), Toasty.LENGTH_MEDIUM);
                        }
                    }

                    @Override
                    public void onNext(DirectMessage dm) {
                        Channel channel = new Channel();
                        channel.setId(dm.getDirectMessage().getId());
                        channel.setOrganizationId(dm.getDirectMessage().getOrganizationId());
                        channel.setSubscriberIds(dm.getDirectMessage().getSubscriberIds());
                        channel.setIsChat(false);
                        channel.setName(getDmName(channel.getSubscriberIds(), view.getCurrentRoles()));

                        // The server-backed channel replaces the placeholder from selectDm, and
                        // the flag is cleared before sendMessage runs.
                        view.setShouldMakeNewDm(false);
                        view.setSelectedChannel(channel);
                        view.sendMessage();
                    }
                });
    }
}
