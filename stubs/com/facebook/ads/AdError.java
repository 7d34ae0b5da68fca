// Stand-in for Facebook Audience Network's AdError: passed when an ad did not load.
package com.facebook.ads;

public class AdError {
}
