/*
 * Supplies Resources, which needs a Context: get() first pulls a Context from contextProvider,
 * passes it to AppModule.provideResources(), and throws NullPointerException if that returns null.
 */
package com.zalvatix.chat.internal.di;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideResourcesFactory implements Factory<Resources> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideResourcesFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // The Context is fetched on each call rather than held in a field, so this factory uses
    // whatever contextProvider returns at that moment.
    Resources provided = module.provideResources(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Resources> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideResourcesFactory(module, contextProvider);
  }
}
