package com.project.materialmessaging.mms;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.Preferences;

/**
 * Where MMS go: the MMSC URL and the optional HTTP proxy. They come from the current MMS APN; an
 * MMSC, proxy address or proxy port the user entered in the settings replaces the APN's value.
 */
public class TransactionSettings {
    /**
     * Also used when a port is null or not a number: "" or "abc" give 80.
     */
    private static final int DEFAULT_PROXY_PORT = 80;

    private String mMmscUrl;
    private String mProxyAddress;
    private int mProxyPort = DEFAULT_PROXY_PORT;

    public TransactionSettings(Context context) {
        Cursor cursor = null;
        try {
            // Reading the APN table needs a privilege most apps lack; the user's settings are the
            // fallback then.
            cursor = SqliteWrapper.query(context, context.getContentResolver(), Telephony.Carriers.CONTENT_URI,
                    new String[]{Telephony.Carriers.TYPE, Telephony.Carriers.MMSC, Telephony.Carriers.MMSPROXY, Telephony.Carriers.MMSPORT},
                    Telephony.Carriers.CURRENT + "=?", new String[]{"1"}, null);
            // The first current APN that serves MMS wins, and later rows are ignored. With no
            // match, the URL and proxy stay null.
            while (cursor != null && cursor.moveToNext()) {
                if (isMmsApn(cursor.getString(0))) {
                    mMmscUrl = cursor.getString(1);
                    mProxyAddress = cursor.getString(2);
                    mProxyPort = port(cursor.getString(3));
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Each user value replaces the APN value on its own, so a user port still applies to the
        // APN's proxy address.
        if (!TextUtils.isEmpty(Preferences.sInstance.mmsc())) {
            mMmscUrl = Preferences.sInstance.mmsc().trim();
        }
        if (!TextUtils.isEmpty(Preferences.sInstance.proxyAddress())) {
            mProxyAddress = Preferences.sInstance.proxyAddress().trim();
        }
        if (!TextUtils.isEmpty(Preferences.sInstance.proxyPort())) {
            mProxyPort = port(Preferences.sInstance.proxyPort());
        }
    }

    /**
     * An APN serves MMS when its type list is empty, "*", or names "mms".
     */
    private static boolean isMmsApn(String types) {
        // A null or empty type list means the APN serves every type.
        if (TextUtils.isEmpty(types)) {
            return true;
        }
        for (String type : types.split(",")) {
            // Items are trimmed, but the match is case-sensitive: "default, mms" matches, "MMS"
            // does not.
            if (type.trim().equals("mms") || type.trim().equals("*")) {
                return true;
            }
        }
        return false;
    }

    private static int port(String port) {
        try {
            // parseInt on "" throws, and trim on null throws. Both are caught below and give the
            // default.
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return DEFAULT_PROXY_PORT;
        }
    }

    public String getMmscUrl() {
        return mMmscUrl;
    }

    public String getProxyAddress() {
        return mProxyAddress;
    }

    public int getProxyPort() {
        return mProxyPort;
    }

    /**
     * The proxy is used only when an address is set. A port on its own is ignored.
     */
    public boolean isProxySet() {
        return !TextUtils.isEmpty(mProxyAddress);
    }
}
