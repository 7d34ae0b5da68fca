// Stand-in for the AerServ SDK's ASVastInterstitialActivity: an empty activity, declared in the
// manifest so the app's "is the ad activity there?" check finds it.
package com.aerserv.sdk.view;

import android.app.Activity;

public class ASVastInterstitialActivity extends Activity {
}
