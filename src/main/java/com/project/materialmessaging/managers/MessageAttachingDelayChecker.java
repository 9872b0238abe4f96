package com.project.materialmessaging.managers;

/**
 * EventBus event posted by MessageManager when attaching a file is still running one second after
 * it started, so the screen can show that the attachment is being prepared.
 */
public class MessageAttachingDelayChecker {
}
