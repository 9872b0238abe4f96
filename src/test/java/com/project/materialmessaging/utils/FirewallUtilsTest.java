/*
 * Checks FirewallUtils against saved FirewalledMessage rows and BlacklistUtils against numbers
 * added to it, with no receiver involved. The MMS case goes through a compose-then-parse round
 * trip, so FirewallUtils sees a RetrieveConf as the parser builds it.
 */
package com.project.materialmessaging.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.project.materialmessaging.classes.FirewalledMessage;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduComposer;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.PduParser;
import com.project.materialmessaging.mms.pdu.PduPart;
import com.project.materialmessaging.mms.pdu.RetrieveConf;
import com.project.materialmessaging.mms.pdu.SendReq;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Blocking of incoming messages: the firewall drops exact texts (SMS bodies and the text parts
 * of a downloaded MMS), the blacklist drops senders by loosely compared number.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallUtilsTest {

    /** A retrieved MMS with one part, read through the parser as it comes from the MMSC. */
    private static RetrieveConf retrieved(String type, String data) {
        // The PDU is composed as a SendReq with one recipient and a single part of the given
        // content type.
        SendReq req = new SendReq();
        req.addTo(new EncodedStringValue("5550101"));
        PduPart part = new PduPart();
        part.setContentType(type.getBytes());
        part.setData(data.getBytes());
        PduBody body = new PduBody();
        body.addPart(part);
        req.setBody(body);
        byte[] pdu = new PduComposer(null, req).make();
        // Byte 1 holds the message-type value; overwriting it makes the parser read the PDU as a
        // retrieve confirmation and return a RetrieveConf for the cast.
        pdu[1] = (byte) PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF;
        return (RetrieveConf) new PduParser(pdu).parse();
    }

    @Test
    public void firewallDropsExactTextsOnlyInTextParts() {
        // Nothing is firewalled before the rule is saved.
        assertFalse(FirewallUtils.isFirewalled("WIN A PRIZE"));
        FirewalledMessage blocked = new FirewalledMessage();
        blocked.mFirewalledMessage = "WIN A PRIZE";
        blocked.save();

        assertTrue(FirewallUtils.isFirewalled("WIN A PRIZE"));
        // Matching is on the exact, case-sensitive whole text, so a change of case or extra words
        // lets the message through.
        assertFalse(FirewallUtils.isFirewalled("win a prize"));
        assertFalse(FirewallUtils.isFirewalled("WIN A PRIZE now"));

        assertTrue(FirewallUtils.isFirewalled(retrieved("text/plain", "WIN A PRIZE")));
        assertFalse(FirewallUtils.isFirewalled(retrieved("text/plain", "Lunch?")));
        // Only text parts are checked; the same bytes in an image/jpeg part pass.
        assertFalse(FirewallUtils.isFirewalled(retrieved("image/jpeg", "WIN A PRIZE")));
    }

    @Test
    public void blacklistMatchesTheSenderLoosely() {
        assertFalse(BlacklistUtils.isBlacklisted("5550100"));
        // The number is stored in a formatted form with a country code, yet it must match forms
        // with or without +1 and with other punctuation.
        BlacklistUtils.add("+1 (650) 555-0100");
        assertTrue(BlacklistUtils.isBlacklisted("+16505550100"));
        assertTrue(BlacklistUtils.isBlacklisted("650-555-0100"));
        // A different subscriber number does not match until it is added itself.
        assertFalse(BlacklistUtils.isBlacklisted("6505550199"));
        BlacklistUtils.add("6505550199");
        // Adding a second number keeps the first one blacklisted.
        assertTrue(BlacklistUtils.isBlacklisted("+1 650 555 0100"));
        assertTrue(BlacklistUtils.isBlacklisted("6505550199"));
    }
}
