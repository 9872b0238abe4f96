/*
 * Holds one body part's bytes and attributes as plain mutable fields, with no copying or checks;
 * PduPersister reads them in persistPart when storing a part and fills them in loadBody when
 * reading it back.
 */
package com.project.materialmessaging.mms.pdu;

/**
 * One body part: its content type, the parameters and headers that name it, and its data.
 * The charset is an IANA MIBenum, 0 when the part has none.
 */
public class PduPart {
    private byte[] mName;
    /**
     * Must be set before a part is persisted, because persistPart builds a String from these bytes
     * and tests it against the text types.
     */
    private byte[] mContentType;
    /**
     * May be null: persistPart then stores an empty text or an empty file, so loadBody returns an
     * empty array, not null.
     */
    private byte[] mData;
    /**
     * persistPart writes no charset column for 0, and loadBody maps a null column back to 0, so a
     * round trip keeps 0.
     */
    private int mCharset;
    private byte[] mContentId;
    private byte[] mContentLocation;
    private byte[] mFilename;

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] name) {
        mName = name;
    }

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] contentType) {
        mContentType = contentType;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public int getCharset() {
        return mCharset;
    }

    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    public void setContentId(byte[] contentId) {
        mContentId = contentId;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        mContentLocation = contentLocation;
    }

    public byte[] getFilename() {
        return mFilename;
    }

    public void setFilename(byte[] filename) {
        mFilename = filename;
    }
}
