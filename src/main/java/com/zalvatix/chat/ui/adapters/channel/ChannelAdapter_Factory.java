/*
 * Builds ChannelAdapter instances for the injection graph: each get creates one with the no-arg
 * constructor, fills its fields through the members injector and returns it, still needing init.
 */
package com.zalvatix.chat.ui.adapters.channel;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChannelAdapter_Factory implements Factory<ChannelAdapter> {
  private final MembersInjector<ChannelAdapter> membersInjector;

  public ChannelAdapter_Factory(MembersInjector<ChannelAdapter> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override public ChannelAdapter get() {  
    ChannelAdapter instance = new ChannelAdapter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChannelAdapter> create(MembersInjector<ChannelAdapter> membersInjector) {  
    return new ChannelAdapter_Factory(membersInjector);
  }
}
