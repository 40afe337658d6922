/*
 * Stand-in for TNK's offerwall detail style (com.tnkfactory.ad.TnkAdDetailStyle, TNK's SDK core,
 * not served here): the ad detail page's style: its body (as an item), the campaign-type labels
 * and the footer's confirm button.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdDetailStyle extends TnkStyle {

	public TnkAdItemStyle Body = new TnkAdItemStyle();
	public TnkAdItemStyle.CampnType CampnType = new TnkAdItemStyle.CampnType();
	public Footer Footer = new Footer();

	public TnkAdDetailStyle() {
	}

	public TnkAdDetailStyle(Parcel in) {
		super(in);
		Body = new TnkAdItemStyle(in);
		CampnType = new TnkAdItemStyle.CampnType(in);
		Footer.ConfirmButton = new TnkStyle(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		Body.writeToParcel(out, 0);
		CampnType.writeToParcel(out);
		Footer.ConfirmButton.writeToParcel(out, 0);
	}

	public static class Footer {
		public TnkStyle ConfirmButton = new TnkStyle();
	}
}
