// Stand-in for the Facebook SDK's GraphResponse: the JSON answer of a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final int responseCode;
	private final JSONObject jsonObject;

	GraphResponse(int responseCode, JSONObject jsonObject) {
		this.responseCode = responseCode;
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public String getRawResponse() {
		return jsonObject.toString();
	}

	@Override
	public String toString() {
		return "{Response: responseCode: " + responseCode + ", graphObject: " + jsonObject + "}";
	}
}
