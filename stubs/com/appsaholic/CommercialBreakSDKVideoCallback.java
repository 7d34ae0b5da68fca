// Stand-in for the Appsaholic Commercial Break SDK's CommercialBreakSDKVideoCallback.
package com.appsaholic;

public interface CommercialBreakSDKVideoCallback {
	void onCommercialBreakStart();

	void onCommercialBreakAdStart();

	void onCommercialBreakAdComplete();

	void onCommercialBreakComplete(int noOfAdsShown, int noOfReward);
}
