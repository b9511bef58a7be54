/* Stand-in for the AdMob SDK's Ad, what its listener callbacks name. */
package com.google.ads;

public interface Ad {
}
