package com.project.materialmessaging.mms.pdu;

import com.project.materialmessaging.mms.InvalidHeaderValueException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header fields of one MMS PDU (OMA MMS encapsulation), keyed by their binary field code.
 * Field codes carry the high bit as they appear on the wire, so FROM is 0x89; the MMS provider
 * uses the same codes as the address type (FROM, TO, CC, BCC).
 */
public class PduHeaders {
    /**
     * Each code is the field number with the high bit set: BCC is field 1 and RETRIEVE_TEXT is
     * field 0x1A.
     */
    public static final int BCC = 0x81;
    public static final int CC = 0x82;
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int DELIVERY_REPORT = 0x86;
    public static final int DELIVERY_TIME = 0x87;
    public static final int EXPIRY = 0x88;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int PRIORITY = 0x8F;
    public static final int READ_REPORT = 0x90;
    public static final int REPORT_ALLOWED = 0x91;
    public static final int RESPONSE_STATUS = 0x92;
    public static final int RESPONSE_TEXT = 0x93;
    public static final int SENDER_VISIBILITY = 0x94;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;
    public static final int RETRIEVE_STATUS = 0x99;
    public static final int RETRIEVE_TEXT = 0x9A;

    public static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    public static final int MESSAGE_TYPE_SEND_CONF = 0x81;
    public static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;
    public static final int MESSAGE_TYPE_NOTIFYRESP_IND = 0x83;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;
    public static final int MESSAGE_TYPE_ACKNOWLEDGE_IND = 0x85;

    /** MMS 1.2: major version 1 in the high nibble, minor 2 in the low one. */
    public static final int CURRENT_MMS_VERSION = 0x12;

    public static final int VALUE_YES = 0x80;
    public static final int VALUE_NO = 0x81;

    public static final int PRIORITY_LOW = 0x80;
    public static final int PRIORITY_HIGH = 0x82;

    public static final int STATUS_EXPIRED = 0x80;
    public static final int STATUS_RETRIEVED = 0x81;
    public static final int STATUS_UNREACHABLE = 0x87;

    public static final int RESPONSE_STATUS_OK = 0x80;
    public static final int RETRIEVE_STATUS_OK = 0x80;

    /** Message-class tokens 0x80..0x83, in code order. */
    static final String[] MESSAGE_CLASSES = {"personal", "advertisement", "informational", "auto"};

    /**
     * One value per field code, typed by the setter that stored it. Octets are Integer, times are
     * Long, texts are byte[], and repeated address fields are an ArrayList. Reading a field with
     * the wrong getter throws ClassCastException.
     */
    private final HashMap<Integer, Object> mValues = new HashMap<Integer, Object>();

    /**
     * Returns 0 when the field is absent.
     */
    public int getOctet(int field) {
        Integer value = (Integer) mValues.get(field);
        // An absent field and a stored 0 read the same here; has() tells them apart.
        return value == null ? 0 : value;
    }

    /**
     * Rejects values outside the field's range: yes/no fields take 0x80-0x81, PRIORITY
     * 0x80-0x82, STATUS 0x80-0x87 and MESSAGE_TYPE 0x80-0x9F.
     */
    public void setOctet(int field, int value) throws InvalidHeaderValueException {
        // Fields not listed below accept any octet from 0 to 255.
        int low = 0, high = 0xFF;
        switch (field) {
            case DELIVERY_REPORT:
            case READ_REPORT:
            case REPORT_ALLOWED:
                low = VALUE_YES;
                high = VALUE_NO;
                break;
            case PRIORITY:
                low = PRIORITY_LOW;
                high = PRIORITY_HIGH;
                break;
            case STATUS:
                low = STATUS_EXPIRED;
                high = STATUS_UNREACHABLE;
                break;
            case MESSAGE_TYPE:
                low = MESSAGE_TYPE_SEND_REQ;
                high = 0x9F;
                break;
            case MMS_VERSION:
                // The composer ORs in the high bit, so the version must fit in 7 bits.
                high = 0x7F;
                break;
        }
        if (value < low || value > high) {
            // Nothing is stored when the value is rejected, so any earlier value stays.
            throw new InvalidHeaderValueException("Invalid value " + value + " for header " + field);
        }
        mValues.put(field, value);
    }

    /**
     * Returns -1 when the field is absent.
     */
    public long getLongInteger(int field) {
        Long value = (Long) mValues.get(field);
        // A stored -1 reads the same as an absent field.
        return value == null ? -1 : value;
    }

    public void setLongInteger(int field, long value) {
        mValues.put(field, value);
    }

    public byte[] getTextString(int field) {
        return (byte[]) mValues.get(field);
    }

    public void setTextString(int field, byte[] value) {
        mValues.put(field, value);
    }

    public EncodedStringValue getEncodedStringValue(int field) {
        return (EncodedStringValue) mValues.get(field);
    }

    public void setEncodedStringValue(int field, EncodedStringValue value) {
        mValues.put(field, value);
    }

    /**
     * Returns null when the field is absent.
     */
    @SuppressWarnings("unchecked")
    public EncodedStringValue[] getEncodedStringValues(int field) {
        ArrayList<EncodedStringValue> values = (ArrayList<EncodedStringValue>) mValues.get(field);
        // Returns a new array on each call; the list itself is never handed out.
        return values == null ? null : values.toArray(new EncodedStringValue[values.size()]);
    }

    @SuppressWarnings("unchecked")
    public void appendEncodedStringValue(int field, EncodedStringValue value) {
        ArrayList<EncodedStringValue> values = (ArrayList<EncodedStringValue>) mValues.get(field);
        // The first append creates the list. Later appends keep their order, and duplicates are
        // kept too.
        if (values == null) {
            values = new ArrayList<EncodedStringValue>();
            mValues.put(field, values);
        }
        values.add(value);
    }

    /**
     * True even when the stored value is null.
     */
    boolean has(int field) {
        return mValues.containsKey(field);
    }

    /**
     * Stores an octet the constructors know to be valid, without the range check.
     */
    void putOctet(int field, int value) {
        // The parser also stores octets it reads through this, so parsed values are not
        // range-checked.
        mValues.put(field, value);
    }
}
