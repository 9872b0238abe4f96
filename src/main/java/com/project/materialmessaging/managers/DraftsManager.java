package com.project.materialmessaging.managers;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.Drafts;
import com.project.materialmessaging.classes.LocalNotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * One draft per thread, each serialized to its own file (named after the thread id) in the app's
 * files dir, so drafts survive restarts. Which threads have a draft is kept in memory as well, so
 * draftExists can be asked while binding list rows. Reads are delivered on the main thread.
 */
public class DraftsManager {

    public static DraftsManager sInstance = new DraftsManager();

    public interface GetDraftCallback {
        void onDraftRetrieved(Draft draft);
    }

    public interface SaveDraftCallback {
        void onDraftSaved();
    }

    public interface DraftsManagerListener {
        void onDraftRetrieved(Drafts drafts);

        void onDraftSaved(Drafts drafts);
    }

    /**
     * The stored form of a draft. rawUri is the attachment's source; a draft of a new conversation
     * (isDraftNewMessage) also names the message row stored for it.
     */
    public static class Draft implements Serializable {
        private static final long serialVersionUID = 1L;

        public String message;
        public byte[] attachment;
        public String mime;
        public String rawUri;
        public boolean forceMms;
        public boolean isDraftNewMessage;
        public String uriOfNewMessageDraft;
        public ArrayList<Contact> contacts;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mThreadsWithDrafts = Collections.synchronizedSet(new HashSet<Integer>());
    private File mDirectory;

    public void init(Application application) {
        mDirectory = new File(application.getFilesDir(), "drafts");
        mDirectory.mkdirs();
        for (String name : mDirectory.list()) {
            mThreadsWithDrafts.add(Integer.valueOf(name));
        }
    }

    public boolean draftExists(int threadId) {
        return mThreadsWithDrafts.contains(threadId);
    }

    /**
     * Blocking; the callback runs on the calling thread once the draft is stored.
     */
    public void saveDraft(int threadId, String message, byte[] attachment, String mime, Uri rawUri, boolean isNewMessageDraft,
                          Uri uriOfNewMessageDraft, ArrayList contacts, SaveDraftCallback callback) {
        Draft draft = new Draft();
        draft.message = message;
        draft.attachment = attachment;
        draft.mime = mime;
        draft.rawUri = rawUri.toString();
        draft.isDraftNewMessage = isNewMessageDraft;
        draft.uriOfNewMessageDraft = uriOfNewMessageDraft.toString();
        draft.contacts = contacts;
        if (write(threadId, draft)) {
            callback.onDraftSaved();
        }
    }

    /**
     * Blocking; the listener hears onDraftSaved on the calling thread. With showAnimations (the
     * thread is on screen) the user is also told that the draft was saved.
     */
    public void saveDraft(Context context, Drafts drafts, boolean showAnimations, DraftsManagerListener listener) {
        Draft draft = new Draft();
        draft.message = drafts.draftText;
        draft.attachment = drafts.draftBytes;
        draft.mime = drafts.draftMime;
        draft.rawUri = drafts.draftUri.toString();
        draft.forceMms = drafts.forceMms;
        // a stored destination means the draft's message row exists and goes with the draft
        draft.isDraftNewMessage = !Uri.EMPTY.equals(drafts.destinationUri);
        draft.uriOfNewMessageDraft = drafts.destinationUri.toString();
        draft.contacts = drafts.contacts;
        if (write(drafts.threadId, draft)) {
            if (showAnimations) {
                EventBus.getDefault().post(new LocalNotification(context.getString(R.string.draft_saved)));
            }
            listener.onDraftSaved(drafts);
        }
    }

    /**
     * Reads the thread's draft on the draft executor and hands it to onDraftRetrieved on the main
     * thread; nothing is called when the thread has no draft.
     */
    public void getDraft(final int threadId, final DraftsManagerListener listener) {
        ExecutorManager.mDraft.execute(new Runnable() {
            @Override
            public void run() {
                final Draft draft = read(threadId);
                if (draft != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDraftRetrieved(toDrafts(threadId, draft));
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the thread's draft on the draft executor. Its one caller has just read the draft
     * and passes a listener that does nothing, so the draft is not read again for it.
     */
    public void deleteDrafts(final int threadId, final DraftsManagerListener listener) {
        ExecutorManager.mDraft.execute(new Runnable() {
            @Override
            public void run() {
                mThreadsWithDrafts.remove(threadId);
                new File(mDirectory, Integer.toString(threadId)).delete();
            }
        });
    }

    private static Drafts toDrafts(int threadId, Draft draft) {
        return new Drafts(threadId, draft.message, draft.attachment, draft.mime, Uri.parse(draft.rawUri), draft.forceMms,
                Uri.parse(draft.uriOfNewMessageDraft), draft.contacts);
    }

    private synchronized boolean write(int threadId, Draft draft) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDirectory, Integer.toString(threadId))));
            try {
                out.writeObject(draft);
            } finally {
                out.close();
            }
            mThreadsWithDrafts.add(threadId);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private synchronized Draft read(int threadId) {
        File file = new File(mDirectory, Integer.toString(threadId));
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (Draft) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
