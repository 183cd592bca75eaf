/*
 * Supplies UnreadUtils, which needs a Context: get() asks contextProvider for one, passes it to
 * AppModule.provideUnreadUtils(), and throws NullPointerException instead of returning null.
 */
package com.zalvatix.chat.internal.di;

import android.content.Context;

import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideUnreadUtilsFactory implements Factory<UnreadUtils> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideUnreadUtilsFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public UnreadUtils get() {
    // The module method runs again on every get(); this factory itself keeps no instance between
    // calls.
    UnreadUtils provided = module.provideUnreadUtils(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UnreadUtils> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideUnreadUtilsFactory(module, contextProvider);
  }
}
