/*
 * Fills the three injected fields of an AccountUtils from their providers. The constructor keeps
 * one provider per field, and create is a static shortcut to it. injectMembers rejects a null
 * instance with a NullPointerException, then assigns context, db and flowApi from each provider's
 * get, so an AccountUtils can use those fields only after this runs.
 */
package com.zalvatix.chat.utils.account;

import android.content.Context;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountUtils_MembersInjector implements MembersInjector<AccountUtils> {
  private final Provider<Context> contextProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<FlowApiClient> flowApiProvider;

  public AccountUtils_MembersInjector(Provider<Context> contextProvider, Provider<TinyDB> dbProvider, Provider<FlowApiClient> flowApiProvider) {  
    // These asserts check only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
  }

  @Override
  public void injectMembers(AccountUtils instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called again on every injection, so whether two instances share a context, database
    // or client depends on how each provider scopes its value.
    instance.context = contextProvider.get();
    instance.db = dbProvider.get();
    instance.flowApi = flowApiProvider.get();
  }

  public static MembersInjector<AccountUtils> create(Provider<Context> contextProvider, Provider<TinyDB> dbProvider, Provider<FlowApiClient> flowApiProvider) {
    return new AccountUtils_MembersInjector(contextProvider, dbProvider, flowApiProvider);
  }
}
