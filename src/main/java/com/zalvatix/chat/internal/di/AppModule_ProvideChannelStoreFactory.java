/*
 * Dagger factory that calls AppModule.provideChannelStore on each get() with no inputs and turns a
 * null result into a NullPointerException.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.store.ChannelStore;

import dagger.internal.Factory;

public final class AppModule_ProvideChannelStoreFactory implements Factory<ChannelStore> {
  private final AppModule module;

  public AppModule_ProvideChannelStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ChannelStore get() {
    // No instance is kept here, so each get() returns whatever the module builds anew.
    ChannelStore provided = module.provideChannelStore();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChannelStore> create(AppModule module) {
    return new AppModule_ProvideChannelStoreFactory(module);
  }
}
