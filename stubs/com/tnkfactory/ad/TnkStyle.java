/*
 * Stand-in for TNK's offerwall style (com.tnkfactory.ad.TnkStyle, TNK's SDK core, not served
 * here): one view's style. Its fields are TnkFeedStyle's (parent, background, colours, text size,
 * height), which it extends; it travels in a Parcel in that order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle extends TnkFeedStyle {

	/**
	 * The offerwall's default list type.
	 */
	public static final int AD_LIST_DEFAULT = 0;

	public TnkStyle() {
	}

	public TnkStyle(Parcel in) {
		background = in.readInt();
		backgroundColor = in.readInt();
		textColor = in.readInt();
		textSize = in.readInt();
		height = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(background);
		out.writeInt(backgroundColor);
		out.writeInt(textColor);
		out.writeInt(textSize);
		out.writeInt(height);
	}
}
