package com.project.materialmessaging.classes;

import android.database.MatrixCursor;

/**
 * Empty cursor handed to adapters before their loader delivers data or after it is reset, so
 * counts and column lookups work without null checks: it has no rows and unknown columns give -1.
 */
public class DummyCursor extends MatrixCursor {
    public DummyCursor() {
        // Only "_id" exists, so that column's index is 0; the capacity is zero rows.
        super(new String[]{"_id"}, 0);
    }
}
