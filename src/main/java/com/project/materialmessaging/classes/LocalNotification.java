package com.project.materialmessaging.classes;

/**
 * EventBus event asking the open activity to show a short in-app notice with the given text.
 */
public class LocalNotification {
    public String message;

    public LocalNotification(String message) {
        // Subscribers read the text straight from the public field.
        this.message = message;
    }
}
