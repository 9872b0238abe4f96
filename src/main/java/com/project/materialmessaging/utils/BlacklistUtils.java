package com.project.materialmessaging.utils;

import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The blacklist: a set of normalized telephone numbers kept in the default shared preferences
 * under BLACKLIST. Numbers are compared loosely, so "+1 555 0100" matches "5550100".
 */
public final class BlacklistUtils {

    public static final String BLACKLIST = "BLACKLIST";

    private BlacklistUtils() {}

    public static Set<String> getBlacklist() {
        // With nothing stored, this is an empty set. The returned set belongs to the preferences
        // and must not be changed.
        return Preferences.sInstance.prefs.getStringSet(BLACKLIST, new HashSet<String>());
    }

    public static boolean isBlacklisted(String address) {
        for (String number : getBlacklist()) {
            // Each stored number is compared loosely with the address, one by one.
            if (PhoneNumberUtils.compare(number, address)) {
                return true;
            }
        }
        return false;
    }

    static void add(String address) {
        Set<String> blacklist = new HashSet<>(getBlacklist());
        // normalizeNumber keeps only digits and a leading plus, e.g. "+1 (555) 0100" becomes
        // "+15550100".
        blacklist.add(PhoneNumberUtils.normalizeNumber(address));
        save(blacklist);
    }

    public static void remove(String number) {
        Set<String> blacklist = new HashSet<>(getBlacklist());
        // The match is exact, so callers pass the normalized form as stored.
        blacklist.remove(number);
        save(blacklist);
    }

    /**
     * The stored set must not be modified in place, so callers write back a copy.
     */
    private static void save(Set<String> blacklist) {
        SharedPreferences.Editor editor = Preferences.sInstance.prefs.edit();
        editor.putStringSet(BLACKLIST, blacklist);
        // commit writes synchronously, so the new list holds once this returns.
        editor.commit();
    }
}
