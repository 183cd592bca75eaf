/*
 * Dagger members injector for ActAuthenticator. It first delegates to the injector for
 * AccountAuthenticatorActivity, then fills four fields from their providers. Instances come from
 * the static create method or the constructor, and all providers are fixed at construction.
 */
package com.zalvatix.chat.oauth;

import android.accounts.AccountAuthenticatorActivity;
import android.content.res.Resources;

import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.oauth.utils.AuthUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActAuthenticator_MembersInjector implements MembersInjector<ActAuthenticator> {
  /**
   * Handles the fields declared by AccountAuthenticatorActivity, so this class only sets the
   * fields ActAuthenticator itself declares.
   */
  private final MembersInjector<AccountAuthenticatorActivity> supertypeInjector;
  private final Provider<AuthUtils> authUtilsProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<FlowApiClient> flowApiProvider;

  
  public ActAuthenticator_MembersInjector(MembersInjector<AccountAuthenticatorActivity> supertypeInjector, Provider<AuthUtils> authUtilsProvider, Provider<TinyDB> dbProvider, Provider<Resources> resourcesProvider, Provider<FlowApiClient> flowApiProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert authUtilsProvider != null;
    this.authUtilsProvider = authUtilsProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
  }

  @Override
  public void injectMembers(ActAuthenticator instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected before the subclass fields below.
    supertypeInjector.injectMembers(instance);
    // Each provider's get() is called on every injection, so the provider decides whether
    // instances are shared between authenticators.
    instance.authUtils = authUtilsProvider.get();
    instance.db = dbProvider.get();
    instance.resources = resourcesProvider.get();
    instance.flowApi = flowApiProvider.get();
  }

  public static MembersInjector<ActAuthenticator> create(MembersInjector<AccountAuthenticatorActivity> supertypeInjector, Provider<AuthUtils> authUtilsProvider, Provider<TinyDB> dbProvider, Provider<Resources> resourcesProvider, Provider<FlowApiClient> flowApiProvider) {  
      return new ActAuthenticator_MembersInjector(supertypeInjector, authUtilsProvider, dbProvider, resourcesProvider, flowApiProvider);
  }
}
