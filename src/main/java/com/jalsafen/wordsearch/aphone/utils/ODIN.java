/*
 * Builds a device identifier by reading ANDROID_ID and returning its SHA-1 digest as 40 lowercase
 * hex characters. getODIN1 retries the same read and hash once if the first attempt throws, and
 * returns null if the retry also fails.
 */
package com.jalsafen.wordsearch.aphone.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

public class ODIN {

    // Constants
    private static final String TAG = "ODIN";
    private static final String CHAR_SET = "iso-8859-1";
    private static final String SHA1_ALGORITHM = "SHA-1";

    public static String getODIN1(final Context context) {
        try {
            final String deviceId = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return SHA1(deviceId);
        } catch (Exception e) {
            try {
                final String deviceId = Settings.System.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return SHA1(deviceId);
            } catch (Exception ex) {
                Log.i("ODIN", "Error generating ODIN-1: ", ex);
                return null;
            }
        }
    }

    /**
     * Writes each byte as two hex digits, high nibble first; twoHalve makes the do-while run
     * exactly twice. For byte 0xAF (-81), the shift and mask give 10, written as 'a', and then the
     * low nibble 15 is written as 'f'.
     */
    private static String convertToHex(byte[] buffer) {
        StringBuffer strbuffer = new StringBuffer();
        for(int i = 0; i < buffer.length ; i++) {
            int halfByte = (buffer[i]>>>4) & 0x0F;
            int twoHalve = 0;
            do {
                if((0<=halfByte) && (halfByte<=9)) {
                    strbuffer.append((char)('0' + halfByte));
                }
                else {
                    strbuffer.append((char)('a' + (halfByte - 10) ));
                }
                halfByte = buffer[i] & 0x0F;
            }
            while(twoHalve++ < 1);
        }
        return strbuffer.toString();
    }

    private static String SHA1(String text) {

        try {
            MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
            // ISO-8859-1 encodes each char as one byte, so text.length() equals the encoded byte
            // count. A null text throws here, and the method then returns null.
            md.update(text.getBytes(CHAR_SET), 0, text.length());
            byte[] mdbytes = md.digest();
            return convertToHex(mdbytes);
        } catch(Exception e) {
            Log.i(TAG, "Error generating generating SHA-1: ", e);
            return null;
        }
    }
}
