package com.jalsafen.wordsearch.aphone;

/**
 * What a WebService call answers: the response text ("" after an exception) and the HTTP status.
 */
public class WebServiceResponse {
	public final String response;
	public final int responseCode;

	public WebServiceResponse(String response, int responseCode) {
		this.response = response;
		this.responseCode = responseCode;
	}
}
