/*
 * Stand-in for the IGAWorks Adpopcorn offerwall event listener (an ad SDK that is not served here).
 * Only the callback the app implements.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();
}
