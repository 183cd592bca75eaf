/*
 * Fills the nine @Inject fields of a ChannelPresenter for Dagger. It keeps one Provider per field,
 * and on each injectMembers call it asks each provider for a value and assigns it directly to the
 * presenter. ChannelPresenter_Factory calls it right after constructing a new instance. The
 * context, resources, database, utilities, adapter and API client all arrive this way rather than
 * through the presenter's constructor.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.Context;
import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.channel.PaginationUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelPresenter_MembersInjector implements MembersInjector<ChannelPresenter> {
  /**
   * Kept unresolved, so every injection asks each provider again, and what a presenter receives
   * depends on each provider's own scope.
   */
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<PaginationUtils> paginationUtilsProvider;
  private final Provider<ChannelAdapter> channelAdapterProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public ChannelPresenter_MembersInjector(Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<TinyDB> dbProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<PaginationUtils> paginationUtilsProvider, Provider<ChannelAdapter> channelAdapterProvider, Provider<ChatApiClient> chatApiProvider) {
    // These asserts run only with assertions enabled. With them off, a null provider is stored and
    // fails only when injectMembers reaches it.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert paginationUtilsProvider != null;
    this.paginationUtilsProvider = paginationUtilsProvider;
    assert channelAdapterProvider != null;
    this.channelAdapterProvider = channelAdapterProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(ChannelPresenter instance) {
    // Rejects a null presenter before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in this order. If a provider throws, the fields above are already set and the rest
    // keep their previous values.
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
    instance.db = dbProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.paginationUtils = paginationUtilsProvider.get();
    // The adapter comes from its own provider, so the presenter gets whatever instance that
    // provider supplies at injection time.
    instance.channelAdapter = channelAdapterProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  /**
   * Static factory taking the same nine providers in the constructor's order.
   */
  public static MembersInjector<ChannelPresenter> create(Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<TinyDB> dbProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<PaginationUtils> paginationUtilsProvider, Provider<ChannelAdapter> channelAdapterProvider, Provider<ChatApiClient> chatApiProvider) {
    return new ChannelPresenter_MembersInjector(contextProvider, resourcesProvider, dbProvider, unreadUtilsProvider, accountUtilsProvider, networkUtilProvider, paginationUtilsProvider, channelAdapterProvider, chatApiProvider);
  }
}
