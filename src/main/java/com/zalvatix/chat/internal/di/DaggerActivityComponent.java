/*
 * Implements ActivityComponent with Dagger, handing objects from a parent AppComponent to
 * activities, fragments, presenters, adapters, dialogs, helpers and a service. The Builder takes
 * the AppComponent, and build passes it to the private constructor, which runs initialize once to
 * fill all the provider and members-injector fields. Providers for objects the AppComponent owns
 * call it on each get and reject null. Providers for classes such as NetworkUtil or AccountUtils
 * are built from their own members injectors, which read those AppComponent providers. Each inject
 * overload hands its target to one stored injector, so calls must go builder, build, then inject.
 */
package com.zalvatix.chat.internal.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.api.services.MessageUploadService;
import com.zalvatix.chat.api.services.MessageUploadService_MembersInjector;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.oauth.ActAuthenticator_MembersInjector;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.oauth.utils.AuthUtils_Factory;
import com.zalvatix.chat.oauth.utils.AuthUtils_MembersInjector;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.activities.ActBase;
import com.zalvatix.chat.ui.activities.ActBase_MembersInjector;
import com.zalvatix.chat.ui.activities.ActChannelNotificationPreferences;
import com.zalvatix.chat.ui.activities.ActChannelNotificationPreferences_MembersInjector;
import com.zalvatix.chat.ui.activities.ActCropAvatar;
import com.zalvatix.chat.ui.activities.ActCropAvatar_MembersInjector;
import com.zalvatix.chat.ui.activities.ActPreferences;
import com.zalvatix.chat.ui.activities.ActPreferences_MembersInjector;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter_Factory;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter_MembersInjector;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter_MembersInjector;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.ui.dialogs.BaseDialog_MembersInjector;
import com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog;
import com.zalvatix.chat.ui.dialogs.act_post_message.PostRecipientPickerDialog_MembersInjector;
import com.zalvatix.chat.ui.fragments.FragBase;
import com.zalvatix.chat.ui.fragments.FragBase_MembersInjector;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.ui.fragments.FragChannel_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActChannelNotificationPreferencesPresenter;
import com.zalvatix.chat.ui.presenters.ActChannelNotificationPreferencesPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActCropAvatarPresenter;
import com.zalvatix.chat.ui.presenters.ActMainPresenter;
import com.zalvatix.chat.ui.presenters.ActMainPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActPostMessagePresenter;
import com.zalvatix.chat.ui.presenters.ActPostMessagePresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActPreferencesPresenter;
import com.zalvatix.chat.ui.presenters.ActPreferencesPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ChannelPresenter;
import com.zalvatix.chat.ui.presenters.NavDrawerPresenter;
import com.zalvatix.chat.ui.presenters.NavDrawerPresenter_MembersInjector;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar_Factory;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar_MembersInjector;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.account.AccountUtils_Factory;
import com.zalvatix.chat.utils.account.AccountUtils_MembersInjector;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.device.DeviceUtils_Factory;
import com.zalvatix.chat.utils.device.DeviceUtils_MembersInjector;
import com.zalvatix.chat.utils.envelope_parsing.BaseParser;
import com.zalvatix.chat.utils.envelope_parsing.BaseParser_MembersInjector;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper_MembersInjector;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils_MembersInjector;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.network.NetworkUtil_Factory;
import com.zalvatix.chat.utils.network.NetworkUtil_MembersInjector;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.subscriptions.SubscriptionUtils;
import com.zalvatix.chat.utils.subscriptions.SubscriptionUtils_Factory;
import com.zalvatix.chat.utils.subscriptions.SubscriptionUtils_MembersInjector;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Keeps one members injector or provider per dependency in fields that initialize fills. The
 * inject methods only read these fields, so each must be set before any inject call, which the
 * private constructor ensures.
 */
@SuppressWarnings("unchecked")
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Fills a NetworkUtil's fields from the connectivity manager and context providers;
   * networkUtilProvider is built from it.
   */
  private MembersInjector<NetworkUtil> networkUtilMembersInjector;
  private Provider<NetworkUtil> networkUtilProvider;
  private MembersInjector<AuthUtils> authUtilsMembersInjector;
  private Provider<AuthUtils> authUtilsProvider;
  private MembersInjector<DeviceUtils> deviceUtilsMembersInjector;
  private Provider<DeviceUtils> deviceUtilsProvider;
  private MembersInjector<AccountUtils> accountUtilsMembersInjector;
  private Provider<AccountUtils> accountUtilsProvider;
  /**
   * Shared by the injectors of ActPreferences, ActChannelNotificationPreferences and
   * ActCropAvatar, which receive it when they are created.
   */
  private MembersInjector<ActBase> actBaseMembersInjector;
  private MembersInjector<FragBase> fragBaseMembersInjector;
  private MembersInjector<ActAuthenticator> actAuthenticatorMembersInjector;
  private MembersInjector<NavigationDrawerAdapter> navigationDrawerAdapterMembersInjector;
  private MembersInjector<PrefsAdapter> prefsAdapterMembersInjector;
  private Provider<PrefsAdapter> prefsAdapterProvider;
  private MembersInjector<ActChannelNotificationPreferences>
      actChannelNotificationPreferencesMembersInjector;
  private MembersInjector<ActPreferences> actPreferencesMembersInjector;
  private MembersInjector<MessageContentDisplayHelper> messageContentDisplayHelperMembersInjector;
  private MembersInjector<AutoCompleteUtils> autoCompleteUtilsMembersInjector;
  private MembersInjector<BaseDialog> baseDialogMembersInjector;
  private MembersInjector<BaseParser> baseParserMembersInjector;
  private MembersInjector<UnreadUtils> unreadUtilsMembersInjector;
  private MembersInjector<ActCropAvatar> actCropAvatarMembersInjector;
  private MembersInjector<NotifyBar> notifyBarMembersInjector;
  private Provider<NotifyBar> notifyBarProvider;
  private MembersInjector<FragChannel> fragChannelMembersInjector;
  private MembersInjector<PostRecipientPickerDialog> postRecipientPickerDialogMembersInjector;
  private MembersInjector<SubscriptionUtils> subscriptionUtilsMembersInjector;
  private Provider<SubscriptionUtils> subscriptionUtilsProvider;
  private MembersInjector<ActMainPresenter> actMainPresenterMembersInjector;
  private MembersInjector<ActChatRoomPrefPresenter> actChatRoomPrefPresenterMembersInjector;
  private MembersInjector<NavDrawerPresenter> navDrawerPresenterMembersInjector;
  private MembersInjector<ActPreferencesPresenter> actPreferencesPresenterMembersInjector;
  private MembersInjector<ActChannelNotificationPreferencesPresenter>
      actChannelNotificationPreferencesPresenterMembersInjector;
  private MembersInjector<ActPostMessagePresenter> actPostMessagePresenterMembersInjector;
  private MembersInjector<MessageUploadService> messageUploadServiceMembersInjector;
  /**
   * Each provider from here down forwards to one AppComponent method, and the injectors above read
   * them. The AppComponent is only reached when get is called, not when the field is assigned.
   */
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;
  private Provider<Context> contextProvider;
  private Provider<TinyDB> provideTinyDbProvider;
  private Provider<ChatApiClient> provideChatApiClientProvider;
  private Provider<OrganizationUtils> provideOrganizationUtilsProvider;
  /**
   * Supplies an UnreadUtils from the AppComponent. unreadUtilsMembersInjector instead fills the
   * fields of an UnreadUtils that a caller passes to inject.
   */
  private Provider<UnreadUtils> provideUnreadUtilsProvider;
  private Provider<FlowApiClient> provideFlowApiClientProvider;
  private Provider<RoleUtils> provideRoleUtilsProvider;
  private Provider<Resources> provideResourcesProvider;
  private Provider<AccountManager> provideAccountManagerProvider;
  private Provider<ChannelStore> provideChannelStoreProvider;
  private Provider<ChannelPresenter> provideChannelPresenterProvider;

  /**
   * Private, so a component only comes from Builder.build, which has already rejected a missing
   * AppComponent. The assert is checked only when the JVM runs with assertions enabled.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a new Builder on each call; its AppComponent has to be set before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the fields in dependency order. Each create call reads providers and injectors already
   * stored in fields, so moving a line above the field it reads would pass null into that
   * injector. An unset field holds null in Java.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideConnectivityManagerProvider =
        new Factory<ConnectivityManager>() {
          // Copies the AppComponent when this factory object is created. Calling the builder's
          // appComponent setter later does not change what this component uses.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ConnectivityManager get() {
            // Asks the AppComponent on every get, with nothing cached here. Whether the same
            // ConnectivityManager comes back each time is up to the AppComponent.
            ConnectivityManager connectivityManager = appComponent.provideConnectivityManager();
            // A null from the AppComponent is rejected at lookup time, so the error shows up
            // during an inject call, not during build.
            if (connectivityManager == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return connectivityManager;
          }
        };

    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            Context context = appComponent.context();
            if (context == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return context;
          }
        };

    // Reads the two providers assigned just above, so it has to follow them.
    this.networkUtilMembersInjector =
        NetworkUtil_MembersInjector.create(provideConnectivityManagerProvider, contextProvider);

    // Turns the NetworkUtil injector into a provider. ActBase, FragBase, FragChannel, BaseDialog
    // and several presenters take this provider.
    this.networkUtilProvider = NetworkUtil_Factory.create(networkUtilMembersInjector);

    this.provideAccountManagerProvider =
        new Factory<AccountManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AccountManager get() {
            AccountManager accountManager = appComponent.provideAccountManager();
            if (accountManager == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return accountManager;
          }
        };

    // AuthUtils needs only the AccountManager from the AppComponent.
    this.authUtilsMembersInjector =
        AuthUtils_MembersInjector.create(provideAccountManagerProvider);

    // Read by ActBase, ActAuthenticator and ActMainPresenter, so it must be set before their
    // injectors.
    this.authUtilsProvider = AuthUtils_Factory.create(authUtilsMembersInjector);

    this.provideTinyDbProvider =
        new Factory<TinyDB>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public TinyDB get() {
            TinyDB tinyDB = appComponent.provideTinyDb();
            if (tinyDB == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return tinyDB;
          }
        };

    this.provideChatApiClientProvider =
        new Factory<ChatApiClient>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ChatApiClient get() {
            ChatApiClient chatApiClient = appComponent.provideChatApiClient();
            if (chatApiClient == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return chatApiClient;
          }
        };

    // DeviceUtils reads the context, TinyDB and ChatApiClient providers. All three are assigned
    // above this line.
    this.deviceUtilsMembersInjector =
        DeviceUtils_MembersInjector.create(
            contextProvider, provideTinyDbProvider, provideChatApiClientProvider);

    this.deviceUtilsProvider = DeviceUtils_Factory.create(deviceUtilsMembersInjector);

    this.provideOrganizationUtilsProvider =
        new Factory<OrganizationUtils>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public OrganizationUtils get() {
            OrganizationUtils organizationUtils = appComponent.provideOrganizationUtils();
            if (organizationUtils == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return organizationUtils;
          }
        };

    this.provideUnreadUtilsProvider =
        new Factory<UnreadUtils>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public UnreadUtils get() {
            UnreadUtils unreadUtils = appComponent.provideUnreadUtils();
            if (unreadUtils == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return unreadUtils;
          }
        };

    this.provideFlowApiClientProvider =
        new Factory<FlowApiClient>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public FlowApiClient get() {
            FlowApiClient flowApiClient = appComponent.provideFlowApiClient();
            if (flowApiClient == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return flowApiClient;
          }
        };

    // AccountUtils takes FlowApiClient, where DeviceUtils took ChatApiClient, so
    // provideFlowApiClientProvider has to be assigned first.
    this.accountUtilsMembersInjector =
        AccountUtils_MembersInjector.create(
            contextProvider, provideTinyDbProvider, provideFlowApiClientProvider);

    // Read by more of the injectors below than most providers, including ActBase, FragBase,
    // PrefsAdapter, AutoCompleteUtils, BaseDialog, UnreadUtils, PostRecipientPickerDialog and
    // several presenters.
    this.accountUtilsProvider = AccountUtils_Factory.create(accountUtilsMembersInjector);

    this.provideRoleUtilsProvider =
        new Factory<RoleUtils>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RoleUtils get() {
            RoleUtils roleUtils = appComponent.provideRoleUtils();
            if (roleUtils == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return roleUtils;
          }
        };

    this.provideResourcesProvider =
        new Factory<Resources>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Resources get() {
            Resources resources = appComponent.provideResources();
            if (resources == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return resources;
          }
        };

    // ActBase takes ten providers, more than any other injector here except ActMainPresenter. The
    // noOp injector in the first slot does nothing when it runs. The three activity injectors
    // below reuse this one, so it must be assigned before them.
    this.actBaseMembersInjector =
        ActBase_MembersInjector.create(
            MembersInjectors.<ActBase>noOp(),
            networkUtilProvider,
            authUtilsProvider,
            deviceUtilsProvider,
            provideTinyDbProvider,
            provideOrganizationUtilsProvider,
            provideUnreadUtilsProvider,
            accountUtilsProvider,
            provideRoleUtilsProvider,
            provideResourcesProvider);

    // Assigned here because FragBase is the first injector below that reads the ChannelStore.
    this.provideChannelStoreProvider =
        new Factory<ChannelStore>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ChannelStore get() {
            ChannelStore channelStore = appComponent.provideChannelStore();
            if (channelStore == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return channelStore;
          }
        };

    // FragBase reads seven providers. It is the only one here that uses the ChannelStore without
    // the Resources provider.
    this.fragBaseMembersInjector =
        FragBase_MembersInjector.create(
            MembersInjectors.<FragBase>noOp(),
            networkUtilProvider,
            provideUnreadUtilsProvider,
            provideTinyDbProvider,
            provideOrganizationUtilsProvider,
            accountUtilsProvider,
            provideChannelStoreProvider,
            provideRoleUtilsProvider);

    // ActAuthenticator takes AuthUtils, TinyDB, Resources and FlowApiClient, with noOp in the
    // first slot.
    this.actAuthenticatorMembersInjector =
        ActAuthenticator_MembersInjector.create(
            MembersInjectors.noOp(),
            authUtilsProvider,
            provideTinyDbProvider,
            provideResourcesProvider,
            provideFlowApiClientProvider);

    // NavigationDrawerAdapter needs only unread counts, the channel store and roles.
    this.navigationDrawerAdapterMembersInjector =
        NavigationDrawerAdapter_MembersInjector.create(
            MembersInjectors.<NavigationDrawerAdapter>noOp(),
            provideUnreadUtilsProvider,
            provideChannelStoreProvider,
            provideRoleUtilsProvider);

    // PrefsAdapter depends on AccountUtils alone. Its provider, built next, is what the two
    // preference activities take.
    this.prefsAdapterMembersInjector =
        PrefsAdapter_MembersInjector.create(
            MembersInjectors.noOp(), accountUtilsProvider);

    this.prefsAdapterProvider = PrefsAdapter_Factory.create(prefsAdapterMembersInjector);

    // Passes actBaseMembersInjector in the first slot, where the other injectors pass noOp. This
    // line must therefore come after actBaseMembersInjector is assigned.
    this.actPreferencesMembersInjector =
        ActPreferences_MembersInjector.create(actBaseMembersInjector, prefsAdapterProvider);

    // Built the same way as the ActPreferences injector, from the shared ActBase injector and the
    // same PrefsAdapter provider.
    this.actChannelNotificationPreferencesMembersInjector =
        ActChannelNotificationPreferences_MembersInjector.create(
            actBaseMembersInjector, prefsAdapterProvider);

    // MessageContentDisplayHelper reads the channel store, roles and context. It has no first-slot
    // injector.
    this.messageContentDisplayHelperMembersInjector =
        MessageContentDisplayHelper_MembersInjector.create(
            provideChannelStoreProvider, provideRoleUtilsProvider, contextProvider);

    // AutoCompleteUtils takes only the AccountUtils provider.
    this.autoCompleteUtilsMembersInjector =
        AutoCompleteUtils_MembersInjector.create(accountUtilsProvider);

    // BaseDialog takes four providers and no first-slot injector. PostRecipientPickerDialog has
    // its own injector further down.
    this.baseDialogMembersInjector =
        BaseDialog_MembersInjector.create(
            provideChannelStoreProvider,
            accountUtilsProvider,
            networkUtilProvider,
            provideRoleUtilsProvider);

    // BaseParser receives the unread-count and channel store providers.
    this.baseParserMembersInjector =
        BaseParser_MembersInjector.create(
            provideUnreadUtilsProvider, provideChannelStoreProvider);

    // Fills fields of an UnreadUtils handed to inject. The UnreadUtils that other injectors
    // receive comes from provideUnreadUtilsProvider, that is, from the AppComponent.
    this.unreadUtilsMembersInjector =
        UnreadUtils_MembersInjector.create(
            provideTinyDbProvider,
            accountUtilsProvider,
            provideChannelStoreProvider,
            provideChatApiClientProvider);

    // ActCropAvatar reuses the ActBase injector and adds the context provider.
    this.actCropAvatarMembersInjector =
        ActCropAvatar_MembersInjector.create(actBaseMembersInjector, contextProvider);

    // The ChannelPresenter comes from the AppComponent, and only the FragChannel injector reads
    // this provider.
    this.provideChannelPresenterProvider =
        new Factory<ChannelPresenter>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ChannelPresenter get() {
            ChannelPresenter channelPresenter = appComponent.provideChannelPresenter();
            if (channelPresenter == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return channelPresenter;
          }
        };

    // NotifyBar reads context and Resources. The provider built next is the form FragChannel
    // takes.
    this.notifyBarMembersInjector =
        NotifyBar_MembersInjector.create(contextProvider, provideResourcesProvider);

    this.notifyBarProvider = NotifyBar_Factory.create(notifyBarMembersInjector);

    // FragChannel reads the widest set of fragment dependencies. For example, its NotifyBar comes
    // from notifyBarProvider, which wraps notifyBarMembersInjector, which in turn calls
    // appComponent.context() and appComponent.provideResources() through the two factories above.
    this.fragChannelMembersInjector =
        FragChannel_MembersInjector.create(
            MembersInjectors.<FragChannel>noOp(),
            provideChannelPresenterProvider,
            networkUtilProvider,
            provideUnreadUtilsProvider,
            provideChannelStoreProvider,
            provideRoleUtilsProvider,
            contextProvider,
            provideResourcesProvider,
            notifyBarProvider);

    // PostRecipientPickerDialog takes AccountUtils and roles, with noOp in the first slot.
    this.postRecipientPickerDialogMembersInjector =
        PostRecipientPickerDialog_MembersInjector.create(
            MembersInjectors.noOp(),
            accountUtilsProvider,
            provideRoleUtilsProvider);

    // SubscriptionUtils reads the ChatApiClient and Resources providers.
    this.subscriptionUtilsMembersInjector =
        SubscriptionUtils_MembersInjector.create(provideChatApiClientProvider, provideResourcesProvider);

    // ActMainPresenter is the only injector below that takes this provider.
    this.subscriptionUtilsProvider =
        SubscriptionUtils_Factory.create(subscriptionUtilsMembersInjector);

    // Takes eleven providers, the most of any injector here. They mix AppComponent-backed
    // providers with the NetworkUtil, AuthUtils, DeviceUtils, AccountUtils and SubscriptionUtils
    // providers built above.
    this.actMainPresenterMembersInjector =
        ActMainPresenter_MembersInjector.create(
            authUtilsProvider,
            provideOrganizationUtilsProvider,
            provideUnreadUtilsProvider,
            deviceUtilsProvider,
            provideTinyDbProvider,
            accountUtilsProvider,
            subscriptionUtilsProvider,
            provideRoleUtilsProvider,
            networkUtilProvider,
            provideResourcesProvider,
            provideChatApiClientProvider);

    // ActChatRoomPrefPresenter needs TinyDB, Resources and the ChatApiClient.
    this.actChatRoomPrefPresenterMembersInjector =
        ActChatRoomPrefPresenter_MembersInjector.create(
            provideTinyDbProvider, provideResourcesProvider, provideChatApiClientProvider);

    // NavDrawerPresenter reads six providers, all of them either AppComponent-backed or
    // AccountUtils.
    this.navDrawerPresenterMembersInjector =
        NavDrawerPresenter_MembersInjector.create(
            provideResourcesProvider,
            provideUnreadUtilsProvider,
            accountUtilsProvider,
            provideChannelStoreProvider,
            provideChatApiClientProvider,
            provideTinyDbProvider);

    // ActPreferencesPresenter takes both API clients, AccountUtils, Resources and NetworkUtil.
    this.actPreferencesPresenterMembersInjector =
        ActPreferencesPresenter_MembersInjector.create(
            provideFlowApiClientProvider,
            provideChatApiClientProvider,
            accountUtilsProvider,
            provideResourcesProvider,
            networkUtilProvider);

    // Only the ChatApiClient and Resources are needed for the notification preferences presenter.
    this.actChannelNotificationPreferencesPresenterMembersInjector =
        ActChannelNotificationPreferencesPresenter_MembersInjector.create(
            provideChatApiClientProvider, provideResourcesProvider);

    // ActPostMessagePresenter reads six providers, including both API clients.
    this.actPostMessagePresenterMembersInjector =
        ActPostMessagePresenter_MembersInjector.create(
            provideOrganizationUtilsProvider,
            accountUtilsProvider,
            networkUtilProvider,
            provideFlowApiClientProvider,
            provideChatApiClientProvider,
            provideResourcesProvider);

    // MessageUploadService takes noOp in the first slot, then both API clients and Resources. Its
    // injector is the last field assigned.
    this.messageUploadServiceMembersInjector =
        MessageUploadService_MembersInjector.create(
            MembersInjectors.noOp(),
            provideFlowApiClientProvider,
            provideChatApiClientProvider,
            provideResourcesProvider);
  }

  /**
   * ChatApplication has no injector field. The noOp injector leaves the object unchanged, so
   * nothing is set on it here.
   */
  @Override
  public void inject(ChatApplication chatApplication) {
    MembersInjectors.<ChatApplication>noOp().injectMembers(chatApplication);
  }

  /**
   * Runs the ActBase injector built in initialize. Each provider it holds reaches the AppComponent
   * at that moment, so a null from the AppComponent surfaces as a NullPointerException from this
   * call.
   */
  @Override
  public void inject(ActBase actBase) {
    actBaseMembersInjector.injectMembers(actBase);
  }

  @Override
  public void inject(FragBase baseFragment) {
    fragBaseMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(ActAuthenticator actAuthenticator) {
    actAuthenticatorMembersInjector.injectMembers(actAuthenticator);
  }

  @Override
  public void inject(NavigationDrawerAdapter navigationDrawerAdapter) {
    navigationDrawerAdapterMembersInjector.injectMembers(navigationDrawerAdapter);
  }

  @Override
  public void inject(ActChannelNotificationPreferences actChannelNotificationPreferences) {
    actChannelNotificationPreferencesMembersInjector.injectMembers(
        actChannelNotificationPreferences);
  }

  /**
   * For example, the PrefsAdapter comes from prefsAdapterProvider. That provider runs the
   * PrefsAdapter injector, which asks accountUtilsProvider. That in turn fills an AccountUtils
   * through context(), provideTinyDb() and provideFlowApiClient() on the AppComponent.
   */
  @Override
  public void inject(ActPreferences actPreferences) {
    actPreferencesMembersInjector.injectMembers(actPreferences);
  }

  @Override
  public void inject(MessageContentDisplayHelper messageContentDisplayHelper) {
    messageContentDisplayHelperMembersInjector.injectMembers(messageContentDisplayHelper);
  }

  @Override
  public void inject(AutoCompleteUtils autoCompleteUtils) {
    autoCompleteUtilsMembersInjector.injectMembers(autoCompleteUtils);
  }

  @Override
  public void inject(BaseDialog baseDialog) {
    baseDialogMembersInjector.injectMembers(baseDialog);
  }

  @Override
  public void inject(BaseParser baseParser) {
    baseParserMembersInjector.injectMembers(baseParser);
  }

  /**
   * Fills the given UnreadUtils through TinyDB, AccountUtils, ChannelStore and ChatApiClient
   * providers. This differs from the UnreadUtils the AppComponent supplies to other targets.
   */
  @Override
  public void inject(UnreadUtils unreadUtils) {
    unreadUtilsMembersInjector.injectMembers(unreadUtils);
  }

  @Override
  public void inject(ActCropAvatar actCropAvatar) {
    actCropAvatarMembersInjector.injectMembers(actCropAvatar);
  }

  @Override
  public void inject(FragChannel fragChannel) {
    fragChannelMembersInjector.injectMembers(fragChannel);
  }

  @Override
  public void inject(PostRecipientPickerDialog postRecipientPickerDialog) {
    postRecipientPickerDialogMembersInjector.injectMembers(postRecipientPickerDialog);
  }

  @Override
  public void inject(ActMainPresenter actMainPresenter) {
    actMainPresenterMembersInjector.injectMembers(actMainPresenter);
  }

  @Override
  public void inject(ActChatRoomPrefPresenter actChatRoomPrefPresenter) {
    actChatRoomPrefPresenterMembersInjector.injectMembers(actChatRoomPrefPresenter);
  }

  @Override
  public void inject(NavDrawerPresenter navDrawerPresenter) {
    navDrawerPresenterMembersInjector.injectMembers(navDrawerPresenter);
  }

  @Override
  public void inject(ActPreferencesPresenter actPreferencesPresenter) {
    actPreferencesPresenterMembersInjector.injectMembers(actPreferencesPresenter);
  }

  @Override
  public void inject(ActChannelNotificationPreferencesPresenter
      actChannelNotificationPreferencesPresenter) {
    actChannelNotificationPreferencesPresenterMembersInjector.injectMembers(
        actChannelNotificationPreferencesPresenter);
  }

  /**
   * Like ChatApplication, ActCropAvatarPresenter gets the noOp injector, so the call sets nothing.
   */
  @Override
  public void inject(ActCropAvatarPresenter actCropAvatarPresenter) {
    MembersInjectors.<ActCropAvatarPresenter>noOp().injectMembers(actCropAvatarPresenter);
  }

  @Override
  public void inject(ActPostMessagePresenter actPostMessagePresenter) {
    actPostMessagePresenterMembersInjector.injectMembers(actPostMessagePresenter);
  }

  @Override
  public void inject(MessageUploadService messageUploadService) {
    // Injects the service through the last injector that initialize assigns.
    messageUploadServiceMembersInjector.injectMembers(messageUploadService);
  }

  /**
   * Collects the single required AppComponent. The same builder can build more than one component,
   * and each component copies the AppComponent set at its build time.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails before any wiring if the setter was never called, so initialize never reads a null
     * AppComponent.
     */
    public ActivityComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * Rejects null at once, so build's check only fails when this setter was skipped. Returns the
     * builder for chaining.
     */
    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
