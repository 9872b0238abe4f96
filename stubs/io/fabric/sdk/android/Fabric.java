// Stand-in for Fabric's kit initialiser (io.fabric.sdk.android.Fabric, not served by Maven Central): starts no service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Nothing is uploaded anywhere, so there is no kit to start; the call only returns.
     */
    public static void with(Context context, Object... kits) {
    }
}
