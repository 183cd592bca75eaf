/*
 * Fills the @Inject fields of an ActMainPresenter for Dagger. The constructor, or the static
 * create, stores one Provider per field. injectMembers then calls get on each provider in turn and
 * writes the result straight into the matching field of the presenter it is given. Those fields
 * must be visible from this package, because they are assigned directly rather than through
 * setters.
 */
package com.zalvatix.chat.ui.presenters;

import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.subscriptions.SubscriptionUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActMainPresenter_MembersInjector implements MembersInjector<ActMainPresenter> {
  /**
   * One provider per injected field, in the same order as the assignments in injectMembers. They
   * are kept unresolved, so every injection asks each of them again, and what a presenter receives
   * depends on that provider's own scope.
   */
  private final Provider<AuthUtils> authUtilsProvider;
  private final Provider<OrganizationUtils> organizationUtilsProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<DeviceUtils> deviceUtilsProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<SubscriptionUtils> subscriptionUtilsProvider;
  private final Provider<RoleUtils> roleUtilsProvider;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<ChatApiClient> chatApiProvider;

  public ActMainPresenter_MembersInjector(Provider<AuthUtils> authUtilsProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<DeviceUtils> deviceUtilsProvider, Provider<TinyDB> dbProvider, Provider<AccountUtils> accountUtilsProvider, Provider<SubscriptionUtils> subscriptionUtilsProvider, Provider<RoleUtils> roleUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<Resources> resourcesProvider, Provider<ChatApiClient> chatApiProvider) {
    // These checks run only when the JVM has assertions enabled. With them off, a null provider is
    // stored as given and fails only when injectMembers calls it.
    assert authUtilsProvider != null;
    this.authUtilsProvider = authUtilsProvider;
    assert organizationUtilsProvider != null;
    this.organizationUtilsProvider = organizationUtilsProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert deviceUtilsProvider != null;
    this.deviceUtilsProvider = deviceUtilsProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert subscriptionUtilsProvider != null;
    this.subscriptionUtilsProvider = subscriptionUtilsProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public void injectMembers(ActMainPresenter instance) {
    // Rejects a null presenter before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched and assigned one field at a time, in this order. If a provider throws
    // partway, the fields above are already set and the rest keep their earlier values.
    instance.authUtils = authUtilsProvider.get();
    instance.organizationUtils = organizationUtilsProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.deviceUtils = deviceUtilsProvider.get();
    instance.db = dbProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.subscriptionUtils = subscriptionUtilsProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
    instance.networkUtil = networkUtilProvider.get();
    instance.resources = resourcesProvider.get();
    instance.chatApi = chatApiProvider.get();
  }

  /**
   * Static entry point that builds the same injector from the eleven providers, taken in the
   * constructor's parameter order.
   */
  public static MembersInjector<ActMainPresenter> create(Provider<AuthUtils> authUtilsProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<DeviceUtils> deviceUtilsProvider, Provider<TinyDB> dbProvider, Provider<AccountUtils> accountUtilsProvider, Provider<SubscriptionUtils> subscriptionUtilsProvider, Provider<RoleUtils> roleUtilsProvider, Provider<NetworkUtil> networkUtilProvider, Provider<Resources> resourcesProvider, Provider<ChatApiClient> chatApiProvider) {
    return new ActMainPresenter_MembersInjector(authUtilsProvider, organizationUtilsProvider, unreadUtilsProvider, deviceUtilsProvider, dbProvider, accountUtilsProvider, subscriptionUtilsProvider, roleUtilsProvider, networkUtilProvider, resourcesProvider, chatApiProvider);
  }
}
