package com.project.materialmessaging.fragments.callbacks;

/**
 * Called by ThreadFragment.hideMmsPreview once the attachment preview is gone.
 */
public interface HideMmsPreviewListener {
    /**
     * Runs after the attachment preview has been hidden, not when hiding starts.
     */
    void onPreviewHidden();
}
