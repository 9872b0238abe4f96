// Stand-in for the Samsung rich-notification SDK image asset (not served by Maven Central): holds the image only.
package com.samsung.android.sdk.richnotification;

import android.content.Context;
import android.graphics.Bitmap;

public class SrnImageAsset {
    private final String mId;
    private final Bitmap mBitmap;

    public SrnImageAsset(Context context, String id, Bitmap bitmap) {
        mId = id;
        mBitmap = bitmap;
    }
}
