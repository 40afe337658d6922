/*
 * Stand-in for the Five ad SDK's ad interface (an ad network SDK that is not served).
 */
package com.five_corp.ad;

public interface FiveAdInterface {
}
