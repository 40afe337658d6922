/*
 * Stand-in for TNK's ad layout (com.tnkfactory.ad.AdLayout, TNK's SDK core, not served here): only
 * its completion listener, which an ad item calls when it can't go on to the ad's page.
 */
package com.tnkfactory.ad;

public class AdLayout {

    public interface OnCompleteListener {
        void b();
    }
}
