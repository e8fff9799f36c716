/*
 * Turns level file text from Base64 into bytes and bytes into Base64 text, the encoder writing it
 * all on one line.
 */
package de.dradeto.soft.GoldHunter;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 coding of the level files.
 */
class Crypter {

    static byte[] decode(final String text) throws IOException {
        return Base64.decode(text, Base64.DEFAULT);
    }

    static String encode(final byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
