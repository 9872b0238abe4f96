// Stand-in for the Samsung rich-notification SDK standard template (not served by Maven Central): a plain value holder.
package com.samsung.android.sdk.richnotification.templates;

import com.samsung.android.sdk.richnotification.SrnImageAsset;

public class SrnStandardTemplate {
    public enum HeaderSizeType { MEDIUM }

    private final HeaderSizeType mHeaderSizeType;
    private SrnImageAsset mBackgroundImage;
    private String mBody;

    public SrnStandardTemplate(HeaderSizeType headerSizeType) {
        mHeaderSizeType = headerSizeType;
    }

    public void setBackgroundImage(SrnImageAsset image) {
        mBackgroundImage = image;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
