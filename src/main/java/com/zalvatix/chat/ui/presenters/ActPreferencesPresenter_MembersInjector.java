/*
 * Fills the five @Inject fields of an ActPreferencesPresenter for Dagger. Each field is paired
 * with a Provider that injectMembers calls again on every injection, and the result is written
 * straight into the presenter.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActPreferencesPresenter_MembersInjector implements MembersInjector<ActPreferencesPresenter> {
  private final Provider<FlowApiClient> flowApiProvider;
  private final Provider<ChatApiClient> chatApiProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<NetworkUtil> networkUtilProvider;

  /**
   * The asserts run only with assertions enabled. Without them, a null provider is kept until
   * injectMembers calls it.
   */
  public ActPreferencesPresenter_MembersInjector(Provider<FlowApiClient> flowApiProvider, Provider<ChatApiClient> chatApiProvider, Provider<AccountUtils> accountUtilsProvider, Provider<Resources> resourcesProvider, Provider<NetworkUtil> networkUtilProvider) {
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public void injectMembers(ActPreferencesPresenter instance) {
    // Throws before touching any provider when the presenter is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are asked in this order, so one that throws stops the rest and leaves the earlier
    // fields already set.
    instance.flowApi = flowApiProvider.get();
    instance.chatApi = chatApiProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.resources = resourcesProvider.get();
    instance.networkUtil = networkUtilProvider.get();
  }

  /**
   * Static factory with the constructor's parameters in the same order.
   */
  public static MembersInjector<ActPreferencesPresenter> create(Provider<FlowApiClient> flowApiProvider, Provider<ChatApiClient> chatApiProvider, Provider<AccountUtils> accountUtilsProvider, Provider<Resources> resourcesProvider, Provider<NetworkUtil> networkUtilProvider) {
    return new ActPreferencesPresenter_MembersInjector(flowApiProvider, chatApiProvider, accountUtilsProvider, resourcesProvider, networkUtilProvider);
  }
}
