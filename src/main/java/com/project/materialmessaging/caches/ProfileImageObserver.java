/*
 * Watches the profile content and, on any change, has the contacts cache reload its profile image
 * on the executor, using the application context stored by its init.
 */
package com.project.materialmessaging.caches;

import android.database.ContentObserver;
import android.os.Handler;

class ProfileImageObserver extends ContentObserver {
    final ContactsCache contactsCache;

    public ProfileImageObserver(ContactsCache contactsCache, Handler handler) {
        super(handler);
        this.contactsCache = contactsCache;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        contactsCache.updateContactImage(contactsCache.mContext);
    }
}
