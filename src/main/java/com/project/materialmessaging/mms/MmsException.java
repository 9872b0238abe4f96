package com.project.materialmessaging.mms;

/**
 * An MMS PDU could not be built, stored or sent.
 */
public class MmsException extends Exception {

    /**
     * Message only, no cause. The processors throw it to reach their failure path.
     */
    public MmsException(String message) {
        super(message);
    }
}
