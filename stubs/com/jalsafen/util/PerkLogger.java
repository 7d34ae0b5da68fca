// Replacement for the maker's library (com.jalsafen.util.PerkLogger): debug log.
package com.jalsafen.util;

import android.util.Log;

public final class PerkLogger {

    private PerkLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
