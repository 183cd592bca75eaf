/*
 * Fills a BaseParser's two injected fields from providers. create wraps the pair of providers, and
 * injectMembers calls each provider's get once per call and assigns the result, so each injection
 * takes whatever values the providers hand out at that moment.
 */
package com.zalvatix.chat.utils.parsing;

import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseParser_MembersInjector implements MembersInjector<BaseParser> {
  private final Provider<UnreadUtils> unreadUtilsProvider;

  private final Provider<ChannelStore> channelStoreProvider;

  public BaseParser_MembersInjector(
      Provider<UnreadUtils> unreadUtilsProvider, Provider<ChannelStore> channelStoreProvider) {
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert channelStoreProvider != null;
    this.channelStoreProvider = channelStoreProvider;
  }

  @Override
  public void injectMembers(BaseParser instance) {
    // A null target fails fast with a NullPointerException, before either provider is asked for a
    // value.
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
