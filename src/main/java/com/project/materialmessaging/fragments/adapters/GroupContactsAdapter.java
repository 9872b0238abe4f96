/*
 * Shows a fixed list of Contact objects as RecyclerView rows with an image, a name and a formatted
 * number. Each bind starts a ContactImageRunnable on the shared executor, which builds the image
 * in the background and posts an ImageSetRunnable back through mHandler. The ImageView's tag, set
 * at bind time, lets that runnable drop images for rows that have since been rebound. Holders are
 * inner instances so they can use the adapter's activity.
 */
package com.project.materialmessaging.fragments.adapters;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.RobotoTextView;
import com.project.materialmessaging.fragments.callbacks.TheirPhotoClickListener;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.AnimationUtils;

import java.util.ArrayList;

public class GroupContactsAdapter extends Adapter {

    Messager mActivity;
    private ArrayList mContacts;
    Handler mHandler;
    /**
     * The unknown drawable and text colour are passed on to Contact.getContactImage by
     * ContactImageRunnable.
     */
    ColorDrawable mUnknownDrawable;
    int mUnknownTextColor;
    private static final int UNKNOWN_CONTACT_IMAGE = 1;
    private static final int UNKNOWN_CONTACT_LETTER = 0;

    public GroupContactsAdapter(Messager activity, ArrayList contacts, ColorDrawable unknownDrawable, int color) {
        mHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        mContacts = contacts;
        mUnknownDrawable = unknownDrawable;
        mUnknownTextColor = color;
    }

    /**
     * Treats null, empty and the literal string "null" alike as no usable name.
     */
    public boolean contactNameAvailable(String name) {
        if ((name != null) && (!name.isEmpty()) && (!name.equals("null"))) {
            return true;
        }

        return false;
    }

    public int getItemCount() {
        return mContacts.size();
    }

    /**
     * Adapter is a raw type here, so this overload receives the bind and casts to the concrete
     * holder.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder((GroupContactsHolder) holder, position);
    }

    public void onBindViewHolder(GroupContactsHolder holder, int position) {
        Contact contact = (Contact) mContacts.get(position);
        // A new image load starts on every bind, even for a recycled holder whose previous load
        // may still finish later; the tag names the contact the row shows now.
        holder.contactImage.setTag(contact);
        ExecutorManager.mExecutor.execute(new ContactImageRunnable(this, contact, holder));
        holder.name.setText(contact.getName(mActivity));

        // Formatted with the country code of the current configuration's locale, so the same
        // number may be laid out differently per region.
        holder.telephone.setText(PhoneNumberUtils.
                formatNumber(contact.getNumber(), mActivity.getResources().getConfiguration().locale.getCountry()));
        // Holders are recycled, so the click listener made with the holder is repointed at this
        // row's contact on each bind.
        holder.mContactClickListener.updateContact(contact);
        AnimationUtils.fadeIn(holder.mView, 500);

    }

    public GroupContactsHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Inflated with no parent, so the parent's layout params are not applied to the root view.
        View view =
                this.mActivity.getLayoutInflater()
                        .inflate(R.layout.item_group_contact, null);
        return new GroupContactsHolder(view);
    }

    public class GroupContactsHolder extends ViewHolder {
        @InjectView(R.id.contact_icon)
        public ImageView contactImage;

        @InjectView(R.id.contact_name)
        public RobotoTextView name;

        @InjectView(R.id.contact_telephone)
        public RobotoTextView telephone;
        public TheirPhotoClickListener mContactClickListener;
        public View mView;

        public GroupContactsHolder(View view) {
            super(view);
            mView = view;
            // Fills the @InjectView fields from this view.
            ButterKnife.inject(this, view);
            mContactClickListener =
                    new TheirPhotoClickListener(mActivity, view);
            view.setBackgroundResource(R.drawable.group_contact_item_background);
            view.setOnClickListener(mContactClickListener);
        }
    }
}
