/*
 * Wraps one MessagePayload; the class holds no logic of its own.
 */
package com.project.materialmessaging.fragments.classes;

public class MultiSimSelectionConfirm {

    public MessagePayload mMessagePayload;

    public MultiSimSelectionConfirm(MessagePayload payload) {
        mMessagePayload = payload;
    }

}
