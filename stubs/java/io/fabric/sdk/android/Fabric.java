/*
 * Stand-in for Fabric, which no package registry serves: it starts no kit and only logs the kits
 * that the app hands it.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
