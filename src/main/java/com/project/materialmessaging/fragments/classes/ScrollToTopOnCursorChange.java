package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event: the conversation list scrolls to the top once its next cursor arrives, so a
 * conversation that just moved up is shown.
 */
public class ScrollToTopOnCursorChange {
}
