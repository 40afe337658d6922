package com.tnkfactory.ad;

import android.view.ViewGroup;

public class TnkFeedStyle {
	/**
	 * This is a shared mutable default. Changes to its fields affect every later reader until
	 * clear() swaps in a new instance.
	 */
	public static TnkAdWallFeedStyle AdWall = new TnkAdWallFeedStyle();

	/**
	 * 숫자에 comma 붙이는 방식 override 용도.  
	 */
	public static FormatUtil.CurrencyFormatter FormatCurrency = null; 

	/**
	 * CPI toast message 
	 */
	public static int resIdToastMessageCPI = 0;
	
	/**
	 * CPE toast message 
	 */
	public static int resIdToastMessageCPE = 0;
	
	/**
	 * Language
	 */
	public static String defaultLanguage = "en";
	/**
	 * This is a comma-separated list of language codes, and it includes defaultLanguage.
	 */
	public static String availableLanguages = "en,ko,ja,in";
	
	/**
	 * parent. 
	 */
	public TnkFeedStyle parent = null;

	/**
	 * Background
	 */
	public int background = 0;
	public int backgroundColor = 0;

	/**
	 * 글자색
	 */
	public int textColor = 0;

	/**
	 * 글자크기
	 */
	public int textSize = 0;

	/**
	 * height
	 * default : WRAP_CONTENT (-2)
	 */
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * This constructor is protected, so it is only created through subclasses or from this
	 * package.
	 */
	protected TnkFeedStyle() {
	}

	/**
	 * 초기화 함수. 
	 */
	public static void clear() {
		// Only AdWall is reset. FormatCurrency, the toast resource ids and the language settings
		// keep their current values.
		AdWall = new TnkAdWallFeedStyle();
	}
}
