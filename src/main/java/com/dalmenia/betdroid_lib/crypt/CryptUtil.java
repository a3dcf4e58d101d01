package com.dalmenia.betdroid_lib.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.util.UUID;

/**
 * The stored user credentials: encrypted with SimpleCrypto under a key made on the device, the two strings packed
 * as "a/b" (each part URL-encoded).
 */
public class CryptUtil {
    private static final String PREFS = "crypt_util_prefs";

    private static String seed() {
        SharedPreferences prefs = BetdroidApplication.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString("seed", null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            prefs.edit().putString("seed", seed).apply();
        }
        return seed;
    }

    public static String encrypt(String clearText) {
        return SimpleCrypto.encrypt(seed(), clearText);
    }

    /** The clear text, or null for none or for a text that does not decrypt with this device's key. */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        try {
            return SimpleCrypto.decrypt(seed(), encrypted);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /** The two strings of a packed "a/b", or null when it is not one. */
    public static Tuple.AB<String, String> unpackStrings(String packed) {
        String[] parts = packed.split("/", -1);
        return parts.length == 2 ? Tuple.of(Uri.decode(parts[0]), Uri.decode(parts[1])) : null;
    }

    public static String packStrings(String a, String b) {
        return Uri.encode(a) + "/" + Uri.encode(b);
    }
}
