package com.project.materialmessaging.mms.pdu;

import com.project.materialmessaging.mms.InvalidHeaderValueException;

/**
 * Base of every MMS PDU: its headers, with the fields all message types share.
 */
public class GenericPdu {
    /**
     * Subclasses and PduComposer read and write fields through this directly.
     */
    final PduHeaders mPduHeaders;

    /**
     * Used for parsed PDUs; the headers are kept as given, with no range checks.
     */
    GenericPdu(PduHeaders headers) {
        mPduHeaders = headers;
    }

    /**
     * A new PDU of the given message type at the current MMS version.
     */
    GenericPdu(int messageType) {
        this(new PduHeaders());
        // putOctet skips the range check; the message type constants all lie within 0x80-0x9F.
        mPduHeaders.putOctet(PduHeaders.MESSAGE_TYPE, messageType);
        mPduHeaders.putOctet(PduHeaders.MMS_VERSION, PduHeaders.CURRENT_MMS_VERSION);
    }

    public PduHeaders getPduHeaders() {
        return mPduHeaders;
    }

    public int getMessageType() {
        return mPduHeaders.getOctet(PduHeaders.MESSAGE_TYPE);
    }

    public void setMmsVersion(int version) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(PduHeaders.MMS_VERSION, version);
    }

    /**
     * Null when the PDU names no sender (or asks the MMSC to insert it).
     */
    public EncodedStringValue getFrom() {
        return mPduHeaders.getEncodedStringValue(PduHeaders.FROM);
    }

    public void setFrom(EncodedStringValue from) {
        mPduHeaders.setEncodedStringValue(PduHeaders.FROM, from);
    }

    /**
     * Null when the PDU has no transaction id.
     */
    public byte[] getTransactionId() {
        return mPduHeaders.getTextString(PduHeaders.TRANSACTION_ID);
    }
}
