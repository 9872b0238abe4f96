package com.project.materialmessaging.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.MmsPush;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * J3 up to the download queue: a WAP_PUSH_DELIVER broadcast with an m-notification-ind reaching
 * MainMmsReceiver is stored as a queued MmsPush. (The download itself needs the carrier's MMS
 * network from ConnectivityManager.requestNetwork, which this host does not grant.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainMmsReceiverTest {

    @After
    public void tearDown() throws Exception {
        AppHost.endProcess();
    }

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
        pdu.write(0x89); pdu.write(from.length() + 2); pdu.write(0x80); text(pdu, from);  // From
        pdu.write(0x8A); pdu.write(0x80);                  // X-Mms-Message-Class: personal
        pdu.write(0x8E); pdu.write(0x02); pdu.write(0x10); pdu.write(0x00);                // X-Mms-Message-Size 4096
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

        push(app, new byte[]{(byte) 0x8C, (byte) 0x86, 0x00});   // a delivery-ind, not a notification
        push(app, data);

        final ThreadPoolExecutor processing = (ThreadPoolExecutor) ExecutorManager.mMmsProcessingThread;
        AppHost.await("pushes processed", () -> processing.getActiveCount() == 0 && processing.getQueue().isEmpty());
        List<MmsPush> queued = MmsPush.listAll(MmsPush.class);
        assertEquals(1, queued.size());
        assertArrayEquals(data, Files.readAllBytes(Paths.get(queued.get(0).mPathToPush)));
    }
}
