/*
 * Fills the two public fields of a BaseParser from providers given at creation. Each injectMembers
 * call asks both providers for a value, so whether parsers share instances depends on how the
 * providers are scoped.
 */
package com.zalvatix.chat.utils.envelope_parsing;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseParser_MembersInjector implements MembersInjector<BaseParser> {
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<ChannelStore> channelStoreProvider;

  public BaseParser_MembersInjector(
      Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider) {
    // These asserts run only when assertions are enabled, so a null provider can otherwise get
    // through here and fail later in injectMembers.
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
  }

  @Override
  public void injectMembers(BaseParser instance) {
    // Rejects a null target up front with a clear message instead of failing on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.channelStore = channelStoreProvider.get();
  }

  public static MembersInjector<BaseParser> create(
      Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider) {
    return new BaseParser_MembersInjector(unreadUtilsProvider, channelStoreProvider);
  }
}
