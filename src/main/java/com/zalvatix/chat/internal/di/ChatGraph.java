/*
 * Lists the types whose fields the dependency graph can fill, with one inject overload per target:
 * the application, base activity and fragment, authenticator, dialogs, adapters, presenters, the
 * parser base and several helpers. A caller creates the instance itself, then passes it in, and
 * the implementing component sets that instance's injectable members from its shared providers.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.ui.activities.ActBase;
import com.zalvatix.chat.ui.adapters.ChannelAdapter;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.ui.dialogs.frag_channel.MessageEditingDialog;
import com.zalvatix.chat.ui.fragments.FragBase;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter;
import com.zalvatix.chat.ui.presenters.FragChannelPresenter;
import com.zalvatix.chat.ui.presenters.FragNavigationDrawerPresenter;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.parsing.BaseParser;
import com.zalvatix.chat.utils.unread.UnreadUtils;

public interface ChatGraph {
    /**
     * In the shown component this overload uses a no-op injector, so the application instance
     * comes back with no fields set.
     */
    void inject(ChatApplication chatApplication);
    void inject(ActAuthenticator actAuthenticator);
    /**
     * Overloads are chosen by the argument's static type, so a subclass of the base activity,
     * fragment or dialog is injected through its base type's overload here.
     */
    void inject(ActBase actBase);
    void inject(ChannelAdapter channelAdapter);
    void inject(NavigationDrawerAdapter navigationDrawerAdapter);
    void inject(BaseDialog baseDialog);
    void inject(MessageEditingDialog messageEditingDialog);
    void inject(FragBase fragBase);
    void inject(ActChatRoomPrefPresenter actChatRoomPrefPresenter);
    void inject(FragChannelPresenter fragChannelPresenter);
    void inject(FragNavigationDrawerPresenter fragNavigationDrawerPresenter);
    void inject(AccountUtils accountUtils);
    void inject(MessageContentDisplayHelper messageContentDisplayHelper);
    void inject(AutoCompleteUtils autoCompleteUtils);
    void inject(OrganizationUtils organizationUtils);
    void inject(BaseParser parser);
    void inject(UnreadUtils unreadUtils);
}
