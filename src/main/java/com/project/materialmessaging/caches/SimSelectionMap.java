/*
 * Holds a SIM choice per conversation as a map from thread id to SIM index and persists the whole
 * map to a file in app storage. init loads any saved copy on the shared executor and merges it in.
 * Each put or remove writes a fresh serialized snapshot on the executor. Lookups, changes and
 * snapshots synchronize on the instance.
 */
package com.project.materialmessaging.caches;

import android.app.Application;
import android.content.Context;

import com.google.common.io.Files;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.SerializationUtils;

import java.io.File;
import java.util.HashMap;

public class SimSelectionMap extends HashMap {
    private static final String SIM_SELECTION_MAP = "SIM_SELECTION_MAP";
    public static SimSelectionMap sInstance = new SimSelectionMap();
    /**
     * transient keeps the context out of the serialized snapshot.
     */
    transient Context mContext;

    private SimSelectionMap() {
    }

    private void save() {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    byte[] bytes;
                    // Serializing under the map's lock stops a concurrent put or remove from
                    // changing it mid-snapshot; the file write runs after the lock is released.
                    synchronized (SimSelectionMap.this) {
                        bytes = SerializationUtils.convertToBytes(SimSelectionMap.this);
                    }
                    Files.write(bytes, new File(mContext.getFilesDir(), SIM_SELECTION_MAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized Integer get(Object threadId) {
        Integer simIndex = (Integer) super.get(threadId);
        // A missing entry reads as -1, so callers get an Integer rather than null.
        return simIndex == null ? Integer.valueOf(-1) : simIndex;
    }

    public void init(final Application context) {
        mContext = context;
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    File file = new File(context.getFilesDir(), SIM_SELECTION_MAP);
                    if (!file.exists()) {
                        return;
                    }
                    SimSelectionMap saved = (SimSelectionMap) SerializationUtils.convertFromBytes(Files.toByteArray(file));
                    synchronized (SimSelectionMap.this) {
                        // The merge overwrites any entry put before loading finished if the saved
                        // copy has the same thread id.
                        putAll(saved);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized Integer put(Integer threadId, Integer simIndex) {
        Integer previous = (Integer) super.put(threadId, simIndex);
        save();
        return previous;
    }

    /**
     * Routes untyped calls through the Integer overload so they also trigger a save; a non-Integer
     * argument throws ClassCastException.
     */
    public Object put(Object threadId, Object simIndex) {
        return put((Integer) threadId, (Integer) simIndex);
    }

    public synchronized Integer remove(Object threadId) {
        Integer simIndex = (Integer) super.remove(threadId);
        save();
        return simIndex;
    }
}
