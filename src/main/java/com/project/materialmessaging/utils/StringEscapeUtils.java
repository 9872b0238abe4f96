/*
 * escapeJavaStyleString walks the string one char at a time and picks an escape from three bands:
 * above 0x7f, below 32, and printable ASCII. The two flags only decide whether ' and / are
 * escaped, and a null input returns null.
 */
package com.project.materialmessaging.utils;

import java.util.Locale;

/**
 * Java-style string escaping: quotes, backslashes and control characters get backslash escapes
 * and every character above 0x7f becomes a \\uXXXX escape.
 */
public final class StringEscapeUtils {

    private StringEscapeUtils() {}

    public static String escapeJavaStyleString(String str, boolean escapeSingleQuote, boolean escapeForwardSlash) {
        if (str == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(str.length() * 2);
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch > 0x7f) {
                out.append(unicode(ch));
            } else if (ch < 32) {
                switch (ch) {
                    case '\b':
                        out.append("\\b");
                        break;
                    case '\n':
                        out.append("\\n");
                        break;
                    case '\t':
                        out.append("\\t");
                        break;
                    case '\f':
                        out.append("\\f");
                        break;
                    case '\r':
                        out.append("\\r");
                        break;
                    default:
                        out.append(unicode(ch));
                        break;
                }
            } else {
                switch (ch) {
                    case '\'':
                        out.append(escapeSingleQuote ? "\\'" : "'");
                        break;
                    case '"':
                        out.append("\\\"");
                        break;
                    case '\\':
                        out.append("\\\\");
                        break;
                    case '/':
                        out.append(escapeForwardSlash ? "\\/" : "/");
                        break;
                    default:
                        out.append(ch);
                        break;
                }
            }
        }
        return out.toString();
    }

    private static String unicode(char ch) {
        return String.format(Locale.US, "\\u%04X", (int) ch);
    }
}
