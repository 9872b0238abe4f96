/*
 * Collects the other participants of a retrieved MMS as strings, and can check whether a To list
 * includes the device's own number. Numbers are matched against the device's own number with
 * PhoneNumberUtils.compare, which tolerates formatting differences, rather than with string
 * equality.
 */
package com.project.materialmessaging.utils;

import android.telephony.PhoneNumberUtils;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.RetrieveConf;

import java.util.HashSet;

public class MmsChannelTools {
    /**
     * Returns a raw HashSet of address strings. From is always added, even when it matches the
     * device's own number. To and Cc entries are added only when they do not match it, and the set
     * drops duplicates, so an address in both To and Cc appears once.
     */
    public static HashSet getRecipients(RetrieveConf retrieveConf) {
        String myNumber = MaterialMessagingApp.getTelephoneNumber();
        HashSet recipients = new HashSet();

        if (retrieveConf.getFrom() != null) recipients.add(retrieveConf.getFrom().getString());

        if (retrieveConf.getTo() != null) {
            for (EncodedStringValue to : retrieveConf.getTo()) {
                if (!PhoneNumberUtils.compare(to.getString(), myNumber)) {
                    recipients.add(to.getString());
                }
            }
        }

        if (retrieveConf.getCc() != null) {
            for (EncodedStringValue cc : retrieveConf.getCc()) {
                if (!PhoneNumberUtils.compare(cc.getString(), myNumber)) {
                    recipients.add(cc.getString());
                }
            }
        }

        return recipients;
    }

    /**
     * Stops at the first To entry that matches the device's own number. An empty array gives
     * false, and a null array throws in the for-each loop.
     */
    private static boolean toContainsMe(EncodedStringValue[] to) {
        boolean toMe = false;

        String myPhoneNumber = MaterialMessagingApp.getTelephoneNumber();

        for (EncodedStringValue value : to) {
            if (PhoneNumberUtils.compare(value.getString(), myPhoneNumber)) {
                toMe = true;
                break;
            }
        }

        return toMe;
    }
}
