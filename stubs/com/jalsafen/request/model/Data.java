// Replacement for the maker's library (com.jalsafen.request.model.Data): the empty base of every
// response model; also the answer of requests whose reply the app ignores.
package com.jalsafen.request.model;

public class Data {
}
