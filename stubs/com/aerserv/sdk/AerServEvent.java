// Stand-in for the AerServ SDK's AerServEvent.
package com.aerserv.sdk;

public enum AerServEvent {
	PRELOAD_READY,
	AD_LOADED,
	AD_IMPRESSION,
	AD_CLICKED,
	AD_DISMISSED,
	AD_COMPLETED,
	AD_FAILED,
	VIDEO_START,
	VIDEO_COMPLETED,
	VC_READY,
	VC_REWARDED
}
