/*
 * Drives the MMS receive path end to end under Robolectric. MainMmsReceiver is handed WAP push
 * intents directly; a notification must be written to a file and queued as an MmsPush, another PDU
 * type not. The second test runs a local HttpServer as the MMSC, hands the started MmsPushService
 * its commands by hand and grants the requested MMS network through the shadow
 * ConnectivityManager. It then waits for the message in the inbox, its text part, an empty queue,
 * a notify-resp posted to the MMSC and a user notification. The work runs asynchronously, so each
 * check polls through AppHost.await.
 */
package com.project.materialmessaging.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.MmsPush;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduComposer;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.PduPart;
import com.project.materialmessaging.mms.pdu.SendReq;
import com.project.materialmessaging.utils.Preferences;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WAP_PUSH_DELIVER broadcast with an m-notification-ind reaching MainMmsReceiver is stored
 * as a queued MmsPush, and MmsPushService downloads it from the MMSC (a local server here, once
 * the MMS network the app asks for is available) into the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMmsReceiverTest {

    /**
     * Writes a text value followed by its zero terminator.
     */
    private static void text(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes();
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** An m-notification-ind from 5550101 whose message waits at the given MMSC location. */
    static byte[] notificationInd(String location) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x8C); pdu.write(0x82);                  // X-Mms-Message-Type: m-notification-ind
        pdu.write(0x98); text(pdu, "T0001");               // X-Mms-Transaction-ID
        pdu.write(0x8D); pdu.write(0x92);                  // X-Mms-MMS-Version 1.2
        String from = "5550101/TYPE=PLMN";
        // The length octet counts 0x80, the 17 address characters and the zero terminator: 17 + 2
        // = 19.
        pdu.write(0x89); pdu.write(from.length() + 2); pdu.write(0x80); text(pdu, from);  // From
        pdu.write(0x8A); pdu.write(0x80);                  // X-Mms-Message-Class: personal
        pdu.write(0x8E); pdu.write(0x02); pdu.write(0x10); pdu.write(0x00);                // X-Mms-Message-Size 4096
        // The outer length 0x04 covers the 0x81 octet, the inner length 0x02 and the two octets
        // 0x0E 0x10, which together make 3600.
        pdu.write(0x88); pdu.write(0x04); pdu.write(0x81); pdu.write(0x02); pdu.write(0x0E); pdu.write(0x10); // X-Mms-Expiry +3600 s
        pdu.write(0x83); text(pdu, location);              // X-Mms-Content-Location
        return pdu.toByteArray();
    }

    private static void push(Application app, byte[] data) {
        Intent intent = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setType("application/vnd.wap.mms-message").putExtra("data", data);
        new MainMmsReceiver().onReceive(app, intent);
    }

    @Test
    public void notificationIndIsQueuedAndOtherPdusAreNot() throws Exception {
        Application app = AppHost.phone();
        byte[] data = notificationInd("http://mmsc.invalid/m1");

        // Pushed first so that, were it queued too, the count below would show two.
        push(app, new byte[]{(byte) 0x8C, (byte) 0x86, 0x00});   // a delivery-ind, not a notification
        push(app, data);

        // Both pushes, as the delivery-ind leaves nothing behind to wait for.
        final AppHost.CountingPool processing = (AppHost.CountingPool) ExecutorManager.mMmsProcessingThread;
        // Waits on the counting pool until both pushes have been handled before reading the queue.
        AppHost.await("pushes processed", processing::done);
        List<MmsPush> queued = MmsPush.listAll(MmsPush.class);
        assertEquals(1, queued.size());
        // The stored file holds exactly the pushed bytes.
        assertArrayEquals(data, Files.readAllBytes(Paths.get(queued.get(0).mPathToPush)));
    }

    /** What an MMSC returns for a text message from 5550101: an m-retrieve-conf. */
    private static byte[] retrieveConf() throws Exception {
        SendReq message = new SendReq();
        message.setFrom(new EncodedStringValue("5550101"));
        message.addTo(new EncodedStringValue("5550199"));
        message.setDate(1700000000L);
        PduPart text = new PduPart();
        text.setContentType("text/plain".getBytes());
        text.setContentLocation("text_0.txt".getBytes());
        text.setCharset(EncodedStringValue.UTF_8);
        text.setData("Photos tonight".getBytes("UTF-8"));
        PduBody body = new PduBody();
        body.addPart(text);
        message.setBody(body);
        byte[] pdu = new PduComposer(null, message).make();
        // Octet 0 holds the 0x8C header octet and octet 1 the message type, so overwriting it
        // turns the composed send-req into a retrieve-conf while every other header and the body
        // stay as composed.
        pdu[1] = (byte) PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF;
        return pdu;
    }

    @Test
    public void queuedMessageIsDownloadedFromTheMmscIntoTheInbox() throws Exception {
        Application app = AppHost.phone();
        final byte[] message = retrieveConf();
        final List<Integer> answers = Collections.synchronizedList(new ArrayList<Integer>());
        // Port 0 lets the system pick a free loopback port; the port actually bound is read back
        // below.
        HttpServer mmsc = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mmsc.createContext("/", exchange -> {
            byte[] request = ByteStreams.toByteArray(exchange.getRequestBody());
            // A GET fetches the message; any other request, such as the notify-resp POST, gets an
            // empty answer.
            byte[] response = "GET".equals(exchange.getRequestMethod()) ? message : new byte[0];
            if (request.length > 1) {
                // Octet 1 of a request body is its message type, recorded so the test can see
                // which PDUs reached the MMSC.
                answers.add(request[1] & 0xFF);
            }
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(200, response.length == 0 ? -1 : response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        mmsc.start();
        try {
            String base = "http://127.0.0.1:" + mmsc.getAddress().getPort();
            // Both the MMSC address and the content location point at the same server, whose "/"
            // context serves every path.
            Preferences.sInstance.setMmsc(base + "/mms");
            push(app, notificationInd(base + "/m1"));
            // The push is stored, then the start of the downloads is posted to the main thread.
            final AppHost.CountingPool processing = (AppHost.CountingPool) ExecutorManager.mMmsProcessingThread;
            AppHost.await("push processed", processing::done);
            // Runs the posted start so that a service intent exists to collect below.
            shadowOf(Looper.getMainLooper()).idle();

            // The system hands the started MmsPushService its commands one after another on the
            // main thread; the download loop then runs on the executor.
            MmsPushService service = Robolectric.buildService(MmsPushService.class).create().get();
            // Drains every started-service intent; only those addressed to MmsPushService are
            // delivered, in order.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (MmsPushService.class.getName().equals(started.getComponent().getClassName())) {
                    service.onStartCommand(started, 0, 1);
                }
            }
            // Lets the executor reach the point where it requests the MMS network.
            AppHost.awaitExecutor();
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            AppHost.await("MMS network asked for", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                // Reports a network as available to every registered callback so the waiting
                // download can proceed.
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }

            AppHost.await("message stored", () -> AppHost.count(app, Telephony.Mms.Inbox.CONTENT_URI, null) == 1);
            Cursor inbox = app.getContentResolver().query(Telephony.Mms.Inbox.CONTENT_URI, null, null, null, null);
            inbox.moveToFirst();
            // The part table for this message is reached through its row id.
            Uri parts = Uri.parse("content://mms/" + inbox.getLong(inbox.getColumnIndex(Telephony.Mms._ID)) + "/part");
            inbox.close();
            AppHost.await("text part stored", () -> AppHost.count(app, parts, "text = ?", "Photos tonight") == 1);
            AppHost.await("queue emptied", () -> MmsPush.listAll(MmsPush.class).isEmpty());
            AppHost.await("MMSC answered", () -> answers.contains(PduHeaders.MESSAGE_TYPE_NOTIFYRESP_IND));
            android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
            AppHost.await("message notified", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            // Stopped in finally so the server's port and threads are released even when an
            // assertion fails.
            mmsc.stop(0);
        }
    }
}
