package com.project.materialmessaging.mms.pdu;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Encodes M-Send.req, M-NotifyResp.ind and M-Acknowledge.ind into their binary form (OMA MMS
 * encapsulation over WSP encoding). The fields each type allows are written in the order the
 * specification lists them, the first three always being message type, transaction id and
 * version; fields the PDU does not hold are left out.
 */
public class PduComposer {
    /**
     * Array order is wire order. The message type, transaction id and version come first, and
     * Content-Type follows these lists as the last header.
     */
    private static final int[] SEND_REQ_FIELDS = {PduHeaders.MESSAGE_TYPE, PduHeaders.TRANSACTION_ID,
            PduHeaders.MMS_VERSION, PduHeaders.DATE, PduHeaders.FROM, PduHeaders.TO, PduHeaders.CC,
            PduHeaders.BCC, PduHeaders.SUBJECT, PduHeaders.MESSAGE_CLASS, PduHeaders.EXPIRY,
            PduHeaders.PRIORITY, PduHeaders.DELIVERY_REPORT, PduHeaders.READ_REPORT};
    private static final int[] NOTIFYRESP_IND_FIELDS = {PduHeaders.MESSAGE_TYPE, PduHeaders.TRANSACTION_ID,
            PduHeaders.MMS_VERSION, PduHeaders.STATUS, PduHeaders.REPORT_ALLOWED};
    private static final int[] ACKNOWLEDGE_IND_FIELDS = {PduHeaders.MESSAGE_TYPE, PduHeaders.TRANSACTION_ID,
            PduHeaders.MMS_VERSION, PduHeaders.REPORT_ALLOWED};

    /**
     * Indexes into PduParser.WELL_KNOWN_TYPES: 0x23 is application/vnd.wap.multipart.mixed and
     * 0x33 is application/vnd.wap.multipart.related.
     */
    private static final int MULTIPART_MIXED = 0x23;
    private static final int MULTIPART_RELATED = 0x33;
    private static final String SMIL_TYPE = "application/smil";

    private final GenericPdu mPdu;
    /**
     * Output accumulates across make() calls, so one composer serves one PDU.
     */
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    /**
     * The context is the caller's; nothing here depends on it.
     */
    public PduComposer(Context context, GenericPdu pdu) {
        mPdu = pdu;
    }

    /**
     * Returns null for a message type this composer does not write.
     */
    public byte[] make() {
        int[] fields;
        switch (mPdu.getMessageType()) {
            case PduHeaders.MESSAGE_TYPE_SEND_REQ:
                fields = SEND_REQ_FIELDS;
                break;
            case PduHeaders.MESSAGE_TYPE_NOTIFYRESP_IND:
                fields = NOTIFYRESP_IND_FIELDS;
                break;
            case PduHeaders.MESSAGE_TYPE_ACKNOWLEDGE_IND:
                fields = ACKNOWLEDGE_IND_FIELDS;
                break;
            default:
                return null;
        }
        PduHeaders headers = mPdu.getPduHeaders();
        for (int field : fields) {
            writeField(headers, field);
        }
        // Only SendReq carries a body; the two indications end after their headers.
        if (mPdu instanceof SendReq) {
            writeBody(((SendReq) mPdu).getBody());
        }
        return mOut.toByteArray();
    }

    private void writeField(PduHeaders headers, int field) {
        switch (field) {
            // FROM and the address fields are handled before the has() check. FROM is written even
            // when absent, and an absent recipient list writes nothing.
            case PduHeaders.FROM: {
                // From is mandatory in M-Send.req: with no number known the MMSC inserts it.
                EncodedStringValue from = headers.getEncodedStringValue(field);
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                // Absent or empty: the insert-address token 0x81 alone, with a value length of 1.
                if (from == null || from.getTextString().length == 0) {
                    value.write(0x81);
                } else {
                    // The address-present token, then the address as an encoded string.
                    value.write(0x80);
                    writeEncodedString(value, address(from));
                }
                mOut.write(field);
                // The value-length counts the token and the address, so the value is built in a
                // side buffer first.
                writeValueLength(mOut, value.size());
                writeBytes(mOut, value.toByteArray());
                return;
            }
            case PduHeaders.TO:
            case PduHeaders.CC:
            case PduHeaders.BCC: {
                EncodedStringValue[] addresses = headers.getEncodedStringValues(field);
                if (addresses != null) {
                    // Each recipient is its own field occurrence, one field code per address, as
                    // the parser appends them.
                    for (EncodedStringValue address : addresses) {
                        mOut.write(field);
                        writeEncodedString(mOut, address(address));
                    }
                }
                return;
            }
        }
        if (!headers.has(field)) {
            return;
        }
        mOut.write(field);
        switch (field) {
            case PduHeaders.MMS_VERSION:
                // Short-integer form: version 0x12 goes out as 0x92. setOctet keeps the version
                // within 7 bits.
                mOut.write(0x80 | headers.getOctet(field));
                break;
            case PduHeaders.TRANSACTION_ID:
                writeText(mOut, headers.getTextString(field));
                break;
            case PduHeaders.DATE:
                writeLongInteger(mOut, headers.getLongInteger(field));
                break;
            case PduHeaders.SUBJECT:
                writeEncodedString(mOut, headers.getEncodedStringValue(field));
                break;
            case PduHeaders.MESSAGE_CLASS: {
                String messageClass = new String(headers.getTextString(field));
                // A class listed in MESSAGE_CLASSES goes out as its token, so "informational" is
                // written as 0x82. Any other class goes out as text.
                int token = Arrays.asList(PduHeaders.MESSAGE_CLASSES).indexOf(messageClass);
                if (token >= 0) {
                    mOut.write(0x80 | token);
                } else {
                    writeText(mOut, headers.getTextString(field));
                }
                break;
            }
            case PduHeaders.EXPIRY: {
                // Always relative: the relative-time token and delta seconds.
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                value.write(0x81);
                // Example: 604800 seconds is written as length 5, then 0x81 0x03 0x09 0x3A 0x80.
                writeLongInteger(value, headers.getLongInteger(field));
                writeValueLength(mOut, value.size());
                writeBytes(mOut, value.toByteArray());
                break;
            }
            default:
                // The remaining fields are single octets stored with the high bit already set,
                // such as VALUE_YES or PRIORITY_HIGH.
                mOut.write(headers.getOctet(field));
                break;
        }
    }

    /**
     * Content-Type (always the last header), then the multipart body. A body that starts with a
     * SMIL part is multipart/related with that part as its start; any other is multipart/mixed.
     */
    private void writeBody(PduBody body) {
        mOut.write(PduHeaders.CONTENT_TYPE);
        // An empty body has no first part; it is written as multipart/mixed with a count of 0.
        PduPart first = body.getPartsNum() > 0 ? body.getPart(0) : null;
        if (first != null && SMIL_TYPE.equals(new String(first.getContentType()))) {
            ByteArrayOutputStream type = new ByteArrayOutputStream();
            type.write(0x80 | MULTIPART_RELATED);
            // Without a Content-ID the start parameter is left out.
            if (first.getContentId() != null) {
                type.write(0x80 | PduParser.PARAM_START);
                writeText(type, bracketed(first.getContentId()));
            }
            type.write(0x80 | PduParser.PARAM_TYPE);
            writeText(type, SMIL_TYPE.getBytes());
            // The general form needs a value-length, so the type and its parameters are staged in
            // a buffer.
            writeValueLength(mOut, type.size());
            writeBytes(mOut, type.toByteArray());
        } else {
            mOut.write(0x80 | MULTIPART_MIXED);
        }

        writeUintvar(mOut, body.getPartsNum());
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();

            ByteArrayOutputStream type = new ByteArrayOutputStream();
            // Matched case-insensitively; a type not in the table goes out as text.
            int known = wellKnownType(new String(part.getContentType()));
            if (known >= 0) {
                type.write(0x80 | known);
            } else {
                writeText(type, part.getContentType());
            }
            // 0 means no charset, so no parameter is written for it.
            if (part.getCharset() != 0) {
                type.write(0x80 | PduParser.PARAM_CHARSET);
                // Example: 106 for UTF-8 is below 0x80 and goes out as the single octet 0xEA.
                writeIntegerValue(type, part.getCharset());
            }
            if (part.getName() != null) {
                type.write(0x80 | PduParser.PARAM_NAME);
                writeText(type, part.getName());
            }
            // The part's content type always takes the general form with a value-length, even when
            // it has no parameters.
            writeValueLength(headers, type.size());
            writeBytes(headers, type.toByteArray());

            if (part.getContentLocation() != null) {
                // Part header codes are short integers, hence the high bit.
                headers.write(0x80 | PduParser.HEADER_CONTENT_LOCATION);
                writeText(headers, part.getContentLocation());
            }
            if (part.getContentId() != null) {
                // Content-ID is a quoted string holding "<id>".
                headers.write(0x80 | PduParser.HEADER_CONTENT_ID);
                headers.write('"');
                writeBytes(headers, bracketed(part.getContentId()));
                // The quoted string ends with a zero; no closing quote is written.
                headers.write(0);
            }

            // A part without data is written with a data length of 0.
            byte[] data = part.getData() == null ? new byte[0] : part.getData();
            // The header length, then the data length, then the headers and data, in the order
            // parseBody reads them.
            writeUintvar(mOut, headers.size());
            writeUintvar(mOut, data.length);
            writeBytes(mOut, headers.toByteArray());
            writeBytes(mOut, data);
        }
    }

    /**
     * A phone number goes on the wire as "number/TYPE=PLMN"; e-mail addresses and addresses that
     * already carry a type are sent as they are.
     */
    private static EncodedStringValue address(EncodedStringValue value) {
        String text = value.getString();
        // Any text with @ counts as e-mail, and a number that already has a suffix, such as
        // "123/TYPE=PLMN", is kept.
        if (text.contains("@") || text.contains("/TYPE=")) {
            return value;
        }
        // The result is re-encoded as UTF-8, whatever character set the input had.
        return new EncodedStringValue(text + "/TYPE=PLMN");
    }

    private static byte[] bracketed(byte[] id) {
        String text = new String(id);
        // Example: abc becomes <abc>, and <abc> is kept. Only the leading bracket is checked.
        return (text.startsWith("<") ? text : "<" + text + ">").getBytes();
    }

    private static int wellKnownType(String type) {
        for (int i = 0; i < PduParser.WELL_KNOWN_TYPES.length; i++) {
            if (PduParser.WELL_KNOWN_TYPES[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Plain text string when the value is ASCII in UTF-8; otherwise value-length, charset and
     * text.
     */
    private static void writeEncodedString(ByteArrayOutputStream out, EncodedStringValue value) {
        byte[] text = value.getTextString();
        // Only UTF-8 values qualify; an ASCII value in another charset still gets the charset
        // form.
        boolean ascii = value.getCharacterSet() == EncodedStringValue.UTF_8;
        for (byte b : text) {
            // Java bytes are signed, so any octet of 0x80 or more is negative here.
            ascii &= b >= 0;
        }
        if (ascii) {
            writeText(out, text);
            return;
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        writeIntegerValue(encoded, value.getCharacterSet());
        writeText(encoded, text);
        writeValueLength(out, encoded.size());
        writeBytes(out, encoded.toByteArray());
    }

    /**
     * Text-string: a quote octet first when the text starts with an octet of 128 or more, then
     * the text and a terminating zero.
     */
    private static void writeText(ByteArrayOutputStream out, byte[] text) {
        // The quote keeps a leading high octet from reading as a short integer.
        if (text.length > 0 && (text[0] & 0xFF) >= 0x80) {
            out.write(0x7F);
        }
        writeBytes(out, text);
        out.write(0);
    }

    private static void writeIntegerValue(ByteArrayOutputStream out, long value) {
        // Values 0-127 fit a short integer: 3 becomes 0x83.
        if (value < 0x80) {
            out.write((int) (0x80 | value));
        } else {
            writeLongInteger(out, value);
        }
    }

    /**
     * Long-integer: the octet count, then the value big-endian without leading zero octets.
     */
    private static void writeLongInteger(ByteArrayOutputStream out, long value) {
        int length = 1;
        // Example: 0x12345 needs 3 octets and is written 0x03 0x01 0x23 0x45. Zero still takes one
        // octet.
        while (length < 8 && (value >>> (8 * length)) != 0) {
            length++;
        }
        out.write(length);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeValueLength(ByteArrayOutputStream out, int length) {
        // Lengths 0-30 fit in one octet; 31 is the quote that announces a uintvar. Example: 40
        // gives 0x1F 0x28.
        if (length < 31) {
            out.write(length);
        } else {
            out.write(31);
            writeUintvar(out, length);
        }
    }

    /**
     * Seven bits per octet, most significant first; every octet but the last has its high bit
     * set.
     */
    private static void writeUintvar(ByteArrayOutputStream out, long value) {
        int shift = 0;
        // Example: 300 gives 0x82 0x2C, and 0 gives a single zero octet.
        while ((value >>> (shift + 7)) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) ((value >>> shift) & 0x7F) | 0x80);
        }
        out.write((int) (value & 0x7F));
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
