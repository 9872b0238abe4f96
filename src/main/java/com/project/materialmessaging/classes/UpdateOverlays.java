package com.project.materialmessaging.classes;

import com.project.materialmessaging.listeners.HideExtraOnScrollListener;

/**
 * EventBus event carrying how far the overlays of one screen are scrolled away, so the other
 * screen can show its overlays in the same state.
 */
public class UpdateOverlays {
    /**
     * Set by the sender before posting; the event has no constructor.
     */
    public float mScrollProgress;
    public HideExtraOnScrollListener.Experience mExperience;
}
