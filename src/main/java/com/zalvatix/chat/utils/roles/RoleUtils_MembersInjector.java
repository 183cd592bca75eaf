/*
 * Dagger members injector that sets the three injected fields of an existing RoleUtils from their
 * providers. The factory calls injectMembers right after construction, so these fields are null
 * inside the RoleUtils constructor.
 */
package com.zalvatix.chat.utils.roles;

import android.content.Context;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoleUtils_MembersInjector implements MembersInjector<RoleUtils> {
  private final Provider<TinyDB> dbProvider;
  private final Provider<Context> contextProvider;
  private final Provider<FlowApiClient> flowApiProvider;

  public RoleUtils_MembersInjector(
      Provider<TinyDB> dbProvider,
      Provider<Context> contextProvider,
      Provider<FlowApiClient> flowApiProvider) {
    // These asserts only check when Java assertions are enabled.
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
  }

  @Override
  public void injectMembers(RoleUtils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every call, so whether instances are shared depends on how the
    // providers are bound.
    instance.db = dbProvider.get();
    instance.context = contextProvider.get();
    instance.flowApi = flowApiProvider.get();
  }

  public static MembersInjector<RoleUtils> create(
      Provider<TinyDB> dbProvider,
      Provider<Context> contextProvider,
      Provider<FlowApiClient> flowApiProvider) {
    return new RoleUtils_MembersInjector(dbProvider, contextProvider, flowApiProvider);
  }
}
