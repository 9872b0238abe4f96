// Stand-in for the Samsung rich-notification SDK image asset (not served by Maven Central): nothing is shown, so nothing is kept.
package com.samsung.android.sdk.richnotification;

import android.content.Context;
import android.graphics.Bitmap;

public class SrnImageAsset {
    public SrnImageAsset(Context context, String id, Bitmap bitmap) {
    }
}
