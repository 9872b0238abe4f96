package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event: the thread's attachment switcher shows its progress child while an attachment
 * is being prepared.
 */
public class ShowMmsAttachmentSwitcherAsLoading {
}
