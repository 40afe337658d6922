/*
 * Describes the pop's overlay-permission prompt: string resource ids for the title, message,
 * allow-permission message and buttons, plus an int popName, an optional settings Intent, a
 * request code and optional continue and cancel callbacks. The Builder fills in library string
 * defaults and picks the message text by OS version. The built config only exposes getters and
 * invokes neither callback itself.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Intent;
import android.os.Build;

public class PopOverlayPermissionConfig {
	private int popName;
	private Intent settingsIntent;

	private int title;
	private int message;
	private int messageAllowPermission;

	private int positiveButtonText;
	private int negativeButtonText;

	private int requestCode;

	private OnContinueListener onContinueListener;
	private OnCancelListener onCancelListener;

	public interface OnContinueListener {
		void onContinue();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public static class Builder {
		private int popName;
		private Intent settingsIntent;

		/**
		 * Library string defaults; each setter replaces one of them.
		 */
		private int title = R.string.bz_pop_overlay_permission_dialog_title;
		private int message;
		private int messageAllowPermission = R.string.bz_pop_overlay_permission_dialog_message_allow_permission;

		private int positiveButtonText = R.string.bz_pop_overlay_permission_dialog_positive_button;
		private int negativeButtonText = R.string.bz_pop_overlay_permission_dialog_negative_button;

		/**
		 * 0 unless set; settingsIntent and both listeners likewise stay null unless set.
		 */
		private int requestCode = 0;

		private OnContinueListener onContinueListener = null;
		private OnCancelListener onCancelListener = null;


		public Builder(int popName) {
			this.popName = popName;
			// Android 11 (API R) and later get the above11version message and older versions get
			// the base message; a later message() call overrides either one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				this.message = R.string.bz_pop_overlay_permission_dialog_message_above11version;
			} else {
				this.message = R.string.bz_pop_overlay_permission_dialog_message;
			}
		}

		public PopOverlayPermissionConfig build() {
			// Arguments follow the constructor order, in which messageAllowPermission comes before
			// message.
			return new PopOverlayPermissionConfig(
					popName, settingsIntent, title, messageAllowPermission, message,
					positiveButtonText, negativeButtonText, requestCode, onContinueListener, onCancelListener
			);
		}

		public Builder settingsIntent(Intent settingsIntent) {
			this.settingsIntent = settingsIntent;
			return this;
		}

		public Builder title(int title) {
			this.title = title;
			return this;
		}

		public Builder message(int message) {
			this.message = message;
			return this;
		}

		public Builder messageAllowPermission(int messageAllowPermission) {
			this.messageAllowPermission = messageAllowPermission;
			return this;
		}

		public Builder positiveButtonText(int positiveButtonText) {
			this.positiveButtonText = positiveButtonText;
			return this;
		}

		public Builder negativeButtonText(int negativeButtonText) {
			this.negativeButtonText = negativeButtonText;
			return this;
		}

		public Builder requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public Builder setOnContinueListener(OnContinueListener onContinueListener ) {
			this.onContinueListener = onContinueListener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener ) {
			this.onCancelListener = onCancelListener;
			return this;
		}

	}

	/**
	 * messageAllowPermission precedes message here, unlike the field order; both are int, so
	 * swapping them still compiles.
	 */
	public PopOverlayPermissionConfig(int popName, Intent settingsIntent, int title, int messageAllowPermission,
									  int message, int positiveButtonText, int negativeButtonText, int requestCode,
									  OnContinueListener onContinueListener, OnCancelListener onCancelListener) {
		this.popName = popName;
		this.settingsIntent = settingsIntent;
		this.title = title;
		this.messageAllowPermission = messageAllowPermission;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
		this.requestCode = requestCode;
		this.onContinueListener = onContinueListener;
		this.onCancelListener = onCancelListener;
	}

	public int getMessage() {
		return message;
	}

	public int getMessageAllowPermission() {
		return messageAllowPermission;
	}

	public int getNegativeButtonText() {
		return negativeButtonText;
	}

	public OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public OnContinueListener getOnContinueListener() {
		return onContinueListener;
	}

	public int getPopName() {
		return popName;
	}

	public int getPositiveButtonText() {
		return positiveButtonText;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public Intent getSettingsIntent() {
		return settingsIntent;
	}

	public int getTitle() {
		return title;
	}

}
