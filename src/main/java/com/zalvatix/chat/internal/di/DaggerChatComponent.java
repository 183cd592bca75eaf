/*
 * Implements the chat dependency graph: a builder collects the three service modules, the
 * constructor wires one provider per service and one members injector per injectable type, and
 * each inject call hands its argument to the matching injector. Every module-backed provider is
 * wrapped in ScopedProvider, so each service is created once on first request and that one
 * instance is shared by every later injection through the same component. Providers that depend on
 * others are assigned after them in initialize, and injectors after all the providers they read,
 * because each factory receives the provider field's value at the moment it is created.
 */
package com.zalvatix.chat.internal.di;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.modules.AccountServicesModule;
import com.zalvatix.chat.internal.di.modules.AccountServicesModule_ProvideAuthUtilsFactory;
import com.zalvatix.chat.internal.di.modules.AccountServicesModule_ProvideDeviceUtilsFactory;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule_ProvideAccountUtilsFactory;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule_ProvideChannelStoreFactory;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule_ProvideOrganizationUtilsFactory;
import com.zalvatix.chat.internal.di.modules.EnvironmentServicesModule_ProvideUnreadUtilsFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideConnectivityManagerFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideContextFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideEventBusFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideNetworkStateManagerFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideRealmFactory;
import com.zalvatix.chat.internal.di.modules.SystemServicesModule_ProvideTinyDbFactory;
import com.zalvatix.chat.oauth.ActAuthenticator;
import com.zalvatix.chat.oauth.ActAuthenticator_MembersInjector;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.activities.ActBase;
import com.zalvatix.chat.ui.activities.ActBase_MembersInjector;
import com.zalvatix.chat.ui.adapters.ChannelAdapter;
import com.zalvatix.chat.ui.adapters.ChannelAdapter_MembersInjector;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter_MembersInjector;
import com.zalvatix.chat.ui.dialogs.BaseDialog;
import com.zalvatix.chat.ui.dialogs.BaseDialog_MembersInjector;
import com.zalvatix.chat.ui.dialogs.frag_channel.MessageEditingDialog;
import com.zalvatix.chat.ui.dialogs.frag_channel.MessageEditingDialog_MembersInjector;
import com.zalvatix.chat.ui.fragments.FragBase;
import com.zalvatix.chat.ui.fragments.FragBase_MembersInjector;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter;
import com.zalvatix.chat.ui.presenters.ActChatRoomPrefPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.FragChannelPresenter;
import com.zalvatix.chat.ui.presenters.FragChannelPresenter_MembersInjector;
import com.zalvatix.chat.ui.presenters.FragNavigationDrawerPresenter;
import com.zalvatix.chat.ui.presenters.FragNavigationDrawerPresenter_MembersInjector;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.account.AccountUtils_MembersInjector;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper_MembersInjector;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils_MembersInjector;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.organization.OrganizationUtils_MembersInjector;
import com.zalvatix.chat.utils.parsing.BaseParser;
import com.zalvatix.chat.utils.parsing.BaseParser_MembersInjector;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import javax.inject.Provider;

public final class DaggerChatComponent implements ChatComponent {
  /**
   * Each provider field is assigned exactly once, in initialize, and is only read afterward; a
   * field read before its own assignment would be handed to a factory as null.
   */
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;
  private Provider<Context> provideContextProvider;
  private Provider<NetworkUtil> provideNetworkStateManagerProvider;
  private Provider<AuthUtils> provideAuthUtilsProvider;
  private Provider<DeviceUtils> provideDeviceUtilsProvider;
  private Provider<TinyDB> provideTinyDbProvider;
  private Provider<OrganizationUtils> provideOrganizationUtilsProvider;
  private Provider<UnreadUtils> provideUnreadUtilsProvider;
  private Provider<AccountUtils> provideAccountUtilsProvider;
  private Provider<EventBus> provideEventBusProvider;
  private Provider<Realm> provideRealmProvider;
  /**
   * Members injectors set the injectable fields of an instance created elsewhere; the ones built
   * with a no-op first argument inject no supertype members before the type's own.
   */
  private MembersInjector<ActBase> actBaseMembersInjector;
  private Provider<ChannelStore> provideChannelStoreProvider;
  private MembersInjector<FragBase> fragBaseMembersInjector;
  private MembersInjector<ActAuthenticator> actAuthenticatorMembersInjector;
  private MembersInjector<MessageEditingDialog> messageEditingDialogMembersInjector;
  private MembersInjector<ChannelAdapter> channelAdapterMembersInjector;
  private MembersInjector<NavigationDrawerAdapter> navigationDrawerAdapterMembersInjector;
  private MembersInjector<UnreadUtils> unreadUtilsMembersInjector;
  private MembersInjector<AccountUtils> accountUtilsMembersInjector;
  private MembersInjector<OrganizationUtils> organizationUtilsMembersInjector;
  private MembersInjector<MessageContentDisplayHelper> messageContentDisplayHelperMembersInjector;
  private MembersInjector<AutoCompleteUtils> autoCompleteUtilsMembersInjector;
  private MembersInjector<BaseParser> baseParserMembersInjector;
  private MembersInjector<BaseDialog> baseDialogMembersInjector;
  private MembersInjector<ActChatRoomPrefPresenter>
      actChatRoomPrefPresenterMembersInjector;
  private MembersInjector<FragChannelPresenter> fragChannelPresenterMembersInjector;
  private MembersInjector<FragNavigationDrawerPresenter>
      fragNavigationDrawerPresenterMembersInjector;

  /**
   * Reached only through Builder.build(), which has already rejected any missing module; the
   * assert runs only when Java assertions are enabled.
   */
  private DaggerChatComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Callers must set all three modules on the returned builder before calling build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once from the constructor, so every field below is set before any inject call can happen;
   * the order of assignments is a dependency order, not an arbitrary one.
   */
  private void initialize(final Builder builder) {

    // ConnectivityManager and Context come first because the network state provider below takes
    // both of these fields.
    this.provideConnectivityManagerProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideConnectivityManagerFactory.create(
                builder.systemServicesModule));

    this.provideContextProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideContextFactory.create(builder.systemServicesModule));

    // Takes the connectivity and context providers assigned just above; moved ahead of them, its
    // factory would receive null fields.
    this.provideNetworkStateManagerProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideNetworkStateManagerFactory.create(
                builder.systemServicesModule,
                provideConnectivityManagerProvider,
                provideContextProvider));

    // Auth and device helpers come from the account module alone and need no other provider, so
    // their position only has to precede the injectors that use them.
    this.provideAuthUtilsProvider =
        ScopedProvider.create(
            AccountServicesModule_ProvideAuthUtilsFactory.create(builder.accountServicesModule));

    this.provideDeviceUtilsProvider =
        ScopedProvider.create(
            AccountServicesModule_ProvideDeviceUtilsFactory.create(builder.accountServicesModule));

    // TinyDB, and Realm further down, take the context provider, so both must stay after the
    // context provider's assignment.
    this.provideTinyDbProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideTinyDbFactory.create(
                builder.systemServicesModule, provideContextProvider));

    // Organization, unread and account helpers come from the environment module alone, each cached
    // once for this component's lifetime.
    this.provideOrganizationUtilsProvider =
        ScopedProvider.create(
            EnvironmentServicesModule_ProvideOrganizationUtilsFactory.create(
                builder.environmentServicesModule));

    this.provideUnreadUtilsProvider =
        ScopedProvider.create(
            EnvironmentServicesModule_ProvideUnreadUtilsFactory.create(
                builder.environmentServicesModule));

    this.provideAccountUtilsProvider =
        ScopedProvider.create(
            EnvironmentServicesModule_ProvideAccountUtilsFactory.create(
                builder.environmentServicesModule));

    // Because this provider is scoped, every class injected from this component receives the same
    // EventBus instance to post to and register on.
    this.provideEventBusProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideEventBusFactory.create(builder.systemServicesModule));

    this.provideRealmProvider =
        ScopedProvider.create(
            SystemServicesModule_ProvideRealmFactory.create(
                builder.systemServicesModule, provideContextProvider));

    // The ActBase injector reads nine providers, so it is created only after all of them exist;
    // any later reordering has to keep these nine above it.
    this.actBaseMembersInjector =
        ActBase_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            provideNetworkStateManagerProvider,
            provideAuthUtilsProvider,
            provideDeviceUtilsProvider,
            provideTinyDbProvider,
            provideOrganizationUtilsProvider,
            provideUnreadUtilsProvider,
            provideAccountUtilsProvider,
            provideEventBusProvider,
            provideRealmProvider);

    // The channel store is not used by the ActBase injector above, but must precede FragBase and
    // every later injector that takes it.
    this.provideChannelStoreProvider =
        ScopedProvider.create(
            EnvironmentServicesModule_ProvideChannelStoreFactory.create(
                builder.environmentServicesModule));

    // FragBase gets a narrower set than ActBase: no auth or device helpers, but the channel store
    // in addition.
    this.fragBaseMembersInjector =
        FragBase_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            provideNetworkStateManagerProvider,
            provideUnreadUtilsProvider,
            provideTinyDbProvider,
            provideOrganizationUtilsProvider,
            provideAccountUtilsProvider,
            provideEventBusProvider,
            provideChannelStoreProvider,
            provideRealmProvider);

    // The authenticator activity is given only the auth helper and TinyDB.
    this.actAuthenticatorMembersInjector =
        ActAuthenticator_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            provideAuthUtilsProvider,
            provideTinyDbProvider);

    // Gets the network state helper and channel store; BaseDialog has its own injector below with
    // a different set of providers.
    this.messageEditingDialogMembersInjector =
        MessageEditingDialog_MembersInjector.create(
            provideNetworkStateManagerProvider, provideChannelStoreProvider);

    this.channelAdapterMembersInjector =
        ChannelAdapter_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            provideTinyDbProvider,
            provideUnreadUtilsProvider);

    this.navigationDrawerAdapterMembersInjector =
        NavigationDrawerAdapter_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            provideUnreadUtilsProvider,
            provideChannelStoreProvider);

    // UnreadUtils is both provided and injectable: the provider above yields the shared instance,
    // while this injector fills the TinyDB, account and channel store fields of whatever instance
    // is passed to inject(UnreadUtils).
    this.unreadUtilsMembersInjector =
        UnreadUtils_MembersInjector.create(
            provideTinyDbProvider, provideAccountUtilsProvider, provideChannelStoreProvider);

    // AccountUtils and OrganizationUtils each depend only on TinyDB.
    this.accountUtilsMembersInjector = AccountUtils_MembersInjector.create(provideTinyDbProvider);

    this.organizationUtilsMembersInjector =
        OrganizationUtils_MembersInjector.create(provideTinyDbProvider);

    this.messageContentDisplayHelperMembersInjector =
        MessageContentDisplayHelper_MembersInjector.create(provideChannelStoreProvider);

    this.autoCompleteUtilsMembersInjector =
        AutoCompleteUtils_MembersInjector.create(provideAccountUtilsProvider);

    // Every parser injected here receives the same Realm and EventBus instances held by the scoped
    // providers.
    this.baseParserMembersInjector =
        BaseParser_MembersInjector.create(
            provideUnreadUtilsProvider,
            provideChannelStoreProvider,
            provideRealmProvider,
            provideEventBusProvider);

    // Dialogs injected as BaseDialog receive the channel store, account helper and network state
    // helper.
    this.baseDialogMembersInjector =
        BaseDialog_MembersInjector.create(
            provideChannelStoreProvider,
            provideAccountUtilsProvider,
            provideNetworkStateManagerProvider);

    this.actChatRoomPrefPresenterMembersInjector =
        ActChatRoomPrefPresenter_MembersInjector.create(provideTinyDbProvider);

    this.fragChannelPresenterMembersInjector =
        FragChannelPresenter_MembersInjector.create(
            provideTinyDbProvider, provideUnreadUtilsProvider, provideAccountUtilsProvider);

    // The drawer presenter shares the unread, account, channel store and Realm instances with the
    // fragments and parsers injected above.
    this.fragNavigationDrawerPresenterMembersInjector =
        FragNavigationDrawerPresenter_MembersInjector.create(
            provideUnreadUtilsProvider,
            provideAccountUtilsProvider,
            provideChannelStoreProvider,
            provideRealmProvider);
  }

  @Override
  public void inject(ChatApplication app) {
    // A no-op injector, so the application object is passed through untouched.
    MembersInjectors.<ChatApplication>noOp().injectMembers(app);
  }

  /**
   * Each remaining overload forwards to the injector built in initialize; since those fields are
   * set in the constructor, any of them may be called as soon as build() returns.
   */
  @Override
  public void inject(ActBase app) {
    actBaseMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(FragBase app) {
    fragBaseMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(ActAuthenticator app) {
    actAuthenticatorMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(MessageEditingDialog app) {
    messageEditingDialogMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(ChannelAdapter app) {
    channelAdapterMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(NavigationDrawerAdapter app) {
    navigationDrawerAdapterMembersInjector.injectMembers(app);
  }

  /**
   * Injecting an UnreadUtils instance that was not obtained from its provider still gives it the
   * component's shared TinyDB, account and channel store.
   */
  @Override
  public void inject(UnreadUtils app) {
    unreadUtilsMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(AccountUtils app) {
    accountUtilsMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(OrganizationUtils app) {
    organizationUtilsMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(MessageContentDisplayHelper app) {
    messageContentDisplayHelperMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(AutoCompleteUtils app) {
    autoCompleteUtilsMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(BaseParser app) {
    baseParserMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(BaseDialog app) {
    baseDialogMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(ActChatRoomPrefPresenter app) {
    actChatRoomPrefPresenterMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(FragChannelPresenter app) {
    fragChannelPresenterMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(FragNavigationDrawerPresenter app) {
    fragNavigationDrawerPresenterMembersInjector.injectMembers(app);
  }

  /**
   * Collects the three modules; each setter rejects null with NullPointerException, returns this
   * for chaining, and may be called again to replace a module before build().
   */
  public static final class Builder {
    private SystemServicesModule systemServicesModule;
    private AccountServicesModule accountServicesModule;
    private EnvironmentServicesModule environmentServicesModule;

    private Builder() {}

    /**
     * Checks the modules in a fixed order and reports the first one missing: with only the system
     * module set, it throws IllegalStateException saying accountServicesModule must be set.
     */
    public ChatComponent build() {
      if (systemServicesModule == null) {
        throw new IllegalStateException("systemServicesModule must be set");
      }
      if (accountServicesModule == null) {
        throw new IllegalStateException("accountServicesModule must be set");
      }
      if (environmentServicesModule == null) {
        throw new IllegalStateException("environmentServicesModule must be set");
      }
      // Every build() call makes a new component with its own scoped providers, so single
      // instances are shared only within one component, even when two components reuse the same
      // module objects.
      return new DaggerChatComponent(this);
    }

    /**
     * Storing a module does not validate the others; missing ones are caught only when build()
     * runs.
     */
    public Builder systemServicesModule(SystemServicesModule systemServicesModule) {
      if (systemServicesModule == null) {
        throw new NullPointerException("systemServicesModule");
      }
      this.systemServicesModule = systemServicesModule;
      return this;
    }

    public Builder accountServicesModule(AccountServicesModule accountServicesModule) {
      if (accountServicesModule == null) {
        throw new NullPointerException("accountServicesModule");
      }
      this.accountServicesModule = accountServicesModule;
      return this;
    }

    public Builder environmentServicesModule(EnvironmentServicesModule environmentServicesModule) {
      if (environmentServicesModule == null) {
        throw new NullPointerException("environmentServicesModule");
      }
      this.environmentServicesModule = environmentServicesModule;
      return this;
    }
  }
}
