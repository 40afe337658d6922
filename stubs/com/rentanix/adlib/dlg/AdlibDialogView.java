/*
 * Stand-in for adlib's AdlibDialogView (com.rentanix.adlib.dlg, adlib's ad SDK, not served here):
 * the view of a dialog from adlib's config. The config here has no dialogs, so none is drawn.
 */
package com.rentanix.adlib.dlg;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

public class AdlibDialogView extends FrameLayout {

	private Handler handler;

	public AdlibDialogView(Context context, String type, String dialogId, int width, int height) {
		super(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void onDestroy() {
		handler = null;
	}
}
