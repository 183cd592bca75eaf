/*
 * Fragment that draws the navigation drawer: a ListView of channels backed by
 * NavigationDrawerAdapter, with an inflated header (avatar, organization switcher, user status)
 * and a footer (settings link). The host activity must implement NavigationDrawerCallbacks, which
 * onAttach enforces, and it must call setUp with its DrawerLayout before the open, close and
 * configuration methods are used. Channel loading goes through FragNavigationDrawerPresenter. When
 * a load finishes, finishedReloading stops the header spinner, reselects the previous channel and
 * asks unreadUtils to recompute unread channels. The status display is refreshed on each
 * StatusChangedEvent received while the fragment is registered on EventBus, from onStart to
 * onStop. Picking an organization clears the channel list, stores the new current organization and
 * asks the activity to clear its websocket connections.
 */
package com.zalvatix.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Chat;
import com.zalvatix.chat.model.event_bus.StatusChangedEvent;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.model.status.RlmStatus;
import com.zalvatix.chat.ui.activities.ActMain;
import com.zalvatix.chat.ui.activities.ActSettings;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.adapters.drawer.OrganizationsAdapter;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.AccountStatusDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.OpenChatDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.OpenDmDialog;
import com.zalvatix.chat.ui.presenters.FragNavigationDrawerPresenter;
import com.zalvatix.chat.ui.views.FragNavigationDrawerView;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.DropDownAnimation;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.ui.IndeterminateAnimator;
import com.zalvatix.chat.utils.ui.Toasty;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class FragNavigationDrawer extends FragBase implements NavigationDrawerAdapter.NavigationDrawerAdapterInterface, UnreadUtils.NavDrawerCallbacks, FragNavigationDrawerView {

    /**
     * Log tag used by onPause and toggleOrganizationSwitcher.
     */
    public static String TAG = "FragNavigationDrawer";

    /**
     * Channel list adapter, created once in onCreate and filled from a saved bundle on restore.
     * Its state is written back in onSaveInstanceState, and getAdapter also returns it.
     */
    public NavigationDrawerAdapter mAdapter;

    /**
     * Created in onCreate with this fragment as its view. populateStatusFromRealm, loadDrawer,
     * finishedReloading and the status dialog all depend on it, so it must exist before
     * onCreateView runs.
     */
    private FragNavigationDrawerPresenter presenter;

    /**
     * Filled by FragNavigationDrawer$$ViewBinder when ButterKnife.bind runs in onCreateView, and
     * null before that. Holds the header, the channel rows and the footer.
     */
    @Bind(R.id.lv_nav_drawer) ListView lvDrawer;

    // Toolbar drawer header
    private CircleProgressView cpvDrawerHeader;
    private LinearLayout llHeader;
    private RelativeLayout rlOrganizationsItem;
    /**
     * Organization list inside the header. toggleOrganizationSwitcher animates its height and sets
     * it VISIBLE before expanding and GONE after collapsing.
     */
    private ListView lvOrganizations;
    private SimpleDraweeView ivAvatar;
    private TextView tvOrganizationName;
    private ImageView ivDropdown;
    private View dividerHeader;

    // Footer
    private TextView tvSettings;
    private View dividerFooter;

    // Other
    private OrganizationsAdapter organizationsAdapter;
    /**
     * True while the organization list is expanded. Only toggleOrganizationSwitcher sets it, and
     * the organizations row click reads it to choose whether to collapse or expand.
     */
    private boolean switcherOpen = false;

    // Status elements
    private TextView tvStatusMessage;
    private TextView tvOnlineStatus;
    private View circleStatus;
    /**
     * Header row showing the online state and status message; clicking it opens the status dialog.
     */
    private ViewGroup statusView;

    // Views
    private ViewGroup footer;
    private ViewGroup header;

    /**
     * The host activity, stored in onCreate and used for resources, fonts and dialogs. It is null
     * until onCreate runs, which always happens before onCreateView.
     */
    private Context context;

    /**
     * Interface able to be implemented by the parent activity. This provides a method
     * that can be called in order to perform a specific action.
     */
    public interface NavigationDrawerCallbacks {

        /**
         * position is the adapter index, i.e. the ListView position minus the one header row (see
         * selectItem).
         */
        void onNavigationDrawerItemSelected(int position, Channel channel);

        /**
         * Invoked by switchOrganization after organizationUtils already holds the new
         * organization.
         */
        void clearWebsocketConnectionsToReconnect();

        void setStatus(RlmStatus status);

        void openCreateChatRoomIntent();

        /**
         * Receives OpenDmDialog's arguments unchanged through showNewDmDialog.
         */
        void createNewDm(ArrayList<Integer> existingDm, MaterialDialog dialog, boolean newDM);

        void onChatDialogItemClicked(Channel channel, boolean shouldToggle);

    }

	/**
	 * Set in onAttach and null after onDetach. selectItem and the divider click path check for
	 * null, while the dialog callbacks and switchOrganization call it directly and so must run
	 * while the fragment is attached.
	 */
	private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setUp runs. isDrawerOpen, selectItem and onCreateOptionsMenu tolerate null, but
     * openDrawer, closeDrawer and toggleDrawerState (when the drawer is reported closed) require
     * setUp to have run first.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    public void onStart() {
        super.onStart();

        // Registration lets EventBus deliver StatusChangedEvent to onEvent; it is paired with
        // unregister in onStop.
        EventBus.getDefault().register(this);
    }

	@Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The presenter must be set before onCreateView, because populateStatusFromRealm reads the
        // current status through it.
        presenter = new FragNavigationDrawerPresenter(getActivity());
        presenter.setView(this);

        // Listen for unread channel updates
        unreadUtils.setNavDrawerListener(this);

        context = getActivity();
        // Created here rather than in onCreateView so one adapter serves every view this fragment
        // instance inflates. restoreState reads back what saveState put into the bundle in
        // onSaveInstanceState.
        mAdapter = new NavigationDrawerAdapter(getActivity(), getActivity(), this);

        if (savedState != null) {
            mAdapter.restoreState(savedState);
        }

    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);

    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        final View rootView = inflater.inflate(R.layout.frag_navigation_drawer, container, false);
        // Binds lvDrawer, which must happen before beautifyViews and before the header and footer
        // are inflated against lvDrawer.
        ButterKnife.bind(this, rootView);

        beautifyViews();

        // Allows focusable child views inside rows to take focus.
        lvDrawer.setItemsCanFocus(true);

        // Inflated with lvDrawer as the parent for layout params but not attached. findHeaderViews
        // and beautifyHeaderViews both read the header field, so this must come first.
        header = (ViewGroup) inflater.inflate(R.layout.header_nav_drawer, lvDrawer, false);
        findHeaderViews();
        beautifyHeaderViews();

        footer = (ViewGroup) inflater.inflate(R.layout.footer_nav_drawer, lvDrawer, false);
        findFooterViews();
        beautifyFooterViews();

        // Header and footer are added as non-selectable and before setAdapter, which older
        // ListView versions require. The single header shifts every adapter index up by one
        // ListView position.
        lvDrawer.addHeaderView(header, null, false);
        lvDrawer.addFooterView(footer, null, false);
        lvDrawer.setAdapter(mAdapter);
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {

                // onItemClick already runs on the UI thread, so runOnUiThread executes the body
                // immediately.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // position - 1 turns the ListView position into the adapter index. For
                        // example, the first channel row at list position 1 is adapter item 0.
                        // Items whose id is "divider" open a dialog instead of being selected, and
                        // selectItem gets the raw position because it subtracts 1 itself.
                        if (!mAdapter.getItem(position - 1).getId().equals("divider")) {
                            selectItem(position);
                        } else {

                            boolean chat = false;
                            // The divider's isChat flag tells the chat section divider (open-chat
                            // dialog) apart from the direct-message divider (new-DM dialog).
                            if (mAdapter.getItem(position - 1) != null && mAdapter.getItem(position - 1).getIsChat()) {
                                chat = true;
                            }

                            // Both dialogs report back through mCallbacks, so nothing opens when
                            // the fragment is detached.
                            if (mCallbacks != null) {
                                if (chat) {
                                    onChatDividerSelected();
                                } else {
                                    onDirectMessageDividerSelected();
                                }
                            }
                        }
                    }
                });
            }
        });

        // The header spinner is started only on a fresh creation. finishedReloading later stops it
        // with ZoomOut.
        if (savedState == null) {
            IndeterminateAnimator.show(cpvDrawerHeader, Techniques.ZoomIn);
        }

        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActSettings.class);
                // Starts ActSettings with FLAG_ACTIVITY_NEW_TASK added to the intent.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditStatusDialog();
            }
        });

        // The avatar and status are filled right away from the stored account and the presenter,
        // without waiting for a drawer load.
        populateAccountVariables(accountUtils.getCurrentAccount());
        populateStatusFromRealm();

        // On restore, unread channels are recomputed only when the channel store already holds a
        // non-empty channel list for the current organization.
        if (savedState != null && organizationUtils != null && channelStore.getChannels() != null) {
            if (!channelStore.getChannels().getChannels().isEmpty()) {
                unreadUtils.determineUnreadChannels(organizationUtils.getCurrentOrgId());
            }
        }

        // On restore, the organization name and the switcher list are rebuilt from
        // organizationUtils.
        if (savedState != null && organizationUtils != null) {
            changeOrganizationName(organizationUtils.getCurrentOrg());
            populateOrganizationsList(organizationUtils.getSavedOrganizations());
        }

        return rootView;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        // Pending presenter and unread loads are cancelled whenever the fragment leaves the
        // foreground.
        presenter.cancelLoading();
        unreadUtils.cancelLoading();

        super.onPause();
    }

    @Override
    public void onStop() {
        // Matches the register in onStart, so onEvent is not delivered after stop.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    public boolean isDrawerOpen() {
        // Null-safe: returns false before setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Toggles the navigation drawer from open to closed.
     */
    public void toggleDrawerState() {
        // Reads the current state first, so repeated calls alternate between closing and opening.
        if(isDrawerOpen()) {
            closeDrawer();
        }
        else {
            openDrawer();
        }
    }

    /**
     * A null account leaves the avatar unchanged. Otherwise a Fresco controller loads the
     * extra-large avatar URL with animation autoplay enabled.
     */
    public void populateAccountVariables(Account flowAccount) {
        if(flowAccount != null) {

            Uri uri = Uri.parse(flowAccount.getAccount().getAvatarExtraLarge2xUrl());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            ivAvatar.setController(controller);
        }
    }

    /**
     * Sets up the navigation drawer interactions.
     *
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(DrawerLayout drawerLayout) {
        // Must run before openDrawer, closeDrawer or onConfigurationChanged, because it assigns
        // mDrawerLayout and mDrawerToggle.
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Needs a host with a support action bar; see getActionBar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.open, R.string.close) {

            // The isAdded check skips the menu refresh when the drawer callback fires after the
            // fragment is detached, where getActivity would give null.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                // Invalidating the menu reruns onCreateOptionsMenu, which adds menu_global only
                // while the drawer is open. After closing, the global actions are therefore
                // dropped.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                // Rebuilds the options menu, so onCreateOptionsMenu shows the global actions now
                // that the drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted so it runs after the DrawerLayout has laid out and restored its open
        // or closed state, keeping the toggle indicator in step with it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Without this listener the toggle never sees drawer events, so onDrawerOpened and
        // onDrawerClosed above would not run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Builds a fresh OrganizationsAdapter and wires the expand/collapse click on the organizations
     * row, the themed footer divider and the organization item clicks. It then loads organizations
     * and highlights the current one.
     */
    public void populateOrganizationsList(Organizations organizations) {
        organizationsAdapter = new OrganizationsAdapter(getActivity(), getActivity());
        rlOrganizationsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the adapter has no organizations yet, it shows a toast instead of opening an
                // empty switcher.
                if (organizationsAdapter.organizations.getOrganizations() == null) {
                    Toasty.show(context, "Loading please wait...", Toasty.LENGTH_MEDIUM);
                } else {
                    if (switcherOpen) {
                        toggleOrganizationSwitcher(false);
                    } else {
                        toggleOrganizationSwitcher(true);
                    }
                }

            }
        });
        lvOrganizations.setAdapter(organizationsAdapter);

        // Inflated against lvOrganizations for layout params only; it is attached later by
        // addFooterView.
        ViewGroup footer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.footer_divider, lvOrganizations, false);
        View divider = footer.findViewById(R.id.divider_footer);

        // Set the bottom divider for the list view
        if (ColorManager.darkTheme(getActivity())) {
            divider.setBackgroundColor(getActivity().getResources().getColor(R.color.divider_dark_theme));
        } else {
            divider.setBackgroundColor(getActivity().getResources().getColor(R.color.divider_light_theme));
        }

        lvOrganizations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An offline tap stops here, before the channel list is cleared.
                if (!networkUtil.isConnected()) {
                    networkUtil.toastNoConnection();
                    return;
                }

                // A null item, such as a footer position with no organization, does nothing.
                if (organizationsAdapter.getItem(position) != null) {

                    // Clears the channels and restarts the header spinner before switching. The
                    // spinner is the same one finishedReloading stops.
                    mAdapter.clear();

                    IndeterminateAnimator.show(cpvDrawerHeader, Techniques.ZoomIn);
                    switchOrganization(organizationsAdapter.getItem(position));

                    // Set the selected position
                    organizationsAdapter.setSelectedPosition(position);
                }

            }
        });

        lvOrganizations.addFooterView(footer);

        organizationsAdapter.addItems(organizations);
        // The current organization's id is mapped to its adapter position so that row starts
        // highlighted.
        organizationsAdapter.setSelectedPosition(organizationsAdapter.getPositionFromId(organizationUtils.getCurrentOrgId()));
    }

    public void addNewChatRoom(Chat newChat) {
        // Delegates to the presenter.
        presenter.addNewChatRoom(newChat);
    }

    public void updateExistingChatRoom(Chat chat) {
        // Delegates to the presenter.
        presenter.updateExistingChatRoom(chat);
    }

    /**
     * Runs in order: collapse the switcher, show the new name, reset the channel fragment's
     * autocomplete and list, store the new organization, then call the activity. Because
     * setCurrentOrg comes first, organizationUtils already reports the new organization when
     * clearWebsocketConnectionsToReconnect runs.
     */
    public void switchOrganization(Organization newOrganization) {

        toggleOrganizationSwitcher(false);
        changeOrganizationName(newOrganization);

        // Reaches the channel fragment through the static ActMain.instance, which must already
        // hold a created fragChannel.
        ActMain.instance.fragChannel.autoCompleteUtils.initialized = false;
        ActMain.instance.fragChannel.mAdapter.clearWithoutNotifying();

        // Set the new organization
        organizationUtils.setCurrentOrg(newOrganization);

        mCallbacks.clearWebsocketConnectionsToReconnect();

    }

    public void changeOrganizationName(Organization organization) {
        // The organization must be non-null.
        tvOrganizationName.setText(organization.getName());
    }

    private void toggleOrganizationSwitcher(boolean showSwitcher) {

        // The same 240 ms is used for the drop-down, the arrow rotation and the fade.
        int dur = 240;

        switcherOpen = showSwitcher;
        // The height is 48 dp per organization plus 17 dp, converted to pixels. For example, 3
        // organizations give 3*48+17 = 161 dp before dpToPx.
        int targetHeight = (organizationsAdapter.getCount() * 48) + 17;
        targetHeight = DisplayMetricsUtils.dpToPx(targetHeight);

        Log.i(TAG, "targetHeight: " + targetHeight + " orgCount: " + organizationsAdapter.getCount());

        DropDownAnimation dropDownAnimation =
                new DropDownAnimation(lvOrganizations, targetHeight, showSwitcher);

        dropDownAnimation.setDuration(dur);
        // Fill-after keeps the final height once the animation ends instead of snapping back.
        dropDownAnimation.setFillAfter(true);
        dropDownAnimation.setInterpolator(new DecelerateInterpolator());
        lvOrganizations.setAnimation(dropDownAnimation);

        dropDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Expanding: the list is made visible at the start so the growth can be seen.
                if (showSwitcher) {
                    lvOrganizations.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Collapsing: the list becomes GONE only after the animation, so it takes no
                // layout space when closed.
                if (!showSwitcher) {
                    lvOrganizations.setVisibility(View.GONE);
                }
            }
        });
        dropDownAnimation.start();

        // The arrow rotation and the list fade run alongside the height animation, all with the
        // same duration.
        if (showSwitcher) {
            YoYo.with(Techniques.RotateTo180).duration(dur).playOn(ivDropdown);
            YoYo.with(Techniques.FadeIn).duration(dur).playOn(lvOrganizations);
        } else {
            YoYo.with(Techniques.RotateTo0).duration(dur).playOn(ivDropdown);
            YoYo.with(Techniques.FadeOut).duration(dur).playOn(lvOrganizations);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement NavigationDrawerCallbacks fails here with a
            // ClassCastException that carries an explanatory message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the callback paths that check mCallbacks for null do nothing.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveState writes the adapter state into outState and returns the bundle handed to super.
        // onCreate passes that bundle to restoreState.
        super.onSaveInstanceState(mAdapter.saveState(outState));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requires setUp to have run, because mDrawerToggle is created there.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            // Added only while the drawer is open. The toggle callbacks trigger this rebuild
            // through supportInvalidateOptionsMenu.
            inflater.inflate(R.menu.menu_global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimen by name. getIdentifier returns 0 when it
        // is missing, so the method then returns 0 px.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The presenter keeps openInitial and selectedId, and they come back through finishedReloading
     * and presenter.getSelectedId.
     */
    public void loadDrawer(int orgId, boolean openInitial, String selectedId) {
        presenter.loadDrawer(orgId, openInitial, selectedId);
    }

    public boolean shouldLoadDrawer() {
        // True when the channel store has no channels, or when either the DM list or the chat list
        // is null or empty. For example, 5 chats and 0 DMs still triggers a load.
        return channelStore.getChannels() == null || channelStore.getChannels().getDirectMessages() == null || channelStore.getChannels().getChats() == null
            || channelStore.getChannels().getDirectMessages().isEmpty() || channelStore.getChannels().getChats().isEmpty();
    }

    @Override
    public void finishedReloading(boolean openInitial) {

        // Stops the spinner started in onCreateView or on an organization switch.
        IndeterminateAnimator.stop(cpvDrawerHeader, Techniques.ZoomOut);

        if (presenter.getSelectedId() != null) {

            // Reselect previously selected channel if necessary
            for (int i = 0; i < channelStore.getChannels().getDividedChannels().size(); i++) {
                if (channelStore.getChannels().getDividedChannels().get(i).getId().equals(presenter.getSelectedId())) {
                    mAdapter.setSelectedPosition(i);
                }
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (openInitial) {
            // Goes through the static ActMain.instance, so the main activity must be alive.
            ActMain.instance.openInitialChannel();
        }
        
        // Check if there are unread channels
        unreadUtils.determineUnreadChannels(presenter.getOrgId());
    }

    /**
     * Takes a ListView position that counts the header. For example, position 3 selects adapter
     * item 2, closes the drawer if one is set and reports index 2 with its channel to the
     * activity.
     */
    private void selectItem(int position) {
        if (lvDrawer != null) {
            mAdapter.setSelectedPosition(position - 1);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position -1, mAdapter.getItem(position - 1));
        }
    }

    /**
     * EventBus calls this for each StatusChangedEvent while the fragment is registered (onStart to
     * onStop), and the status display is re-read.
     */
    public void onEvent(StatusChangedEvent event){
        populateStatusFromRealm();
    }

    private void populateStatusFromRealm() {
        RlmStatus currentStatus = presenter.getCurrentUserStatus();

        // No stored status is shown as Away with the "set status" hint.
        if (currentStatus == null) {
            setStatusOnline(false);
            setUserStatusMessage(null);
        } else {
            // The status string is passed to isAvailable to choose between the Available and Away
            // display.
            setStatusOnline(currentStatus.isAvailable(currentStatus.getStatus()));
            setUserStatusMessage(currentStatus.getStatusMessage());
        }
    }

    private void setUserStatusMessage(String message) {

        // A null or empty message shows the hint; any other text is shown as is.
        if (message == null) {
            tvStatusMessage.setText(context.getResources().getString(R.string.hint_set_status));
        } else if (message.isEmpty()) {
            tvStatusMessage.setText(R.string.hint_set_status);
        } else {
            tvStatusMessage.setText(message);
        }

    }

    private void setStatusOnline(boolean online) {

        // Available gets the green circle; any other state gets orange with "away".
        if (online) {
            circleStatus.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
            tvOnlineStatus.setText(context.getResources().getString(R.string.available));
        } else {
            circleStatus.setBackground(context.getResources().getDrawable(R.drawable.circle_orange));
            tvOnlineStatus.setText(context.getResources().getString(R.string.away));
        }

    }

    /**
     * Opens the Open channel dialog
     */
    public void showOpenChatDialog() {
        // Requires connectivity, otherwise networkUtil's no-connection toast is shown. The
        // dialog's two actions are forwarded to mCallbacks.
        if (networkUtil.isConnected()) {
            new OpenChatDialog(getActivity(), new OpenChatDialog.OpenChatInterface() {
                @Override
                public void openCreateChatRoomIntent() {
                    mCallbacks.openCreateChatRoomIntent();
                }

                @Override
                public void onChatDialogItemClicked(Channel channel, boolean shouldToggle) {
                    mCallbacks.onChatDialogItemClicked(channel, shouldToggle);
                }

            }).displayDialog();
        } else {
            networkUtil.toastNoConnection();
        }
    }

    /**
     * Opens the dialog to create a new DM
     */
    public void showNewDmDialog() {
        // Same connectivity rule. The dialog's createNewDm result goes straight to the activity.
        if (networkUtil.isConnected()) {
            new OpenDmDialog(context, new OpenDmDialog.OpenDmInterface() {
                @Override
                public void createNewDm(ArrayList<Integer> existingDm, MaterialDialog dialog, boolean newDM) {
                    mCallbacks.createNewDm(existingDm, dialog, newDM);
                }

            }).displayDialog();
        } else {
            networkUtil.toastNoConnection();
        }
    }

    /**
     * Opens the set status dialog
     */
    private void showEditStatusDialog() {
        // The dialog opens prefilled with the presenter's current status, and the chosen status is
        // handed to the activity through setStatus.
        if (networkUtil.isConnected()) {
            new AccountStatusDialog(context, new AccountStatusDialog.AccountStatusInterface() {
                @Override
                public void setStatus(RlmStatus status) {
                    mCallbacks.setStatus(status);
                }

            }).displayDialog(presenter.getCurrentUserStatus());
        } else {
            networkUtil.toastNoConnection();
        }
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        // Hides the title while the global menu is shown.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private ActionBar getActionBar() {
        // The host must be an AppCompatActivity. setUp and showGlobalContextActionBar use the
        // result without a null check, so a support action bar must be installed.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void onChatDividerSelected() {
        // Checks connectivity here and again in showOpenChatDialog. Offline, this path shows the
        // error_no_internet toast instead of networkUtil's.
        if (networkUtil.isConnected()) {
            showOpenChatDialog();
        } else {
            Toasty.show(getActivity(), R.string.error_no_internet, Toasty.LENGTH_LONG);
        }
    }

    public void onDirectMessageDividerSelected() {
        // Mirrors onChatDividerSelected for the direct-message divider.
        if (networkUtil.isConnected()) {
            showNewDmDialog();
        } else {
            Toasty.show(getActivity(), R.string.error_no_internet, Toasty.LENGTH_LONG);
        }
    }
    
    /**
     * The header field must already be inflated. Every lookup uses ids from header_nav_drawer.
     */
    private void findHeaderViews() {
        cpvDrawerHeader = ButterKnife.findById(header, R.id.cpv_drawer_header);
        llHeader = ButterKnife.findById(header, R.id.rl_drawer_header);
        rlOrganizationsItem = ButterKnife.findById(header, R.id.rl_organizations_item);
        lvOrganizations = ButterKnife.findById(header, R.id.lv_organizations);
        ivAvatar = ButterKnife.findById(header, R.id.iv_drawer_header);
        tvOrganizationName = ButterKnife.findById(header, R.id.tv_organization_name);
        ivDropdown = ButterKnife.findById(header, R.id.iv_dropdown);

        statusView = ButterKnife.findById(header, R.id.item_status);
        tvStatusMessage = ButterKnife.findById(header, R.id.tv_status);
        tvOnlineStatus = ButterKnife.findById(header, R.id.tv_online_status);
        circleStatus = ButterKnife.findById(header, R.id.status_circle);
        
        dividerHeader = ButterKnife.findById(header, R.id.divider);
    }

    /**
     * Pads for the status bar on Lollipop and later. The header background, organization name
     * color and divider color are chosen by the dark-theme setting.
     */
    private void beautifyHeaderViews() {
        // Leave room for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llHeader.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        // Set the header and divider colors
        if (ColorManager.darkTheme(getActivity())) {
            llHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.primary_dark));
            tvOrganizationName.setTextColor(getActivity().getResources().getColor(R.color.title_dark_theme));
            dividerHeader.setBackgroundColor(context.getResources().getColor(R.color.divider_dark_theme));
        } else {
            llHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.primary));
            tvOrganizationName.setTextColor(getActivity().getResources().getColor(R.color.title_light_theme));
            dividerHeader.setBackgroundColor(context.getResources().getColor(R.color.divider_light_theme));
        }

        // The organization name and both status texts use the medium typeface.
        tvOrganizationName.setTypeface(FontFactory.getMedium(context));
        tvOnlineStatus.setTypeface(FontFactory.getMedium(context));
        tvStatusMessage.setTypeface(FontFactory.getMedium(context));
    }

    private void findFooterViews() {
        // Footer lookups need footer to be inflated first.
        tvSettings = ButterKnife.findById(footer, R.id.tv_settings);
        dividerFooter = ButterKnife.findById(footer, R.id.divider);
    }

    private void beautifyFooterViews() {
        // The settings label and the footer divider follow the same dark and light color pairs as
        // the header.
        tvSettings.setTypeface(FontFactory.getMedium(context));

        if (ColorManager.darkTheme(context)) {
            dividerFooter.setBackgroundColor(context.getResources().getColor(R.color.divider_dark_theme));
            tvSettings.setTextColor(context.getResources().getColor(R.color.title_dark_theme));
        } else {
            dividerFooter.setBackgroundColor(context.getResources().getColor(R.color.divider_light_theme));
            tvSettings.setTextColor(context.getResources().getColor(R.color.title_light_theme));
        }
    }

    private void beautifyViews() {
        // Sets the list background by theme; lvDrawer must already be bound.
        if (ColorManager.darkTheme(getActivity())) {
            lvDrawer.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
        } else {
            lvDrawer.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }
    }

    /**
     * These FragNavigationDrawerView methods forward straight to mAdapter.
     */
    @Override
    public NavigationDrawerAdapter getAdapter() {
        return this.mAdapter;
    }

    @Override
    public void addSpecificItemSet(ArrayList<Channel> channels, boolean isChat) {
        this.mAdapter.addSpecificItemSet(channels, isChat);
    }

    @Override
    public void setSelectedPosition(int position) {
        this.mAdapter.setSelectedPosition(position);
    }

    @Override
    public int getPositionFromId(String id) {
        return this.mAdapter.getPositionFromId(id);
    }

    @Override
    public Channel getSelectedChannel() {
        return this.mAdapter.getSelectedChannel();
    }

    @Override
    public void notifyDatasetChanged() {
        // Forwards the view interface's notifyDatasetChanged to the adapter's
        // notifyDataSetChanged.
        this.mAdapter.notifyDataSetChanged();
    }
    
}
