/*
 * Loads starred contacts and drives a two-step picker in the activity's shared popup. When the
 * load finishes, the cursor goes to the host fragment's favorites adapter and the popup is rebuilt
 * around it. Clicking a contact queries its phone rows, and a posted main-thread task then
 * replaces the popup with a list of number labels. Picking a label posts once more to add that
 * number, labelled with the contact name and thumbnail, as a chip in a ThreadFragment or a
 * recipient in an SmsBlasterFragment. Every stage writes mActivity.messageContextPopup, so each
 * new popup replaces the last.
 */
package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.Contact;
import android.support.v4.content.CursorLoader;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.SmsBlasterFragment;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.utils.CursorLoaderCreator;

import java.util.ArrayList;

public class FavoritesAdapterWithCallbacks extends FavoritesAdapter
        implements LoaderCallbacks {

    /**
     * Holds the same activity the superclass keeps, which is private there and so is held again
     * here.
     */
    Messager mActivity;
    Fragment mFragment;
    /**
     * Created open. It is closed while the number-picker popup build is posted and pending, and
     * opened as soon as that task starts running.
     */
    ConditionVariable mDestroyLock;
    /**
     * Bound to the main looper, so every task posted here runs on the UI thread.
     */
    Handler mHandler;

    public FavoritesAdapterWithCallbacks(Messager activity,
            Fragment fragment) {
        super(activity);
        mHandler = new Handler(Looper.getMainLooper());
        mDestroyLock = new ConditionVariable(true);
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Queries the contacts provider for starred contacts only, with their display name, thumbnail
     * URI and _id, in the provider's default order.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{ "display_name",
                "photo_thumb_uri", "_id"};
        return new CursorLoader(mActivity,
                ContactsContract.Contacts.CONTENT_URI, projection,
                "starred=?", new String[]{"1"}, null);
    }

    /**
     * A null cursor is ignored. The popup set-up below depends on the fragment being a
     * ThreadFragment or an SmsBlasterFragment; otherwise it acts on whatever popup the activity
     * already holds.
     */
    public void onLoadFinished(Loader loader, Cursor cursor) {
        if (cursor != null) {
            if ((mFragment instanceof ThreadFragment)) {
                ((ThreadFragment) mFragment).mContactFavoritesAdapter.swapCursor(cursor);
                mActivity.messageContextPopup = mActivity.initPopupWindow(((ThreadFragment) mFragment).mContactFavoritesAdapter);
                mActivity.messageContextPopup.setAdapter(((ThreadFragment) mFragment).mContactFavoritesAdapter);
            }

            // The editor variant of the popup also takes the fragment's favorites field.
            if ((mFragment instanceof SmsBlasterFragment)) {
                ((SmsBlasterFragment) mFragment).mContactFavoritesAdapter.swapCursor(cursor);
                mActivity.messageContextPopup = mActivity.initEditorPopupWindow(((SmsBlasterFragment) mFragment).favorites, ((SmsBlasterFragment) mFragment).mContactFavoritesAdapter);
                mActivity.messageContextPopup.setAdapter(((SmsBlasterFragment) mFragment).mContactFavoritesAdapter);
            }

            mActivity.messageContextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings({"unchecked"})
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Reads the _id from this adapter's own cursor at the clicked position, which
                    // moves that cursor; -1 leads to the no-contact snackbar below.
                    int contactId = getContactId(position);
                    if (contactId != -1) {
                        // The reads right after this query assume the returned cursor is already
                        // on its first row and has at least one phone row, since getString comes
                        // before any move and the loop below is a do-while.
                        Cursor cursor =  CursorLoaderCreator
                                .getThreadFragmentFavoriteContactsProjection(mActivity,
                                        Integer.valueOf(contactId));
                        String name = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        final ArrayList numberLabels = new ArrayList();
                        final ArrayList telephones = new ArrayList();
                        Uri imageUri = null;
                        // One entry per phone row; numberLabels feeds the second popup and
                        // telephones keeps the same order, so a click position indexes both.
                        do {
                            // Only the first row's thumbnail is kept for the chip; a contact
                            // without a photo has none, and its chip no image.
                            String thumbnail = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                            if (imageUri == null && thumbnail != null) {
                                imageUri = Uri.parse(thumbnail);
                            }
                            String number = cursor
                                    .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // The label comes from Contact.getTypeTextName for this number and its
                            // TYPE value.
                            numberLabels.add(Contact.getTypeTextName(mActivity,
                                    number, cursor.getInt(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))));
                            // In the pair, first holds the raw number that becomes the recipient,
                            // and second holds the label reused in the chip text.
                            telephones.add(new Pair(number, Contact.getTypeTextName(mActivity, number, cursor.getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)))));
                        } while (cursor.moveToNext());
                        // Closed once every phone row is read; the values needed later are already
                        // copied into the lists and locals.
                        cursor.close();
                        // Final copies so the anonymous runnables can capture them.
                        final String contactName = name;
                        final Uri imageUriRaw = imageUri;
                        // Closed before posting, so the lock stays shut until the posted popup
                        // build begins.
                        mDestroyLock.close();
                        mHandler.post(new Runnable() {
                            public void run() {
                                mDestroyLock.open();
                                // The second popup lists only the labels, in the same order as
                                // telephones.
                                ArrayAdapter adapter = new ArrayAdapter(mActivity,
                                        R.layout.dropdown_item, numberLabels);
                                // The new popup replaces the favorites popup in the activity's
                                // shared field.
                                if ((mFragment instanceof ThreadFragment)) {
                                    mActivity.messageContextPopup = mActivity
                                            .initPopupWindow(adapter);
                                }
                                if ((mFragment instanceof SmsBlasterFragment)) {
                                    mActivity.messageContextPopup = mActivity
                                            .initEditorPopupWindow(((SmsBlasterFragment) mFragment).favorites, adapter);
                                }
                                mActivity.messageContextPopup
                                        .setAdapter(adapter);
                                mActivity.messageContextPopup
                                        .setOnItemClickListener(
                                                new AdapterView.OnItemClickListener() {
                                                    public void onItemClick(
                                                            AdapterView<?> parent,
                                                            final View view,
                                                            final int position, long id) {

                                                        // The chip or recipient is added in a further posted
                                                        // task rather than inside the click callback itself.
                                                        mHandler.post(new Runnable() {

                                                            public void run() {
                                                                String number = (String) ((Pair) telephones
                                                                        .get(position)).first;
                                                                // Chip text is the label in parentheses before the
                                                                // contact name, so label Mobile and name N give
                                                                // "(Mobile) N". The number and the first thumbnail
                                                                // found go with it.
                                                                if (mFragment instanceof ThreadFragment) {
                                                                    ((ThreadFragment) mFragment).mChipsManager
                                                                            .addRawChip(
                                                                                    "("
                                                                                            + ((Pair) telephones
                                                                                                    .get(position)).second
                                                                                            + ") " + contactName,
                                                                                    number, imageUriRaw);
                                                                }

                                                                // Threshold 0 is set on the recipient editor before
                                                                // submitItem adds the labelled number.
                                                                if (mFragment instanceof SmsBlasterFragment) {
                                                                    ((SmsBlasterFragment) mFragment).recipientEditor.setThreshold(0);
                                                                    ((SmsBlasterFragment) mFragment).recipientEditor
                                                                            .submitItem("("
                                                                                    + ((Pair) telephones.get(position)).second
                                                                                    + ") " + contactName,
                                                                                    number, imageUriRaw);

                                                                }
                                                                // Dismisses the number-picker popup set above once
                                                                // the pick is applied.
                                                                mActivity.messageContextPopup
                                                                        .dismiss();
                                                            }
                                                        });

                                                    }
                                                });

                                // Shown only after its adapter and listener are in place.
                                mActivity.messageContextPopup.show();
                                return;
                            }

                        });
                        // Nothing more happens in the click; the rest runs in the posted task.
                        return;
                    } else {
                        // A contact id of -1 only shows a short snackbar through whichever
                        // fragment type is hosting.
                        if ((mFragment instanceof ThreadFragment)) {
                            ((ThreadFragment) mFragment).showMessage(mActivity
                                    .getString(R.string.snackbar_no_contact_to_show_short));
                        }
                        if ((mFragment instanceof SmsBlasterFragment)) {
                            ((SmsBlasterFragment) mFragment).showMessage(mActivity
                                            .getString(R.string.snackbar_no_contact_to_show_short));
                        }
                        return;
                    }
                }
            });

            // The favorites popup appears as soon as the load finishes, with its adapter and
            // listener already set.
            mActivity.messageContextPopup.show();
        }
    }

    /**
     * LoaderCallbacks is used as a raw type, so this Object overload is the one the loader calls;
     * it casts and forwards to the Cursor version.
     */
    public void onLoadFinished(Loader loader, Object cursor) {
        onLoadFinished(loader, (Cursor) cursor);
    }

    /**
     * Swaps a DummyCursor into the fragment's favorites adapter so it shows nothing once the
     * loader's cursor is gone.
     */
    public void onLoaderReset(Loader loader) {
        if ((mFragment instanceof ThreadFragment)) {
            ((ThreadFragment) mFragment).mContactFavoritesAdapter
                    .swapCursor(new DummyCursor());
            ((ThreadFragment) mFragment).mContactFavoritesAdapter
                    .notifyDataSetChanged();
        }
        if ((mFragment instanceof SmsBlasterFragment)) {
            ((SmsBlasterFragment) mFragment).mContactFavoritesAdapter
                    .swapCursor(new DummyCursor());
            ((SmsBlasterFragment) mFragment).mContactFavoritesAdapter
                    .notifyDataSetChanged();
        }
    }
}
