/*
 * Dagger members injector for AutoCompleteUtils: built from a provider of AccountUtils, it sets
 * the public accountUtils field from one provider.get() call per injectMembers call, and throws
 * NullPointerException when the instance is null. create is a static factory for the same
 * injector.
 */
package com.zalvatix.chat.utils.message.autocomplete;

import com.zalvatix.chat.utils.account.AccountUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoCompleteUtils_MembersInjector implements MembersInjector<AutoCompleteUtils> {
  private final Provider<AccountUtils> accountUtilsProvider;

  public AutoCompleteUtils_MembersInjector(Provider<AccountUtils> accountUtilsProvider) {
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
  }

  @Override
  public void injectMembers(AutoCompleteUtils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.accountUtils = accountUtilsProvider.get();
  }

  public static MembersInjector<AutoCompleteUtils> create(Provider<AccountUtils> accountUtilsProvider) {
    return new AutoCompleteUtils_MembersInjector(accountUtilsProvider);
  }
}
