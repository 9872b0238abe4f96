package com.project.materialmessaging.mms.pdu;

import java.nio.charset.Charset;

/**
 * A string as MMS headers carry it: raw bytes plus the IANA MIBenum of their character set
 * (106 is UTF-8).
 */
public class EncodedStringValue {
    public static final int UTF_8 = 106;

    /**
     * IANA MIBenum of mData's character set; 0 means any and decodes as UTF-8.
     */
    private final int mCharacterSet;
    private final byte[] mData;

    public EncodedStringValue(int charset, byte[] data) {
        mCharacterSet = charset;
        // The array is stored as given, and getTextString returns that same array.
        mData = data;
    }

    /**
     * Encodes the text as UTF-8.
     */
    public EncodedStringValue(String text) {
        this(UTF_8, text.getBytes(Charset.forName("UTF-8")));
    }

    public int getCharacterSet() {
        return mCharacterSet;
    }

    public byte[] getTextString() {
        return mData;
    }

    /**
     * Decodes the bytes with their character set. A set Java does not know decodes as UTF-8.
     */
    public String getString() {
        return new String(mData, charset(mCharacterSet));
    }

    /**
     * Maps an IANA MIBenum to a Java charset; 0 ("any") and unknown numbers give UTF-8.
     */
    static Charset charset(int mibEnum) {
        String name;
        if (mibEnum >= 4 && mibEnum <= 12) {
            // ISO-8859-1 is 4, ISO-8859-2 is 5, and so on up to ISO-8859-9 at 12.
            name = "ISO-8859-" + (mibEnum - 3);
        } else {
            switch (mibEnum) {
                case 3: name = "US-ASCII"; break;
                case 17: name = "Shift_JIS"; break;
                case 38: name = "EUC-KR"; break;
                case 113: name = "GBK"; break;
                case 1000: name = "UTF-16BE"; break;
                case 1015: name = "UTF-16"; break;
                case 2026: name = "Big5"; break;
                default: name = "UTF-8"; break;
            }
        }
        // Charset.forName would throw for a name the runtime does not support; this falls back to
        // UTF-8 instead.
        return Charset.isSupported(name) ? Charset.forName(name) : Charset.forName("UTF-8");
    }
}
