/*
 * Drives three recipient tabs: channels, direct-message people and group chats. The pager creates
 * one PageFragment per tab when the tab is first requested and caches it, passing the account and
 * role helpers plus arguments that carry the tab title and the serialized roles and channels. Each
 * page rebuilds Roles and Channels from those strings, turns them into RecipientTabItem rows, and
 * sends a tapped row's object, or null from the Groups create button, to the host through
 * OnArticleSelectedListener. Call init and setSerializedValues before pages are requested, because
 * a cached page keeps the values it was created with.
 */
package com.zalvatix.chat.ui.adapters.act_post_message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.ui.views.ActPostMessageView;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

import java.util.ArrayList;

public class PostRecipientPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal tabTitles.length; getItem indexes tabTitles before its switch, so a position of 3
     * or more throws ArrayIndexOutOfBoundsException.
     */
    final int PAGE_COUNT = 3;
    /**
     * These strings must match PageFragment's TAB_ constants, because each page chooses its data
     * set by switching on the title it receives.
     */
    private String tabTitles[] = new String[] { "Channels", "People", "Groups" };
    private String serializedRoles;
    private String serializedChannels;

    PageFragment pageFragmentChannels;
    PageFragment pageFragmentPeople;
    PageFragment pageFragmentGroups;

    private AccountUtils accountUtils;
    private RoleUtils roleUtils;

    public PostRecipientPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void init(AccountUtils accountUtils, RoleUtils roleUtils) {
        this.accountUtils = accountUtils;
        this.roleUtils = roleUtils;
    }

    /**
     * These values go into a page's arguments only when that page is first created, so a later
     * call does not reach pages already cached.
     */
    public void setSerializedValues(String serializedRoles, String serializedChannels) {
        this.serializedRoles = serializedRoles;
        this.serializedChannels = serializedChannels;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        PageFragment pageFragmentRes = null;
        Bundle args = new Bundle();
        // Stored 1-based: position 0 is stored as 1.
        args.putInt("page_position", position + 1);
        args.putString("page_title", tabTitles[position]);
        args.putString("serialized_roles", serializedRoles);
        args.putString("serialized_channels", serializedChannels);

        // Each branch builds its page once and then reuses it, so on later calls the Bundle built
        // above is thrown away.
        switch(position) {
            case 0:
                if(pageFragmentChannels == null) {
                    pageFragmentChannels =  new PageFragment();
                    pageFragmentChannels.init(accountUtils, roleUtils);
                    pageFragmentChannels.setArguments(args);
                }
                pageFragmentRes = pageFragmentChannels;
                break;

            case 1:
                if(pageFragmentPeople == null) {
                    pageFragmentPeople = new PageFragment();
                    pageFragmentPeople.init(accountUtils, roleUtils);
                    pageFragmentPeople.setArguments(args);
                }
                pageFragmentRes = pageFragmentPeople;
                break;

            case 2:
                if(pageFragmentGroups == null) {
                    pageFragmentGroups = new PageFragment();
                    pageFragmentGroups.init(accountUtils, roleUtils);
                    pageFragmentGroups.setArguments(args);
                }
                pageFragmentRes = pageFragmentGroups;
                break;
        }

        return pageFragmentRes;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * The host activity implements this; PageFragment passes it the chosen recipient object, or
     * null when the Groups create button is pressed.
     */
    public interface OnArticleSelectedListener {
        void onArticleSelected(Object object);
    }

    //-------------------------------------------
    //  SUB-CLASS

    public static class PageFragment extends Fragment {

        private String TAG = getClass().getSimpleName();

        private static final String TAB_CHANNELS = "Channels";
        private static final String TAB_PEOPLE = "People";
        private static final String TAB_GROUPS = "Groups";

        private Activity activity;
        private Context context;

        private View rootView;

        @Bind(R.id.rv_recipient_tab)
        RecyclerView rvRecipientTab;

        @Bind(R.id.button_create)
        RelativeLayout rlButtonCreate;

        @Bind(R.id.tv_button_create_title)
        TextView tvCreateTitle;

        @Bind(R.id.tv_empty_list)
        TextView tvEmptyList;

        private RecipientTabAdapter recipientTabAdapter;
        private LinearLayoutManager llManager;

        // ----------------------
        // -- selected roles and channels passed to this page
        private Roles selectedRoles;
        /**
         * Both are rebuilt in onCreateView from the serialized strings in the arguments.
         */
        private Channels selectedChannels;

        // ==============
        // MEMBER VARIABLES

        private String title; //the title of this page
        private Bundle args; //the extra bundle of values passed to this page

        private AccountUtils accountUtils;
        private RoleUtils roleUtils;

        // ==============
        // REFERENCES

        // -- callback to parent
        private OnArticleSelectedListener mListener;

        /**
         * Must run before onCreateView, because the data-set methods use accountUtils and
         * roleUtils directly. A page the system re-creates without it takes them from the host.
         */
        public void init(AccountUtils accountUtils, RoleUtils roleUtils) {
            this.roleUtils = roleUtils;
            this.accountUtils = accountUtils;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Captured here because onCreateView needs activity for the fallback init and the
            // layout manager, and beautifyViews needs context.
            activity = getActivity();
            context = activity.getBaseContext();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the fragment host adds the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_page, container, false);
            ButterKnife.bind(this, rootView);

            // Rotation or process restore re-creates the page without the adapter's init.
            if (accountUtils == null) {
                // This fallback needs the host activity to be an ActPostMessageView.
                init(((ActPostMessageView) activity).getAccountUtils(),
                        ChatApplication.appComponent(activity).provideRoleUtils());
            }

            args = getArguments();
            title = args.getString("page_title");
            selectedRoles = Roles.create(args.getString("serialized_roles"));
            selectedChannels = Channels.create(args.getString("serialized_channels"));

            ArrayList<RecipientTabItem> adapterItems = null;

            String emptyText = "";

            // The title must be one of the three tab constants: a null title makes this string
            // switch throw NullPointerException, and any other value leaves adapterItems null.
            switch (title) {
                case TAB_CHANNELS:
                    emptyText = "You don't have any channels!";
                    adapterItems = getChannelDataSet();
                    break;

                case TAB_PEOPLE:
                    emptyText = "You don't have any direct messages!";
                    adapterItems = getPeopleDataSet();
                    break;

                case TAB_GROUPS:
                    rlButtonCreate.setVisibility(View.VISIBLE);
                    // The create button reports null to the host instead of a recipient.
                    rlButtonCreate.setOnClickListener( v -> {
                        mListener.onArticleSelected(null);
                    });
                    emptyText = "You don't have any group chats yet!";
                    adapterItems = getGroupsDataSet();
                    break;

                default:
                    Log.e(getClass().getSimpleName(), "Tab title was not set properly.");
                    break;
            }

            // Only a non-null empty list shows the caption; a null list from an unrecognized title
            // goes to the else branch.
            if(adapterItems != null && adapterItems.size() == 0) {
                rvRecipientTab.setVisibility(View.GONE);
                tvEmptyList.setVisibility(View.VISIBLE);
                tvEmptyList.setText(emptyText);
                // The create button is hidden only on the People and Channels tabs, so on Groups
                // it stays visible beside the empty caption.
                if(title.equals(TAB_PEOPLE) || title.equals(TAB_CHANNELS)) {
                    rlButtonCreate.setVisibility(View.INVISIBLE);
                }
            } else {
                tvEmptyList.setVisibility(View.GONE);
                addRecyclerView(adapterItems);
            }

            // Must run last because it styles only the caption and the button that the steps above
            // left visible.
            beautifyViews();

            return rootView;
        }

        public void beautifyViews() {

            // Starts with the light-theme caption color and switches to the dark one under the
            // dark theme; the caption and the create-button title share this color.
            int captionColor = ContextCompat.getColor(context, R.color.caption_light_theme);
            if(ColorManager.darkTheme(context)) {
                captionColor = ContextCompat.getColor(context, R.color.caption_dark_theme);
            }

            // if the empty list text is visible, choose a color for it
            if(tvEmptyList.getVisibility() == View.VISIBLE) {
                tvEmptyList.setTypeface(FontFactory.getRegular(context));
                tvEmptyList.setTextColor(captionColor);
            }

            // if Create Button is visible, beautify it
            if(rlButtonCreate.getVisibility() == View.VISIBLE) {
                tvCreateTitle.setTypeface(FontFactory.getMedium(context));
                tvCreateTitle.setTextColor(captionColor);
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // If the host does not implement the listener, the cast failure is only logged and
            // mListener stays null.
            try {
                // set callbacks
                mListener = (OnArticleSelectedListener) context;

            } catch (ClassCastException e) {
                Log.e(TAG, "Unable to cast OnArticleSelected listener in PageFragment");
            }
        }

        public void addRecyclerView(ArrayList<RecipientTabItem> adapterItems) {
            // A vertical list whose adapter gets roleUtils; tapping an item forwards the object
            // that item wraps to the host.
            llManager = new LinearLayoutManager(activity);
            llManager.setOrientation(LinearLayoutManager.VERTICAL);
            recipientTabAdapter = new RecipientTabAdapter(adapterItems, roleUtils);

            RecipientTabAdapter.RecipientTabListener parentListener = item -> {
                mListener.onArticleSelected(item.getObject());
            };

            recipientTabAdapter.setListener(parentListener);
            // setHasFixedSize tells the RecyclerView that its own size does not depend on the
            // adapter's contents.
            rvRecipientTab.setHasFixedSize(true);
            rvRecipientTab.setLayoutManager(llManager);
            rvRecipientTab.setAdapter(recipientTabAdapter);
        }

        /**
         * Keeps accounts that pass the disabled filter for the selected roles, then drops the
         * current user and demo accounts, and wraps each in alphabetical order.
         */
        public ArrayList<RecipientTabItem> getPeopleDataSet() {
            ArrayList<RecipientTabItem> adapterItems = new ArrayList<>();

            ArrayList<AccountJson> accounts = accountUtils.filterOutDisabledAccounts(selectedRoles);
            accounts = accountUtils.removeCurrentUserAccount(accounts);
            accounts = accountUtils.removeDemoAccounts(accounts);

            // convert accounts to a Recipient Tab Item (type 1: account)
            for(AccountJson currAccount : accountUtils.sortAlphabetically(accounts)) {
                adapterItems.add(new RecipientTabItem(currAccount, 1));
            }

            return adapterItems;
        }

        /**
         * Subscriber counts include the current user, whom filterChannels requires: a direct
         * message with the user and one other person (size 2) is left out, while one with two
         * others (size 3) becomes a group.
         */
        public ArrayList<RecipientTabItem> getGroupsDataSet() {
            // Filter all channels by the current user
            ArrayList<Channel> dms = filterChannels(selectedChannels.getDirectMessages());
            ArrayList<RecipientTabItem> adapterItems = new ArrayList<>();

            // only direct messages with more than two subscribers are groups (type 2)
            for(Channel currDm : dms) {
                if(currDm.getSubscriberIds().size() > 2) {
                    adapterItems.add(new RecipientTabItem(currDm, 2));
                }
            }

            return adapterItems;
        }

        public ArrayList<RecipientTabItem> getChannelDataSet() {
            // Keeps only the chats the current user subscribes to, in their original order.
            ArrayList<Channel> chats = filterChannels(selectedChannels.getChats());
            ArrayList<RecipientTabItem> adapterItems = new ArrayList<>();

            // convert chats to a Recipient Tab Item (type 0: chat)
            for(Channel currChat : chats) {
                adapterItems.add(new RecipientTabItem(currChat, 0));
            }

            return adapterItems;
        }

        // Filter all channels to make sure the current user is a member
        public ArrayList<Channel> filterChannels(ArrayList<Channel> channelsToFilter) {
            ArrayList<Channel> filteredChannels = new ArrayList<>();
            // Read once before the loop; the result keeps the input order, and an empty input
            // gives an empty list.
            int currAccountId = accountUtils.getCurrentAccountJson().getId();

            for(Channel checkChannel : channelsToFilter) {
                if(checkChannel.getSubscriberIds().contains(currAccountId)) {
                    filteredChannels.add(checkChannel);
                }
            }

            return filteredChannels;
        }
    }
}
