/*
 * Fills the dialog's injected fields. injectMembers first runs the DialogFragment supertype
 * injector, then sets accountUtils and roleUtils by calling get() on their providers for every
 * injection, so whether instances are shared depends on each provider's scope. create is a static
 * factory that wraps the constructor.
 */
package com.zalvatix.chat.ui.dialogs.act_post_message;

import android.support.v4.app.DialogFragment;

import com.zalvatix.chat.utils.account.AccountUtils;
import com.zalvatix.chat.utils.roles.RoleUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostRecipientPickerDialog_MembersInjector implements MembersInjector<PostRecipientPickerDialog> {
  private final MembersInjector<DialogFragment> supertypeInjector;
  private final Provider<AccountUtils> accountUtilsProvider;
  private final Provider<RoleUtils> roleUtilsProvider;

  public PostRecipientPickerDialog_MembersInjector(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AccountUtils> accountUtilsProvider,
      Provider<RoleUtils> roleUtilsProvider) {
    // Null arguments are caught here only when assertions are enabled; otherwise the null surfaces
    // later, when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountUtilsProvider != null;
    this.accountUtilsProvider = accountUtilsProvider;
    assert roleUtilsProvider != null;
    this.roleUtilsProvider = roleUtilsProvider;
  }

  @Override
  public void injectMembers(PostRecipientPickerDialog instance) {
    // A null instance is rejected with an explicit message instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.accountUtils = accountUtilsProvider.get();
    instance.roleUtils = roleUtilsProvider.get();
  }

  public static MembersInjector<PostRecipientPickerDialog> create(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AccountUtils> accountUtilsProvider,
      Provider<RoleUtils> roleUtilsProvider) {
    return new PostRecipientPickerDialog_MembersInjector(
        supertypeInjector, accountUtilsProvider, roleUtilsProvider);
  }
}
