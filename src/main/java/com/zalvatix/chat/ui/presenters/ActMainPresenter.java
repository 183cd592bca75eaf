package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.database.mapper.ChannelNotificationPreferencesMapper;
import com.zalvatix.chat.database.mapper.NotificationPreferencesMapper;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.database.model.NotificationPreferencesModel;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.direct_messages.DirectMessage;
import com.zalvatix.chat.model.direct_messages.DirectMessage_;
import com.zalvatix.chat.model.event_bus.CreateDmEvent;
import com.zalvatix.chat.model.event_bus.StatusChangedEvent;
import com.zalvatix.chat.model.event_bus.channel.NotificationPrefsEvent;
import com.zalvatix.chat.model.event_bus.websocket.SendEnvelopeEvent;
import com.zalvatix.chat.model.event_bus.websocket.SocketConnectionEvent;
import com.zalvatix.chat.model.message.ContentReferences;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferencesItem;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.ui.views.ActMainView;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.events.HttpEvent;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.subscriptions.SubscriptionUtils;
import com.zalvatix.chat.utils.time.CountDownTimer;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActMainPresenter {

    @Inject public TinyDB db;
    @Inject ChatApiClient chatApi;
    @Inject public RoleUtils roleUtils;
    @Inject public OrganizationUtils organizationUtils;
    @Inject public AccountUtils accountUtils;
    @Inject public AuthUtils authUtils;
    @Inject public DeviceUtils deviceUtils;
    @Inject public SubscriptionUtils subscriptionUtils;
    @Inject public UnreadUtils unreadUtils;
    @Inject Resources resources;
    @Inject public NetworkUtil networkUtil;

    private Activity activity;
    private CircleProgressView cpvDialog;
    private LinearLayout llDialogContent;
    private ActMainView view;
    Runnable loadingRunnable;
    private Context context;
    private String TAG = this.getClass().getSimpleName();
    private Handler mMainHandler;
    int INITIAL_DELAY = 4000;
    int RETRY_COUNT = 0;
    private SocketRetryCountdown socketRetryCounter;
    private boolean isSwitchingOrganization = false;
    private boolean fromConnReceiver = false;
    private boolean hasLoggedOut = false;

    public ActMainPresenter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.hasLoggedOut = false;
        // Handler bound to the main looper, so UI work built on background loading threads can be
        // posted to the UI thread.
        mMainHandler = new Handler(context.getMainLooper());

        // Injection happens in the constructor, so every injected field is set before any
        // lifecycle or event method runs.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build().inject(this);
    }

    /**
     * Bus events are delivered only between onStart and onStop.
     */
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancelling only stops the pending reconnect. The counter reference is kept and is replaced
     * on the next failure.
     */
    public void onPause() {
        stopRetryCounter();
    }

    // View handler

    public void setView(ActMainView view) {
        this.view = view;
    }

    // Logic handlers

    public void handleOnCreateLogic(Bundle savedInstanceState) {
        // Determine if logout required
        if (authUtils.shouldLogout()) {
            // Returning here skips all loading and GCM registration.
            view.logout();
            return;
        }

        // A restored activity may already hold data, so only what is stale is reloaded.
        if (savedInstanceState != null) {
            loadSelective();
        } else {
            deviceUtils.registerGCMIfNotRegistered(new DeviceUtils.RegistrationListener() {

                @Override
                public void registrationDone(String regId) {
                    // Loading waits for the GCM registration to end (here or in
                    // errorWhileRegistering) and runs off the main thread. registering starts
                    // nothing.
                    loadingRunnable = () -> loadEverything();
                    new Thread(loadingRunnable).start();
                }

                @Override
                public void registering() {
                }

                @Override
                public void errorWhileRegistering(Throwable t) {
                    // Without push the screen still loads.
                    loadingRunnable = () -> loadEverything();
                    new Thread(loadingRunnable).start();
                }
            });
        }
    }

    /**
     * Loads organizations, subscriptions, unreads and other such based on what needs to be refreshed
     */
    public void loadSelective() {
        // Offline, nothing is loaded. onNetworkStatusChanged calls this again once connectivity
        // returns.
        if (!networkUtil.isConnected()) {
            return;
        }

        Runnable UiRunnable = () -> {
            // A logout that ran after this was posted has cleared the store.
            if (hasLoggedOut) return;
            // Populate organizations list
            view.getFragNavigationDrawer().populateOrganizationsList(organizationUtils.getSavedOrganizations());
            // Change info displayed for current organization
            view.getFragNavigationDrawer().changeOrganizationName(organizationUtils.getCurrentOrg());
            // Populate user
            view.getFragNavigationDrawer().populateAccountVariables(accountUtils.getCurrentAccount());
        };

        loadingRunnable = () -> {
            // A stale organization list or missing roles needs the full load, because later steps
            // depend on the current org and its roles.
            if (organizationUtils.shouldRefreshOrganizations()) {
                loadEverything();
            } else if (roleUtils.shouldGetRoles()) {
                loadEverything();
            } else if (view.getFragChannel().getChannel() != null && !view.getFragNavigationDrawer().shouldLoadDrawer()) {
                view.startWebSocket();
                unreadUtils.determineUnreadChannels(organizationUtils.getCurrentOrgId());
                // UI work runs on the main thread, while this runnable runs on a plain background
                // thread.
                mMainHandler.post(UiRunnable);
            } else {
                view.startWebSocket();
                view.getFragNavigationDrawer().loadDrawer(organizationUtils.getCurrentOrgId(), true, null);
                mMainHandler.post(UiRunnable);
            }
        };

        new Thread(loadingRunnable).start();
    }

    /**
     * Runs serial(ish) API calls necessary to populate all relevant data
     */
    final void loadEverything() {
        // Each step after the organization refresh checks hasLoggedOut. A 401 that arrives during
        // the load skips the remaining calls and the UI update. Offline, nothing is loaded, and
        // the method returns silently.
        if (!networkUtil.isConnected()) {
            return;
        }

        // Populate the necessary views
        Runnable UiRunnable = () -> {
            // A logout that ran after this was posted has cleared the store.
            if (hasLoggedOut) return;
            // Populate organizations list
            view.getFragNavigationDrawer().populateOrganizationsList(organizationUtils.getSavedOrganizations());
            // Change info displayed for current organization
            view.getFragNavigationDrawer().changeOrganizationName(organizationUtils.getCurrentOrg());
            // Populate user
            view.getFragNavigationDrawer().populateAccountVariables(accountUtils.getCurrentAccount());
            // Populate the navigation drawer fragment
            view.getFragNavigationDrawer().loadDrawer(organizationUtils.getCurrentOrgId(), true, null);
        };

        // Refresh organizations
        organizationUtils.getOrganizations();
        // Refresh account obj from server
        if (!hasLoggedOut) accountUtils.refreshAccount();
        // Populate roles var
        if (!hasLoggedOut && organizationUtils.getCurrentOrgId() != -1) roleUtils.getRolesFromApi(organizationUtils.getCurrentOrgId());
        // Refresh subscriptions
        if (!hasLoggedOut) subscriptionUtils.refreshSubscriptions(organizationUtils.getCurrentOrgId(), false);
        // Refresh notification preferences
        if (!hasLoggedOut) refreshNotificationPreferences(organizationUtils.getCurrentOrgId());
        // Start the websocket
        if (!hasLoggedOut) view.startWebSocket();
        // Populate UI
        if (!hasLoggedOut) mMainHandler.post(UiRunnable);
    }

    /**
     * Saves and publishes the status of the logged in user
     *
     * @param status Status to be saved and sent
     */
    public void setStatus(Status status) {
        // Save status internally
        TransactionManager.getInstance().addTransaction(
                new SaveModelTransaction<Status>(ProcessModelInfo.withModels(status)));

        // Tell the navigation drawer that the status changed
        EventBus.getDefault().post(new StatusChangedEvent());

        // Create the channel object
        JsonObject joChannel = new JsonObject();
        // Status updates go on the account's own channel, e.g. "accounts/" followed by the status
        // id.
        joChannel.addProperty("channel", "accounts/" + status.getId());
        joChannel.addProperty("event", "status");

        // Create payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("status", status.getStatus());
        joPayload.addProperty("status_message", status.getStatusMessage());

        // Set payload object
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
    }

    /**
     * Subscribe to or unsubscribe from a channel
     */
    public void subscribeToChatRoom(Channel channel, boolean subscribe, boolean toggleRequest, boolean preloadChannel) {
        // Create the channel object
        JsonObject joChannel = new JsonObject();
        // The channel key is the channel type and id joined by "/".
        joChannel.addProperty("channel", channel.getType() + "/" + channel.getId());

        // Subscribe / unsubscribe events
        if (subscribe) joChannel.addProperty("event", "subscribe");
        else joChannel.addProperty("event", "unsubscribe");

        // Payload
        joChannel.add("payload", null);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));

        // Refresh drawer
        String selectedChat = null;
        // A null selection reloads the drawer without preselecting a chat.
        if (preloadChannel) selectedChat = channel.getId();
        view.getFragNavigationDrawer().loadDrawer(organizationUtils.getCurrentOrgId(), toggleRequest, selectedChat);
    }

    public void setChannelVisibility(Channel channel, boolean isVisible) {
        if (!networkUtil.isConnected()) {
            networkUtil.toastNoConnection();
            return;
        }

        subscriptionUtils.setChannelVisibility(channel.getOrganizationId(), channel.getId(), isVisible, new SubscriptionUtils.UpdateSubListener() {
            @Override
            public void onCompleted() {
                Toasty.show(context, R.string.conversation_hidden, Toasty.LENGTH_MEDIUM);
                view.getFragNavigationDrawer().openDrawer();
            }

            @Override
            public void onError(Throwable throwable, String message) {
                Log.d(TAG, "setChannelVisibility onError: throwable=" + throwable + " message=" + message);
                // The throwable's message takes precedence. The message argument is used only when
                // no throwable is given.
                String msg = throwable != null ? throwable.getMessage() : message;
                Toasty.show(context, resources.getString(R.string.error_hiding_dm, msg), Toasty.LENGTH_MEDIUM);
            }
        });
    }

    /**
     * Sends a read receipt for a specific channel
     *
     * @param channel Channel that a read receipt will be sent for
     * @param timestamp Time up to which messages have been read
     */
    public void sendReadReceipt(Channel channel, String timestamp) {
        // Create the channel object
        JsonObject joChannel = new JsonObject();
        joChannel.addProperty("channel", channel.getType() + "/" + channel.getId());
        joChannel.addProperty("event", "read");

        // Create the payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("timestamp", timestamp);

        // Set the payload object
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
        // Update internally
        unreadUtils.updateIndividualReadReceipt(channel.getId(), timestamp);
        // Update UI
        view.getFragNavigationDrawer().getAdapter().setUnreadMentions(channel.getId(), 0);
        view.getFragNavigationDrawer().getAdapter().setUnreadMessages(channel.getId(), 0);
        view.getFragNavigationDrawer().getAdapter().updateChannelState(channel.getId(), 0, 0);
    }

    /**
     * Posts a new message to a given channel
     *
     * @param channel MUST have the type, id field populated
     * @param messageJson Message content
     * @param contentReferences References attached to the message
     */
    public void postNewMessage(Channel channel, String messageJson, ContentReferences contentReferences) {
        // Create the channel object
        JsonObject joChannel = new JsonObject();
        joChannel.addProperty("channel", channel.getType() + "/" + channel.getId());
        joChannel.addProperty("event", "message");

        // Create the payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("content", messageJson);

        // Create references objects
        JsonArray jaReferences = new JsonArray();
        // contentReferences must be non-null. An empty list is sent as "content_references": [].
        for(int ref = 0; ref < contentReferences.getReferences().size(); ref++) {
            jaReferences.add(contentReferences.getReferences().get(ref).toJson());
        }

        // Set references
        joPayload.add("content_references", jaReferences);

        // Set the payload object
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
    }

    /**
     * Like or unlike a message
     *
     * @param channel Channel the message is from (id and type required)
     * @param message Message to like/unlike
     * @param like true = like, false = unlike
     */
    public void likeMessage(Channel channel, Message message, boolean like) {
        // The action becomes the event suffix, giving "message:like" or "message:unlike".
        String action = "like";
        if (!like) action = "unlike";

        // Create the channel object
        JsonObject joChannel = new JsonObject();
        joChannel.addProperty("channel", channel.getType() + "/" + channel.getId());
        // Event to be triggered
        joChannel.addProperty("event", "message:" + action);

        // Create the payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("id", message.getId());

        // Add the payload
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
    }

    /**
     * Updates an existing message
     *
     * @param message Message object to be updated (needs id, channelId, and content)
     * @param channel Channel the message exists in (needs type)
     */
    public void updateMessage(Message message, Channel channel) {
        // Create the channel object
        JsonObject joChannel = new JsonObject();
        // The channel id comes from the message. The channel argument supplies only the type.
        joChannel.addProperty("channel", channel.getType() + "/" + message.getChannelId());
        joChannel.addProperty("event", "message:update");

        // Create the payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("id", message.getId());
        joPayload.addProperty("content", message.getContent());

        // Create references objects
        JsonArray jaReferences = new JsonArray();
        for(int ref = 0; ref < message.getContentReferences().size(); ref++) {
            jaReferences.add(message.getContentReferences().get(ref).toJson());
        }

        // Set references
        joPayload.add("content_references", jaReferences);

        // Add the payload
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
    }

    /**
     * Deletes a given message
     *
     * @param message Message to be deleted (needs id and channelId)
     * @param channel Channel object (needs type)
     */
    public void deleteMessage(Message message, Channel channel) {
        // Create the channel object
        JsonObject joChannel = new JsonObject();
        joChannel.addProperty("channel", channel.getType() + "/" + message.getChannelId());
        joChannel.addProperty("event", "message:destroy");

        // Create the payload object
        JsonObject joPayload = new JsonObject();
        joPayload.addProperty("id", message.getId());

        // Add the payload
        joChannel.add("payload", joPayload);

        // Publish event http to connected users
        EventBus.getDefault().post(new SendEnvelopeEvent(joChannel.toString()));
    }

    /**
     * Create a new direct message
     *
     * @param subscribers IDs for Accounts
     * @param dialog Dialog to be populated with progress for API call
     * @param toggleDrawer True toggles the drawer and refreshes subscriptions once created
     */
    public void createNewDm(ArrayList<Integer> subscribers, MaterialDialog dialog, boolean toggleDrawer) {
        // Add current account ID to channel list
        subscribers.add(accountUtils.getCurrentAccount().getAccount().getId());

        // The list passed in now also holds the current account id, changed in place. Passing the
        // same list again adds that id a second time.
        DirectMessage_ directMessage_ = new DirectMessage_();
        directMessage_.setSubscriberIds(subscribers);

        // Set DMs
        DirectMessage directMessage = new DirectMessage();
        directMessage.setDirectMessage(directMessage_);

        // Dialog stuff
        cpvDialog = null;
        llDialogContent = null;

        // Dialog is null for DMs requested through CreateDmEvent. Then no progress animation is
        // shown.
        if (dialog != null) {
            // Progress animation
            cpvDialog = (CircleProgressView) dialog.getCustomView().findViewById(R.id.cpv_dialog);
            IndeterminateAnimator.show(cpvDialog, Techniques.FadeInUp);

            // Top content animation
            llDialogContent = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_dialog_content);
            YoYo.with(Techniques.FadeOut)
                    .duration(200)
                    .playOn(llDialogContent);
        }

        // Execute call
        chatApi.createDm(organizationUtils.getCurrentOrgId(), directMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DirectMessage>() {
                    @Override
                    public void onCompleted() {
                        // With toggleDrawer set, subscriptions and notification preferences are
                        // refetched once the DM exists.
                        if (toggleDrawer) {
                            view.getFragNavigationDrawer().toggleDrawerState();
                            subscriptionUtils.refreshSubscriptions(organizationUtils.getCurrentOrgId(), true);
                            refreshNotificationPreferences(organizationUtils.getCurrentOrgId());
                        }

                        // Dismiss dialog
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "error: " + e.getMessage());
                        // An IOException is reported as a connectivity failure. Anything else
                        // shows the exception message.
                        if (e instanceof IOException) {
                            networkUtil.toastNoConnection();
                        } else {
                            Toasty.show(context, resources.getString(R.string.error_request, e.getMessage()), Toasty.LENGTH_MEDIUM);
                        }
                        // Handle dialog animation
                        if (dialog != null && dialog.isShowing()) {
                            // Restore the dialog content and hide the progress view
                            YoYo.with(Techniques.FadeInUp)
                                    .duration(200)
                                    .playOn(llDialogContent);
                            IndeterminateAnimator.stop(cpvDialog, Techniques.FadeOutDown);
                        }
                    }

                    @Override
                    public void onNext(DirectMessage dm) {
                        // Create a new channel obj
                        Channel channel = new Channel();
                        channel.setSubscriberIds(dm.getDirectMessage().getSubscriberIds());
                        channel.setId(dm.getDirectMessage().getId());
                        channel.setOrganizationId(dm.getDirectMessage().getOrganizationId());
                        channel.setIsChat(false);

                        // Name the DM after all subscribers other than the current account
                        String finalDmName = "";
                        // The name joins the first names of every subscriber except the current
                        // account. For ids [7, 12, 30] with current account 12, the result is the
                        // first name of 7, then ", ", then the first name of 30.
                        for (int i = 0; i < channel.getSubscriberIds().size(); i++) {
                            int subscriber = channel.getSubscriberIds().get(i);

                            if (subscriber == accountUtils.getCurrentAccount().getAccount().getId()) continue;

                            if (finalDmName.isEmpty()) {
                                finalDmName = Roles.getAccountFirstNameFromId(roleUtils.getRoles(), subscriber);
                            } else {
                                finalDmName = finalDmName + ", " + Roles.getAccountFirstNameFromId(roleUtils.getRoles(), subscriber);
                            }
                        }
                        channel.setName(finalDmName);

                        // Refresh nav drawer
                        view.getFragNavigationDrawer().loadDrawer(organizationUtils.getCurrentOrgId(), false, channel.getId());

                        // Change channel
                        view.getFragChannel().changeTheChannel(channel);
                    }
                });
    }

    /**
     * Refresh notification preferences from the server
     *
     * @param orgId Organization id
     */
    private void refreshNotificationPreferences(int orgId) {
        // API Call
        chatApi.getNotificationPreferences(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotificationPreferencesListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());

                        // The drawer may not exist yet. On failure the mute state is still redrawn
                        // from whatever is cached.
                        if (view.getFragNavigationDrawer() != null) view.getFragNavigationDrawer().updateMutes();
                    }

                    @Override
                    public void onNext(NotificationPreferencesListResponse listResponse) {
                        // Delete existing objects
                        Delete.table(NotificationPreferencesModel.class, Condition.column("organizationId").eq(orgId));
                        Delete.table(ChannelNotificationPreferencesModel.class, Condition.column("organizationId").eq(orgId));

                        NotificationPreferencesModel notificationPreferencesModel = NotificationPreferencesMapper.transform(listResponse);
                        notificationPreferencesModel.setOrganizationId(orgId);
                        // Save the notification preferences
                        notificationPreferencesModel.save();

                        // Loop through the list and save each item
                        ChannelNotificationPreferencesModel channelNotificationPreferencesModel;
                        // An empty list leaves only the organization-level preferences saved for
                        // this org.
                        for (ChannelNotificationPreferencesItem item : listResponse.getChannelsNotificationPreferencesList()) {
                            // Transform item to model
                            channelNotificationPreferencesModel = ChannelNotificationPreferencesMapper.transform(item);
                            channelNotificationPreferencesModel.save();
                        }

                        // Force drawer update if necessary
                        if (view.getFragNavigationDrawer() != null) view.getFragNavigationDrawer().updateMutes();
                    }
                });
    }

    /**
     * Switches current org and causes a reload
     *
     * @param organization Organization to be set as current
     */
    public void switchOrganization(Organization organization) {
        // This must be set before stopWebSocket is called below. The resulting disconnect event
        // reads it to choose a full reload instead of a retry countdown.
        isSwitchingOrganization = true;

        // Handle organization switch UX
        view.getFragChannel().startOrgSwitchUX();

        // Set the new current organization
        organizationUtils.setCurrentOrg(organization);

        // Close web sockets
        // This triggers websocket handler in onEvent method
        view.stopWebSocket();
    }

    // Event bus

    public void onEvent(SocketConnectionEvent socketConnectionEvent) {
        // A connection resets the backoff and drops any pending countdown, so no late reconnect
        // fires.
        if (socketConnectionEvent.isConnected) {
            Log.d(TAG, "SocketConnectionEvent onConnected");
            // Cancel the countdown timer and reset INITIAL_DELAY and RETRY_COUNT vars
            RETRY_COUNT = 0;
            INITIAL_DELAY = 4000;
            if (socketRetryCounter != null) {
                socketRetryCounter.cancel();
                socketRetryCounter = null;
            }
            // Update UI
            view.getFragChannel().networkDisconnected(false);
        } else if (isSwitchingOrganization) {
            Log.d(TAG, "SocketConnectionEvent switchingOrganization");
            isSwitchingOrganization = false;

            loadingRunnable = () -> loadEverything();
            new Thread(loadingRunnable).start();
        } else {
            Log.d(TAG, "SocketConnectionEvent disconnected");
            // Disconnect was not called and network is connected (so the error wasn't due to no internet), reconnect
            if (!socketConnectionEvent.shouldDisconnect && networkUtil.isConnected() && !fromConnReceiver) {
                // Close ws
                view.stopWebSocket();
                // Disable view
                view.getFragChannel().networkDisconnected(true);
                // Backoff worked example: retry 1 gives 4000 * 1 = 4000 ms, retry 2 gives 4000 * 2
                // = 8000 ms, retry 3 gives 8000 * 3 = 24000 ms. The delay then stays at 24000 ms
                // because it is no longer below the cap.
                RETRY_COUNT++;

                // Grow the delay with each retry until it reaches 24 seconds
                if (INITIAL_DELAY < 24000) INITIAL_DELAY = INITIAL_DELAY * RETRY_COUNT;

                // Update view
                Log.d(TAG, "SocketConnectionEvent disconnected from error: retry=" + RETRY_COUNT + " delay=" + INITIAL_DELAY);
                view.getFragChannel().getNotifyBar().setMode(NotifyBar.MODE_SOCKET_DISCONNECT);
                // Whole seconds are shown, e.g. 8000 ms gives "8".
                view.getFragChannel().getNotifyBar().setText(resources.getString(R.string.notify_reconnecting_countdown, String.valueOf(INITIAL_DELAY / 1000)));
                view.getFragChannel().getNotifyBar().setCallbacks(new NotifyBar.NotifyCallbacks() {
                    @Override
                    public void onSignifierClicked(int mode) {}

                    @Override
                    public void onOptionClicked(int mode) {
                        // Cancel counter
                        socketRetryCounter.cancel();
                        // Reconn
                        if (networkUtil.isConnected()) view.startWebSocket();
                    }
                });

                // Set and start the counter
                socketRetryCounter = new SocketRetryCountdown(INITIAL_DELAY, 1000);
                socketRetryCounter.start();
            }
        }
    }

    /**
     * Creates a DM requested through the event bus
     *
     * @param createDmEvent Contains details of the DM to be created
     */
    public void onEvent(CreateDmEvent createDmEvent) {
        // No dialog is passed, so only the API call and channel change happen.
        createNewDm(createDmEvent.subscribers, null, createDmEvent.toggleDrawer);
    }

    /**
     * Refreshes notification prefs caches
     */
    public void onEvent(NotificationPrefsEvent notificationPrefsEvent) {
        refreshNotificationPreferences(organizationUtils.getCurrentOrgId());
    }


    public void onEventMainThread(HttpEvent event) {
        switch (event.event) {
            case HttpEvent.UNAUTHORIZED:
                // The guard makes repeated 401 responses trigger only one logout. Unregistering
                // stops further bus events from reaching this presenter.
                if (!hasLoggedOut) {
                    hasLoggedOut = true;
                    EventBus.getDefault().unregister(this);
                    view.logout();
                }
                break;
        }
    }

    // Utility functions

    private void stopRetryCounter() {
        // The counter is cancelled but not cleared. onEvent replaces it on the next failure.
        if (socketRetryCounter != null) socketRetryCounter.cancel();
    }

    public void onNetworkStatusChanged() {
        if (networkUtil != null) {
            int status = networkUtil.getConnectivityStatus();
            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                // While this is true, socket drops start no retry countdown and a pending
                // countdown does not reconnect. It is cleared only when connectivity returns.
                fromConnReceiver = true;
                stopRetryCounter();
                view.stopWebSocket();
                // The channel fragment may not be attached yet when connectivity drops.
                if (view.getFragChannel() != null) {
                    view.getFragChannel().networkDisconnected(true);
                }
            } else {
                // The delay gives the restored connection 1000 ms to settle. The reload runs only
                // if the drop was seen here first.
                new Handler().postDelayed(() -> {
                    if (fromConnReceiver) {
                        fromConnReceiver = false;
                        loadSelective();
                        if (view.getFragChannel() != null) view.getFragChannel().loadChannelAfter(true);
                    }

                    if (view.getFragChannel() != null) {
                        view.getFragChannel().networkDisconnected(false);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Countdown class used to trigger a websocket reconnect attempt after a variable delay depending on
     * how many times it's been tried and failed
     */
    public class SocketRetryCountdown extends CountDownTimer {

        public SocketRetryCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Connectivity may have been lost while counting down. In that case the reconnect is
            // left to onNetworkStatusChanged.
            if (!fromConnReceiver) {
                // Update view
                if (view.getFragChannel().getNotifyBar() != null) {
                    view.getFragChannel().getNotifyBar().setText(resources.getString(R.string.notify_reconnecting));
                    view.getFragChannel().getNotifyBar().setMode(NotifyBar.MODE_HIDDEN);
                }
                // Attempt to reconnect to the websocket
                view.startWebSocket();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 7999 ms left shows as "7".
            if (view.getFragChannel().getNotifyBar() != null)
                view.getFragChannel().getNotifyBar().setText(resources.getString(R.string.notify_reconnecting_countdown, String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
