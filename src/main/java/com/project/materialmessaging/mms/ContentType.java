package com.project.materialmessaging.mms;

/**
 * Classifies MIME types of MMS parts and attachments. vCards are their own kind, so a vCard is
 * not a text type even though its type starts with "text/".
 */
public final class ContentType {

    private ContentType() {
    }

    /**
     * Null gives false in every check here rather than an exception. The prefixes are
     * case-sensitive, so "Text/plain" is not text.
     */
    public static boolean isTextType(String contentType) {
        return contentType != null && contentType.startsWith("text/") && !isVCard(contentType);
    }

    public static boolean isImageType(String contentType) {
        return contentType != null && contentType.startsWith("image/");
    }

    public static boolean isAudioType(String contentType) {
        return contentType != null && contentType.startsWith("audio/");
    }

    public static boolean isVideoType(String contentType) {
        return contentType != null && contentType.startsWith("video/");
    }

    /**
     * text/vcard and text/x-vcard, in any letter case.
     */
    public static boolean isVCard(String contentType) {
        // Whole-string match with the constant first, so null is false. "text/vcard;
        // charset=utf-8" does not match.
        return "text/vcard".equalsIgnoreCase(contentType) || "text/x-vcard".equalsIgnoreCase(contentType);
    }
}
