/* Stand-in for the AdMob SDK's AdRequest: an empty request, and the reasons one can fail. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
