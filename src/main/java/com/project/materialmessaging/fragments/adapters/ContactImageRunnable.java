/*
 * Loads one contact's image off the UI thread for a group-contacts row, then posts an
 * ImageSetRunnable to the adapter's main-thread handler so that it sets the image.
 */
package com.project.materialmessaging.fragments.adapters;

import android.graphics.drawable.BitmapDrawable;

import com.project.materialmessaging.classes.Contact;

class ContactImageRunnable implements Runnable {
    final GroupContactsAdapter adapter;

    Contact contact;

    GroupContactsAdapter.GroupContactsHolder holder;

    ContactImageRunnable(GroupContactsAdapter adapter, Contact contact, GroupContactsAdapter.GroupContactsHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    public void run() {
        BitmapDrawable image = this.contact
                .getContactImage(this.adapter.mActivity, this.adapter.mUnknownDrawable, this.adapter.mUnknownTextColor);
        // Views may only be touched on the main thread, so the result is handed over rather than
        // set here.
        this.adapter.mHandler.post(new ImageSetRunnable(this, image));
    }
}
