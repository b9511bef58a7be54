/* Stand-in for the T ad SDK's AdListenerResponse, what a failed request reports. */
package com.sktelecom.tad.sdk;

public class AdListenerResponse {
}
