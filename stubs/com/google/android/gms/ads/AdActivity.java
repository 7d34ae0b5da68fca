// Stand-in for Google Mobile Ads' AdActivity: an empty activity, declared in the manifest so the
// app's "is the ad activity there?" check finds it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
