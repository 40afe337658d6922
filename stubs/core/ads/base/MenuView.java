/*
 * Stand-in for adlib's core.ads.base.MenuView (adlib's ad core, not served here): the button bar
 * over the contents (close, replay, sound). It keeps the image paths it is given; drawing them is
 * the SDK's and not here.
 */
package core.ads.base;

import android.content.Context;
import android.widget.FrameLayout;

public class MenuView extends FrameLayout {

	String closePath;
	String replayPath;
	String soundPath;
	float contentsHeight;

	public MenuView(Context context) {
		super(context);
	}

	public void setClosePath(String path) {
		closePath = path;
	}

	public void setReplayPath(String path) {
		replayPath = path;
	}

	public void setSoundPath(String path) {
		soundPath = path;
	}

	public void setContentsHeight(float height) {
		contentsHeight = height;
	}

	public void reset() {
		closePath = null;
		replayPath = null;
		soundPath = null;
	}

	public void refresh() {
		invalidate();
	}
}
