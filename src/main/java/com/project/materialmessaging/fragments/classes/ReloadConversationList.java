package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event: the whole conversation list must be queried again, for example after
 * conversations were deleted.
 */
public class ReloadConversationList {
}
