/*
 * Fills a MessageUploadService's injected fields. The injector for the Service supertype runs
 * first, then each of the three package-visible fields gets a fresh value from its own provider.
 */
package com.zalvatix.chat.api.services;

import android.app.Service;
import android.content.res.Resources;

import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageUploadService_MembersInjector implements MembersInjector<MessageUploadService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<FlowApiClient> flowApiProvider;
  private final Provider<ChatApiClient> chatApiProvider;
  private final Provider<Resources> resourcesProvider;

  public MessageUploadService_MembersInjector(
      MembersInjector<Service> supertypeInjector,
      Provider<FlowApiClient> flowApiProvider,
      Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {  
    // These asserts reject null arguments only when assertions are enabled. Otherwise a null
    // provider fails later, when injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert flowApiProvider != null;
    this.flowApiProvider = flowApiProvider;  
    assert chatApiProvider != null;
    this.chatApiProvider = chatApiProvider;  
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(MessageUploadService instance) {  
    // A null instance fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.flowApi = flowApiProvider.get();
    instance.chatApi = chatApiProvider.get();
    instance.resources = resourcesProvider.get();
  }

  /**
   * Static factory that does the same as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<MessageUploadService> create(
      MembersInjector<Service> supertypeInjector,
      Provider<FlowApiClient> flowApiProvider,
      Provider<ChatApiClient> chatApiProvider,
      Provider<Resources> resourcesProvider) {  
    return new MessageUploadService_MembersInjector(
        supertypeInjector,
        flowApiProvider,
        chatApiProvider,
        resourcesProvider);
  }
}
