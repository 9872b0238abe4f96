package com.project.materialmessaging.mms.pdu;

/**
 * M-Notification.ind: the WAP push that announces a message waiting at the MMSC.
 */
public class NotificationInd extends GenericPdu {

    NotificationInd(PduHeaders headers) {
        super(headers);
    }

    /**
     * The URL the message is fetched from.
     */
    public byte[] getContentLocation() {
        // Never null on a NotificationInd from parse(), which returns null when the field is
        // absent.
        return mPduHeaders.getTextString(PduHeaders.CONTENT_LOCATION);
    }
}
