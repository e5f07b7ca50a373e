/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): what every ad has. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
