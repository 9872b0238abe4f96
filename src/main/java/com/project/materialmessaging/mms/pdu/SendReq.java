package com.project.materialmessaging.mms.pdu;

import com.project.materialmessaging.mms.InvalidHeaderValueException;

/**
 * M-Send.req: an outgoing message as it is posted to the MMSC.
 */
public class SendReq extends MultimediaMessagePdu {

    /**
     * A new request with a transaction id made from the current time.
     */
    public SendReq() {
        super(PduHeaders.MESSAGE_TYPE_SEND_REQ);
        // "T" plus the time in hex, so 4095 ms gives "Tfff". Two requests made in the same
        // millisecond get the same id.
        mPduHeaders.setTextString(PduHeaders.TRANSACTION_ID,
                ("T" + Long.toHexString(System.currentTimeMillis())).getBytes());
    }

    /**
     * Used by PduPersister.load with stored headers and parts, so no new transaction id is made.
     */
    SendReq(PduHeaders headers, PduBody body) {
        super(headers, body);
    }

    /**
     * A class name such as "personal"; the four standard names are sent as their tokens.
     */
    public void setMessageClass(byte[] messageClass) {
        mPduHeaders.setTextString(PduHeaders.MESSAGE_CLASS, messageClass);
    }

    /**
     * Relative expiry in seconds from the time the MMSC receives the message.
     */
    public void setExpiry(long seconds) {
        mPduHeaders.setLongInteger(PduHeaders.EXPIRY, seconds);
    }

    public void setPriority(int priority) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(PduHeaders.PRIORITY, priority);
    }

    public void setDeliveryReport(int value) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(PduHeaders.DELIVERY_REPORT, value);
    }

    public void setReadReport(int value) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(PduHeaders.READ_REPORT, value);
    }

    /**
     * When set, persist stores this value as the message size instead of the summed part lengths.
     */
    public void setMessageSize(long size) {
        mPduHeaders.setLongInteger(PduHeaders.MESSAGE_SIZE, size);
    }
}
