/*
 * Holds the immutable settings for the pop's foreground notification: small icon, title, text,
 * optional color and notification id, assembled by the nested Builder. The Builder starts from the
 * application icon, the library's title and text strings, no color and DEFAULT_NOTIFICATION_ID.
 * Its setters each override one field.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class PopNotificationConfig {
	/**
	 * Used whenever no id is set; PopControlService also posts its placeholder under this id.
	 */
	public static final int DEFAULT_NOTIFICATION_ID = 5000;

	private final int smallIconResId;
	private final String title;
	private final String text;
	/**
	 * Null means no color was chosen.
	 */
	private final Integer color;
	private final int notificationId;

	private PopNotificationConfig(int smallIconResId, String title, String text, Integer color, int notificationId) {
		this.smallIconResId = smallIconResId;
		this.title = title;
		this.text = text;
		this.color = color;
		this.notificationId = notificationId;
	}

	public Integer getColor() {
		return color;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public int getSmallIconResId() {
		return smallIconResId;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public static class Builder {
		/**
		 * The application context is kept so that ids passed to the ResId setters are resolved at
		 * once, during the call.
		 */
		private final Context context;
		private int smallIconResId;
		private String title;
		private String text;
		private Integer color = null;
		private int notificationId = DEFAULT_NOTIFICATION_ID;

		public Builder(Context context) {
			this.context = context.getApplicationContext();

			ApplicationInfo applicationInfo = context.getApplicationInfo();
			smallIconResId = applicationInfo.icon;

			title = context.getString(R.string.bz_pop_notification_config_title);
			text = context.getString(R.string.bz_pop_notification_config_text);
		}

		public PopNotificationConfig build() {
			return new PopNotificationConfig(smallIconResId, title, text, color, notificationId);
		}

		public Builder color(@ColorInt int color) {
			this.color = color;
			return this;
		}

		public Builder colorResId(@ColorRes int colorResId) {
			// The color resource is resolved immediately, and whichever of color and colorResId is
			// called last wins; for example, color(c) after colorResId(r) leaves c.
			this.color = ContextCompat.getColor(context, colorResId);
			return this;
		}

		public Builder notificationId(int notificationId) {
			this.notificationId = notificationId;
			return this;
		}

		public Builder smallIconResId(@DrawableRes int smallIconResId) {
			this.smallIconResId = smallIconResId;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder textResId(@StringRes int textResId) {
			this.text = context.getString(textResId);
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder titleResId(@StringRes int titleResId) {
			this.title = context.getString(titleResId);
			return this;
		}
	}
}
