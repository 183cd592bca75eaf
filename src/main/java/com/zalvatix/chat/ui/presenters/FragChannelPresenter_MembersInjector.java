/*
 * Fills the three injected fields of FragChannelPresenter from Dagger providers. create, or the
 * constructor, stores one provider per field. injectMembers calls each provider's get once per
 * injection and assigns db, unreadUtils and accountUtils in that order. A null instance throws
 * NullPointerException, while null providers are caught only by asserts, which run only when
 * assertions are enabled.
 */
package com.zalvatix.chat.ui.presenters;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragChannelPresenter_MembersInjector implements MembersInjector<FragChannelPresenter> {
  private final Provider<TinyDB> dbProvider;

  private final Provider<UnreadUtils> unreadUtilsProvider;

  private final Provider<AccountUtils> accountUtilsProvider;

  public FragChannelPresenter_MembersInjector(
      Provider<TinyDB> dbProvider,
      Provider<UnreadUtils> unreadUtilsProvider,
      Provider<AccountUtils> accountUtilsProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
  }

  @Override
  public void injectMembers(FragChannelPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
  }

  public static MembersInjector<FragChannelPresenter> create(
      Provider<TinyDB> dbProvider,
      Provider<UnreadUtils> unreadUtilsProvider,
      Provider<AccountUtils> accountUtilsProvider) {
    return new FragChannelPresenter_MembersInjector(
        dbProvider, unreadUtilsProvider, accountUtilsProvider);
  }
}
