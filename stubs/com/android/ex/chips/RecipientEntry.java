// Stand-in for the chips library's RecipientEntry (com.android.ex.chips, not served by Maven Central): one recipient, typed or picked.
package com.android.ex.chips;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A recipient: the name shown, the number it is sent to, the number's type label and the
 * contact's photo. A typed recipient has its text as both name and number and no label or photo.
 */
public class RecipientEntry {
    private final String mDisplayName;
    private final String mDestination;
    private final String mDestinationLabel;
    private final Uri mPhotoThumbnailUri;

    RecipientEntry(String displayName, String destination, String destinationLabel, Uri photoThumbnailUri) {
        mDisplayName = displayName;
        mDestination = destination;
        mDestinationLabel = destinationLabel;
        mPhotoThumbnailUri = photoThumbnailUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDestination() {
        return mDestination;
    }

    public String getDestinationLabel() {
        return mDestinationLabel;
    }

    public Uri getPhotoThumbnailUri() {
        return mPhotoThumbnailUri;
    }

    /**
     * The text a chip shows: the name, or the number when there is no name.
     */
    public String getChipLabel() {
        return TextUtils.isEmpty(mDisplayName) ? mDestination : mDisplayName;
    }
}
