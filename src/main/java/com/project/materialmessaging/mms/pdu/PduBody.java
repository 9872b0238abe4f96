/*
 * Keeps a message body's parts in order; the parser appends each decoded part, and the composer
 * writes them by index.
 */
package com.project.materialmessaging.mms.pdu;

import java.util.ArrayList;

/**
 * The parts of a multipart message body, in order.
 */
public class PduBody {
    private final ArrayList<PduPart> mParts = new ArrayList<PduPart>();

    public int getPartsNum() {
        return mParts.size();
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }

    public boolean addPart(PduPart part) {
        return mParts.add(part);
    }

    /**
     * Shifts later parts up; an index outside 0 to the part count throws
     * IndexOutOfBoundsException.
     */
    public void addPart(int index, PduPart part) {
        mParts.add(index, part);
    }
}
