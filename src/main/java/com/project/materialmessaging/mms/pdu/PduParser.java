package com.project.materialmessaging.mms.pdu;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Decodes a binary MMS PDU (OMA MMS encapsulation over WAP-230 WSP encoding): the headers, and
 * for M-Send.req and M-Retrieve.conf the multipart body. parse() gives a NotificationInd,
 * RetrieveConf or SendReq for those message types, a plain GenericPdu for any other (such as
 * M-Send.conf), and null when the data is not a complete PDU.
 */
public class PduParser {

    /** WSP well-known media types, indexed by their assigned number (WAP-230 table 40). */
    static final String[] WELL_KNOWN_TYPES = {
            "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml",
            "text/x-vCalendar", "text/x-vCard", "text/vnd.wap.wml", "text/vnd.wap.wmlscript",
            "text/vnd.wap.wta-event", "multipart/*", "multipart/mixed", "multipart/form-data",
            "multipart/byterantes", "multipart/alternative", "application/*",
            "application/java-vm", "application/x-www-form-urlencoded", "application/x-hdmlc",
            "application/vnd.wap.wmlc", "application/vnd.wap.wmlscriptc",
            "application/vnd.wap.wta-eventc", "application/vnd.wap.uaprof",
            "application/vnd.wap.wtls-ca-certificate", "application/vnd.wap.wtls-user-certificate",
            "application/x-x509-ca-cert", "application/x-x509-user-cert", "image/*", "image/gif",
            "image/jpeg", "image/tiff", "image/png", "image/vnd.wap.wbmp",
            "application/vnd.wap.multipart.*", "application/vnd.wap.multipart.mixed",
            "application/vnd.wap.multipart.form-data", "application/vnd.wap.multipart.byteranges",
            "application/vnd.wap.multipart.alternative", "application/xml", "text/xml",
            "application/vnd.wap.wbxml", "application/x-x968-cross-cert",
            "application/x-x968-ca-cert", "application/x-x968-user-cert", "text/vnd.wap.si",
            "application/vnd.wap.sic", "text/vnd.wap.sl", "application/vnd.wap.slc",
            "text/vnd.wap.co", "application/vnd.wap.coc", "application/vnd.wap.multipart.related",
            "application/vnd.wap.sia", "text/vnd.wap.connectivity-xml",
            "application/vnd.wap.connectivity-wbxml", "application/pkcs7-mime",
            "application/vnd.wap.hashed-certificate", "application/vnd.wap.signed-certificate",
            "application/vnd.wap.cert-response", "application/xhtml+xml", "application/wml+xml",
            "text/css", "application/vnd.wap.mms-message"};

    // Well-known parameters (WSP encoding 1.1 numbers, and the 1.4 text-valued repeats).
    static final int PARAM_CHARSET = 0x01;
    static final int PARAM_NAME = 0x05;
    static final int PARAM_FILENAME = 0x06;
    static final int PARAM_TYPE = 0x09;
    static final int PARAM_START = 0x0A;
    /**
     * The encoding 1.4 numbers for name and filename, read the same way as the 1.1 ones.
     */
    private static final int PARAM_NAME_V14 = 0x17;
    private static final int PARAM_FILENAME_V14 = 0x18;

    // Well-known part header fields.
    static final int HEADER_CONTENT_LOCATION = 0x0E;
    static final int HEADER_CONTENT_ID = 0x40;
    /**
     * 0x2E is the 1.1 code and 0x45 the 1.4 one; both are read alike.
     */
    private static final int HEADER_CONTENT_DISPOSITION = 0x2E;
    private static final int HEADER_CONTENT_DISPOSITION_V14 = 0x45;

    /**
     * Matches any address type suffix, not only PLMN.
     */
    private static final String PLMN_SUFFIX = "/TYPE=";

    private final byte[] mData;
    /**
     * Read position; every reader advances it past what it consumed.
     */
    private int mPos;

    public PduParser(byte[] data) {
        mData = data;
    }

    public GenericPdu parse() {
        try {
            PduHeaders headers = new PduHeaders();
            // The message type must be the first header. An empty array throws here, and the catch
            // below returns null.
            if ((mData[0] & 0xFF) != PduHeaders.MESSAGE_TYPE) {
                return null;
            }
            // Content-Type (and so the body) is mandatory in the two message-carrying types, as
            // the content location is in a notification; without them the PDU is incomplete.
            boolean hasBody = parseHeaders(headers);
            switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
                case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                    return headers.has(PduHeaders.CONTENT_LOCATION) ? new NotificationInd(headers) : null;
                case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
                    return hasBody ? new RetrieveConf(headers, parseBody()) : null;
                case PduHeaders.MESSAGE_TYPE_SEND_REQ:
                    return hasBody ? new SendReq(headers, parseBody()) : null;
                default:
                    // This covers M-Send.conf and the indications, whose headers are kept as read.
                    return new GenericPdu(headers);
            }
        } catch (IndexOutOfBoundsException e) {
            // The data ended inside a header or part.
            return null;
        }
    }

    /**
     * Reads header fields until the data ends or Content-Type, which is always the last header
     * and is followed by the body. Returns true when a body follows.
     */
    private boolean parseHeaders(PduHeaders headers) {
        while (mPos < mData.length) {
            int field = mData[mPos] & 0xFF;
            // mPos is not advanced because readText consumes the name itself.
            if (field < 0x80) {
                // Application header: token-text name, then its text value.
                readText();
                readText();
                continue;
            }
            mPos++;
            switch (field) {
                case PduHeaders.MESSAGE_TYPE:
                case PduHeaders.DELIVERY_REPORT:
                case PduHeaders.READ_REPORT:
                case PduHeaders.REPORT_ALLOWED:
                case PduHeaders.PRIORITY:
                case PduHeaders.SENDER_VISIBILITY:
                case PduHeaders.STATUS:
                case PduHeaders.RESPONSE_STATUS:
                case PduHeaders.RETRIEVE_STATUS:
                    // Stored as on the wire, high bit included, to match constants such as
                    // VALUE_YES.
                    headers.putOctet(field, mData[mPos++] & 0xFF);
                    break;
                case PduHeaders.MMS_VERSION:
                    // The short-integer form drops the high bit: 0x92 on the wire is stored as
                    // 0x12.
                    headers.putOctet(field, (int) readIntegerValue());
                    break;
                case PduHeaders.TRANSACTION_ID:
                case PduHeaders.MESSAGE_ID:
                case PduHeaders.CONTENT_LOCATION:
                    headers.setTextString(field, readText());
                    break;
                case PduHeaders.DATE:
                case PduHeaders.MESSAGE_SIZE:
                    // DATE arrives as a long integer; readIntegerValue also accepts the short
                    // form.
                    headers.setLongInteger(field, readIntegerValue());
                    break;
                case PduHeaders.EXPIRY:
                case PduHeaders.DELIVERY_TIME: {
                    // Value-length, absolute (0x80) or relative (0x81) token, then the time.
                    int end = readValueLength();
                    end += mPos;
                    // Skips the absolute or relative token. Both are stored alike, so a relative
                    // expiry reads as delta seconds.
                    mPos++;
                    headers.setLongInteger(field, readIntegerValue());
                    mPos = end;
                    break;
                }
                case PduHeaders.FROM: {
                    int end = readValueLength();
                    end += mPos;
                    // Only the address-present token carries an address; with insert-address, FROM
                    // stays absent.
                    if ((mData[mPos++] & 0xFF) == 0x80) {
                        headers.setEncodedStringValue(field, address(readEncodedString()));
                    }
                    // Jumping to end skips any bytes the reads did not consume.
                    mPos = end;
                    break;
                }
                case PduHeaders.TO:
                case PduHeaders.CC:
                case PduHeaders.BCC:
                    // Each occurrence of the field adds one recipient, in wire order.
                    headers.appendEncodedStringValue(field, address(readEncodedString()));
                    break;
                case PduHeaders.SUBJECT:
                case PduHeaders.RESPONSE_TEXT:
                case PduHeaders.RETRIEVE_TEXT:
                    headers.setEncodedStringValue(field, readEncodedString());
                    break;
                case PduHeaders.MESSAGE_CLASS: {
                    int token = mData[mPos] & 0xFF;
                    if (token >= 0x80) {
                        mPos++;
                        int index = token - 0x80;
                        // A token past "auto" is stored as null, which leaves the field present
                        // but empty.
                        headers.setTextString(field, index < PduHeaders.MESSAGE_CLASSES.length
                                ? PduHeaders.MESSAGE_CLASSES[index].getBytes() : null);
                    } else {
                        headers.setTextString(field, readText());
                    }
                    break;
                }
                case PduHeaders.CONTENT_TYPE:
                    // The message Content-Type's parameters are read and dropped; only the media
                    // type is kept.
                    headers.setTextString(field, readContentType(null).getBytes());
                    // Content-Type ends the headers; whatever follows it is the body.
                    return true;
                default:
                    skipValue();
                    break;
            }
        }
        // The data ended without a Content-Type, so no body follows.
        return false;
    }

    /**
     * The multipart body: a uintvar count, then per part its header length, data length,
     * content type with parameters, part headers and data.
     */
    private PduBody parseBody() {
        PduBody body = new PduBody();
        int count = (int) readUintvar();
        // A count larger than the data runs past the end, and the whole parse returns null.
        for (int i = 0; i < count; i++) {
            int headersLength = (int) readUintvar();
            int dataLength = (int) readUintvar();
            // Measured from after both lengths, where the content type starts; the content type
            // counts toward headersLength.
            int headersEnd = mPos + headersLength;
            PduPart part = new PduPart();
            part.setContentType(readContentType(part).getBytes());
            while (mPos < headersEnd) {
                int header = mData[mPos] & 0xFF;
                // A well-known header: a short-integer code with the high bit set.
                if (header >= 0x80) {
                    mPos++;
                    switch (header & 0x7F) {
                        case HEADER_CONTENT_LOCATION:
                            part.setContentLocation(readText());
                            break;
                        case HEADER_CONTENT_ID:
                            part.setContentId(readText());
                            break;
                        case HEADER_CONTENT_DISPOSITION:
                        case HEADER_CONTENT_DISPOSITION_V14:
                            readDisposition(part);
                            break;
                        default:
                            skipValue();
                            break;
                    }
                } else {
                    // A textual header: a token-text name, then its value.
                    String name = new String(readText());
                    if (name.equalsIgnoreCase("Content-ID")) {
                        part.setContentId(readText());
                    } else if (name.equalsIgnoreCase("Content-Location")) {
                        part.setContentLocation(readText());
                    } else {
                        skipValue();
                    }
                }
            }
            // Resyncs to the declared header end, whatever the header reads consumed.
            mPos = headersEnd;
            // Checked explicitly because copyOfRange pads a range that runs past the end with
            // zeros instead of throwing.
            if (mPos + dataLength > mData.length) {
                throw new IndexOutOfBoundsException("The data ends inside part " + i);
            }
            part.setData(Arrays.copyOfRange(mData, mPos, mPos + dataLength));
            mPos += dataLength;
            body.addPart(part);
        }
        return body;
    }

    /**
     * Content-type-value: a well-known short integer, an extension media text, or the general
     * form (value-length, media type, parameters). Parameters go into the part when one is given.
     */
    private String readContentType(PduPart part) {
        // Three forms, told apart by the first octet: 0x80 or more, 32-127, or 0-31 for a
        // value-length.
        int first = mData[mPos] & 0xFF;
        if (first >= 0x80) {
            mPos++;
            return wellKnownType(first & 0x7F);
        }
        // 31 is the length quote, so only octets above it start a text.
        if (first > 31) {
            return new String(readText());
        }
        int end = readValueLength();
        end += mPos;
        // Inside the general form, the media is a well-known integer (short, or long with a length
        // of 30 or less) or a text.
        String type = (mData[mPos] & 0xFF) >= 0x80 || (mData[mPos] & 0xFF) <= 30
                ? wellKnownType((int) readIntegerValue()) : new String(readText());
        while (mPos < end) {
            readParameter(part);
        }
        // Skips any bytes left before the declared end.
        mPos = end;
        return type;
    }

    private void readParameter(PduPart part) {
        int token = mData[mPos] & 0xFF;
        // Untyped parameters are dropped even when a part is given.
        if (token < 0x80) {
            // Untyped parameter: token-text name and a text or integer value.
            readText();
            skipValue();
            return;
        }
        mPos++;
        switch (token & 0x7F) {
            case PARAM_CHARSET:
                // "Any charset" (0x80) reads as 0, the part's "no charset".
                int charset = (int) readIntegerValue();
                // The message Content-Type passes a null part, so its parameters are read and
                // dropped.
                if (part != null) part.setCharset(charset);
                break;
            case PARAM_NAME:
            case PARAM_NAME_V14:
                byte[] name = readText();
                if (part != null) part.setName(name);
                break;
            case PARAM_FILENAME:
            case PARAM_FILENAME_V14:
                byte[] filename = readText();
                if (part != null) part.setFilename(filename);
                break;
            default:
                skipValue();
                break;
        }
    }

    /**
     * Content-Disposition: value-length, disposition token, then parameters; only the file name
     * is kept.
     */
    private void readDisposition(PduPart part) {
        int end = readValueLength();
        end += mPos;
        // A token octet or a text; either way it is skipped.
        if ((mData[mPos] & 0xFF) >= 0x80) {
            mPos++;
        } else {
            readText();
        }
        while (mPos < end) {
            // Only name and filename reach the part; a name parameter here also sets the part's
            // name.
            readParameter(part);
        }
        mPos = end;
    }

    /**
     * Encoded-string-value: a text string, or value-length, charset and text string.
     */
    private EncodedStringValue readEncodedString() {
        int first = mData[mPos] & 0xFF;
        // Text starts above 31; 31 and below begin a value-length.
        if (first > 31) {
            // A plain text string carries no charset and is taken as UTF-8.
            return new EncodedStringValue(EncodedStringValue.UTF_8, readText());
        }
        int end = readValueLength();
        end += mPos;
        int charset = (int) readIntegerValue();
        byte[] text = readText();
        // Moves to the declared end, so nothing of the value is left unread.
        mPos = end;
        return new EncodedStringValue(charset, text);
    }

    /**
     * Drops the "/TYPE=PLMN" style suffix an address carries on the wire.
     */
    private static EncodedStringValue address(EncodedStringValue value) {
        // Searched in the platform charset, and the trimmed text is re-encoded in it while the
        // charset number is kept.
        String text = new String(value.getTextString());
        int suffix = text.indexOf(PLMN_SUFFIX);
        // Example: "123/TYPE=PLMN" becomes "123".
        return suffix < 0 ? value : new EncodedStringValue(value.getCharacterSet(), text.substring(0, suffix).getBytes());
    }

    /**
     * Text-string, token-text or quoted-string up to its terminating zero, without the quote
     * that may lead it.
     */
    private byte[] readText() {
        // Handles both the quote octet 0x7F and a quoted-string's '"'. The zero, not a closing
        // quote, ends the text.
        if (mData[mPos] == 0x7F || mData[mPos] == '"') {
            mPos++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no zero before the end this throws, and parse() returns null.
        while (mData[mPos] != 0) {
            out.write(mData[mPos++]);
        }
        // Steps over the terminating zero.
        mPos++;
        return out.toByteArray();
    }

    /**
     * Integer-value: a short integer (high bit set) or a long integer (length, then big-endian
     * octets).
     */
    private long readIntegerValue() {
        int first = mData[mPos++] & 0xFF;
        if (first >= 0x80) {
            // Example: 0x83 reads as 3.
            return first & 0x7F;
        }
        long value = 0;
        // Example: 0x02 0x01 0x00 reads as 256. A length over 8 shifts the earlier octets out of
        // the long.
        for (int i = 0; i < first; i++) {
            value = (value << 8) | (mData[mPos++] & 0xFF);
        }
        return value;
    }

    private long readUintvar() {
        long value = 0;
        int octet;
        do {
            octet = mData[mPos++] & 0xFF;
            // Example: 0x82 0x2C reads as 300. There is no limit on the number of octets.
            value = (value << 7) | (octet & 0x7F);
        } while ((octet & 0x80) != 0);
        return value;
    }

    /**
     * Value-length: a short length (0-30) or the length quote 31 followed by a uintvar.
     */
    private int readValueLength() {
        int first = mData[mPos++] & 0xFF;
        // Example: 0x1F 0x82 0x2C reads as 300.
        return first < 31 ? first : (int) readUintvar();
    }

    /**
     * Skips a value whose field is not needed, by its first octet: short integer, length-prefixed
     * value, or text.
     */
    private void skipValue() {
        int first = mData[mPos] & 0xFF;
        // A short integer is a single octet.
        if (first >= 0x80) {
            mPos++;
        } else if (first <= 31) {
            int length = readValueLength();
            // Skips the length-prefixed value whole.
            mPos += length;
        } else {
            readText();
        }
    }

    private static String wellKnownType(int code) {
        // An unknown number maps to application/octet-stream rather than failing.
        return code < WELL_KNOWN_TYPES.length ? WELL_KNOWN_TYPES[code] : "application/octet-stream";
    }
}
