/*
 * Creates ChannelPresenter instances for Dagger. get builds a presenter with its no-argument
 * constructor, then hands it to the stored members injector, so its @Inject fields are filled
 * before the instance is returned.
 */
package com.zalvatix.chat.ui.presenters;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChannelPresenter_Factory implements Factory<ChannelPresenter> {
  private final MembersInjector<ChannelPresenter> membersInjector;

  public ChannelPresenter_Factory(MembersInjector<ChannelPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ChannelPresenter get() {
    ChannelPresenter instance = new ChannelPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChannelPresenter> create(MembersInjector<ChannelPresenter> membersInjector) {
    return new ChannelPresenter_Factory(membersInjector);
  }
}
