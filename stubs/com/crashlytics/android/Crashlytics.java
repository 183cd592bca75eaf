/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves. A plain kit that
 * reports nothing: crash reporting is a service that can't be had here.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
