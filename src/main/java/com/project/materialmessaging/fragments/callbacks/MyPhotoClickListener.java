/*
 * Once contacts permission is granted, opens the device owner's profile in a large QuickContact
 * card anchored on the view given at construction rather than the clicked view; without permission
 * a tap only requests it.
 */
package com.project.materialmessaging.fragments.callbacks;

import android.provider.ContactsContract;
import android.view.View;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ViewUtils;

public class MyPhotoClickListener implements View.OnClickListener {

    private Messager mContext;
    private View mView;

    public MyPhotoClickListener(Messager context, View view) {
        mContext = context;
        mView = view;
        ViewUtils.increaseClickableArea(mView);
    }

    @Override
    public void onClick(View view) {
        if (!PermissionsManager.sInstance.hasContactsPermission(mContext)) {
            PermissionsManager.sInstance.requestContactsPermission(mContext);
        } else {
            // Profile.CONTENT_URI selects the user's own profile, not a stored contact.
            ContactsContract.QuickContact.showQuickContact(mContext, mView,
                    ContactsContract.Profile.CONTENT_URI, ContactsContract.QuickContact.MODE_LARGE, null);
        }
    }
}
