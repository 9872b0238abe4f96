/*
 * Exercises the MMS PDU codec from three sides. A SendReq with two recipients, a subject, class,
 * expiry, priority, delivery-report flag and three body parts is composed with PduComposer, and
 * PduParser must return the same headers and parts. A notification is built octet by octet, as an
 * MMSC would push it, and must parse to its fields, while the same bytes without the content
 * location must give null. Empty data, plain text, every prefix of the composed request and random
 * bytes behind a message type octet must all yield no PDU or at least not throw.
 */
package com.project.materialmessaging.mms.pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * The MMS PDU codec: what PduComposer writes for an outgoing message PduParser reads back, a
 * notification as an MMSC pushes it reads to its fields, and broken data reads as no PDU.
 */
public class PduParserTest {

    /**
     * Content id and location are set as plain bytes; the parser hands the id back wrapped in
     * angle brackets.
     */
    private static PduPart part(String type, String id, String location, byte[] data) {
        PduPart part = new PduPart();
        part.setContentType(type.getBytes());
        part.setContentId(id.getBytes());
        part.setContentLocation(location.getBytes());
        part.setData(data);
        return part;
    }

    /**
     * Rebuilt on each call so every test sees the same message; the image bytes come from a seeded
     * Random so they can be regenerated for comparison.
     */
    private static byte[] composedSendReq() throws Exception {
        SendReq req = new SendReq();
        req.addTo(new EncodedStringValue("5550101"));
        req.addTo(new EncodedStringValue("ada@example.org"));
        req.setDate(1700000000L);
        req.getPduHeaders().setEncodedStringValue(PduHeaders.SUBJECT, new EncodedStringValue("Caf\u00e9 at noon"));
        req.setMessageClass("personal".getBytes());
        req.setExpiry(604800L);
        req.setPriority(PduHeaders.PRIORITY_LOW);
        req.setDeliveryReport(PduHeaders.VALUE_NO);

        PduBody body = new PduBody();
        body.addPart(part("application/smil", "smil", "smil.xml", "<smil/>".getBytes()));
        // Encoded as UTF-8 and marked with the UTF-8 charset so the non-ASCII smiley survives the
        // round trip.
        PduPart text = part("text/plain", "text_0", "text_0.txt", "See you \u263a".getBytes("UTF-8"));
        text.setCharset(EncodedStringValue.UTF_8);
        body.addPart(text);
        byte[] image = new byte[300];
        new Random(1).nextBytes(image);
        body.addPart(part("image/jpeg", "image_0", "image_0.jpg", image));
        req.setBody(body);
        return new PduComposer(null, req).make();
    }

    @Test
    public void composedSendReqParsesBackWithItsHeadersAndParts() throws Exception {
        SendReq parsed = (SendReq) new PduParser(composedSendReq()).parse();

        assertEquals(PduHeaders.MESSAGE_TYPE_SEND_REQ, parsed.getMessageType());
        assertEquals(PduHeaders.CURRENT_MMS_VERSION, parsed.getPduHeaders().getOctet(PduHeaders.MMS_VERSION));
        // The composer supplies its own transaction id, which the test checks only for its leading
        // "T".
        assertTrue(new String(parsed.getTransactionId()).startsWith("T"));
        // No sender given: the MMSC is asked to insert it.
        assertNull(parsed.getFrom());
        // The phone number went out as "5550101/TYPE=PLMN" and comes back without the suffix.
        assertEquals("5550101", parsed.getTo()[0].getString());
        assertEquals("ada@example.org", parsed.getTo()[1].getString());
        assertEquals(1700000000L, parsed.getDate());
        assertEquals("Caf\u00e9 at noon", parsed.getPduHeaders().getEncodedStringValue(PduHeaders.SUBJECT).getString());
        assertEquals("personal", new String(parsed.getPduHeaders().getTextString(PduHeaders.MESSAGE_CLASS)));
        assertEquals(604800L, parsed.getPduHeaders().getLongInteger(PduHeaders.EXPIRY));
        assertEquals(PduHeaders.PRIORITY_LOW, parsed.getPduHeaders().getOctet(PduHeaders.PRIORITY));
        assertEquals(PduHeaders.VALUE_NO, parsed.getPduHeaders().getOctet(PduHeaders.DELIVERY_REPORT));
        // A body led by SMIL is multipart/related.
        assertEquals("application/vnd.wap.multipart.related",
                new String(parsed.getPduHeaders().getTextString(PduHeaders.CONTENT_TYPE)));

        PduBody body = parsed.getBody();
        assertEquals(3, body.getPartsNum());
        String[] types = {"application/smil", "text/plain", "image/jpeg"};
        // Set as "smil", "text_0" and "image_0" in composedSendReq, the ids come back bracketed.
        String[] ids = {"<smil>", "<text_0>", "<image_0>"};
        String[] locations = {"smil.xml", "text_0.txt", "image_0.jpg"};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], new String(body.getPart(i).getContentType()));
            assertEquals(ids[i], new String(body.getPart(i).getContentId()));
            assertEquals(locations[i], new String(body.getPart(i).getContentLocation()));
        }
        assertEquals(EncodedStringValue.UTF_8, body.getPart(1).getCharset());
        assertEquals("See you \u263a", new String(body.getPart(1).getData(), "UTF-8"));
        byte[] image = new byte[300];
        // The same seed 1 regenerates the same 300 bytes that were composed.
        new Random(1).nextBytes(image);
        assertArrayEquals(image, body.getPart(2).getData());
    }

    @Test
    public void handMadeNotificationIndParsesToItsFields() {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Each header is one octet followed by its value; the octets below make a notification
        // with no body.
        write(pdu, 0x8C, 0x82);                                   // M-Notification.ind
        write(pdu, 0x98); text(pdu, "T42abc");                    // transaction id
        write(pdu, 0x8D, 0x92);                                   // version 1.2
        byte[] from = "+15550101/TYPE=PLMN".getBytes();
        // The value length counts the 0x80 octet, the 19 address characters and the zero that
        // text() appends: 19 + 2 = 21.
        write(pdu, 0x89, from.length + 2, 0x80); text(pdu, "+15550101/TYPE=PLMN");
        write(pdu, 0x8A, 0x80);                                   // class personal
        write(pdu, 0x8E, 0x02, 0x1F, 0x40);                       // size 8000
        write(pdu, 0x88, 0x05, 0x81, 0x03, 0x01, 0x51, 0x80);     // expiry: relative 86400 s
        write(pdu, 0x83); text(pdu, "http://mmsc.example/get?id=42");

        NotificationInd ind = (NotificationInd) new PduParser(pdu.toByteArray()).parse();
        assertEquals("http://mmsc.example/get?id=42", new String(ind.getContentLocation()));
        assertEquals("T42abc", new String(ind.getTransactionId()));
        assertEquals("+15550101", ind.getFrom().getString());
        assertEquals(8000L, ind.getPduHeaders().getLongInteger(PduHeaders.MESSAGE_SIZE));
        assertEquals(86400L, ind.getPduHeaders().getLongInteger(PduHeaders.EXPIRY));
        assertEquals("personal", new String(ind.getPduHeaders().getTextString(PduHeaders.MESSAGE_CLASS)));

        // Without its content location a notification cannot be fetched: no PDU.
        byte[] bytes = pdu.toByteArray();
        // Removes the 29-character URL, its zero terminator and the 0x83 header octet, 29 + 2 = 31
        // octets, so the copy ends right after the expiry header.
        int location = bytes.length - "http://mmsc.example/get?id=42".length() - 2;
        assertNull(new PduParser(Arrays.copyOf(bytes, location)).parse());
    }

    @Test
    public void truncatedOrGarbageDataParsesToNoPdu() throws Exception {
        assertNull(new PduParser(new byte[0]).parse());
        assertNull(new PduParser("not a pdu at all".getBytes()).parse());

        byte[] pdu = composedSendReq();
        // Every proper prefix, from one octet up to one short of the whole, must fail, including
        // cuts inside the body.
        for (int length = 1; length < pdu.length; length++) {
            assertNull("cut at " + length, new PduParser(Arrays.copyOf(pdu, length)).parse());
        }

        // Random bytes after a valid message type octet: whatever they hold, parsing ends
        // without an exception escaping.
        Random random = new Random(7);
        for (int i = 0; i < 500; i++) {
            byte[] garbage = new byte[2 + random.nextInt(60)];
            random.nextBytes(garbage);
            // Octet 0 is set to 0x8C and octet 1 to one of the six values 0x80 to 0x85, so the
            // parser gets past the message type before meeting the random bytes.
            garbage[0] = (byte) 0x8C;
            garbage[1] = (byte) (0x80 + random.nextInt(6));
            // The result is ignored; the loop fails only if parse throws.
            new PduParser(garbage).parse();
        }
    }

    private static void write(ByteArrayOutputStream out, int... octets) {
        for (int octet : octets) {
            out.write(octet);
        }
    }

    /**
     * Writes a zero-terminated text string, the form the header values above take.
     */
    private static void text(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes();
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }
}
