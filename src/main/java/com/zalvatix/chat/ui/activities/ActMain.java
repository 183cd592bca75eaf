/*
 * Hosts the chat screen: a channel fragment in the main container, a navigation drawer fragment,
 * and a toolbar whose title is shown through a TextSwitcher. Most actions coming from the
 * fragments are forwarded to ActMainPresenter, which calls back through the ActMainView methods to
 * navigate, open sub-screens, start or stop the web socket service and log out. onCreate binds
 * views and attaches both fragments before the presenter's create logic runs, and onResume and
 * onPause pair the registration of the account listener and the connectivity receiver. Results of
 * the file, image and chat-room screens come back through onActivityResult.
 */
package com.zalvatix.chat.ui.activities;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.api.websocket.ChatWebSocketClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.message.ContentReferences;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.store.NotificationStore;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.ui.fragments.FragNavDrawer;
import com.zalvatix.chat.ui.presenters.ActMainPresenter;
import com.zalvatix.chat.ui.views.ActMainView;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.ui.ToolbarChannelTitle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves both as the view the presenter drives and as the callback target of the drawer and
 * channel fragments, so most methods here forward either to the presenter or to one of the two
 * fragments.
 */
public class ActMain extends ActBase
        implements FragNavDrawer.NavigationDrawerCallbacks, FragChannel.ChannelCallbacks,
        OnAccountsUpdateListener, ActMainView {

    /**
     * Extra keys read in onCreate when the activity is started with ACTION_FROM_NOTIFICATION.
     */
    public final static String CHANNEL_ID = "extra_channel_id";
    public final static String ORGANIZATION_ID = "extra_organization_id";
    public final static String ACTION_FROM_NOTIFICATION = "from_notification";
    public static String TAG = "ActMain";

    // Fields ************************************************************

    private static final int FILE_SELECT_CODE = 0,
            IMAGE_SELECT_CODE = 1,
            CHAT_ROOM_CREATE_CODE = 2,
            CHAT_ROOM_EDIT_CODE = 3;

    /**
     * Keys under which the serialized current organization and, when one is open, the current
     * channel are passed to ActPostMessage.
     */
    public final static String EXTRA_SELECTED_ORG = "extra_selected_org";
    public final static String EXTRA_SELECTED_CHANNEL = "extra_selected_channel";

    /**
     * Bundle key for mTitle; onCreate falls back to "Flow Chat" when a saved state lacks it.
     */
    private final static String CURRENT_TITLE = "CUR_TITLE";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.switcher_title)
    TextSwitcher switcherTitle;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    public FragNavDrawer fragNavigationDrawer;
    public FragChannel fragChannel;
    private ActMainPresenter presenter;
    /**
     * Title text shown in switcherTitle; set through setTitle, saved across recreation and applied
     * by restoreActionBar.
     */
    private String mTitle;
    private NotificationStore notificationStore;
    /**
     * onCreateFlag is true only between onCreate and the following onResume, which uses it to skip
     * presenter.loadSelective on that first resume; onResumeFlag stays true from onResume until
     * onPause so the account listener and receiver are registered once per resumed period.
     */
    boolean onCreateFlag = false;
    boolean onResumeFlag = false;

    /**
     * True after onOpenSettingsIntent until the next onResume; while set, stopWebSocket leaves the
     * socket service running.
     */
    boolean settingsActive;

    /** The main screen while it exists, else null; ActSettings restarts it after a theme change. */
    public static ActMain instance;

    /**
     * Plain explicit intent for this screen, with no action or extras.
     */
    public static Intent activityIntent(Context context) {
        return new Intent(context, ActMain.class);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedState);
        // Published before anything else so ActSettings can reach this screen; onDestroy clears it
        // only if no newer instance has replaced it.
        instance = this;
        onCreateFlag = true;
        onResumeFlag = false;
        setContentView(R.layout.act_main);
        // Must run after setContentView and before any use of toolbar, switcherTitle or
        // mDrawerLayout, which stay null until bound.
        ButterKnife.bind(this);
        beautifyViews();

        // The presenter is created before the fragments are attached, but its create logic only
        // runs at the end of onCreate.
        presenter = new ActMainPresenter(this);
        presenter.setView(this);

        Intent intent = getIntent();
        String action = intent.getAction();

        // initialize notification store
        notificationStore = new NotificationStore(this);

        Log.d(TAG, "intent: " + intent+ " action: " + action);
        // retrieve action if coming from a notification
        if (action != null && action.equals(ACTION_FROM_NOTIFICATION)) {
            // getIntExtra yields -1 when the extra is missing; if no organization matches the id,
            // the stored organizations are cleared instead of switched.
            Organization selectedOrg = organizationUtils.getOrganization(intent.getIntExtra(ORGANIZATION_ID, -1));
            if(selectedOrg == null){
                organizationUtils.clearOrganizations();
            }else{
                organizationUtils.setCurrentOrg(selectedOrg);
            }
            String intentChannelId = intent.getStringExtra(CHANNEL_ID);
            // Clears the notifications of the tapped channel and records it as last viewed, which
            // is the id openInitialChannel later reads to pick the channel to open.
            notificationStore.clearAllChannel(intentChannelId);
            db.putString("last_viewed_channel", intentChannelId);
        }

        // Only a recreated activity restores the title; on a fresh start mTitle stays null until
        // setTitle is called.
        if (savedState != null) {
            mTitle = savedState.getString(CURRENT_TITLE, "Flow Chat");
        }

        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon toggles the drawer instead of acting as up navigation.
                fragNavigationDrawer.toggleDrawerState();
            }
        });
        ToolbarChannelTitle toolbarTitle = new ToolbarChannelTitle();
        // init returns the switcher to keep using, so the field is replaced with its result.
        switcherTitle = toolbarTitle.init(switcherTitle, this);

        // Applies mTitle now, which after recreation is the restored title.
        restoreActionBar();

        // Adding a channel view
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the channel fragment, so a new one
        // is added only when none is found in the container.
        fragChannel = (FragChannel) fragmentManager.findFragmentById(R.id.container);

        if (fragChannel == null) {
            fragChannel = new FragChannel();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragChannel)
                    .commit();
        }

        // The drawer fragment is looked up, not created here, and setUp links it to the bound
        // DrawerLayout.
        fragNavigationDrawer = (FragNavDrawer)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        fragNavigationDrawer.setUp(mDrawerLayout);


        // Runs last, once the toolbar and both fragments are ready.
        presenter.handleOnCreateLogic(savedState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);

    }


    /**
     * Allows the user to choose a file
     */
    @Override
    public void showFileChooser(boolean image) {
        if (image) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            String intentString = getString(R.string.pick_image_intent);
            Intent chooser = Intent.createChooser(intent, intentString);
            try {
                startActivityForResult(chooser, IMAGE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toasty.show(this, R.string.error_no_file_manager, Toasty.LENGTH_LONG);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            String intentString = getString(R.string.pick_file_intent);
            Intent chooser = Intent.createChooser(intent, intentString);
            try {
                startActivityForResult(chooser, FILE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toasty.show(this, R.string.error_no_file_manager, Toasty.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip all handling and only reach super.
        if (resultCode == RESULT_OK) {
            InputStream is;
            switch (requestCode) {
                case FILE_SELECT_CODE:
                    // Opening and immediately closing the stream checks that the chosen URI can be
                    // read; a FileNotFoundException shows the error toast and no post screen is
                    // started.
                    try {
                        is = getContentResolver().openInputStream(data.getData());
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Hands the URI over to ActPostMessage with the attach-file action rather
                        // than sending anything from this screen.
                        Intent attachIntent = new Intent(this, ActPostMessage.class);
                        attachIntent.setAction(ActPostMessage.ACTION_ATTACH_FILE);
                        attachIntent.setData(data.getData());
                        attachIntent.putExtra(EXTRA_SELECTED_ORG, organizationUtils.getCurrentOrg().serialize());
                        // The channel extra is added only when a channel is open, so
                        // ActPostMessage may receive the organization alone.
                        if(fragChannel.getChannel() != null) {
                            attachIntent.putExtra(EXTRA_SELECTED_CHANNEL,
                                    fragChannel.getChannel().serialize());
                        }
                        startActivity(attachIntent);
                    } catch (FileNotFoundException e) {
                        Toasty.show(this, R.string.error_retrieving_image, Toasty.LENGTH_LONG);
                        e.printStackTrace();
                    }
                    break;
                case IMAGE_SELECT_CODE:
                    // Same readability check and hand-off as the file case, but with
                    // ACTION_ATTACH_IMAGE.
                    try {
                        is = getContentResolver().openInputStream(data.getData());
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent attachIntent = new Intent(this, ActPostMessage.class);
                        attachIntent.setAction(ActPostMessage.ACTION_ATTACH_IMAGE);
                        attachIntent.putExtra(EXTRA_SELECTED_ORG,
                                organizationUtils.getCurrentOrg().serialize());
                        if(fragChannel.getChannel() != null) {
                            attachIntent.putExtra(EXTRA_SELECTED_CHANNEL,
                                    fragChannel.getChannel().serialize());
                        }
                        attachIntent.setData(data.getData());
                        startActivity(attachIntent);
                    } catch (FileNotFoundException e) {
                        Toasty.show(this, R.string.error_retrieving_image, Toasty.LENGTH_LONG);
                        e.printStackTrace();
                    }
                    break;
                case CHAT_ROOM_CREATE_CODE:
                    // The new room arrives serialized in EXTRA_CHAT_ROOM; it is opened first and
                    // then added to the drawer list.
                    ChatResponse createdChatRoom = ChatResponse.create(
                            data.getStringExtra(ActChatRoomPref.EXTRA_CHAT_ROOM));
                    Log.d(TAG, "RESULT createdChatRoom = " + createdChatRoom.serialize());
                    // Navigation to the new Chat ROOM
                    fragChannel.changeTheChannel(Channel.createFromChat(createdChatRoom));
                    // Add the new chat room to the drawer
                    fragNavigationDrawer.addNewChatRoom(createdChatRoom);
                    break;
                case CHAT_ROOM_EDIT_CODE:
                    // The edited room refreshes both the open channel view and its entry in the
                    // drawer.
                    ChatResponse editedChatRoom = ChatResponse.create(
                            data.getStringExtra(ActChatRoomPref.EXTRA_CHAT_ROOM));
                    Log.d(TAG, "RESULT editedChatRoom = " + editedChatRoom.serialize());
                    //updating the UI of the view
                    fragChannel.updateChannel(editedChatRoom);
                    fragNavigationDrawer.updateExistingChatRoom(editedChatRoom);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Returning from any screen, including settings, allows stopWebSocket to stop the socket
        // again.
        settingsActive = false;
        Log.d(TAG, "onResume resumeFlag: "+ onResumeFlag + " createFlag: " + onCreateFlag);
        if (! onResumeFlag) {
            onResumeFlag = true;
            // The third argument asks AccountManager to call onAccountsUpdated right away, so a
            // removed account is noticed on every resume.
            authUtils.getAccountManager().addOnAccountsUpdatedListener(this, null, true);
            // Selective reload happens only on resumes that do not directly follow onCreate and
            // only with a connection: right after onCreate the flag is true and the call is
            // skipped, while after returning from the background it is false.
            if(!onCreateFlag && networkUtil.isConnected()) {
                presenter.loadSelective();
            }

            // The receiver is registered only when no logout is due, which is why onPause
            // tolerates IllegalArgumentException when unregistering it.
            if (!authUtils.shouldLogout())
                registerReceiver(mConnReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        }
        // Cleared on every resume so later resumes count as returns from the background.
        onCreateFlag = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Resetting onResumeFlag lets the next onResume register the listener and receiver again.
        onResumeFlag = false;
        onCreateFlag = false;
        presenter.onPause();
        authUtils.getAccountManager().removeOnAccountsUpdatedListener(this);

        try {
            unregisterReceiver(mConnReceiver);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only a finishing activity stops the socket; a destroy caused by a configuration change
        // keeps the service running.
        if (isFinishing()) // user decided to not use the app, OS is closing it
            stopWebSocket();
        // Checked so that an older instance destroyed after a new one was created does not clear
        // the newer reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Saves the title of the screen under CUR_TITLE
     *
     * @param outState bundle where to save the information of the activity
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(CURRENT_TITLE, mTitle);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void switchOrganization(Organization organization) {
        presenter.switchOrganization(organization);
    }

    @Override
    public void openInitialChannel() {
        // Select the last viewed channel, or the first one of the list
        int itemPos;
        // Reads the id stored by the notification branch of onCreate; an empty value goes straight
        // to the first channel.
        String lastChannelIdOpen = db.getString("last_viewed_channel");
        if(lastChannelIdOpen.equals("")) {
            itemPos = -1;
        } else {
            // If the stored id is not in the adapter and the lookup gives -1, the first channel
            // position is used instead.
            itemPos = fragNavigationDrawer.mAdapter
                    .getPositionFromId(lastChannelIdOpen);
        }
        if(itemPos == -1) {
            itemPos = fragNavigationDrawer.mAdapter
                    .getFirstChannelPosition();
        }

        // The selection is marked in the adapter before opening, so the drawer highlights the same
        // row the channel view shows.
        fragNavigationDrawer.mAdapter.setSelectedPosition(itemPos);
        fragNavigationDrawer.mAdapter.notifyDataSetChanged();

        Channel selChat = fragNavigationDrawer.mAdapter
                .getItem(itemPos);
        // Do not open dividers
        if (selChat.getId().equals(Channel.TYPE_DIVIDER)) selChat = null;
        // A divider row clears the title and shows the zero state instead of opening a channel.
        if (selChat != null) {
            fragChannel.changeTheChannel(selChat);
        } else {
            mTitle = "";
            fragChannel.showZeroState(true, false, null);
        }
        Log.i(TAG, "openInitialChannel changeTheChannel");
    }

    @Override
    public void onBackPressed() {
        // if floating action button is open close it
        if (fragChannel.isFabOpen()) {
            fragChannel.closeFab();
            return;
        }
        // Leave if the drawer is open, otherwise open the drawer
        if (fragNavigationDrawer.isDrawerOpen()) {
            // So from the channel view, the first back press only opens the drawer and a second
            // one, with the drawer open, leaves the screen.
            super.onBackPressed();
        } else {
            fragNavigationDrawer.toggleDrawerState();

        }
    }

    @Override
    public void setToolbarMenu(int menuId, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        // Inflation adds the items to whatever the toolbar menu already holds; the listener
        // replaces any earlier one.
        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    @Override
    public Menu getMenu() {
        return toolbar.getMenu();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void restoreActionBar() {
        // The toolbar's own title is cleared so only the switcher shows text.
        toolbar.setTitle(null);
        TextView currentTitle = (TextView)switcherTitle.getCurrentView();
        // When the switcher already shows mTitle, setCurrentText sets it without the switch
        // animation; otherwise setText animates to the new title.
        if(currentTitle.getText().toString().equals(mTitle)) {
            switcherTitle.setCurrentText(mTitle);
        } else {
            switcherTitle.setText(mTitle);
        }

    }

    @Override
    public TextSwitcher getSwitcherTitle() {
        return switcherTitle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onNavigationDrawerItemSelected(int position, Channel chat) {
        // The position is not used; the drawer passes the channel itself.
        fragChannel.changeTheChannel(chat);
    }


    /*#############################################################################
    *##############################################################################
    * PRESENTER CALLBACKS
    *##############################################################################
    * #############################################################################*/

    @Override
    public void setStatus(Status status) {
        // This and the following methods up to createNewDm forward their arguments unchanged to
        // the presenter.
        presenter.setStatus(status);
    }

    @Override
    public void subscribeToChatRoom(Channel chat, boolean join, boolean isUpdatingCurrentChat,
                                    boolean dismissDialog) {
        presenter.subscribeToChatRoom(chat, join, isUpdatingCurrentChat, dismissDialog);
    }

    @Override
    public void setChannelVisibility(Channel chat, boolean state) {
        presenter.setChannelVisibility(chat, state);
    }

    @Override
    public void sendReadReceipt(Channel channel, String messageId) {
        presenter.sendReadReceipt(channel, messageId);
    }

    @Override
    public void postNewMessage(Channel channel, String messageText, ContentReferences references) {
        presenter.postNewMessage(channel, messageText, references);
    }

    @Override
    public void likeMessage(Channel channel, Message message, boolean update) {
        presenter.likeMessage(channel, message, update);
    }

    @Override
    public void updateMessage(Message message, Channel channel) {
        presenter.updateMessage(message, channel);
    }

    @Override
    public void deleteMessage(Message message, Channel channel) {
        presenter.deleteMessage(message, channel);
    }

    @Override
    public void createNewDm(ArrayList<Integer> userIds, MaterialDialog materialDialog, boolean toggleDrawer) {
        presenter.createNewDm(userIds, materialDialog, toggleDrawer);
    }

    @Override
    public void navigateToChannel(Channel selectedChannel, boolean togglingDrawer) {
        // Opens the channel first; the drawer toggles only when the caller asks for it.
        fragChannel.changeTheChannel(selectedChannel);
        if (togglingDrawer) fragNavigationDrawer.toggleDrawerState();
    }


    /*#############################################################################
    *##############################################################################
    * LISTENERS
    *##############################################################################
    * #############################################################################*/

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // Any account of type com.zalvatix keeps the user here; with none left, for example an
        // empty array after removal, the welcome screen opens and this one finishes.
        for (Account account : accounts) {
            if ("com.zalvatix".equals(account.type))
                return;
        }

        Intent i = new Intent(this, ActWelcome.class);
        startActivity(i);
        finish();
    }

    /**
     * Broadcast receiver that detects changes in the network (connection state change)
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change received while resumed asks the presenter to re-check the
            // network.
            if (presenter != null) {
                presenter.onNetworkStatusChanged();
            }
        }
    };

    @Override
    public void openEditChatRoomIntent(Channel selectedChatRoom) {
        // The result comes back to onActivityResult under CHAT_ROOM_EDIT_CODE with the edited room
        // serialized.
        Intent intent = new Intent(this, ActChatRoomPref.class);
        intent.setAction(ActChatRoomPref.ACTION_EDIT_CHAT);
        intent.putExtra(ActChatRoomPref.EXTRA_CHAT_ROOM, selectedChatRoom.serialize());
        intent.putExtra(ActChatRoomPref.EXTRA_ORGANIZATION,
                organizationUtils.getCurrentOrg().serialize());
        startActivityForResult(intent, CHAT_ROOM_EDIT_CODE);
    }

    /**
     * Open Channel Notifications Settings Activity
     * @param channel
     */
    @Override
    public void openChannelNotificationPreferences(Channel channel) {
        Intent intent = new Intent(this, ActChannelNotificationPreferences.class);
        // Started without a request code, so no result returns here.
        intent.setAction("open_channel_notification_preferences");
        intent.putExtra(ActChannelNotificationPreferences.EXTRA_CHANNEL, channel.serialize());
        intent.putExtra(ActChannelNotificationPreferences.EXTRA_ORGANIZATION,
                organizationUtils.getCurrentOrg().serialize());
        startActivity(intent);
    }

    @Override
    public void openCreateChatRoomIntent() {
        // Opens the room editor in create mode for the current organization; the created room
        // comes back under CHAT_ROOM_CREATE_CODE.
        Intent intent = new Intent(this, ActChatRoomPref.class);
        intent.setAction(ActChatRoomPref.ACTION_CREATE_CHAT);
        intent.putExtra(ActChatRoomPref.EXTRA_ORGANIZATION,
                organizationUtils.getCurrentOrg().serialize());
        startActivityForResult(intent, CHAT_ROOM_CREATE_CODE);
    }

    @Override
    public void setTitle(String title) {
        // Only stores the title; the toolbar shows it on the next restoreActionBar call.
        this.mTitle = title;

    }

    @Override
    public FragNavDrawer getFragNavigationDrawer() {
        return fragNavigationDrawer;
    }

    @Override
    public FragChannel getFragChannel() {
        return fragChannel;
    }

    @Override
    public void onOpenSettingsIntent() {
        // Keeps stopWebSocket from stopping the socket until the next onResume clears the flag.
        settingsActive = true;
    }

    /**
     * Starts the web socket
     */
    @Override
    public void startWebSocket() {
        // Check if websocket already running
        if (!((ChatApplication) getApplication()).isWebSocketConnected()) {
            // Reached only when the application reports no live socket, so repeated calls do not
            // start the service again. The URL joins the configured socket base and the current
            // organization id, e.g. base + "/organizations/7/socket" for organization 7, and
            // posting to the UI thread lets this run when called from any thread.
            Runnable UiRunnable = new Runnable() {
                @Override
                public void run() {
                    String wsUrl = com.zalvatix.chat.base.CommonConstants.socketUrl() + "/organizations/"
                            + organizationUtils.getCurrentOrgId()
                            + "/socket";
                    startService(new Intent(ActMain.this, ChatWebSocketClient.class)
                            .putExtra(ChatWebSocketClient.EXTRA_WS_URL, wsUrl)
                    );
                }
            };
            runOnUiThread(UiRunnable);
        }
    }

    /**
     * Stops the web socket
     */
    @Override
    public void stopWebSocket() {
        if (!settingsActive) { // don't stop while the settings are open
            Runnable UiRunnable = new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread like the start, so the stop can be requested from
                    // any thread.
                    stopService(new Intent(ActMain.this, ChatWebSocketClient.class));
                }
            };
            runOnUiThread(UiRunnable);
        }
    }

    @Override
    public void logout() {
        // Local data and push registration are cleared before the welcome screen starts in a fresh
        // task, so back cannot return to this screen.
        db.clear();
        deviceUtils.clearGCMInstances(false);
        Intent i = new Intent(this, ActWelcome.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void beautifyViews() {
        // Status bar coloring needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }
}
