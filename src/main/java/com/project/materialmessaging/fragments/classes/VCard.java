package com.project.materialmessaging.fragments.classes;

/**
 * A contact card built for one phone number, ready to be attached to an MMS.
 */
public class VCard {
    public String number;
    /**
     * The encoded card for number, used as the attachment's content.
     */
    public byte[] bytes;

    public VCard(String number, byte[] bytes) {
        this.number = number;
        this.bytes = bytes;
    }
}
