/*
 * Dagger factory that passes fresh results of its OkHttpClient and Gson providers to
 * ApiModule.provideFlowApiClient on every get(). It caches nothing, so each call yields a new
 * client, and a null from the module becomes a NullPointerException.
 */
package com.zalvatix.chat.internal.di;

import com.google.gson.Gson;
import com.zalvatix.chat.api.FlowApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideFlowApiClientFactory
    implements Factory<FlowApiClient> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideFlowApiClientFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    // Only enforced when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FlowApiClient get() {
    // Both providers are queried anew for each client built.
    FlowApiClient provided =
        module.provideFlowApiClient(okHttpClientProvider.get(), gsonProvider.get());
    // This turns a broken non-null contract into an immediate failure at the factory.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FlowApiClient> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new ApiModule_ProvideFlowApiClientFactory(module, okHttpClientProvider, gsonProvider);
  }
}
