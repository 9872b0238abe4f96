/*
 * Static helpers for a messaging app that move MMS attachment bytes between content URIs, network
 * URLs and cache-directory files, shrink images, animated GIFs and videos toward carrier MMS
 * limits, and run background jobs that recolor conversations or save attachment parts.
 * Long-running work goes to the shared ExecutorManager executor, and results come back either
 * through mHandler on the main looper or as EventBus posts (LocalNotification,
 * NotifyConversationUpdated). generateNewTempFileUri and getCurrentTempFileUri name the same cache
 * file, temp_mms.dat, one as a content URI under the TempFileProvider authority and one as a file
 * URI.
 */
package com.project.materialmessaging.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.URLUtil;

import com.google.common.io.ByteStreams;
import com.google.common.io.Closer;
import com.google.common.io.Files;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.helpers.MmsViewProcessing;
import com.project.materialmessaging.gif.AnimatedGifEncoder;
import com.project.materialmessaging.gif.GifAction;
import com.project.materialmessaging.gif.GifDecoder;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.ContentType;
import com.roryhool.commonvideolibrary.MediaHelper;
import com.roryhool.commonvideolibrary.SamplerClip;
import com.roryhool.commonvideolibrary.VideoResampler;

import de.greenrobot.event.EventBus;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;

public class ResourceUtils {

    /**
     * Bound to the main looper, so runnables posted from executor threads run on the UI thread;
     * isGooglePlusInstalled delivers its callback through it.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the executor: walks every thread with message_count > 0, newest first, clears its
     * stored color, and refreshes the image of any conversation already in ConversationsCache. It
     * then posts NotifyConversationUpdated and hides the progress indicator it showed at the
     * start.
     */
    public static void clearConversationColors(final Messager messager) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messager.showProgress();
                int id;
                Cursor threadCursor = messager.getContentResolver().query(ConversationsAdapterWithCallbacks.sAllThreadsUri,
                        ConversationsAdapterWithCallbacks.ALL_THREADS_PROJECTION, "message_count > 0", null, "date DESC");
                // The null check sits in the loop condition, so a null cursor from the provider
                // just skips the loop.
                while (threadCursor != null && threadCursor.moveToNext()) {
                    id = threadCursor.getInt(threadCursor.getColumnIndex("_id"));
                    Preferences.sInstance.clearContactColor(id);
                    MessageThread cachedConversation = ConversationsCache.sInstance.get(id);
                    // Conversations that are not in the cache are skipped here; only cached
                    // entries get a new image.
                    if (cachedConversation != null) {
                        ConversationsCache.sInstance.updateCachedConversationImage(messager, cachedConversation);
                    }
                }
                if (threadCursor != null && !threadCursor.isClosed()) {
                    threadCursor.close();
                }
                // Posted only after every color is cleared and the cursor is closed, so listeners
                // see the complete change at once.
                EventBus.getDefault().post(new NotifyConversationUpdated());
                messager.hideProgress();
            }
        });
    }

    /**
     * Uri.EMPTY passes through unchanged. Any other URI has its content copied into a new cache
     * file named temp_mms plus a random long, which may be negative (for example temp_mms-42), and
     * the file URI of that copy is returned.
     */
    public static Uri copyToNewTempLocation(Context context, Uri uri) throws IOException {
        if (Uri.EMPTY.equals(uri)) {
            return Uri.EMPTY;
        } else {
            File tempFile = new File(context.getCacheDir(), "temp_mms" + (new Random()).nextLong());
            tempFile.createNewFile();
            Closer closer = Closer.create();
            InputStream in = closer.register(context.getContentResolver().openInputStream(uri));
            FileOutputStream out = closer.register(new FileOutputStream(tempFile));
            ByteStreams.copy(in, out);
            closer.close();
            return Uri.fromFile(tempFile);
        }
    }

    /**
     * A URI whose string is empty gives an empty array. http/https URLs, and strings beginning
     * with "www", are downloaded; everything else is read through the content resolver. Both paths
     * end in scaleIfImage, so non-image types come back byte for byte.
     */
    public static byte[] decodeAttachment(Context context, Uri uri, String mime) throws IOException {
        if (TextUtils.isEmpty(uri.toString())) {
            return new byte[0];
        }
        if (URLUtil.isNetworkUrl(uri.toString()) || uri.toString().startsWith("www")) {
            return scaleIfImage(context, getBytesFromUrl(uri.toString()), mime);
        }
        return scaleIfImage(context, getBytes(context, uri), mime);
    }

    public static Uri generateNewTempFileUri(Context context) throws IOException {
        // createNewFile does nothing when the file already exists, so earlier contents are kept
        // rather than truncated.
        new File(context.getCacheDir(), "temp_mms.dat").createNewFile();
        // The content URI's path matches the file name above, so the provider and
        // getCurrentTempFileUri refer to the same cache file.
        return new Uri.Builder().authority("com.project.materialmessaging.utils.TempFileProvider").path("temp_mms.dat").scheme("content").build();
    }

    public static int getActionBarHeight(Context context) {
        // The result is 0 when the theme does not define it.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float dimension;
        try {
            // getDimension returns pixels for the current display; the int cast truncates, so 56.7
            // becomes 56.
            dimension = styledAttributes.getDimension(0, 0.0f);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading the
            // dimension throws.
            styledAttributes.recycle();
        }
        return (int) dimension;
    }

    /**
     * Opens the URI read-only and loads the whole content into memory; the Closer closes the
     * stream it created.
     */
    public static byte[] getBytes(Context context, Uri uri) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        AssetFileDescriptor fileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        Closer closer = Closer.create();
        byte[] byteArray = ByteStreams.toByteArray(closer.register(fileDescriptor.createInputStream()));
        closer.close();
        return byteArray;
    }

    /**
     * Reads the whole response body of a plain URLConnection into memory; the finally block closes
     * the stream even when reading fails.
     */
    public static byte[] getBytesFromUrl(String url) throws IOException {
        Closer closer = Closer.create();
        try {
            return ByteStreams.toByteArray(closer.register(new URL(url).openConnection().getInputStream()));
        } finally {
            closer.close();
        }
    }

    public static Uri getCurrentTempFileUri(Context context) {
        return Uri.fromFile(new File(context.getCacheDir(), "temp_mms.dat"));
    }

    /**
     * Duplicates collapse, and insertion order is not kept: ["555", "555", "777"] yields a set of
     * two entries.
     */
    public static HashSet getHashTelephones(ArrayList<String> telephones) {
        HashSet telephoneSet = new HashSet();
        for (String telephone : telephones) {
            telephoneSet.add(telephone);
        }
        return telephoneSet;
    }

    /**
     * Tika's default detector combines magic-byte sniffing of mediaData with the file-name hint
     * passed as resourceName metadata, and the detected media type is returned as a string such as
     * "image/png".
     */
    public static String getMimeType(String resourceName, byte[] mediaData) throws IOException {
        TikaConfig defaultConfig = TikaConfig.getDefaultConfig();
        Detector detector = defaultConfig.getDetector();
        TikaInputStream stream = TikaInputStream.get(mediaData);
        Metadata meta = new Metadata();
        meta.add("resourceName", resourceName);
        return detector.detect(stream, meta).toString();
    }

    public static int getResIdFromAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so references are followed down to a final resource; resourceId
        // stays 0 when nothing resolves.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * The package lookup runs on the executor, and the answer is posted back through mHandler, so
     * the callback runs on the main thread and may touch views.
     */
    public static void isGooglePlusInstalled(final Context context, final GooglePlusInstalledCallback googlePlusInstalledCallback) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean installed = isPackageInstalled("com.google.android.apps.plus", context);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        googlePlusInstalledCallback.installed(installed);
                    }
                });
            }
        });
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            // Reports true only when the package info exists and the application is enabled. Any
            // Throwable, including the not-found exception for a missing package, yields false.
            if (info != null && pm.getApplicationInfo(packagename, 0).enabled) {
                installed = true;
            }
            return installed;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A multipart message saves every image part; otherwise a single image part is saved if
     * present. The video, audio and contact checks are independent of that branch and of each
     * other, so one message can start several saves. Each save posts a LocalNotification before
     * queuing its work, and the vCard case runs on the calling thread because it builds a dialog.
     */
    public static void processMmsAttachmentSave(final Messager messager, final ArrayList list) {
        if (MmsViewProcessing.isMultiPart(list)) {
            EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.checkactivenotifications)));
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Uri> imagePartUris = MmsViewProcessing.getImagePartUris(list);
                    ArrayList<String> imagePartMimes = MmsViewProcessing.getImagePartMimes(list);
                    // Index i pairs each image URI with the MIME type at the same position, so
                    // both lists must have the same length and order.
                    for (int i = 0; i < imagePartUris.size(); i++) {
                        MmsSaveUtils.insertImage(messager, messager.getString(R.string.interface_saveformessage), messager.getString(R.string.successfullyacquired), imagePartMimes.get(i), imagePartUris.get(i));
                    }
                }
            });
        } else if (MmsViewProcessing.attachmentsContainsImage(list)) {
            EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.checkactivenotifications)));
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MmsSaveUtils.insertImage(messager, messager.getString(R.string.interface_saveformessage), messager.getString(R.string.successfullyacquired), MmsViewProcessing.getImagePartMime(list), MmsViewProcessing.getImagePartUri(list));
                }
            });
        }
        if (MmsViewProcessing.attachmentsContainsVideo(list)) {
            EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.checkactivenotifications)));
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MmsSaveUtils.insertVideo(messager, messager.getString(R.string.interface_formessagevideo), messager.getString(R.string.successfullyacquired), MmsViewProcessing.getVideoPartMime(list), MmsViewProcessing.getVideoPartUri(list));
                }
            });
        }
        if (MmsViewProcessing.attachmentsContainsAudio(list)) {
            EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.checkactivenotifications)));
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MmsSaveUtils.insertAudio(messager, messager.getString(R.string.interface_formessageaudio), MmsViewProcessing.getAudioPartMime(list), MmsViewProcessing.getAudioPartUri(list));
                }
            });
        }
        if (MmsViewProcessing.attachmentsContainsContact(list)) {
            processVCard(messager, list);
        }
    }

    /**
     * Opens the contact part, parses it with ez-vcard, and asks for confirmation using the first
     * card's formatted name. OK opens the part as text/vcard through viewUri and posts a success
     * notice. Any exception is printed and no dialog is shown.
     */
    public static void processVCard(final Messager messager, ArrayList list) {
        try {
            final Uri contactPartUri = MmsViewProcessing.getContactPartUri(list);
            InputStream vCardIn = messager.getContentResolver().openInputStream(contactPartUri);
            // Only the first card is used; an empty parse result throws here and is caught below.
            final VCard vCard = Ezvcard.parse(vCardIn).all().get(0);
            vCardIn.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(messager, R.style.Aurora_AlertDialog_Dark);
            builder.setMessage(String.format(messager.getString(R.string.messageview_openfileconfirm), vCard.getFormattedName().getValue()));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ResourceUtils.viewUri(messager, contactPartUri, "text/vcard");
                    EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.toast_savesuccess)));
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            DialogUtils.createShow(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as clearConversationColors, but calls getContactColor with true for each thread
     * instead of clearing; the returned color is unused here. The progress indicator is shown and
     * hidden only when showProgress is set.
     */
    public static void randomizeConversationColors(final Messager messager, final boolean showProgress) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (showProgress) {
                    messager.showProgress();
                }
                int id;
                Cursor threadCursor = messager.getContentResolver().query(ConversationsAdapterWithCallbacks.sAllThreadsUri,
                        ConversationsAdapterWithCallbacks.ALL_THREADS_PROJECTION, "message_count > 0", null, "date DESC");
                while (threadCursor != null && threadCursor.moveToNext()) {
                    id = threadCursor.getInt(threadCursor.getColumnIndex("_id"));
                    Preferences.sInstance.getContactColor(id, true);
                    MessageThread cachedConversation = ConversationsCache.sInstance.get(id);
                    if (cachedConversation != null) {
                        ConversationsCache.sInstance.updateCachedConversationImage(messager, cachedConversation);
                    }
                }
                if (threadCursor != null && !threadCursor.isClosed()) {
                    threadCursor.close();
                }
                EventBus.getDefault().post(new NotifyConversationUpdated());
                if (showProgress) {
                    messager.hideProgress();
                }
            }
        });
    }

    public static byte[] resizeVideo(Context context, int maxSize, byte[] mmsMedia) throws IOException {
        int tries = 0;
        byte[] sendByteArray = mmsMedia;
        // At most four passes, and only while the data is over maxSize; after the fourth pass the
        // result is returned even if it is still too large.
        while (sendByteArray.length > maxSize && tries < 4) {
            // Random suffixes give each pass its own input and output files in the cache dir; both
            // are deleted at the end of the pass.
            File inputFile = new File(context.getCacheDir(), "mms_video_resize_input" + String.valueOf(Math.abs(new Random().nextLong())) + ".dat");
            File outputFile = new File(context.getCacheDir(), "mms_video_resize_output" + String.valueOf(Math.abs(new Random().nextLong())) + ".dat");
            inputFile.createNewFile();
            outputFile.createNewFile();
            Files.write(sendByteArray, inputFile);
            VideoResampler sampler = new VideoResampler();
            // Uri.parse on an absolute path gives a scheme-less URI that holds only the path.
            sampler.addSamplerClip(new SamplerClip(Uri.parse(inputFile.getAbsolutePath())));
            sampler.setOutput(Uri.parse(outputFile.getAbsolutePath()));
            float width = MediaHelper.GetWidth(Uri.parse(inputFile.getAbsolutePath()));
            float height = MediaHelper.GetHeight(Uri.parse(inputFile.getAbsolutePath()));
            // Each pass requests 75% of the current size, truncated to int. If each output keeps
            // the requested size, 1280x720 goes 960x540, 720x405, 540x303, then 405x227.
            sampler.setOutputResolution((int) (width - (0.25f * width)), (int) (height - (0.25f * height)));
            sampler.setOutputBitRate(400000);
            sampler.setOutputFrameRate(30);
            sampler.setOutputIFrameInterval(10);
            sampler.start();
            sendByteArray = Files.toByteArray(outputFile);
            inputFile.delete();

            outputFile.delete();
            tries++;
        }
        return sendByteArray;
    }

    /**
     * postRotate turns the bitmap about its origin, and createBitmap fits the rotated bounds, so a
     * 90-degree turn of 400x300 gives 300x400. Passing true turns on bilinear filtering. The input
     * bitmap is left as it is and a new one is returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateImageIfRequired(Bitmap bitmap, String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                // The orientation is read from the file's EXIF tag, defaulting to normal. Only 180
                // and 90 cause a rotation; every other value returns the bitmap as is.
                switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateBitmap(bitmap, 180.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateBitmap(bitmap, 90.0f);
                        break;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] scaleIfImage(Context context, byte[] bytes, String mime) throws IOException {
        // Types that are not images are returned unchanged. For images, the carrier's maximum
        // message size, width and height bound the result.
        if (ContentType.isImageType(mime)) {
            byte[] scaledBytes;
            Bitmap.CompressFormat compressFormat;
            int i;
            if (mime.equals("image/gif")) {
                // The GifAction accepts every parse status, so decoding goes on frame after frame.
                GifDecoder gifDecoder = new GifDecoder(bytes, 0, bytes.length, new GifAction() {
                    @Override
                    public boolean parseOk(boolean parseStatus, int frameIndex) {
                        return true;
                    }
                });
                // run is called directly, so decoding happens on this thread before the frames are
                // read below.
                gifDecoder.run();
                int maxMessageSize = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE);
                int maxImageWidth = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_WIDTH);
                int maxImageHeight = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_HEIGHT);
                // The size budget is split evenly across frames: a 300000-byte limit and 10 frames
                // leave 30000 bytes per frame.
                maxMessageSize /= gifDecoder.getFrameCount();
                int[] delays = gifDecoder.getDelays();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                AnimatedGifEncoder animatedGifEncoder = new AnimatedGifEncoder();
                animatedGifEncoder.start(byteArrayOutputStream);
                for (i = 0; i < gifDecoder.getFrameCount(); i++) {
                    animatedGifEncoder.addFrame(ViewUtils.scaleImageFromImage(gifDecoder.getFrameImage(i), maxMessageSize, maxImageWidth, maxImageHeight));
                    // Each re-encoded frame keeps the delay it had in the source GIF.
                    animatedGifEncoder.setDelay(delays[i]);
                }
                animatedGifEncoder.finish();
                gifDecoder.free();
                scaledBytes = byteArrayOutputStream.toByteArray();
            } else {
                Bitmap scaledBitmap = ViewUtils.scaleImageFromBytes(bytes, ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE), ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_WIDTH), ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_HEIGHT), mime);
                // The original bytes go to a temp file because the EXIF orientation is read from a
                // path, and the scaled bitmap carries no metadata.
                File tempFile = writeToTempFile(context, bytes);
                Bitmap rotatedBitmap = rotateImageIfRequired(scaledBitmap, tempFile.getAbsolutePath());
                tempFile.delete();
                // PNG stays PNG; every other image type is re-encoded as JPEG.
                if (mime.equals("image/png")) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                } else {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
                scaledBytes = ViewUtils.bitmapToBytes(rotatedBitmap, compressFormat);
            }
            return scaledBytes;
        }
        return bytes;
    }

    /**
     * One Contact per entry, in the same order; unlike getHashTelephones, duplicates are kept.
     */
    public static ArrayList<Contact> telephonesToContacts(ArrayList<String> telephones) {
        ArrayList<Contact> contacts = new ArrayList<>();
        for (String telephone : telephones) {
            contacts.add(new Contact(telephone));
        }
        return contacts;
    }

    public static void viewUri(Activity activity, Uri uri, String contentType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri.toString().contains(activity.getCacheDir().getAbsolutePath()) ? new Uri.Builder().authority("com.project.materialmessaging.utils.TempFileProvider").path(uri.getLastPathSegment()).scheme("content").build() : uri, contentType);
            // The read grant lets the receiving app open the provider URI; the new-task flags
            // start it in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A missing handler gets a toast that names the content type; any other failure gets a
            // different toast.
            if (e instanceof ActivityNotFoundException) {
                EventBus.getDefault().post(new LocalNotification(String.format(activity.getString(R.string.toast_relatedapp_not_found), contentType)));
                return;
            }
            EventBus.getDefault().post(new LocalNotification(String.format(activity.getString(R.string.toast_opennoadd), contentType)));
        }
    }

    /**
     * Copies the picked image into cache/temp_global, then decodes it, applies the EXIF rotation,
     * and overwrites the same file with JPEG bytes. The first copy has to be closed before
     * decodeFile and ExifInterface read the path, or they would see partial data.
     */
    public static File writeBackgroundToProcessingFile(Messager messager, Intent data) throws IOException {
        File globalBackground = new File(messager.getCacheDir(), "temp_global");
        Closer closer = Closer.create();
        ByteStreams.copy(closer.register(messager.getContentResolver().openInputStream(data.getData())), closer.register(new FileOutputStream(globalBackground)));
        closer.close();
        byte[] rotBytesArray = ViewUtils.bitmapToBytes(rotateImageIfRequired(BitmapFactory.decodeFile(globalBackground.getAbsolutePath()), globalBackground.getAbsolutePath()), Bitmap.CompressFormat.JPEG);
        // The second pair of streams is registered on the same Closer and closed by the second
        // close call.
        ByteStreams.copy(closer.register(new ByteArrayInputStream(rotBytesArray)), closer.register(new FileOutputStream(globalBackground)));
        closer.close();
        return globalBackground;
    }

    public static File writeToTempFile(Context context, byte[] bytes) throws IOException {
        Closer closer = Closer.create();
        // Math.abs keeps the random suffix free of a minus sign in ordinary cases. The caller owns
        // the file and deletes it, as scaleIfImage does.
        File tempImageFile = new File(context.getCacheDir(), "image." + String.valueOf(Math.abs(new Random().nextLong())) + ".tmp");
        ByteStreams.copy(closer.register(new ByteArrayInputStream(bytes)), closer.register(new FileOutputStream(tempImageFile)));
        closer.close();
        return tempImageFile;
    }

    /**
     * Receives the package check's result; when used through isGooglePlusInstalled, it is called
     * on the main thread.
     */
    public interface GooglePlusInstalledCallback {
        public void installed(boolean plusInstalled);
    }
}
