// Replacement for the maker's library (com.jalsafen.perksecurity.PerkSecurity): ad-block check. A
// host counts as blocked when it resolves to a loopback or any-local address (what hosts-file and
// DNS blockers answer); a host that does not resolve is not reported as blocked.
package com.jalsafen.perksecurity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

public final class PerkSecurity {

    public interface PerkSecurityCallback {
        void completionHandler(boolean adBlocked);
    }

    private PerkSecurity() {
    }

    /**
     * Looks the host up on its own thread and answers on the main looper.
     */
    public static void detectAdBlock(Context context, final String host, final PerkSecurityCallback callback) {
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean blocked = false;
                try {
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
                            blocked = true;
                        }
                    }
                } catch (Exception e) {
                    blocked = false;
                }
                final boolean adBlocked = blocked;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.completionHandler(adBlocked);
                    }
                });
            }
        }, "PerkSecurity");
        lookup.setDaemon(true);
        lookup.start();
    }
}
