/*
 * Supplies TinyDB, built from a Context: each get() takes a Context from contextProvider, hands it
 * to AppModule.provideTinyDb(), and throws NullPointerException on a null result.
 */
package com.zalvatix.chat.internal.di;

import android.content.Context;

import com.zalvatix.chat.base.db.TinyDB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideTinyDbFactory implements Factory<TinyDB> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideTinyDbFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TinyDB get() {
    // contextProvider.get() runs first on every call, so a failure there surfaces before the
    // module method is reached.
    TinyDB provided = module.provideTinyDb(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TinyDB> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideTinyDbFactory(module, contextProvider);
  }
}
