// Stand-in for the Facebook SDK's LoginBehavior (the stand-in always signs in on its own screen).
package com.facebook.login;

public enum LoginBehavior {
	WEB_VIEW_ONLY
}
