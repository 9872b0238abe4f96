package com.project.materialmessaging.mms;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.common.io.ByteStreams;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.utils.MmsOverWifiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP transport to the MMSC: POST of an encoded PDU and GET of a message's content location,
 * through the proxy of the TransactionSettings when one is set. Requests use the process's
 * network, which PendingManager binds to the MMS network for the length of a transaction.
 */
public class HttpUtilsHelper {
    private static final String MMS_CONTENT_TYPE = "application/vnd.wap.mms-message";

    private String mUrl;
    private TransactionSettings mSettings;

    /**
     * True when the MMSC can be reached now: a cellular network is available (it need not be
     * the active one, as MMS brings up its own), or the carrier carries MMS over the connected
     * Wi-Fi.
     */
    public static boolean ensureRouteToHost() {
        // The carriers' MMS-over-Wi-Fi checks come first. When either holds, cellular availability
        // is not looked at.
        if (MmsOverWifiUtils.sprintMmsOverWifi() || MmsOverWifiUtils.tMobileMmsOverWifi()) {
            return true;
        }
        NetworkInfo mobile = MaterialMessagingApp.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isAvailable();
    }

    /**
     * Must be called before send or get, which use mSettings without a null check.
     */
    public void init(String mmscUrl, TransactionSettings settings) {
        mUrl = mmscUrl;
        mSettings = settings;
    }

    /**
     * Posts the PDU to the MMSC and returns the response body, itself a PDU.
     */
    public byte[] send(byte[] pdu) throws IOException {
        return execute(mUrl, pdu);
    }

    /**
     * Fetches the message at a content location.
     */
    public byte[] get(String url) throws IOException {
        return execute(url, null);
    }

    private byte[] execute(String url, byte[] pdu) throws IOException {
        // A null or empty URL becomes an IOException, so callers handle it on their usual failure
        // path.
        if (TextUtils.isEmpty(url)) {
            throw new IOException("No MMSC URL");
        }
        // The proxy name is left unresolved here. It is looked up when the connection connects,
        // not now.
        HttpURLConnection connection = (HttpURLConnection) (mSettings.isProxySet()
                ? new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(mSettings.getProxyAddress(), mSettings.getProxyPort())))
                : new URL(url).openConnection());
        try {
            Bundle config = ConfigValuesManager.sInstance.getCarrierConfigValues();
            // Carrier value in milliseconds, 10000 (10 s) when the carrier gives none. The same
            // value bounds the connect and each read.
            int timeout = config.getInt(SmsManager.MMS_CONFIG_HTTP_SOCKET_TIMEOUT, 10000);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Accept", "*/*, " + MMS_CONTENT_TYPE + ", application/vnd.wap.sic");
            String userAgent = config.getString(SmsManager.MMS_CONFIG_USER_AGENT);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            String uaProfUrl = config.getString(SmsManager.MMS_CONFIG_UA_PROF_URL);
            if (!TextUtils.isEmpty(uaProfUrl)) {
                // The header name also comes from the carrier config, with x-wap-profile when it
                // names none.
                connection.setRequestProperty(config.getString(SmsManager.MMS_CONFIG_UA_PROF_TAG_NAME, "x-wap-profile"), uaProfUrl);
            }

            if (pdu != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", MMS_CONTENT_TYPE);
                // Sends a Content-Length and streams without buffering, so exactly pdu.length
                // bytes must be written.
                connection.setFixedLengthStreamingMode(pdu.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(pdu);
                } finally {
                    out.close();
                }
            }

            int code = connection.getResponseCode();
            // Integer division: 200–299 pass, while 404 / 100 = 4 fails.
            if (code / 100 != 2) {
                throw new IOException("MMSC answered HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                return ByteStreams.toByteArray(in);
            } finally {
                in.close();
            }
        } finally {
            // In finally, so the connection is released even when writing, the status check or
            // reading throws.
            connection.disconnect();
        }
    }
}
