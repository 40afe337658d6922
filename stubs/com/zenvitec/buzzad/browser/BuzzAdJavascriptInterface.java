/*
 * Stand-in for the com.zenvitec SDK's in-app browser JavaScript bridge type (the browser module is
 * not in the tree): what a landing page's script may be handed.
 */
package com.zenvitec.buzzad.browser;

public interface BuzzAdJavascriptInterface {
}
