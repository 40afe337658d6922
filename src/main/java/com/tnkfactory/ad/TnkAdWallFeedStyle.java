/*
 * Holds the default look of a feed-style ad wall and moves it through a Parcel. The default
 * constructor creates six child styles, points each one's parent back at this object, then lets
 * the private apply methods fill in colors, drawables, text sizes and point-label formats.
 * writeToParcel and the Parcel constructor must keep the same order: base fields, then the six
 * children (Header, Section, FeedItem, IconItem, Detail, CloseButton), then the scalar fields,
 * then one two-element boolean array. A field added on one side only, or at a different position,
 * shifts every later read.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

/**
 * 피드형 Style 설정 클래스
 */
public class TnkAdWallFeedStyle extends TnkStyle implements Parcelable {

	/**
	 * 상단
	 */
	public TnkStyle Header = null;

	/**
	 * 상단 추가 string
	 */
	public String privacyExtraText;
	/**
	 * 이용약관 동의 버튼 배경색
	 */
	public int privacyAgreeBtnColor;
	/**
	 * 이용약관 동의 버튼 글자색
	 */
	public int privacyAgreeBtnTextColor;
	/**
	 * 리스트 스타일
	 */
	public int listType;
	/**
	 * 리스트 스타일이 pager일 경우 선택되는 color
	 */
	public int ppiTabSelectedColor;
	/**
	 * Default 0xff1387da; it is written and read directly after ppiTabSelectedColor.
	 */
	public int cpsTabSelectedColor;

	/**
	 * 카테고리명 스타일
	 */
	public TnkStyle Section = null;
	/**
	 * 피드 리스트 아이템 스타일
	 */
	public TnkAdItemStyle FeedItem = null;
	/**
	 * 아이콘 아이템 스타일
	 */
	public TnkAdItemStyle IconItem = null;
	/**
	 * 상세보기 스타일
	 */
	public TnkAdDetailStyle Detail = null;
	/**
	 * close button 스타일
	 */
	public TnkStyle CloseButton = null;

	/**
	 * Column counts per orientation, with separate tablet values; the defaults are 1 and 2 on
	 * phones and 2 and 3 on tablets.
	 */
	public int numColumnsPortrait;
	public int numColumnsLandscape;
	public int numColumnsPortraitTablet;
	public int numColumnsLandscapeTablet;
	/**
	 * Both flags default to true and travel through the parcel together in one boolean array.
	 */
	public boolean showCloseButton;
	public boolean enableCurrencyFormat;

	/**
	 * Only this constructor applies defaults; the Parcel constructor takes every value from the
	 * stream instead.
	 */
	public TnkAdWallFeedStyle() {
		textColor = Color.BLACK;

		// All child styles must exist before the apply calls below, because those calls write
		// straight into them.
		Header = new TnkStyle();
		Header.parent = this;

		Section = new TnkStyle();
		Section.parent = this;
		// The textColor set here does not last, because applySectionStyle later sets Section's
		// textColor to white; the textSize of 12 does remain.
		Section.textSize = 12;
		Section.textColor = 0xff010101;

		FeedItem = new TnkAdItemStyle();
		FeedItem.parent = this;

		IconItem = new TnkAdItemStyle();
		IconItem.parent = this;

		Detail = new TnkAdDetailStyle();
		Detail.parent = this;

		CloseButton = new TnkStyle();
		CloseButton.parent = this;

		// These calls run after every child has been created; CloseButton gets no apply call, so
		// it keeps whatever its own constructor sets.
		applyHeaderStyle(Header);
		applySectionStyle(Section);
		applyItemStyles(FeedItem, IconItem);
		applyDetailStyle(Detail);

		privacyExtraText = "";

		privacyAgreeBtnColor = 0xffcc003f; // 버튼색
		privacyAgreeBtnTextColor = 0;

		listType = TnkStyle.AD_LIST_DEFAULT;

		ppiTabSelectedColor = 0xffcc003f;
		cpsTabSelectedColor = 0xff1387da;

		numColumnsPortrait = 1;
		numColumnsLandscape = 2;

		numColumnsPortraitTablet = 2;
		numColumnsLandscapeTablet = 3;

		showCloseButton = true;
		enableCurrencyFormat = true;
	}

	/**
	 * The parameter shadows the Header field, but the constructor passes that same field, so both
	 * refer to one object.
	 */
	private void applyHeaderStyle(TnkStyle Header) {
		Header.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Header.backgroundColor = 0xffeaeeef;
		Header.textColor = Color.BLACK;
	}

	private void applySectionStyle(TnkStyle style) {
		style.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		style.backgroundColor = 0xffcc003f;
		style.textColor = Color.WHITE;
	}

	/**
	 * Feed items get button drawables, white text and "{point} {unit}". Icon items get tag
	 * drawables and colored text, and their format puts a <br> between point and unit instead of a
	 * space.
	 */
	private void applyItemStyles(TnkAdItemStyle feedItem, TnkAdItemStyle iconItem) {
		feedItem.Tag.Free.background = R.drawable.com_tnk_ppi_ad_default_btn;
		feedItem.Tag.Paid.background = R.drawable.com_tnk_ppi_ad_default_btn;
		feedItem.Tag.Web.background = R.drawable.com_tnk_ppi_ad_default_btn;
		feedItem.Tag.Confirm.background = R.drawable.com_tnk_ppi_ad_check_btn;
		feedItem.Tag.Free.textColor = Color.WHITE;
		feedItem.Tag.Paid.textColor = Color.WHITE;
		feedItem.Tag.Web.textColor = Color.WHITE;
		feedItem.Tag.Confirm.textColor = Color.WHITE;

		feedItem.Tag.pointLabelFormat = "{point} {unit}";

		// All eight campaign types get the same values: size 13 and black.
		feedItem.CampnType.Install.textSize = 13;
		feedItem.CampnType.Install.textColor = Color.BLACK;
		feedItem.CampnType.Run.textSize = 13;
		feedItem.CampnType.Run.textColor = Color.BLACK;
		feedItem.CampnType.Action.textSize = 13;
		feedItem.CampnType.Action.textColor = Color.BLACK;
		feedItem.CampnType.Reservation.textSize = 13;
		feedItem.CampnType.Reservation.textColor = Color.BLACK;
		feedItem.CampnType.SNS.textSize = 13;
		feedItem.CampnType.SNS.textColor = Color.BLACK;
		feedItem.CampnType.Join.textSize = 13;
		feedItem.CampnType.Join.textColor = Color.BLACK;
		feedItem.CampnType.Video.textSize = 13;
		feedItem.CampnType.Video.textColor = Color.BLACK;
		feedItem.CampnType.Etc.textSize = 13;
		feedItem.CampnType.Etc.textColor = Color.BLACK;

		iconItem.Tag.Free.background = R.drawable.com_tnk_tag_red;
		iconItem.Tag.Paid.background = R.drawable.com_tnk_tag_red;
		iconItem.Tag.Web.background = R.drawable.com_tnk_tag_red;
		iconItem.Tag.Confirm.background = R.drawable.com_tnk_tag_grey;
		iconItem.Tag.Free.textColor = 0xffcc003f;
		iconItem.Tag.Paid.textColor = 0xffcc003f;
		iconItem.Tag.Web.textColor = 0xffcc003f;
		iconItem.Tag.Confirm.textColor = 0xff9b9b9b;
		iconItem.Tag.pointLabelFormat = "{point}<br>{unit}";
	}

	/**
	 * The detail tags copy the icon-item tag setup, except Confirm, whose text is 0xffa6a6a6
	 * rather than 0xff9b9b9b. Campaign types here use size 15 in the accent color 0xffcc003f.
	 */
	private void applyDetailStyle(TnkAdDetailStyle style) {
		style.Body.Tag.Free.background = R.drawable.com_tnk_tag_red;
		style.Body.Tag.Paid.background = R.drawable.com_tnk_tag_red;
		style.Body.Tag.Web.background = R.drawable.com_tnk_tag_red;
		style.Body.Tag.Confirm.background = R.drawable.com_tnk_tag_grey;
		style.Body.Tag.Free.textColor = 0xffcc003f;
		style.Body.Tag.Paid.textColor = 0xffcc003f;
		style.Body.Tag.Web.textColor = 0xffcc003f;
		style.Body.Tag.Confirm.textColor = 0xffa6a6a6;

		style.Body.Tag.pointLabelFormat = "{point}<br>{unit}";

		style.CampnType.Install.textSize = 15;
		style.CampnType.Install.textColor = 0xffcc003f;
		style.CampnType.Run.textSize = 15;
		style.CampnType.Run.textColor = 0xffcc003f;
		style.CampnType.Action.textSize = 15;
		style.CampnType.Action.textColor = 0xffcc003f;
		style.CampnType.Reservation.textSize = 15;
		style.CampnType.Reservation.textColor = 0xffcc003f;
		style.CampnType.SNS.textSize = 15;
		style.CampnType.SNS.textColor = 0xffcc003f;
		style.CampnType.Join.textSize = 15;
		style.CampnType.Join.textColor = 0xffcc003f;
		style.CampnType.Video.textSize = 15;
		style.CampnType.Video.textColor = 0xffcc003f;
		style.CampnType.Etc.textSize = 15;
		style.CampnType.Etc.textColor = 0xffcc003f;

		// The confirm button gets both a drawable and a background color.
		style.Footer.ConfirmButton.background = R.drawable.com_tnk_ppi_ad_default_btn;
		style.Footer.ConfirmButton.backgroundColor = 0xffcc003f;
		style.Footer.ConfirmButton.textColor = Color.WHITE;
	}

	/**
	 * Returns 0 because no special objects such as file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The incoming flags are ignored; 0 is passed to the base write and to every child write.
		super.writeToParcel(dest, 0);
		Header.writeToParcel(dest, 0);
		Section.writeToParcel(dest, 0);
		FeedItem.writeToParcel(dest, 0);
		IconItem.writeToParcel(dest, 0);
		Detail.writeToParcel(dest, 0);
		CloseButton.writeToParcel(dest, 0);

		dest.writeString(privacyExtraText);
		dest.writeInt(privacyAgreeBtnColor);
		dest.writeInt(privacyAgreeBtnTextColor);
		dest.writeInt(listType);
		dest.writeInt(ppiTabSelectedColor);
		dest.writeInt(cpsTabSelectedColor);
		dest.writeInt(numColumnsPortrait);
		dest.writeInt(numColumnsLandscape);
		dest.writeInt(numColumnsPortraitTablet);
		dest.writeInt(numColumnsLandscapeTablet);
				
		// Writes the array's length before its values; the reader allocates exactly two slots, so
		// both sides must change together.
		dest.writeBooleanArray(new boolean[] {showCloseButton , enableCurrencyFormat });
	}
	
	/**
	 * Required by Parcelable. createFromParcel hands the stream to the Parcel constructor, which
	 * reads the fields in write order.
	 */
	public static final Parcelable.Creator<TnkAdWallFeedStyle> CREATOR
	        = new Parcelable.Creator<TnkAdWallFeedStyle>() {
		@Override
	    public TnkAdWallFeedStyle createFromParcel(Parcel stream) {
	        return new TnkAdWallFeedStyle(stream);
	    }
		@Override
	    public TnkAdWallFeedStyle[] newArray(int size) {
	        return new TnkAdWallFeedStyle[size];
	    }
	};

    /**
     * The default constructor body does not run here, so the defaults above are never applied.
     * parent is set again on each child after it is read.
     */
    public TnkAdWallFeedStyle(Parcel stream) {
    	super(stream);
		Header = new TnkStyle(stream);
		Header.parent = this;
		Section = new TnkStyle(stream);
		Section.parent = this;
		FeedItem = new TnkAdItemStyle(stream);
		FeedItem.parent = this;
		IconItem = new TnkAdItemStyle(stream);
		IconItem.parent = this;
		Detail = new TnkAdDetailStyle(stream);
		Detail.parent = this;
		CloseButton = new TnkStyle(stream);
		CloseButton.parent = this;

		// Reads in the same order as writes 218–227; swapping any two reads would put one field's
		// value into another.
		privacyExtraText = stream.readString();
		privacyAgreeBtnColor = stream.readInt();
		privacyAgreeBtnTextColor = stream.readInt();
		listType = stream.readInt();
		ppiTabSelectedColor = stream.readInt();
		cpsTabSelectedColor = stream.readInt();
		numColumnsPortrait = stream.readInt();
		numColumnsLandscape = stream.readInt();
		numColumnsPortraitTablet = stream.readInt();
		numColumnsLandscapeTablet = stream.readInt();
		
		// writeToParcel 에서 쓴 배열 길이와 같아야 함
		boolean[] arr = new boolean[2];
		stream.readBooleanArray(arr);
		// Index 0 and index 1 match the order in which the two flags were packed into the array.
		showCloseButton = arr[0];
		enableCurrencyFormat = arr[1];
    }
}
