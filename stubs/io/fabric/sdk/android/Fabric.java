/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves. Crash reporting is a
 * service that can't be had here: with() starts no kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
