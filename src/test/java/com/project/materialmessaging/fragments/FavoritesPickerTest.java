/*
 * Seeds a contact with two phone numbers, stars it, opens a new message and walks the favourites
 * popup. The first list shows starred contacts, then tapping one replaces it with that contact's
 * numbers, and tapping a number adds it as a recipient chip. Each step waits with AppHost.await,
 * because the popup swaps in a new ListView whenever its content changes.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A starred contact is picked from the favourites popup of a new message, by one of its
 * numbers, and becomes a recipient chip (the contact has no photo, so the chip has no image).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesPickerTest {

    /**
     * The row comes from the adapter's getView, so the click works on a list that has never been
     * laid out.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aFavouriteIsPickedByAnyOfItsNumbers() throws Exception {
        Application app = AppHost.phone();
        long ada = AppHost.contact(app, "Ada Lovelace", "5550101");
        // Adds a second number for the same contact, of work type, as another phone Data row.
        ContentValues work = new ContentValues();
        work.put(ContactsContract.Data.RAW_CONTACT_ID, ada);
        work.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        work.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550102");
        work.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, work);
        ContentValues starred = new ContentValues();
        starred.put(ContactsContract.Contacts.STARRED, 1);
        // STARRED = 1 is what puts the contact into the favourites list.
        app.getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ada), starred, null, null);

        final Messager messager = AppHost.launch();
        messager.findViewById(R.id.add_new_message).performClick();
        AppHost.settle();
        messager.mSelectFavorites.performClick();
        AppHost.await("favourites shown", () -> messager.messageContextPopup != null
                && messager.messageContextPopup.isShowing() && messager.messageContextPopup.getListView() != null);
        final ListView favourites = messager.messageContextPopup.getListView();
        assertEquals(1, favourites.getAdapter().getCount());

        click(favourites, 0);
        // The numbers list replaces the favourites list, so the wait checks for a different,
        // non-null ListView.
        AppHost.await("numbers shown", () -> messager.messageContextPopup.getListView() != favourites
                && messager.messageContextPopup.getListView() != null);
        ListView numbers = messager.messageContextPopup.getListView();
        assertEquals(2, numbers.getAdapter().getCount());

        // Position 1 is expected to hold the work number, 5550102, which the chip check confirms.
        click(numbers, 1);
        AppHost.await("recipient chip", () -> Arrays.asList(messager.mChips.getSortedRecipients()).contains("5550102"));
    }
}
