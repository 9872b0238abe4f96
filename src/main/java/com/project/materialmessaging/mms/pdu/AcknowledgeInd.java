package com.project.materialmessaging.mms.pdu;

import com.project.materialmessaging.mms.InvalidHeaderValueException;

/**
 * M-Acknowledge.ind: confirms to the MMSC that a retrieved message arrived.
 */
public class AcknowledgeInd extends GenericPdu {

    /**
     * The given version replaces CURRENT_MMS_VERSION; setOctet rejects values above 0x7F.
     */
    public AcknowledgeInd(int mmsVersion, byte[] transactionId) throws InvalidHeaderValueException {
        super(PduHeaders.MESSAGE_TYPE_ACKNOWLEDGE_IND);
        setMmsVersion(mmsVersion);
        mPduHeaders.setTextString(PduHeaders.TRANSACTION_ID, transactionId);
    }
}
