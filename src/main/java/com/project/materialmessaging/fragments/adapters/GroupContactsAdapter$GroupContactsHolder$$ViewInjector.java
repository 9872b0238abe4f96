/*
 * Fills a GroupContactsHolder's image, name and telephone fields with views found by id in the
 * source, and clears them again on reset.
 */
package com.project.materialmessaging.fragments.adapters;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.RobotoTextView;

public class GroupContactsAdapter$GroupContactsHolder$$ViewInjector {

    /**
     * findRequiredView fails, with the quoted field name in its message, when a view is absent
     * from the layout.
     */
    public static void inject(Finder finder, GroupContactsAdapter.GroupContactsHolder target, Object source) {
        target.contactImage = (ImageView) finder.findRequiredView(source, R.id.contact_icon, "field 'contactImage'");
        target.name = (RobotoTextView) finder.findRequiredView(source,  R.id.contact_name, "field 'name'");
        target.telephone= (RobotoTextView) finder.findRequiredView(source, R.id.contact_telephone, "field 'telephone'");
    }

    public static void reset(GroupContactsAdapter.GroupContactsHolder target) {
        target.contactImage = null;
        target.name = null;
        target.telephone = null;

    }
}
