/*
 * Dagger factory that asks its Context provider for a context on each get() and passes it to
 * AppModule.provideAccountManager, keeping nothing between calls.
 */
package com.zalvatix.chat.internal.di;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAccountManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // The context comes from the provider at call time, not at construction.
    AccountManager provided = module.provideAccountManager(contextProvider.get());
    // A null manager breaks the @Provides contract and fails here with NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideAccountManagerFactory(module, contextProvider);
  }
}
