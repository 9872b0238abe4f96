package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event: a conversation changed (sent, received, deleted or recoloured), so the
 * conversation list reloads it.
 */
public class NotifyConversationUpdated {
}
