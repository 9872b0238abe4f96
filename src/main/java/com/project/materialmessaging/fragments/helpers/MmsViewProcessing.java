package com.project.materialmessaging.fragments.helpers;

import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.MaterialImageView;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.mms.ContentType;

import java.util.ArrayList;

/**
 * Tests and getters over the part list of one MMS, as ThreadCache.getMmsParts builds it: each part
 * is a Pair of content type and Uri, and for text parts the Uri holds the text itself. A vCard is
 * a contact part, not text. Getters return the first part of a kind, or null (text: "").
 */
public final class MmsViewProcessing {

    /**
     * Internal kind codes that are only compared with each other.
     */
    private static final int TEXT = 0;
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;
    private static final int CONTACT = 4;

    private MmsViewProcessing() {
    }

    /**
     * Each part must be a Pair of String and Uri, or these casts fail.
     */
    private static String mimeOf(Object part) {
        return (String) ((Pair) part).first;
    }

    private static Uri uriOf(Object part) {
        return (Uri) ((Pair) part).second;
    }

    /**
     * ThreadCache keeps only text, image, audio, video and vCard parts, so anything else is audio.
     */
    private static int kindOf(Object part) {
        String mime = mimeOf(part);
        // vCard is tested first so that a vCard part is never counted as text, whatever isTextType
        // says about it.
        if (ContentType.isVCard(mime)) {
            return CONTACT;
        } else if (ContentType.isTextType(mime)) {
            return TEXT;
        } else if (ContentType.isImageType(mime)) {
            return IMAGE;
        } else if (ContentType.isVideoType(mime)) {
            return VIDEO;
        }
        return AUDIO;
    }

    private static Object first(ArrayList parts, int kind) {
        for (Object part : parts) {
            if (kindOf(part) == kind) {
                return part;
            }
        }
        return null;
    }

    private static Uri firstUri(ArrayList parts, int kind) {
        Object part = first(parts, kind);
        return part == null ? null : uriOf(part);
    }

    private static String firstMime(ArrayList parts, int kind) {
        Object part = first(parts, kind);
        return part == null ? null : mimeOf(part);
    }

    /**
     * Counts every part that is not text: text, image and audio give 2.
     */
    private static int mediaCount(ArrayList parts) {
        int count = 0;
        for (Object part : parts) {
            if (kindOf(part) != TEXT) {
                count++;
            }
        }
        return count;
    }

    /**
     * More than one attachment besides text; such a message is viewed, not forwarded or shared.
     */
    public static boolean isMultiPart(ArrayList parts) {
        // Text plus an image and an audio clip counts as multi-part; text plus one image does not.
        return mediaCount(parts) > 1;
    }

    /**
     * No attachment besides text.
     */
    public static boolean isOnlyText(ArrayList parts) {
        return mediaCount(parts) == 0;
    }

    public static boolean attachmentsContainsText(ArrayList parts) {
        return first(parts, TEXT) != null;
    }

    public static boolean attachmentsContainsImage(ArrayList parts) {
        return first(parts, IMAGE) != null;
    }

    public static boolean attachmentsContainsVideo(ArrayList parts) {
        return first(parts, VIDEO) != null;
    }

    public static boolean attachmentsContainsAudio(ArrayList parts) {
        return first(parts, AUDIO) != null;
    }

    public static boolean attachmentsContainsContact(ArrayList parts) {
        return first(parts, CONTACT) != null;
    }

    /**
     * The texts of all text parts, one per line; "" when there is none.
     */
    public static String getTextAttachment(ArrayList parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (kindOf(part) == TEXT) {
                // The separator goes only between texts: "Hi" and "there" give "Hi\nthere".
                if (text.length() > 0) {
                    text.append('\n');
                }
                // For text parts the Uri carries the text itself, so toString() returns it.
                text.append(uriOf(part).toString());
            }
        }
        return text.toString();
    }

    public static Uri getImagePartUri(ArrayList parts) {
        return firstUri(parts, IMAGE);
    }

    public static Uri getVideoPartUri(ArrayList parts) {
        return firstUri(parts, VIDEO);
    }

    public static Uri getAudioPartUri(ArrayList parts) {
        return firstUri(parts, AUDIO);
    }

    public static Uri getContactPartUri(ArrayList parts) {
        return firstUri(parts, CONTACT);
    }

    public static String getImagePartMime(ArrayList parts) {
        return firstMime(parts, IMAGE);
    }

    public static String getVideoPartMime(ArrayList parts) {
        return firstMime(parts, VIDEO);
    }

    public static String getAudioPartMime(ArrayList parts) {
        return firstMime(parts, AUDIO);
    }

    /**
     * Every image in part order; an empty list when there is none.
     */
    public static ArrayList<Uri> getImagePartUris(ArrayList parts) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object part : parts) {
            if (kindOf(part) == IMAGE) {
                uris.add(uriOf(part));
            }
        }
        return uris;
    }

    public static ArrayList<String> getImagePartMimes(ArrayList parts) {
        ArrayList<String> mimes = new ArrayList<>();
        for (Object part : parts) {
            if (kindOf(part) == IMAGE) {
                mimes.add(mimeOf(part));
            }
        }
        return mimes;
    }

    /**
     * Fills the four collage slots of an MMS row with its attachments in part order: images are
     * loaded (a GIF plays in the first slot), video and audio show the camera icon, a contact the
     * contact picture. Unused slots are emptied and hidden. Loads fade in only while the list is
     * idle, so a fling does not animate every row.
     */
    public static void processCollageImages(Messager activity, MaterialImageView one, ImageView two, ImageView three, ImageView four,
                                            ArrayList parts, ThreadFragment fragment, ThreadCache.Message message) {
        ImageView[] slots = {one, two, three, four};
        // Read once, so every slot of this row uses the same choice.
        boolean fadeIn = fragment.mHideHelperScrollListener.isIdle();
        int slot = 0;

        // Cleared first so a recycled row does not keep playing an earlier GIF.
        one.clearGif();

        for (Object part : parts) {
            int kind = kindOf(part);
            // Text takes no slot; attachments after the fourth are skipped.
            if (kind == TEXT || slot == slots.length) {
                continue;
            }

            ImageView view = slots[slot];
            view.setVisibility(View.VISIBLE);

            // Only the first slot can animate, since only it is a MaterialImageView. A GIF in
            // another slot is loaded like any other image.
            if (kind == IMAGE && slot == 0 && "image/gif".equals(mimeOf(part))) {
                one.setGif(uriOf(part), 0);
            } else if (kind == IMAGE) {
                SquareManager.sInstance.loadUriIntoImage(uriOf(part), view, fadeIn);
            } else if (kind == CONTACT) {
                SquareManager.sInstance.loadResIdIntoImage(R.drawable.ic_contact_picture, view, fadeIn);
            } else {
                // Video and audio (every remaining kind) share the camera icon.
                SquareManager.sInstance.loadResIdIntoImage(R.drawable.ic_videocam_white_48dp, view, fadeIn);
            }
            slot++;
        }

        // With two attachments, slots three and four are emptied and hidden.
        for (; slot < slots.length; slot++) {
            // Emptied so a recycled row does not show an earlier message's images.
            slots[slot].setImageDrawable(null);
            slots[slot].setVisibility(View.GONE);
        }
    }
}
