package com.jalsafen.wordsearch.aphone;

/**
 * What a WebService call answers: the response text and the HTTP status ("" and 500 after an
 * exception).
 */
public class WebServiceResponse {
	public final String response;
	public final int responseCode;

	public WebServiceResponse(String response, int responseCode) {
		this.response = response;
		this.responseCode = responseCode;
	}
}
