package com.project.materialmessaging.mms.pdu;

/**
 * M-Retrieve.conf: the message the MMSC returns for a content location.
 */
public class RetrieveConf extends MultimediaMessagePdu {

    RetrieveConf(PduHeaders headers, PduBody body) {
        super(headers, body);
    }

    /**
     * Cc recipients, read back from the address rows stored as CC.
     */
    public EncodedStringValue[] getCc() {
        return mPduHeaders.getEncodedStringValues(PduHeaders.CC);
    }
}
