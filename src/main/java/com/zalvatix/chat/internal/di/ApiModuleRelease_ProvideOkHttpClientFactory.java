/*
 * Dagger factory that builds the OkHttpClient binding by calling
 * ApiModuleRelease.provideOkHttpClient with an interceptor taken from its provider on each get
 * call. It keeps no client itself, so any single-instance caching that @Singleton requires happens
 * outside this factory.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.api.OkHttpHeadersInterceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModuleRelease_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final ApiModuleRelease module;

  private final Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider;

  public ApiModuleRelease_ProvideOkHttpClientFactory(
      ApiModuleRelease module,
      Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider) {
    // Assertions run only when they are enabled; with them off, a null argument is stored here and
    // fails later inside get.
    assert module != null;
    this.module = module;
    assert okHttpHeadersInterceptorProvider != null;
    this.okHttpHeadersInterceptorProvider = okHttpHeadersInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    OkHttpClient provided =
        module.provideOkHttpClient(okHttpHeadersInterceptorProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(
      ApiModuleRelease module,
      Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider) {
    return new ApiModuleRelease_ProvideOkHttpClientFactory(module, okHttpHeadersInterceptorProvider);
  }
}
