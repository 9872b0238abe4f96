package com.project.materialmessaging.classes;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A message left unsent in a thread: its text, an optional attachment (bytes, MIME type and the
 * Uri it came from) and the recipients. destinationUri is where a draft of a new conversation is
 * stored, Uri.EMPTY otherwise.
 */
public class Drafts {
    public int threadId;
    public String draftText;
    public byte[] draftBytes;
    public String draftMime;
    public Uri draftUri;
    public boolean forceMms;
    public Uri destinationUri;
    public ArrayList<Contact> contacts;

    /**
     * The byte array and contact list are stored as passed, not copied. Later changes by the
     * caller therefore show up in this draft.
     */
    public Drafts(int threadId, String draftText, byte[] draftBytes, String draftMime, Uri draftUri,
                  boolean forceMms, Uri destinationUri, ArrayList<Contact> contacts) {
        this.threadId = threadId;
        this.draftText = draftText;
        this.draftBytes = draftBytes;
        this.draftMime = draftMime;
        this.draftUri = draftUri;
        this.forceMms = forceMms;
        this.destinationUri = destinationUri;
        this.contacts = contacts;
    }
}
