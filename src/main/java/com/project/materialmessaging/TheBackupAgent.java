/*
 * Backs up and restores the app's default shared preferences file through the platform backup
 * service, registering one preferences helper under a fixed key.
 */
package com.project.materialmessaging;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

public class TheBackupAgent extends BackupAgentHelper {
    // Key of the preferences backup helper
    static final String MY_PREFS_BACKUP_KEY = "myprefs";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                getDefaultSharedPreferencesName(this));
        addHelper(MY_PREFS_BACKUP_KEY, helper);
    }

    private static String getDefaultSharedPreferencesName(Context context) {
        // Builds the package name plus "_preferences", the file name that Android's default shared
        // preferences use.
        return context.getPackageName() + "_preferences";
    }
}
