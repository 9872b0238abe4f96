package com.project.materialmessaging.fragments.classes;

/**
 * (Sticky) EventBus event: the thread with this id shows the preview of its pending MMS
 * attachment. With override set the preview is shown whatever thread is open.
 */
public class ShowMmsPreview {
    public int threadId;
    public boolean override;

    /**
     * threadId is set and override stays false: the preview is shown only in that thread.
     */
    public ShowMmsPreview(int threadId) {
        this.threadId = threadId;
    }

    /**
     * override is set and threadId stays 0.
     */
    public ShowMmsPreview(boolean override) {
        this.override = override;
    }
}
