package com.project.materialmessaging;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import stubs.providers.ContactsProviderStub;
import stubs.providers.TelephonyProviderStub;

/**
 * Sets Robolectric up as a phone on which this app is the default SMS app: the stand-in
 * providers registered, the runtime permissions granted.
 */
public final class AppHost {

    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(TelephonyProviderStub.class).create("sms;mms;mms-sms");
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Puts one SMS into the provider's inbox and returns its uri. */
    public static Uri receivedSms(Context context, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 0);
        return context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    public static long contact(Context context, String name, String number) {
        return ContactsProviderStub.addContact(context.getContentResolver(), name, number);
    }
}
