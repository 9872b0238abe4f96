// Stand-in for the Samsung rich-notification SDK standard template (not served by Maven Central): nothing is sent, so nothing is kept.
package com.samsung.android.sdk.richnotification.templates;

import com.samsung.android.sdk.richnotification.SrnImageAsset;

public class SrnStandardTemplate {
    public enum HeaderSizeType { MEDIUM }

    public SrnStandardTemplate(HeaderSizeType headerSizeType) {
    }

    public void setBackgroundImage(SrnImageAsset image) {
    }

    public void setBody(String body) {
    }
}
