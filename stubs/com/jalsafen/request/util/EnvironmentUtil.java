// Replacement for the maker's library (com.jalsafen.request.util.EnvironmentUtil): the API
// environment; the app always runs on PROD, so no switch ever happens and listeners are not kept.
package com.jalsafen.request.util;

import android.content.Context;

public enum EnvironmentUtil {
    INSTANCE;

    public enum Environment {
        DEV,
        PROD
    }

    public interface OnEnvironmentSwitchListener {
        void onEnvironmentSwitched(Environment environment);
    }

    /**
     * The environment never switches, so the listener is never called.
     */
    public void addOnEnvironmentSwitchListener(OnEnvironmentSwitchListener listener) {
    }

    public Environment getCurrentEnvironment(Context context) {
        return Environment.PROD;
    }
}
