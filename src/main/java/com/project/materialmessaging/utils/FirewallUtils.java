/*
 * Decides whether an incoming MMS or a plain string matches a stored blocked message. The
 * RetrieveConf overload decodes each part's content type as UTF-8 and, for text parts, passes the
 * decoded body to the String overload. That overload loads every FirewalledMessage record and
 * compares each stored text with the message.
 */
package com.project.materialmessaging.utils;

import com.project.materialmessaging.classes.FirewalledMessage;
import com.project.materialmessaging.mms.ContentType;
import com.project.materialmessaging.mms.pdu.PduPart;
import com.project.materialmessaging.mms.pdu.RetrieveConf;

import java.util.List;

public class FirewallUtils {   
    public static boolean isFirewalled(RetrieveConf conf) {
        boolean present = false;

        for (int i = 0; i < conf.getBody().getPartsNum(); i++) {
            // Each part is decoded in its own try, so a part that fails to decode is logged and
            // skipped while the remaining parts are still checked.
            try {
                PduPart part = conf.getBody().getPart(i);
                String contentType = new String(part.getContentType(), "UTF-8");


                if(ContentType.isTextType(contentType)) {
                    String messageText = new String(part.getData(), "UTF-8");
                    if (isFirewalled(messageText)) {
                        present = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return present;
    }

    public static boolean isFirewalled(String message) {
        boolean present = false;

        List<FirewalledMessage> blacklistedMessages = FirewalledMessage.listAll(FirewalledMessage.class);

        for (FirewalledMessage fm : blacklistedMessages) {
            // The comparison is exact and case-sensitive, and the loop does not stop at a match,
            // so every record is read. With no stored records the result is false.
            present = fm.mFirewalledMessage.equals(message) ? true : present;
        }

        return present;
    }
}
