/*
 * Stand-in for adlib's core.ads.base.ContentsView (adlib's ad core, not served here): the GL view
 * its ad engine draws the contents in. The engine is not here, so nothing is drawn and messages to
 * the contents go nowhere.
 */
package core.ads.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ContentsView extends GLSurfaceView {

	public ContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void notify(String key, String value) {
	}

	public void setLayout(float x, float y, float width, float height) {
	}

	public void release() {
	}
}
