package com.project.materialmessaging.fragments.classes;

/**
 * Sticky EventBus event: the thread's attachment switcher goes back to its idle state once an
 * attachment has been processed.
 */
public class ResetMmsAttachmentSwitcher {
}
