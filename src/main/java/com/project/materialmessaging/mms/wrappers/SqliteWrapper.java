/*
 * Each of the four methods forwards its arguments unchanged to the ContentResolver method of the
 * same name and catches only SQLiteException. On that exception it prints the stack trace and
 * returns a sentinel value. Any other exception thrown by the provider still reaches the caller.
 * The context argument is not read in any body.
 */
package com.project.materialmessaging.mms.wrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * ContentResolver calls that report a provider's SQLiteException instead of throwing it: a
 * failed query or insert gives null, a failed update or delete gives -1. The context is the
 * caller's and only names who asks.
 */
public final class SqliteWrapper {

    private SqliteWrapper() {
    }

    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // A provider can also return null on its own, so a null result does not by itself tell
            // the caller which case happened.
            return null;
        }
    }

    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                             String where, String[] selectionArgs) {
        try {
            return resolver.update(uri, values, where, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // -1 can never be a row count, so it stays distinct from 0 rows matched;
            // moveMessageToFolder tests for exactly 1, so it reads both as failure.
            return -1;
        }
    }

    public static int delete(Context context, ContentResolver resolver, Uri uri, String where,
                             String[] selectionArgs) {
        try {
            return resolver.delete(uri, where, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
