// Replacement for the maker's library (com.jalsafen.request.PerkResponse): the error answer of a
// request, holding the "message" of the server's JSON body (null when the body has none).
package com.jalsafen.request;

public class PerkResponse<T> {

    private final String mMessage;

    PerkResponse(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
