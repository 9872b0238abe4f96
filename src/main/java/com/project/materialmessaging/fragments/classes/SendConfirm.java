/*
 * Carries a single MessagePayload and nothing else.
 */
package com.project.materialmessaging.fragments.classes;

public class SendConfirm {

    public MessagePayload mMessagePayload;

    public SendConfirm(MessagePayload payload) {
        mMessagePayload = payload;
    }

}
