package com.project.materialmessaging.mms;

/**
 * A PDU header was given a value its field does not allow.
 */
public class InvalidHeaderValueException extends MmsException {

    /**
     * Subclass of the checked MmsException, so catching MmsException also catches this.
     */
    public InvalidHeaderValueException(String message) {
        super(message);
    }
}
