/*
 * Supplies the ConnectivityManager binding: each get() calls
 * AppModule.provideConnectivityManager() again, and create() wraps a module in a new factory.
 */
package com.zalvatix.chat.internal.di;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

public final class AppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final AppModule module;

  public AppModule_ProvideConnectivityManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ConnectivityManager get() {
    ConnectivityManager provided = module.provideConnectivityManager();
    if (provided == null) {
      // A null from the module stops here with NullPointerException, so null never reaches an
      // injected field.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ConnectivityManager> create(AppModule module) {
    return new AppModule_ProvideConnectivityManagerFactory(module);
  }
}
