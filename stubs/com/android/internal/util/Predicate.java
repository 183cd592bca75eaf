/*
 * Stand-in for the hidden platform interface com.android.internal.util.Predicate, which a device
 * has but android-all 35 (Robolectric's framework jar) lacks and no registry serves on its own.
 * Fresco.initialize needs it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
