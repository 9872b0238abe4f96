/*
 * A static table maps each smiley to its replacement text, a second static block joins the table's
 * keys into one regular expression, and replaceInText runs that expression over the text, swapping
 * each match for its table entry. The table must be filled before the pattern is built, which the
 * order of the two static blocks ensures.
 */
package com.project.materialmessaging.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns typed smileys into emoji while the smiley-to-emoji preference is on. A smiley is replaced
 * only when it stands alone between spaces or the text's ends, so "http://" keeps its ":/".
 */
public final class Emoji {

    /**
     * Insertion order fixes the order of the alternatives in PATTERN.
     */
    private static final Map<String, String> SMILEYS = new LinkedHashMap<>();

    static {
        SMILEYS.put(":-)", "\uD83D\uDE0A");
        SMILEYS.put(":)", "\uD83D\uDE0A");
        SMILEYS.put(":-(", "\uD83D\uDE1E");
        SMILEYS.put(":(", "\uD83D\uDE1E");
        SMILEYS.put(";-)", "\uD83D\uDE09");
        SMILEYS.put(";)", "\uD83D\uDE09");
        SMILEYS.put(":-D", "\uD83D\uDE03");
        SMILEYS.put(":D", "\uD83D\uDE03");
        SMILEYS.put(":-P", "\uD83D\uDE1B");
        SMILEYS.put(":P", "\uD83D\uDE1B");
        SMILEYS.put(":p", "\uD83D\uDE1B");
        SMILEYS.put(":-O", "\uD83D\uDE2E");
        SMILEYS.put(":O", "\uD83D\uDE2E");
        SMILEYS.put(":o", "\uD83D\uDE2E");
        SMILEYS.put(":'(", "\uD83D\uDE22");
        SMILEYS.put(":-*", "\uD83D\uDE18");
        SMILEYS.put(":*", "\uD83D\uDE18");
        SMILEYS.put(":-/", "\uD83D\uDE15");
        SMILEYS.put(":/", "\uD83D\uDE15");
        SMILEYS.put("<3", "\u2764");
    }

    private static final Pattern PATTERN;

    static {
        StringBuilder alternatives = new StringBuilder();
        for (String smiley : SMILEYS.keySet()) {
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            // Pattern.quote makes characters such as ')', '(' and '*' literal.
            alternatives.append(Pattern.quote(smiley));
        }
        // The lookarounds require whitespace or a text end on both sides without consuming it, so
        // both smileys in "hi :) :(" match, while ":)x" stays as it is.
        PATTERN = Pattern.compile("(?<!\\S)(" + alternatives + ")(?!\\S)");
    }

    private Emoji() {}

    public static String replaceInText(String text) {
        // TextUtils.isEmpty is also true for null, so null comes back as null.
        if (TextUtils.isEmpty(text) || !Preferences.sInstance.smileyToEmoji()) {
            return text;
        }
        Matcher matcher = PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops a '$' or '\' in a replacement from being read as a group
            // reference; group(1) is the smiley exactly as keyed, so the lookup finds it.
            matcher.appendReplacement(result, Matcher.quoteReplacement(SMILEYS.get(matcher.group(1))));
        }
        // Copies the text after the last match, or the whole text when nothing matched.
        matcher.appendTail(result);
        return result.toString();
    }
}
