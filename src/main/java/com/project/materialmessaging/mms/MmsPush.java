package com.project.materialmessaging.mms;

import android.content.Context;
import android.net.NetworkCapabilities;

import com.google.common.io.Files;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.project.materialmessaging.utils.MmsOverWifiUtils;

import java.io.File;
import java.io.IOException;

/**
 * A queued MMS notification (the WAP push of an M-Notification.ind) waiting to be downloaded. The
 * push bytes are kept in a file of their own; the record holds its path and the SIM slot it came
 * in on. The download flags live only in memory, so after a restart every stored push is
 * downloadable again.
 */
public class MmsPush extends SugarRecord {
    /**
     * delete() removes this file along with the record.
     */
    public String mPathToPush;
    public int mSlot;

    /** A download was started by run() and has not ended yet. */
    @Ignore
    public boolean mNewCurrentlyDownloading;

    /** The download has its network and is transferring. */
    @Ignore
    public boolean mCurrentlyDownloading;

    /**
     * Writes the push data to a new file under the app's files directory. Returns this so a new
     * record can be built in one expression.
     */
    public MmsPush init(Context context, byte[] pushData, int slot) throws IOException {
        File directory = new File(context.getFilesDir(), "mms_pushes");
        // The result is not checked. If the directory is missing, createTempFile throws the
        // IOException.
        directory.mkdirs();
        // A unique name each time, so pushes arriving close together do not overwrite one another.
        File file = File.createTempFile("push", ".pdu", directory);
        Files.write(pushData, file);
        mPathToPush = file.getAbsolutePath();
        mSlot = slot;
        return this;
    }

    /**
     * Starts downloading this push in the background; MmsPushService is told of its progress.
     * On T-Mobile over Wi-Fi the transaction asks for an MMS network, elsewhere for an internet
     * one.
     */
    public void run(Context context) {
        // Set before the network is requested, so it is already true while waiting for the
        // network.
        mNewCurrentlyDownloading = true;
        new MmsPushProcessor(context.getApplicationContext(), this)
                .run(MmsOverWifiUtils.tMobileMmsOverWifi()
                        ? NetworkCapabilities.NET_CAPABILITY_MMS : NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void setDownloading() {
        mCurrentlyDownloading = true;
    }

    public void setNotDownloading() {
        mCurrentlyDownloading = false;
    }

    /**
     * Ends the failed attempt; the push stays queued for the next start of the downloads.
     */
    public void setFailedDownloading() {
        mNewCurrentlyDownloading = false;
    }

    /**
     * Removes the record and its push file.
     */
    @Override
    public boolean delete() {
        // The record is removed first. The return value reports only whether the file was deleted.
        super.delete();
        return new File(mPathToPush).delete();
    }

    /**
     * Records are the same push when they have the same stored id, so a reload of the queue
     * does not add a push twice.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof MmsPush && getId() != null && getId().equals(((MmsPush) other).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in line with equals, which compares ids only.
        return getId() == null ? 0 : getId().hashCode();
    }
}
