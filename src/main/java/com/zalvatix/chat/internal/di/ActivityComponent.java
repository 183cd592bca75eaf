/*
 * Declares a Dagger component in @ActivityScope that builds on AppComponent and injects fields
 * into services, activities, fragments, dialogs, adapters, presenters and utilities. A class gets
 * its @Inject members filled only when an instance of it is passed to the matching inject method.
 * Those members resolve from bindings reachable through AppComponent's provision methods.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.api.services.MessageUploadService;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.scope.ActivityScope;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.ui.activities.ActBase;
import com.zalvatix.chat.ui.activities.ActChannelNotificationPreferences;
import com.zalvatix.chat.ui.activities.ActCropAvatar;
import com.zalvatix.chat.ui.activities.ActPreferences;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog;
import com.zalvatix.chat.ui.fragments.FragBase;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.ui.presenters.ActChannelNotificationPreferencesPresenter;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter;
import com.zalvatix.chat.ui.presenters.ActCropAvatarPresenter;
import com.zalvatix.chat.ui.presenters.ActMainPresenter;
import com.zalvatix.chat.ui.presenters.ActPostMessagePresenter;
import com.zalvatix.chat.ui.presenters.ActPreferencesPresenter;
import com.zalvatix.chat.ui.presenters.NavDrawerPresenter;
import com.zalvatix.chat.utils.envelope_parsing.BaseParser;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.Component;

/**
 * AppComponent is a component dependency, not a subcomponent parent, so only types exposed as
 * provision methods in AppProviders can be injected here; a new app-wide type must be added there
 * first.
 */
@ActivityScope
@Component(dependencies = AppComponent.class)
public interface ActivityComponent {

    void inject(MessageUploadService messageUploadService);

    // Base
    void inject(ChatApplication chatApplication);

    void inject(ActAuthenticator actAuthenticator);

    void inject(ActBase actBase);

    void inject(ActChannelNotificationPreferences actChannelNotificationPreferences);

    void inject(ActCropAvatar actCropAvatar);

    void inject(ActPreferences actPreferences);

    void inject(NavigationDrawerAdapter navigationDrawerAdapter);

    void inject(BaseDialog baseDialog);

    void inject(PostRecipientPickerDialog postRecipientPickerDialog);

    void inject(FragBase fragBase);

    void inject(FragChannel fragChannel);

    // Presenter
    void inject(ActChannelNotificationPreferencesPresenter actChannelNotificationPreferencesPresenter);

    void inject(ActChatRoomPrefPresenter actChatRoomPrefPresenter);

    void inject(ActCropAvatarPresenter actCropAvatarPresenter);

    void inject(ActMainPresenter actMainPresenter);

    void inject(ActPostMessagePresenter actPostMessagePresenter);

    void inject(ActPreferencesPresenter actPreferencesPresenter);

    void inject(NavDrawerPresenter navDrawerPresenter);

    // Utils
    void inject(BaseParser baseParser);

    void inject(MessageContentDisplayHelper messageContentDisplayHelper);

    void inject(AutoCompleteUtils autoCompleteUtils);

    void inject(UnreadUtils unreadUtils);
}
