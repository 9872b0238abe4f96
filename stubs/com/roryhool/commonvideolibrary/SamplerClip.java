// Stand-in for commonvideolibrary's SamplerClip (com.roryhool.commonvideolibrary, not served by Maven Central): one input video of a resampling.
package com.roryhool.commonvideolibrary;

import android.net.Uri;

/**
 * A whole video file to be resampled, named by a file-path Uri.
 */
public class SamplerClip {
    final Uri mUri;

    public SamplerClip(Uri uri) {
        mUri = uri;
    }
}
