// Stand-in for the AerServ SDK's AerServConfig: the placement (plc) and the event listener of an ad.
package com.aerserv.sdk;

import android.content.Context;

public class AerServConfig {

	final String plc;
	AerServEventListener eventListener;

	public AerServConfig(Context context, String plc) {
		this.plc = plc;
	}

	public AerServConfig setEventListener(AerServEventListener eventListener) {
		this.eventListener = eventListener;
		return this;
	}
}
