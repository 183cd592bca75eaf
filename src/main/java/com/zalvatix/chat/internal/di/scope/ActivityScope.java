/*
 * Custom javax.inject scope annotation that injection components can attach to scoped bindings.
 */
package com.zalvatix.chat.internal.di.scope;

import javax.inject.Scope;

@Scope
public @interface ActivityScope {
}
