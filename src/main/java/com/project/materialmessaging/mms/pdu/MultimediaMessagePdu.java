package com.project.materialmessaging.mms.pdu;

/**
 * A PDU that carries a message: recipients, date and a multipart body.
 */
public class MultimediaMessagePdu extends GenericPdu {
    /**
     * Null for a PDU built from a message type until setBody is called.
     */
    private PduBody mBody;

    MultimediaMessagePdu(PduHeaders headers, PduBody body) {
        super(headers);
        mBody = body;
    }

    MultimediaMessagePdu(int messageType) {
        super(messageType);
    }

    public PduBody getBody() {
        return mBody;
    }

    public void setBody(PduBody body) {
        mBody = body;
    }

    /**
     * Null, not an empty array, when no recipient was added.
     */
    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(PduHeaders.TO);
    }

    public void addTo(EncodedStringValue to) {
        mPduHeaders.appendEncodedStringValue(PduHeaders.TO, to);
    }

    /**
     * Seconds since the epoch, or -1 when absent.
     */
    public long getDate() {
        return mPduHeaders.getLongInteger(PduHeaders.DATE);
    }

    /**
     * Seconds, not milliseconds; PduComposer writes the value as a long integer.
     */
    public void setDate(long seconds) {
        mPduHeaders.setLongInteger(PduHeaders.DATE, seconds);
    }
}
