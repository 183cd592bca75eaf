/*
 * Builds the app's object graph with Dagger from three modules collected by a Builder. In
 * initialize(), each dependency gets one provider, and each provider receives the providers it
 * depends on. Context, TinyDB, AccountManager, the OkHttp client, Gson, both API clients,
 * RoleUtils, OrganizationUtils, PaginationUtils, ChannelStore, UnreadUtils and ChannelPresenter
 * are wrapped in ScopedProvider, which creates the object on the first get() and returns that same
 * object afterwards. The other helpers come from factories paired with MembersInjector objects
 * that fill an instance's fields from other providers. Public accessors call get() on the matching
 * provider, and the inject methods fill fields of objects created elsewhere.
 */
package com.zalvatix.chat.internal.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.api.OkHttpHeadersInterceptor;
import com.zalvatix.chat.api.OkHttpHeadersInterceptor_Factory;
import com.zalvatix.chat.api.OkHttpHeadersInterceptor_MembersInjector;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter_Factory;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter_MembersInjector;
import com.zalvatix.chat.ui.presenters.ChannelPresenter;
import com.zalvatix.chat.ui.presenters.ChannelPresenter_Factory;
import com.zalvatix.chat.ui.presenters.ChannelPresenter_MembersInjector;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.account.AccountUtils_Factory;
import com.zalvatix.chat.utils.account.AccountUtils_MembersInjector;
import com.zalvatix.chat.utils.channel.PaginationUtils;
import com.zalvatix.chat.utils.channel.PaginationUtils_Factory;
import com.zalvatix.chat.utils.channel.PaginationUtils_MembersInjector;
import com.zalvatix.chat.utils.envelope_parsing.BaseParser;
import com.zalvatix.chat.utils.envelope_parsing.BaseParser_MembersInjector;
import com.zalvatix.chat.utils.envelope_parsing.ReadEnvelopeHandler;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper_Factory;
import com.zalvatix.chat.utils.message.MessageContentDisplayHelper_MembersInjector;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.network.NetworkUtil_Factory;
import com.zalvatix.chat.utils.network.NetworkUtil_MembersInjector;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.organization.OrganizationUtils_Factory;
import com.zalvatix.chat.utils.organization.OrganizationUtils_MembersInjector;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.roles.RoleUtils_Factory;
import com.zalvatix.chat.utils.roles.RoleUtils_MembersInjector;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The constructor is private, so instances exist only through Builder.build(). All provider fields
 * are assigned once, in initialize(), and nothing here reassigns them later.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Fields holding a Provider hand out instances. Fields holding a MembersInjector fill the
   * injected fields of an object that already exists, and they are passed to the matching
   * factories or inject methods.
   */
  private Provider<Context> provideContextProvider;
  private Provider<TinyDB> provideTinyDbProvider;
  private Provider<ChatApiClient> provideChatApiClientProvider;
  private Provider<FlowApiClient> provideFlowApiClientProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<AccountManager> provideAccountManagerProvider;
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;
  private Provider<Resources> provideResourcesProvider;
  private MembersInjector<OkHttpHeadersInterceptor> okHttpHeadersInterceptorMembersInjector;
  private Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private MembersInjector<RoleUtils> roleUtilsMembersInjector;
  private Provider<RoleUtils> roleUtilsProvider;
  private MembersInjector<OrganizationUtils> organizationUtilsMembersInjector;
  private Provider<OrganizationUtils> organizationUtilsProvider;
  private Provider<ChannelStore> provideChannelStoreProvider;
  private Provider<UnreadUtils> provideUnreadUtilsProvider;
  private MembersInjector<AccountUtils> accountUtilsMembersInjector;
  private Provider<AccountUtils> accountUtilsProvider;
  private MembersInjector<NetworkUtil> networkUtilMembersInjector;
  private Provider<NetworkUtil> networkUtilProvider;
  private MembersInjector<PaginationUtils> paginationUtilsMembersInjector;
  private Provider<PaginationUtils> paginationUtilsProvider;
  private MembersInjector<MessageContentDisplayHelper>
      messageContentDisplayHelperMembersInjector;
  private Provider<MessageContentDisplayHelper> messageContentDisplayHelperProvider;
  private MembersInjector<ChannelAdapter> channelAdapterMembersInjector;
  private Provider<ChannelAdapter> channelAdapterProvider;
  private MembersInjector<ChannelPresenter> channelPresenterMembersInjector;
  private Provider<ChannelPresenter> channelPresenterProvider;
  private MembersInjector<BaseParser> baseParserMembersInjector;
  /**
   * Used only by inject(ReadEnvelopeHandler); no provider for ReadEnvelopeHandler exists here, so
   * such objects are constructed by their callers and then passed in.
   */
  private MembersInjector<ReadEnvelopeHandler> readEnvelopeHandlerMembersInjector;

  private DaggerAppComponent(Builder builder) {
    // The assert runs only when assertions are enabled; the sole caller is Builder.build(), which
    // always passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of these assignments matters: each create call receives provider fields by value, so
   * a dependency must be assigned before any line that uses it, or a null provider is captured and
   * fails on the first get().
   */
  private void initialize(final Builder builder) {

    // One scoped Context provider is shared by every Context-dependent provider below, so they all
    // see the same Context object.
    this.provideContextProvider = ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));
    this.provideTinyDbProvider = ScopedProvider.create(AppModule_ProvideTinyDbFactory.create(builder.appModule, provideContextProvider));
    this.provideAccountManagerProvider = ScopedProvider.create(AppModule_ProvideAccountManagerFactory.create(builder.appModule, provideContextProvider));
    // The interceptor is built in two steps: the injector fills its AccountManager field, and the
    // factory on the next line uses that injector; the OkHttp client then takes the interceptor
    // provider.
    this.okHttpHeadersInterceptorMembersInjector = OkHttpHeadersInterceptor_MembersInjector.create(provideAccountManagerProvider);
    this.okHttpHeadersInterceptorProvider = OkHttpHeadersInterceptor_Factory.create(okHttpHeadersInterceptorMembersInjector);
    // Scoped, so a single OkHttpClient, and with it a single interceptor instance fetched on its
    // first creation, is shared by both API clients.
    this.provideOkHttpClientProvider = ScopedProvider.create(ApiModuleRelease_ProvideOkHttpClientFactory.create(builder.apiModuleRelease, okHttpHeadersInterceptorProvider));
    this.provideGsonProvider = ScopedProvider.create(AppModule_ProvideGsonFactory.create(builder.appModule));
    // ChatApiClient and FlowApiClient receive the same scoped OkHttpClient and Gson providers, so
    // both clients share one connection client and one Gson.
    this.provideChatApiClientProvider = ScopedProvider.create(ApiModule_ProvideChatApiClientFactory.create(builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));
    this.provideFlowApiClientProvider = ScopedProvider.create(ApiModule_ProvideFlowApiClientFactory.create(builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));
    this.provideConnectivityManagerProvider = ScopedProvider.create(AppModule_ProvideConnectivityManagerFactory.create(builder.appModule));
    this.provideResourcesProvider = ScopedProvider.create(AppModule_ProvideResourcesFactory.create(builder.appModule, provideContextProvider));
    this.roleUtilsMembersInjector = RoleUtils_MembersInjector.create(provideTinyDbProvider, provideContextProvider, provideFlowApiClientProvider);
    this.roleUtilsProvider = ScopedProvider.create(RoleUtils_Factory.create(roleUtilsMembersInjector));
    this.organizationUtilsMembersInjector = OrganizationUtils_MembersInjector.create(provideTinyDbProvider, provideFlowApiClientProvider);
    this.organizationUtilsProvider = ScopedProvider.create(OrganizationUtils_Factory.create(organizationUtilsMembersInjector));
    this.provideChannelStoreProvider = ScopedProvider.create(AppModule_ProvideChannelStoreFactory.create(builder.appModule));
    this.provideUnreadUtilsProvider = ScopedProvider.create(AppModule_ProvideUnreadUtilsFactory.create(builder.appModule, provideContextProvider));
    this.accountUtilsMembersInjector = AccountUtils_MembersInjector.create(provideContextProvider, provideTinyDbProvider, provideFlowApiClientProvider);
    // Unlike RoleUtils and OrganizationUtils, AccountUtils is not wrapped in ScopedProvider, so
    // nothing here caches it; each get() goes straight to the factory. NetworkUtil,
    // MessageContentDisplayHelper and ChannelAdapter are handled the same way.
    this.accountUtilsProvider = AccountUtils_Factory.create(accountUtilsMembersInjector);
    this.networkUtilMembersInjector = NetworkUtil_MembersInjector.create(provideConnectivityManagerProvider, provideContextProvider);
    this.networkUtilProvider = NetworkUtil_Factory.create(networkUtilMembersInjector);
    this.paginationUtilsMembersInjector = PaginationUtils_MembersInjector.create(provideContextProvider, provideChatApiClientProvider);
    this.paginationUtilsProvider = ScopedProvider.create(PaginationUtils_Factory.create(paginationUtilsMembersInjector));
    // Takes the scoped roleUtilsProvider, so every helper instance shares the RoleUtils object
    // that provideRoleUtils() returns.
    this.messageContentDisplayHelperMembersInjector = MessageContentDisplayHelper_MembersInjector.create(provideChannelStoreProvider, roleUtilsProvider, provideContextProvider);
    this.messageContentDisplayHelperProvider = MessageContentDisplayHelper_Factory.create(messageContentDisplayHelperMembersInjector);
    // The first argument is a no-op injector, so whatever that slot injects does nothing; the
    // other five providers fill the adapter's own fields.
    this.channelAdapterMembersInjector = ChannelAdapter_MembersInjector.create(MembersInjectors.noOp(), provideContextProvider, provideTinyDbProvider, roleUtilsProvider, accountUtilsProvider, messageContentDisplayHelperProvider);
    this.channelAdapterProvider = ChannelAdapter_Factory.create(channelAdapterMembersInjector);
    // Built last among the providers because it needs nine of them, including
    // channelAdapterProvider and paginationUtilsProvider from the lines just above.
    this.channelPresenterMembersInjector = ChannelPresenter_MembersInjector.create(provideContextProvider, provideResourcesProvider, provideTinyDbProvider, provideUnreadUtilsProvider, accountUtilsProvider, networkUtilProvider, paginationUtilsProvider, channelAdapterProvider, provideChatApiClientProvider);
    // Scoped: the presenter is created and injected once, so the adapter, AccountUtils and
    // NetworkUtil it receives are fetched only during that first creation.
    this.channelPresenterProvider = ScopedProvider.create(ChannelPresenter_Factory.create(channelPresenterMembersInjector));
    this.baseParserMembersInjector = BaseParser_MembersInjector.create(provideUnreadUtilsProvider, provideChannelStoreProvider);
    // Delegates to BaseParser's injector, so injecting a ReadEnvelopeHandler fills only the
    // UnreadUtils and ChannelStore fields that BaseParser's injector handles.
    this.readEnvelopeHandlerMembersInjector = MembersInjectors.delegatingTo(baseParserMembersInjector);
  }

  /**
   * Scoped, so every call returns the same Context object.
   */
  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public TinyDB provideTinyDb() {
    return provideTinyDbProvider.get();
  }

  /**
   * Example: the first call runs the factory, which asks for the OkHttpClient, which builds an
   * interceptor needing AccountManager, which needs Context; each scoped link is cached. A second
   * call then returns the same ChatApiClient without touching any factory.
   */
  @Override
  public ChatApiClient provideChatApiClient() {
    return provideChatApiClientProvider.get();
  }

  @Override
  public FlowApiClient provideFlowApiClient() {
    return provideFlowApiClientProvider.get();
  }

  @Override
  public OkHttpClient provideOkHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public Gson provideGson() {
    return provideGsonProvider.get();
  }

  @Override
  public AccountManager provideAccountManager() {
    return provideAccountManagerProvider.get();
  }

  @Override
  public ConnectivityManager provideConnectivityManager() {
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public Resources provideResources() {
    return provideResourcesProvider.get();
  }

  @Override
  public RoleUtils provideRoleUtils() {
    return roleUtilsProvider.get();
  }

  @Override
  public OrganizationUtils provideOrganizationUtils() {
    return organizationUtilsProvider.get();
  }

  @Override
  public ChannelStore provideChannelStore() {
    return provideChannelStoreProvider.get();
  }

  @Override
  public UnreadUtils provideUnreadUtils() {
    return provideUnreadUtilsProvider.get();
  }

  /**
   * Returns the single scoped presenter; only the first call across the component pays for
   * building its nine dependencies.
   */
  @Override
  public ChannelPresenter provideChannelPresenter() {
    return channelPresenterProvider.get();
  }

  /**
   * Uses a no-op injector, so calling this leaves the application object unchanged.
   */
  @Override
  public void inject(ChatApplication chatApplication) {
    MembersInjectors.<ChatApplication>noOp().injectMembers(chatApplication);
  }

  /**
   * Fills the handler's fields through the delegating injector; the handler must already exist,
   * since this method only sets fields and creates nothing.
   */
  @Override
  public void inject(ReadEnvelopeHandler readEnvelopeHandler) {
    readEnvelopeHandlerMembersInjector.injectMembers(readEnvelopeHandler);
  }

  /**
   * Collects the three modules before the component is created; appModule has no default, while
   * the two API modules do.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private AppModule appModule;

    private ApiModuleRelease apiModuleRelease;

    private Builder() {
    }

    /**
     * Only appModule is mandatory, and a missing one throws IllegalStateException here rather than
     * later during wiring. Unset API modules are created with their no-argument constructors.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (apiModuleRelease == null) {
        this.apiModuleRelease = new ApiModuleRelease();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with a NullPointerException naming the module, so a bad argument fails
     * at the setter instead of at build(); the same rule holds for the other two setters.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    public Builder apiModuleRelease(ApiModuleRelease apiModuleRelease) {
      if (apiModuleRelease == null) {
        throw new NullPointerException("apiModuleRelease");
      }
      this.apiModuleRelease = apiModuleRelease;
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
