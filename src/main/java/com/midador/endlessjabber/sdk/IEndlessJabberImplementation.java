/*
 * Declares the messaging operations an implementer supplies: sending and deleting SMS and MMS
 * messages, deleting a thread, and marking messages as read.
 */
package com.midador.endlessjabber.sdk;

import android.content.Context;

public interface IEndlessJabberImplementation {
    void SendSMS(Context context, String[] destv, String body, boolean requestDeliveryReport);
    void DeleteSMSMessage(Context context, int sqliteID);

    /**
     * MMS content arrives as MMSPart objects, which are Parcelable and so can cross a Parcel
     * boundary.
     */
    void SendMMS(Context context, String[] destv, MMSPart[] parts, String subject, boolean bulk, boolean requestDeliveryReport);
    void DeleteMMSMessage(Context context, int sqliteID);

    void DeleteThread(Context context, int threadID);

    void UpdateReadMessages(Context context, long threadSQLiteID, int messageSQLiteID);
}
