package com.project.materialmessaging.classes;

/**
 * EventBus event: the conversation background image changed and open threads must redraw it.
 */
public class UpdateBackground {
}
