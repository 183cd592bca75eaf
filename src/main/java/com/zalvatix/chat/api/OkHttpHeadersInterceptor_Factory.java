/*
 * Dagger factory that creates a new interceptor on each get() with the no-argument constructor,
 * then fills its injected field through the MembersInjector.
 */
package com.zalvatix.chat.api;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class OkHttpHeadersInterceptor_Factory implements Factory<OkHttpHeadersInterceptor> {
  private final MembersInjector<OkHttpHeadersInterceptor> membersInjector;

  public OkHttpHeadersInterceptor_Factory(MembersInjector<OkHttpHeadersInterceptor> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public OkHttpHeadersInterceptor get() {
    OkHttpHeadersInterceptor instance = new OkHttpHeadersInterceptor();
    // Injection must follow construction, because intercept reads accountManager.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<OkHttpHeadersInterceptor> create(MembersInjector<OkHttpHeadersInterceptor> membersInjector) {
    return new OkHttpHeadersInterceptor_Factory(membersInjector);
  }
}
