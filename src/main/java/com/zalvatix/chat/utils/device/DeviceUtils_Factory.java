/*
 * Creates a new DeviceUtils on every get call and fills its injected fields through the given
 * MembersInjector before returning it.
 */
package com.zalvatix.chat.utils.device;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DeviceUtils_Factory implements Factory<DeviceUtils> {
  private final MembersInjector<DeviceUtils> membersInjector;

  public DeviceUtils_Factory(MembersInjector<DeviceUtils> membersInjector) {
    // Only enforced when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DeviceUtils get() {
    DeviceUtils instance = new DeviceUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DeviceUtils> create(MembersInjector<DeviceUtils> membersInjector) {
    return new DeviceUtils_Factory(membersInjector);
  }
}
