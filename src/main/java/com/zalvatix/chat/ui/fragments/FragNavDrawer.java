/*
 * Shows the navigation drawer. Its parts are a header with the user's avatar, availability and
 * status message, an expandable organization switcher, the channel list backed by
 * NavigationDrawerAdapter, and a focus-mode switch. onAttach requires the host activity to
 * implement NavigationDrawerCallbacks. The host must call setUp with its DrawerLayout before the
 * open and close methods are used, and it receives channel selections, settings and organization
 * switches, and new chat or DM requests. Loading, unread badges, mutes and focus-mode state go
 * through NavDrawerPresenter, which reports back through the FragNavigationDrawerView methods such
 * as finishedReloading and setFocusMode. Status-change events arrive over the default EventBus
 * only between onStart and onStop.
 */
package com.zalvatix.chat.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.ChatResponse;
import com.zalvatix.chat.model.event_bus.StatusChangedEvent;
import com.zalvatix.chat.model.event_bus.channel.NotificationPrefsEvent;
import com.zalvatix.chat.model.event_bus.mute.MuteStatusChangedEvent;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.model.organization.Organizations;
import com.zalvatix.chat.ui.activities.ActPreferences;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.adapters.drawer.OrganizationsAdapter;
import com.zalvatix.chat.ui.dialogs.focus_mode.FocusModeDurationSelectionDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.AccountStatusDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.OpenChatDialog;
import com.zalvatix.chat.ui.dialogs.navigation_drawer.OpenDmDialog;
import com.zalvatix.chat.ui.presenters.NavDrawerPresenter;
import com.zalvatix.chat.ui.views.FragNavigationDrawerView;
import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.mute.DurationTextUtil;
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
import java.util.Calendar;
import java.util.List;

/**
 * One instance serves as the adapter's callback, UnreadUtils' drawer listener, the presenter's
 * view, the focus switch listener and the focus-duration dialog listener, so all of them call back
 * into the same fragment state.
 */
public class FragNavDrawer extends FragBase implements NavigationDrawerAdapter.NavigationDrawerAdapterInterface, UnreadUtils.NavDrawerCallbacks, FragNavigationDrawerView, CompoundButton.OnCheckedChangeListener, FocusModeDurationSelectionDialog.FocusModeDurationSelectionListener {

    public static String TAG = "FragNavigationDrawer";
    private static final String EMPTY_STRING = "";
    private static final String FOCUS_MODE = "FOCUS_MODE";
    private static final String FOCUS_MODE_ENDS_AT = "FOCUS_MODE_ENDS_AT";
    public @Bind(R.id.tv_settings) TextView tvSettings;
    public @Bind(R.id.tv_tasks) TextView tvTasks;
    public @Bind(R.id.drawer_focus_mode_title_textview) TextView textViewFocusModeTitle;
    private Context context;

    private NavigationDrawerCallbacks mCallbacks;
    public NavigationDrawerAdapter mAdapter;
    private RelativeLayout rlOrganizationsItem;
    private ListView lvOrganizations;
    private TextView tvOrganizationName;
    private ImageView ivDropdown;
    private NavDrawerPresenter presenter;
    /**
     * True while the organization list is expanded. It is set at the start of
     * toggleOrganizationSwitcher, and the header click reads it to decide whether to collapse or
     * expand.
     */
    private boolean switcherOpen = false;
    private DrawerLayout mDrawerLayout;
    /**
     * Channel-list clicks are posted through this main-looper handler, so selection runs in a
     * later main-thread turn rather than inside the click dispatch itself.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private OrganizationsAdapter organizationsAdapter;
    private ViewGroup header;
    private View dividerHeader;

    // the lower this number the easier it is to activate easter egg
    private final int easterEggClickAmt = 10;

    /**
     * clickAttempts and prevClickTime carry the footer tap sequence between calls to
     * onFooterIconClick.
     */
    private int clickAttempts = 0;
    private Long prevClickTime = 0L;


    @Bind(R.id.ll_drawer) LinearLayout llDrawer;
    @Bind(R.id.lv_nav_drawer) ListView lvDrawer;
    @Bind(R.id.iv_drawer_header) SimpleDraweeView ivAvatar;
    @Bind(R.id.cpv_drawer_header) CircleProgressView cpvDrawerHeader;
    @Bind(R.id.status_circle) View circleStatus;
    @Bind(R.id.tv_online_status) TextView tvOnlineStatus;
    @Bind(R.id.tv_status) TextView tvStatusMessage;
    @Bind(R.id.ll_drawer_header) LinearLayout llHeader;
    @Bind(R.id.drawer_focus_mode_switch) SwitchCompat switchFocusMode;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The activity captured here is used as the Context by the theming, status and dialog
        // code, which all run after onCreate.
        context = getActivity();
        presenter = new NavDrawerPresenter(getActivity());
        presenter.setView(this);
        // Makes UnreadUtils report unread changes to this fragment through the NavDrawerCallbacks
        // methods.
        unreadUtils.setNavDrawerListener(this);
        mAdapter = new NavigationDrawerAdapter(getActivity(), getActivity(), this);
        // Restores what onSaveInstanceState had the adapter write into the bundle.
        if (savedState != null) {
            mAdapter.restoreState(savedState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.frag_nav_drawer, container, false);
        // Binding must come before beautifyViews, which reads the bound fields.
        ButterKnife.bind(this, rootView);
        beautifyViews();
        lvDrawer.setItemsCanFocus(true);

        // The header is inflated with lvDrawer only to get list layout params and is added at 230
        // as a non-selectable header. Because it takes list position 0, list positions are one
        // more than adapter positions, hence every position - 1 below.
        header = (ViewGroup)inflater.inflate(R.layout.nav_drawer_org_header, lvDrawer, false);

        // findHeaderViews must precede beautifyHeaderViews, which colors tvOrganizationName and
        // dividerHeader.
        findHeaderViews();
        beautifyHeaderViews();
        lvDrawer.addHeaderView(header, null, false);

        lvDrawer.setAdapter(mAdapter);

        lvDrawer.setOnItemClickListener((parent, view, position, id) -> uiThreadHandler.post(() -> {
            // For example, tapping the first channel row gives list position 1, which is adapter
            // item 0 and is selected. Divider rows select nothing and open a dialog instead.
            if (!mAdapter.getItem(position - 1).getId().equals(Channel.TYPE_DIVIDER)){
                selectItem(position);
            } else {
                // check what divider was clicked
                boolean chatDivider = false;
                // The item's isChat flag picks the dialog: a chat divider opens the open-chat
                // dialog, and any other divider opens the new-DM dialog. Nothing opens while no
                // host is attached.
                if (mAdapter.getItem((position - 1)) != null) {
                    if (mAdapter.getItem((position - 1)).getIsChat()) {
                        chatDivider = true;
                    } else {
                        chatDivider = false;
                    }
                }

                if (mCallbacks != null) {
                    if (chatDivider) {
                        onChatDividerSelected();
                    } else {
                        onDirectMessageDividerSelected();
                    }
                }
            }
        }));

        // Returning true consumes every touch that reaches the drawer's root layout, so those
        // touches go no further.
        llDrawer.setOnTouchListener((v, event) -> true);

        // The loading spinner shows only on a fresh creation. finishedReloading stops it. On
        // restore, the lines below rebuild unread state and the organization header from stored
        // data instead.
        if (savedState == null) {
            IndeterminateAnimator.show(cpvDrawerHeader, Techniques.ZoomIn);
        }
        populateAccountVariables(accountUtils.getCurrentAccount());
        populateStatusFromDb();

        if (savedState != null) {
            // Unread state is recalculated only when the channel store already holds a non-empty
            // channel list.
            if (organizationUtils != null && channelStore.getChannels() != null && !channelStore.getChannels().getChannels().isEmpty()) {
                unreadUtils.determineUnreadChannels(organizationUtils.getCurrentOrgId());
            }
        }
        if (savedState != null) {
            if (organizationUtils != null) {
                changeOrganizationName(organizationUtils.getCurrentOrg());
                populateOrganizationsList(organizationUtils.getSavedOrganizations());
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Cancels presenter and unread loading on pause.
        presenter.cancelLoading();
        unreadUtils.cancelLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop form a pair, so the onEvent handlers
        // run only while the fragment is started.
        EventBus.getDefault().register(this);
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus-mode state is requested on every resume and every drawer open; the presenter
        // answers through setFocusMode.
        presenter.getFocusModeState();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Requires setUp to have supplied mDrawerLayout.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Returns false before setUp has been called.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public void toggleDrawerState() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @OnClick(R.id.item_status)
    public void onStatusClicked() {
        showEditStatusDialog();
    }

    @OnClick({R.id.ll_avatar, R.id.tv_settings})
    public void openSettingsClicked() {
        // The drawer is toggled before the preferences screen starts. The intent carries the
        // current organization's id, and the host is notified before startActivity.
        toggleDrawerState();
        Intent i = new Intent(getActivity(), ActPreferences.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(ActPreferences.EXTRA_ORG_ID, organizationUtils.getCurrentOrg().getId());
        mCallbacks.onOpenSettingsIntent();
        startActivity(i);
    }

    @OnClick(R.id.tv_tasks)
    public void openTasks() {
        toggleDrawerState();
        // Launches the separate tasks app if its package has a launch intent. Otherwise it falls
        // back to a view intent for its store page. NEW_TASK is added in both cases.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.zalvatix.tasks");
        if(intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zalvatix.tasks"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.iv_footer)
    public void onFooterIconClick(){
        // A tap within 1000 ms of the previous one raises clickAttempts, and a longer gap makes
        // this tap the new first one with the count at 0. For example, the first tap only starts
        // the sequence, and ten more taps, each under a second apart, bring the count to
        // easterEggClickAmt (10) and open the link. Later quick taps push the count past 10 and do
        // not reopen it until a gap resets the count.
        Long thisTime = Calendar.getInstance().getTimeInMillis();
        Log.d(TAG, "onFooterIconClick prevTime: " + prevClickTime + " thisTime: " + thisTime);

        // A tap stamped at the same millisecond as, or earlier than, the previous one changes
        // nothing.
        if (prevClickTime < thisTime) {
            if (thisTime - prevClickTime <= (1000)) {
                prevClickTime = thisTime;
                clickAttempts++;

                if (clickAttempts == easterEggClickAmt) {
                    // Open link in browser
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_easter_egg)));
                    startActivity(browserIntent);
                }
            } else {
                // set up the first click
                prevClickTime = thisTime;
                clickAttempts = 0;
            }
        }
    }

    public void populateAccountVariables(Account flowAccount) {
        // ivAvatar is null after unbind, so a call made once the view is destroyed does nothing.
        if (flowAccount != null && ivAvatar != null) {
            Uri uri = Uri.parse(flowAccount.getAccount().getAvatarExtraLarge2xUrl());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            ivAvatar.setController(controller);
        }
    }


    /**
     * Stores the host's DrawerLayout. It gives the drawer a 16 dp elevation on Lollipop and later,
     * and a shadow drawable on older versions. Each time the drawer opens, it refreshes focus-mode
     * state and posts a mute NotificationPrefsEvent on the default bus.
     */
    public void setUp(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawerLayout.setDrawerElevation(DisplayMetricsUtils.dpToPx(16));
        } else {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        }

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(final View drawerView, final float slideOffset) {
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                presenter.getFocusModeState();
                EventBus.getDefault().post(new NotificationPrefsEvent(NotificationPrefsEvent.muteEvent));
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

    }

    /**
     * Builds a new OrganizationsAdapter on each call and wires the header's switcher. It uses
     * header views found in onCreateView, so it must run after them, and it does nothing while the
     * fragment has no activity.
     */
    public void populateOrganizationsList(Organizations organizations){
        if (getActivity() != null){
            organizationsAdapter = new OrganizationsAdapter(getActivity());
            rlOrganizationsItem.setOnClickListener(v -> {
                // While the adapter has no organizations yet, a header tap only shows a loading
                // toast. Otherwise it flips the switcher between open and closed.
                if (organizationsAdapter.organizations.getOrganizations() == null){
                    Toasty.show(context, "Loading please wait...", Toasty.LENGTH_MEDIUM);
                } else {
                    if (switcherOpen){
                        toggleOrganizationSwitcher(false);
                    } else {
                        toggleOrganizationSwitcher(true);
                    }
                }
            });

            lvOrganizations.setAdapter(organizationsAdapter);

            // The footer is inflated with lvOrganizations as the parent for layout params. Its
            // divider gets the dark- or light-theme color before it is added at 465.
            ViewGroup footer = (ViewGroup)(getActivity()).getLayoutInflater().inflate(R.layout.padded_divider, lvOrganizations, false);
            View divider = footer.findViewById(R.id.divider_footer);
            if (ColorManager.darkTheme(context)) {
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_dark_theme));
            } else {
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_light_theme));
            }

            // When offline, a tapped organization only produces the no-connection toast. When
            // online, the channel list is cleared and the spinner shown, and finishedReloading
            // stops the spinner after the new organization loads.
            lvOrganizations.setOnItemClickListener((parent, view, position, id) -> {
                if (!networkUtil.isConnected()){
                    networkUtil.toastNoConnection();
                } else {
                    if (organizationsAdapter.getItem(position) != null){
                        mAdapter.clear();
                        IndeterminateAnimator.show(cpvDrawerHeader, Techniques.ZoomIn);
                        switchOrganization(organizationsAdapter.getItem(position));
                        organizationsAdapter.setSelectedPosition(position);
                    }
                }
            });

            lvOrganizations.addFooterView(footer);
            organizationsAdapter.addItems(organizations);
            // Highlights the row whose id matches the current organization.
            organizationsAdapter.setSelectedPosition(organizationsAdapter.getPositionFromId(organizationUtils.getCurrentOrgId()));
        }
    }

    public void addNewChatRoom(ChatResponse chat){
        presenter.addNewChatRoom(chat);
    }


    public void updateExistingChatRoom(ChatResponse chat){
        presenter.updateExistingChatRoom(chat);
    }

    /**
     * Collapses the switcher and updates the header name before the host performs the actual
     * switch.
     */
    private void switchOrganization(Organization newOrganization){
        toggleOrganizationSwitcher(false);
        changeOrganizationName(newOrganization);
        mCallbacks.switchOrganization(newOrganization);
    }

    public void changeOrganizationName(Organization organization){
        if (tvOrganizationName != null){
            tvOrganizationName.setText(organization.getName());
        }
    }


    /**
     * Expands or collapses the organization list over 240 ms. The target height is count × 48 dp +
     * 17 dp; for example, 3 organizations give 161 dp, which is converted to pixels. The list is
     * made VISIBLE when an expansion starts and GONE when a collapse ends, and setFillAfter keeps
     * the last frame. The arrow turns to 180° or back to 0° while the list fades to match.
     */
    private void toggleOrganizationSwitcher(boolean showSwitcher){
        switcherOpen = showSwitcher;

        int dur = 240;
        int targetHeight = organizationsAdapter.getCount()*48 + 17;
        targetHeight = DisplayMetricsUtils.dpToPx(targetHeight);
        Log.i(TAG, "targetHeight: "+targetHeight+" orgCount: "+organizationsAdapter.getCount());
        DropDownAnimation dropDownAnimation = new DropDownAnimation(lvOrganizations, targetHeight, showSwitcher);
        dropDownAnimation.setDuration(dur);
        dropDownAnimation.setFillAfter(true);
        dropDownAnimation.setInterpolator(new DecelerateInterpolator());
        lvOrganizations.setAnimation(dropDownAnimation);

        dropDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (showSwitcher){
                    lvOrganizations.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!showSwitcher){
                    lvOrganizations.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dropDownAnimation.start();
        if (showSwitcher){
            YoYo.with(Techniques.RotateTo180).duration(dur).playOn(ivDropdown);
            YoYo.with(Techniques.FadeIn).duration(dur).playOn(lvOrganizations);
        } else {
            YoYo.with(Techniques.RotateTo0).duration(dur).playOn(ivDropdown);
            YoYo.with(Techniques.FadeOut).duration(dur).playOn(lvOrganizations);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement NavigationDrawerCallbacks fails here with a
            // ClassCastException whose message states the requirement.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paths that check mCallbacks for null skip forwarding once the fragment is detached.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState before the superclass saves, and onCreate
        // restores it.
        super.onSaveInstanceState(mAdapter.saveState(outState));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void loadDrawer(int orgId, boolean openInitial, String selectedId) {
        presenter.loadDrawer(orgId, openInitial, selectedId);
    }

    /**
     * True when the store has no channel list, or when either the direct-message list or the chat
     * list is missing or empty.
     */
    public boolean shouldLoadDrawer() {
        return channelStore.getChannels() == null || channelStore.getChannels().getDirectMessages() == null || channelStore.getChannels().getChats() == null
                || channelStore.getChannels().getDirectMessages().isEmpty() || channelStore.getChannels().getChats().isEmpty();
    }

    @Override
    public void finishedReloading(boolean openInitial) {
        if (cpvDrawerHeader != null) {
            IndeterminateAnimator.stop(cpvDrawerHeader, Techniques.ZoomOut);
            if (presenter.getSelectedId() != null) {
                for (int i = 0; i < channelStore.getChannels().getDividedChannels().size(); i++) {
                    if (channelStore.getChannels().getDividedChannels().get(i).getId().equals(presenter.getSelectedId())) {
                        mAdapter.setSelectedPosition(i);
                    }
                }
            } else{
                mAdapter.notifyDataSetChanged();
            }
            if (openInitial && mCallbacks != null) {
                mCallbacks.openInitialChannel();
            }
            unreadUtils.determineUnreadChannels(presenter.getOrgId());
        }
    }

    /**
     * Turns a list position into an adapter position by subtracting the header row, then
     * highlights that row, closes the drawer and reports the channel to the host.
     */
    private void selectItem(int position) {
        if (lvDrawer != null) {
            mAdapter.setSelectedPosition((position - 1));
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected((position - 1), mAdapter.getItem(position - 1));
        }
    }

    /**
     * Contract the host activity must implement. The fragment forwards navigation, settings,
     * status, organization and new-chat actions through it.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position, Channel channel);
        void openCreateChatRoomIntent();
        Toolbar getToolbar();
        void onOpenSettingsIntent();
        void openInitialChannel();
        void navigateToChannel(Channel channel, boolean toggleDrawer);
        void setStatus(Status status);
        void switchOrganization(Organization organization);
        void createNewDm(ArrayList<Integer> subscribers, MaterialDialog dialog, boolean toggleDrawer);
    }

    /**
     * Re-reads the stored status whenever a StatusChangedEvent is posted.
     */
    public void onEvent(StatusChangedEvent event) {
        populateStatusFromDb();
    }

    public void onEvent(MuteStatusChangedEvent event) {
        System.out.println(TAG + " MUTE STATUS CHANGED " + event.getMuteStatus());
    }

    /**
     * When no status is stored, the header shows away with the set-status hint.
     */
    private void populateStatusFromDb() {
        Status currentStatus = presenter.getCurrentUserStatus();
        if (currentStatus == null) {
            setStatusOnline(false);
            setUserStatusMessage(null);
        } else {
            setStatusOnline(currentStatus.isAvailable(currentStatus.getStatus()));
            setUserStatusMessage(currentStatus.getStatusMessage());
        }
    }

    private void setUserStatusMessage(String message) {
        // A null message and an empty message both show the set-status hint.
        if (message == null) {
            tvStatusMessage.setText(context.getResources()
                    .getString(R.string.hint_set_status));
        } else if (message.isEmpty()) {
            tvStatusMessage.setText(R.string.hint_set_status);
        } else {
            tvStatusMessage.setText(message);
        }
    }

    /**
     * Available shows a green circle; otherwise an orange circle with the away label.
     */
    private void setStatusOnline(boolean online) {
        if (online) {
            circleStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));
            tvOnlineStatus.setText(context.getResources().getString(R.string.available));
        } else {
            circleStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_orange));
            tvOnlineStatus.setText(context.getResources().getString(R.string.away));
        }
    }

    /**
     * Offline shows the no-connection toast. Online opens the dialog, whose create and item-click
     * callbacks are forwarded to the host.
     */
    public void showOpenChatDialog(){

        if (networkUtil.isConnected()){
            OpenChatDialog openChatDialog = new OpenChatDialog(getActivity(),
                    new OpenChatDialog.OpenChatInterface() {
                        @Override
                        public void openCreateChatRoomIntent() {
                            mCallbacks.openCreateChatRoomIntent();
                        }

                        @Override
                        public void onChatDialogItemClicked(Channel channel, boolean toggleDrawer) {
                            mCallbacks.navigateToChannel(channel, toggleDrawer);
                        }
                    });
            openChatDialog.displayDialog();
        } else {
            networkUtil.toastNoConnection();
        }
    }

    public void showNewDmDialog(){

        if (networkUtil.isConnected()){
            OpenDmDialog openDmDialog = new OpenDmDialog(context,
                    (subscribers, dialog, toggleDrawer) -> mCallbacks.createNewDm(subscribers, dialog, toggleDrawer));
            openDmDialog.displayDialog();
        } else {
            networkUtil.toastNoConnection();
        }
    }

    private void showEditStatusDialog(){
        if (networkUtil.isConnected()){
            AccountStatusDialog accountStatusDialog = new AccountStatusDialog(context,
                    status -> mCallbacks.setStatus(status));
            accountStatusDialog.displayDialog(presenter.getCurrentUserStatus());
        } else {
            networkUtil.toastNoConnection();
        }
    }

    /**
     * The chat and DM divider handlers check connectivity themselves and show a long no-internet
     * toast. The dialogs they open check again.
     */
    private void onChatDividerSelected(){
        if (networkUtil.isConnected()){
            showOpenChatDialog();
        } else {
            Toasty.show(getActivity(), R.string.error_no_internet, Toasty.LENGTH_LONG);
        }
    }

    public void onDirectMessageDividerSelected(){
        if (networkUtil.isConnected()){
            showNewDmDialog();
        } else {
            Toasty.show(getActivity(), R.string.error_no_internet, Toasty.LENGTH_LONG);
        }
    }


    /**
     * The org header is inflated separately from the bound layout, so its views are looked up by
     * id inside header rather than bound.
     */
    private void findHeaderViews(){
        rlOrganizationsItem = ButterKnife.findById(header, R.id.rl_organizations_item);
        lvOrganizations = ButterKnife.findById(header, R.id.lv_organizations);
        tvOrganizationName = ButterKnife.findById(header, R.id.tv_organization_name);
        ivDropdown = ButterKnife.findById(header, R.id.iv_dropdown);
        dividerHeader = ButterKnife.findById(header, R.id.divider);
    }

    /**
     * Starts from light-theme colors and replaces all three with dark-theme ones when the dark
     * theme is on.
     */
    private void beautifyHeaderViews(){
        int headerColor = ContextCompat.getColor(context, R.color.primary);
        int titleHeaderColor = ContextCompat.getColor(context, R.color.title_light_theme);
        int dividerColor = ContextCompat.getColor(context, R.color.divider_light_theme);

        if (ColorManager.darkTheme(getActivity())){
            headerColor = ContextCompat.getColor(context, R.color.primary_dark);
            titleHeaderColor = ContextCompat.getColor(context, R.color.title_dark_theme);
            dividerColor = ContextCompat.getColor(context, R.color.divider_dark_theme);
        }

        tvOrganizationName.setTypeface(FontFactory.getMedium(context));
        tvOnlineStatus.setTypeface(FontFactory.getMedium(context));
        tvStatusMessage.setTypeface(FontFactory.getMedium(context));

        llHeader.setBackgroundColor(headerColor);
        tvOrganizationName.setTextColor(titleHeaderColor);
        dividerHeader.setBackgroundColor(dividerColor);
    }

    /**
     * Applies the same light-then-dark color choice to the drawer background and the settings and
     * tasks labels.
     */
    private void beautifyViews(){
        int bgColor = ContextCompat.getColor(context, R.color.light_bg_color);
        int titleColor = ContextCompat.getColor(context, R.color.title_light_theme);

        if (ColorManager.darkTheme(context)){
            bgColor = ContextCompat.getColor(context, R.color.dark_bg_color);
            titleColor = ContextCompat.getColor(context, R.color.title_dark_theme);

        }

        tvSettings.setTypeface(FontFactory.getMedium(getContext()));
        tvTasks.setTypeface(FontFactory.getMedium(getContext()));

        llDrawer.setBackgroundColor(bgColor);
        tvSettings.setTextColor(titleColor);
        tvTasks.setTextColor(titleColor);
    }

    /* Adapter Implementation Methods */

    @Override
    public NavigationDrawerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void updateMutes() {
        presenter.updateMutes();
    }

    /* Navigation Drawer Implementation Methods */

    @Override
    public void addSpecificItemSet(ArrayList<Channel> channels, boolean isChat) {
        mAdapter.addSpecificItemSet(channels, isChat);
    }

    @Override
    public void setSelectedPosition(int position) {
        mAdapter.setSelectedPosition(position);
    }

    @Override
    public int getPositionFromId(String id) {
        return mAdapter.getPositionFromId(id);
    }

    @Override
    public Channel getSelectedChannel() {
        return mAdapter.getSelectedChannel();
    }

    @Override
    public void updateUnreadChatState(String channelId) {
        presenter.updateChatUnreadState(channelId);
    }

    /**
     * Resetting a channel means updating its badges with zero mentions and zero messages.
     */
    @Override
    public void resetUnreadState(String channelId) {
        updateBadgesMode(channelId, 0, 0);
    }

    @Override
    public void notifyDatasetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateBadgesMode(String channelId, Integer unreadMentions, Integer unreadMessages) {
        presenter.updateBadgesMode(channelId, unreadMentions, unreadMessages);
    }

    @Override
    public List<String> getMutedChannels() {
        return presenter.getMutedChannels();
    }

	@Override
    public void setFocusMode(boolean focusModeEnabled, String focusModeDuration) {
        // Presenter answers that arrive while the fragment is not added to an activity are
        // dropped.
        if (isAdded()) {
            setFocusModeSwitch(focusModeEnabled, focusModeDuration);
        }
    }
    
	@Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            new FocusModeDurationSelectionDialog(switchFocusMode.getContext())
                    .showFocusModeDurationSelectionDialog(this);
        } else {
            setFocusModeSwitch(false, EMPTY_STRING);
            presenter.disableFocusMode();
        }
    }

    @Override
    public void onCancel() {
        // A cancelled dialog only resets the switch and title; the presenter is not called.
        setFocusMode(false, EMPTY_STRING);
    }

    @Override
    public void onDurationSelection(int position) {
        presenter.enableFocusMode(position);
    }

    private void setFocusModeSwitch(boolean focused, String focusModeDuration) {
        // The listener is detached while the state is set, so this programmatic change does not
        // re-enter onCheckedChanged and open the dialog or disable focus mode again. This is also
        // the only place the listener is attached, so the switch reacts to the user only after
        // this has run once.
        switchFocusMode.setOnCheckedChangeListener(null);
        switchFocusMode.setChecked(focused);
        switchFocusMode.setOnCheckedChangeListener(this);

        // When on, the title shows the duration text parsed as HTML. When off, it shows the
        // default focus-mode title.
        if (focused) {
            textViewFocusModeTitle.setText(Html.fromHtml(DurationTextUtil
                    .getMuteDurationText(getActivity(), focusModeDuration)));
        } else {
            textViewFocusModeTitle.setText(getString(R.string.pref_focus_mode_title));
        }
    }
}
