// Replacement for the maker's library (com.jalsafen.request.ErrorType): the kind of a failed
// request, taken from the HTTP status; NETWORK_ERROR when no answer came.
package com.jalsafen.request;

public enum ErrorType {
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    ACCOUNT_SUSPENDED(403),
    NOT_FOUND(404),
    SERVER_ERROR(500),
    NETWORK_ERROR(0);

    private final int mResponseCode;

    ErrorType(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * 400, 401, 403 and 404 have their own type; any other 5xx is SERVER_ERROR and any other status
     * BAD_REQUEST.
     */
    static ErrorType fromResponseCode(int code) {
        switch (code) {
            case 400:
                return BAD_REQUEST;
            case 401:
                return UNAUTHORIZED;
            case 403:
                return ACCOUNT_SUSPENDED;
            case 404:
                return NOT_FOUND;
            default:
                return code >= 500 ? SERVER_ERROR : BAD_REQUEST;
        }
    }
}
