/*
 * On a tap, after checking contacts permission, shows contact details for the contacts most
 * recently stored through updateContact or updateContacts. The group flag is true when more than
 * one contact is stored, and the first contact's number is passed in either case.
 */
package com.project.materialmessaging.fragments.callbacks;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.util.ArrayList;

public class TheirPhotoClickListener implements View.OnClickListener {

    private Messager mContext;
    private View mView;

    private ArrayList<Contact> mContacts;

    public TheirPhotoClickListener(Messager context, View view) {
        mContext = context;
        mView = view;
        ViewUtils.increaseClickableArea(mView);
    }

    @Override
    public void onClick(View view) {
        if (!PermissionsManager.sInstance.hasContactsPermission(mContext)) {
            PermissionsManager.sInstance.requestContactsPermission(mContext);
        } else {
            try {
                // If neither update method has run, mContacts is null; that exception, like one
                // from an empty list, is caught and logged below.
                ContactUtils.displayContactInfo(mContext, mContacts.size() > 1,
                        mContacts.get(0).getNumber(), mView);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    public void updateContact(Contact contact) {
        // A fresh one-element list, so a single contact is never treated as a group.
        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(contact);
        mContacts = contacts;
    }

    public void updateContacts(ArrayList<Contact> contacts) {
        // Keeps the caller's list itself, so the caller's later changes to it are seen on the next
        // tap.
        mContacts = contacts;
    }
}
