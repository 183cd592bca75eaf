/*
 * Fills ActBase's injected fields. Construction, normally through create, takes the supertype's
 * injector and one Provider per field. injectMembers then runs the supertype injector first and
 * assigns each of the nine fields from its provider's get, in declaration order. Nothing is kept
 * between injections except the providers themselves.
 */
package com.zalvatix.chat.ui.activities;

import android.content.res.Resources;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.oauth.utils.AuthUtils;
import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.device.DeviceUtils;
import com.zalvatix.chat.utils.network.NetworkUtil;
import com.zalvatix.chat.utils.organization.OrganizationUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;
import com.zalvatix.chat.utils.unread.UnreadUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActBase_MembersInjector implements MembersInjector<ActBase> {
  /**
   * Injector for fields declared above ActBase; it runs before ActBase's own fields are set.
   */
  private final MembersInjector<ActBase> supertypeInjector;
  private final Provider<NetworkUtil> networkUtilProvider;
  private final Provider<AuthUtils> authUtilsProvider;
  private final Provider<DeviceUtils> deviceUtilsProvider;
  private final Provider<TinyDB> dbProvider;
  private final Provider<OrganizationUtils> organizationUtilsProvider;
  private final Provider<UnreadUtils> unreadUtilsProvider;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<RoleUtils> roleUtilsProvider;
  private final Provider<Resources> resourcesProvider;

  public ActBase_MembersInjector(MembersInjector<ActBase> supertypeInjector, Provider<NetworkUtil> networkUtilProvider, Provider<AuthUtils> authUtilsProvider, Provider<DeviceUtils> deviceUtilsProvider, Provider<TinyDB> dbProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<RoleUtils> roleUtilsProvider, Provider<Resources> resourcesProvider) {
    // These null checks only run when the JVM has assertions enabled; otherwise a null provider
    // fails later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert networkUtilProvider != null;
    this.networkUtilProvider = networkUtilProvider;
    assert authUtilsProvider != null;
    this.authUtilsProvider = authUtilsProvider;
    assert deviceUtilsProvider != null;
    this.deviceUtilsProvider = deviceUtilsProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert organizationUtilsProvider != null;
    this.organizationUtilsProvider = organizationUtilsProvider;
    assert unreadUtilsProvider != null;
    this.unreadUtilsProvider = unreadUtilsProvider;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(ActBase instance) {
    // A null activity is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so ActBase's assignments come after any made by the
    // supertype injector.
    supertypeInjector.injectMembers(instance);
    // Each field receives whatever its provider returns on this call; whether that is a shared or
    // a new object depends on how the provider was bound.
    instance.networkUtil = networkUtilProvider.get();
    instance.authUtils = authUtilsProvider.get();
    instance.deviceUtils = deviceUtilsProvider.get();
    instance.db = dbProvider.get();
    instance.organizationUtils = organizationUtilsProvider.get();
    instance.unreadUtils = unreadUtilsProvider.get();
    instance.accountUtils = accountUtilsProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
    instance.resources = resourcesProvider.get();
  }

  /**
   * Static factory that only forwards its arguments to the constructor.
   */
  public static MembersInjector<ActBase> create(MembersInjector<ActBase> supertypeInjector, Provider<NetworkUtil> networkUtilProvider, Provider<AuthUtils> authUtilsProvider, Provider<DeviceUtils> deviceUtilsProvider, Provider<TinyDB> dbProvider, Provider<OrganizationUtils> organizationUtilsProvider, Provider<UnreadUtils> unreadUtilsProvider, Provider<AccountUtils> accountUtilsProvider, Provider<RoleUtils> roleUtilsProvider, Provider<Resources> resourcesProvider) {
    return new ActBase_MembersInjector(supertypeInjector, networkUtilProvider, authUtilsProvider, deviceUtilsProvider, dbProvider, organizationUtilsProvider, unreadUtilsProvider, accountUtilsProvider, roleUtilsProvider, resourcesProvider);
  }
}
