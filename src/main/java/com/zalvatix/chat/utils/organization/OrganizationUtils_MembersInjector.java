/*
 * Sets the db and flowApi fields of OrganizationUtils from two providers. Because these fields are
 * filled after construction, the constructor and field initializers of OrganizationUtils cannot
 * use them.
 */
package com.zalvatix.chat.utils.organization;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrganizationUtils_MembersInjector implements MembersInjector<OrganizationUtils> {
  private final Provider<TinyDB> dbProvider;
  private final Provider<FlowApiClient> flowApiProvider;

  public OrganizationUtils_MembersInjector(Provider<TinyDB> dbProvider, Provider<FlowApiClient> flowApiProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
  }

  @Override
  public void injectMembers(OrganizationUtils instance) {
    // A null target throws before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are set before the method returns, with fresh values taken from the providers on
    // each call.
    instance.db = dbProvider.get();
    instance.flowApi = flowApiProvider.get();
  }

  public static MembersInjector<OrganizationUtils> create(Provider<TinyDB> dbProvider, Provider<FlowApiClient> flowApiProvider) {
    return new OrganizationUtils_MembersInjector(dbProvider, flowApiProvider);
  }
}
