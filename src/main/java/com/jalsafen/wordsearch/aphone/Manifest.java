/*
 * Holds the C2D_MESSAGE permission string that MissionsActivity requires of broadcast senders.
 */
package com.jalsafen.wordsearch.aphone;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalsafen.wordsearch.aphone.permission.C2D_MESSAGE";
    }
}
