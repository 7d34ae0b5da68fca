// Replacement for the maker's library (com.jalsafen.request.util.EnvironmentUtil): the API
// environment; the app always runs on PROD, so no switch ever reaches the listeners.
package com.jalsafen.request.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public enum EnvironmentUtil {
    INSTANCE;

    public enum Environment {
        DEV,
        PROD
    }

    public interface OnEnvironmentSwitchListener {
        void onEnvironmentSwitched(Environment environment);
    }

    private final List<OnEnvironmentSwitchListener> mListeners = new ArrayList<>();

    /**
     * Only registers the listener; it is not called now.
     */
    public void addOnEnvironmentSwitchListener(OnEnvironmentSwitchListener listener) {
        mListeners.add(listener);
    }

    public Environment getCurrentEnvironment(Context context) {
        return Environment.PROD;
    }
}
