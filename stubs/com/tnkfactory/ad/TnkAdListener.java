/*
 * Stand-in for TNK's ad SDK core (com.tnkfactory.ad, not served here): the listener the offerwall
 * reports its loading, showing, closing and failures to.
 */
package com.tnkfactory.ad;

public interface TnkAdListener {

    void onClose(int type);

    void onShow();

    void onFailure(int errCode);

    void onLoad();
}
