// Replacement for the maker's library (com.jalsafen.request.OnRequestFinishedListener): the two
// callbacks of a PerkRequest, both called on the main looper.
package com.jalsafen.request;

public interface OnRequestFinishedListener<T> {

    void onSuccess(T data, String message);

    void onFailure(ErrorType errorType, PerkResponse<T> errorResponse);
}
