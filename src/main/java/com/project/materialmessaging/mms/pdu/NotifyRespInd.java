package com.project.materialmessaging.mms.pdu;

import com.project.materialmessaging.mms.InvalidHeaderValueException;

/**
 * M-NotifyResp.ind: tells the MMSC what became of a notification (X-Mms-Status, e.g.
 * PduHeaders.STATUS_RETRIEVED).
 */
public class NotifyRespInd extends GenericPdu {

    public NotifyRespInd(int mmsVersion, byte[] transactionId, int status) throws InvalidHeaderValueException {
        super(PduHeaders.MESSAGE_TYPE_NOTIFYRESP_IND);
        setMmsVersion(mmsVersion);
        mPduHeaders.setTextString(PduHeaders.TRANSACTION_ID, transactionId);
        // A status outside 0x80-0x87 throws here, so no PDU is constructed.
        mPduHeaders.setOctet(PduHeaders.STATUS, status);
    }
}
