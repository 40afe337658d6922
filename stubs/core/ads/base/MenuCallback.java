/*
 * Stand-in for adlib's core.ads.base.MenuCallback (adlib's ad core, not served here): what the menu
 * reports a button press to (0 close, 1 replay, 2 sound).
 */
package core.ads.base;

public interface MenuCallback {

	void onMenuAction(int button);
}
