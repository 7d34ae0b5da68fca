// Stand-in for Facebook Audience Network's Ad: what ad listeners are told about.
package com.facebook.ads;

public interface Ad {
}
