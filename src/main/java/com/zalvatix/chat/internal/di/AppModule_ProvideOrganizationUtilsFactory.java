/*
 * Supplies OrganizationUtils to Dagger by calling the module's provideOrganizationUtils with a
 * TinyDB and a Context taken from their providers. A null result is rejected with a
 * NullPointerException. The constructor's null checks on its three dependencies run only when Java
 * assertions are enabled.
 */
package com.zalvatix.chat.internal.di;

import android.content.Context;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.utils.organization.OrganizationUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideOrganizationUtilsFactory implements Factory<OrganizationUtils> {
  private final AppModule module;
  private final Provider<TinyDB> dbProvider;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideOrganizationUtilsFactory(AppModule module, Provider<TinyDB> dbProvider, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public OrganizationUtils get() {  
    // Both providers are asked again on each get and nothing is cached here, so whether instances
    // are shared depends on the providers and the module method.
    OrganizationUtils provided = module.provideOrganizationUtils(dbProvider.get(), contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OrganizationUtils> create(AppModule module, Provider<TinyDB> dbProvider, Provider<Context> contextProvider) {  
    return new AppModule_ProvideOrganizationUtilsFactory(module, dbProvider, contextProvider);
  }
}
