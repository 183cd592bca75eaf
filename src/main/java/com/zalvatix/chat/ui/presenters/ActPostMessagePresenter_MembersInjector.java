/*
 * Fills the six @Inject fields of an ActPostMessagePresenter for Dagger. It keeps one Provider per
 * field, and on each injectMembers call it asks every provider for a value and writes that value
 * into the presenter. It is built either directly or through the static create, which takes the
 * same providers in the same order.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActPostMessagePresenter_MembersInjector implements MembersInjector<ActPostMessagePresenter> {
  private final Provider<OrganizationUtils> organizationUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<FlowApiClient> flowApiProvider;
  private final Provider<ChatApiClient> chatApiProvider;
  private final Provider<Resources> resourcesProvider;

  /**
   * Each provider is checked with assert, which acts only when assertions are enabled. Otherwise a
   * null provider is stored and fails only when injectMembers calls it.
   */
  public ActPostMessagePresenter_MembersInjector(Provider<OrganizationUtils> organizationUtilsProvider,
      Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider,
      Provider<FlowApiClient> flowApiProvider, Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {
    assert organizationUtilsProvider != null;
    this.organizationUtilsProvider = organizationUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(ActPostMessagePresenter instance) {
    // Rejects a null presenter before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned one by one in this order. A provider that throws leaves the earlier
    // fields set and the later ones untouched.
    instance.organizationUtils = organizationUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.flowApi = flowApiProvider.get();
    instance.chatApi = chatApiProvider.get();
    instance.resources = resourcesProvider.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ActPostMessagePresenter> create(Provider<OrganizationUtils> organizationUtilsProvider,
      Provider<AccountUtils> accountUtilsProvider, Provider<NetworkUtil> networkUtilProvider,
      Provider<FlowApiClient> flowApiProvider, Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {
    return new ActPostMessagePresenter_MembersInjector(organizationUtilsProvider, accountUtilsProvider,
        networkUtilProvider, flowApiProvider, chatApiProvider, resourcesProvider);
  }
}
