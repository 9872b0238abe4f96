package com.project.materialmessaging.caches;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecipientIdCache {
    private static Uri sAllCanonical = Uri.parse("content://mms-sms/canonical-addresses");
    public static RecipientIdCache sInstance = new RecipientIdCache();
    private Context mContext;
    private Map mCache = Collections.synchronizedMap(new HashMap());

    private RecipientIdCache() {
    }

    /**
     * Column 0 is read as the canonical id and column 1 as its address; the cache is cleared only
     * after the query returns. One fill runs at a time; a lookup made during it waits for it.
     */
    final synchronized void fill() {
        Cursor cursor = null;
        try {
            cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), sAllCanonical, null, null, null, null);
            mCache.clear();
            while (cursor.moveToNext()) {
                mCache.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * recipientIds holds space-separated ids; tokens that are not numbers are skipped, and ids
     * with no address or an empty one are left out.
     */
    public ArrayList getAddresses(String recipientIds) {
        long id;
        ArrayList addresses = new ArrayList();
        for (String token : recipientIds.split(" ")) {
            try {
                id = Long.parseLong(token);
            } catch (NumberFormatException e) {
                continue;
            }
            String address = (String) sInstance.mCache.get(id);
            // A miss triggers a full reload, so every unknown id costs one provider query on the
            // calling thread.
            if (address == null) {
                fill();
                address = (String) sInstance.mCache.get(id);
            }
            if (!TextUtils.isEmpty(address)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    public void init(Context context) {
        mContext = context;
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                fill();
            }
        });
    }
}
