// Replacement for the maker's library (com.jalsafen.webview.PerkPageType): the rewards page to show.
package com.jalsafen.webview;

public enum PerkPageType {
    REDEMPTION_POINTS
}
