package com.project.materialmessaging.listeners;

import com.project.materialmessaging.classes.Contact;

import java.util.ArrayList;

/**
 * Called on the main thread by ChipsManager.getContactsFromChips with one Contact per recipient
 * chip.
 */
public interface GetContactsFromChips {
    void onContactsReady(ArrayList<Contact> contacts);
}
