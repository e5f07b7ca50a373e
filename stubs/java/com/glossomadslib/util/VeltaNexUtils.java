/*
 * Replacement for the movie SDK maker's utility library (not served anywhere): the helpers that the
 * SDK calls.
 */
package com.glossomadslib.util;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class VeltaNexUtils {
    private VeltaNexUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The SHA-1 digest of the text's UTF-8 bytes, as 40 lower-case hex digits. */
    public static String convertToSHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A length in density-independent pixels, in the screen's pixels. */
    public static float convertDpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
