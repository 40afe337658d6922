/*
 * Stand-in for TNK's offerwall item style (com.tnkfactory.ad.TnkAdItemStyle, TNK's SDK core, not
 * served here): an ad row's style with its reward tag and its campaign-type label styles.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdItemStyle extends TnkStyle {

	public Tag Tag = new Tag();
	public CampnType CampnType = new CampnType();

	public TnkAdItemStyle() {
	}

	public TnkAdItemStyle(Parcel in) {
		super(in);
		Tag = new Tag(in);
		CampnType = new CampnType(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		Tag.writeToParcel(out);
		CampnType.writeToParcel(out);
	}

	/**
	 * The reward tag: its style for free, paid, web and confirmed ads, and the label's format.
	 */
	public static class Tag {
		public TnkStyle Free = new TnkStyle();
		public TnkStyle Paid = new TnkStyle();
		public TnkStyle Web = new TnkStyle();
		public TnkStyle Confirm = new TnkStyle();
		public String pointLabelFormat;

		Tag() {
		}

		Tag(Parcel in) {
			Free = new TnkStyle(in);
			Paid = new TnkStyle(in);
			Web = new TnkStyle(in);
			Confirm = new TnkStyle(in);
			pointLabelFormat = in.readString();
		}

		void writeToParcel(Parcel out) {
			Free.writeToParcel(out, 0);
			Paid.writeToParcel(out, 0);
			Web.writeToParcel(out, 0);
			Confirm.writeToParcel(out, 0);
			out.writeString(pointLabelFormat);
		}
	}

	/**
	 * The campaign-type label's style for each type of campaign.
	 */
	public static class CampnType {
		public TnkStyle Install = new TnkStyle();
		public TnkStyle Run = new TnkStyle();
		public TnkStyle Action = new TnkStyle();
		public TnkStyle Reservation = new TnkStyle();
		public TnkStyle SNS = new TnkStyle();
		public TnkStyle Join = new TnkStyle();
		public TnkStyle Video = new TnkStyle();
		public TnkStyle Etc = new TnkStyle();

		CampnType() {
		}

		CampnType(Parcel in) {
			Install = new TnkStyle(in);
			Run = new TnkStyle(in);
			Action = new TnkStyle(in);
			Reservation = new TnkStyle(in);
			SNS = new TnkStyle(in);
			Join = new TnkStyle(in);
			Video = new TnkStyle(in);
			Etc = new TnkStyle(in);
		}

		void writeToParcel(Parcel out) {
			for (TnkStyle style : new TnkStyle[] {Install, Run, Action, Reservation, SNS, Join, Video, Etc}) {
				style.writeToParcel(out, 0);
			}
		}
	}
}
