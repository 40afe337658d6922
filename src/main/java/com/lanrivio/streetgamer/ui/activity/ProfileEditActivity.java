/*
 * Shows the signed-in user's profile (thumbnail, email, nickname, description, color) and lets
 * each editable part be changed through the server: nickname and description through input
 * dialogs, the color through a color-wheel dialog, and the thumbnail through a picked image
 * uploaded in onActivityResult. Each successful server reply writes the returned value into the
 * shared userData, updates the matching view and sets changed. The color and thumbnail are also
 * written to tray preferences, as is the nickname. When the screen is left by back or up with
 * changed set, userData is returned to the caller under the same extra key it arrived with.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.gyo.common.util.Logger;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.io.File;

import org.json.JSONObject;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

	private static final String logTag = ProfileEditActivity.class.getSimpleName();

	/**
	 * Profile being edited, taken from the launching intent; every successful edit mutates it in
	 * place and it is handed back as the result extra.
	 */
	private UserData userData;
	private Activity activity;

	private RoundedImageView userThumbView;
	private TextView emailView;
	private TextView usernameView;
	private TextView descriptionView;
	private TextView colorView;

	private DisplayImageOptions displayOptions;
	/**
	 * Set by applyColor and by each successful server edit; decides whether leaving the screen
	 * returns RESULT_OK with userData.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.profile_home_menu_edit_profile);
		}

		activity = this;

		// One set of options reused for both the first load and later thumbnail updates: RGB_565
		// stores 2 bytes per pixel instead of 4 and drops alpha, and the same placeholder covers
		// an empty URL, loading and failure.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.ic_profile_none)
				.showImageOnFail(R.drawable.ic_profile_none)
				.showImageOnLoading(R.drawable.ic_profile_none)
				.build();

		initViews();
		handleIntent(getIntent());
	}

	private void handleIntent(Intent intent) {
		if(intent != null) {
			// When the extra is absent, userData stays null, bindUserData does nothing and the
			// views keep their layout defaults.
			userData = intent.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_DATA");
			bindUserData(userData);
		}
	}

	private void initViews() {
		findViewById(R.id.layout_profile_edit_user_thumb).setOnClickListener(this);
		userThumbView = (RoundedImageView) findViewById(R.id.imgview_profile_edit_user_thumb);

		emailView = (TextView) findViewById(R.id.txtview_profile_edit_email);

		usernameView = (TextView) findViewById(R.id.txtview_profile_edit_username);
		usernameView.setOnClickListener(this);

		descriptionView = (TextView) findViewById(R.id.txtview_profile_edit_user_description);
		descriptionView.setOnClickListener(this);

		colorView = (TextView) findViewById(R.id.txtview_profile_edit_user_color);
		colorView.setOnClickListener(this);
	}

	private void bindUserData(UserData userData) {
		if(userData != null) {

			final String nickname = userData.getNickName();
			final String email = userData.getEmail();
			final String description = userData.getDescription();

			String thumbUrl = userData.getThumbUrl();

			// A profile with no color falls back to the last color saved under "colorString", and
			// only then to the theme's primary color.
			String colorString = userData.getUserColor();
			if(TextUtils.isEmpty(colorString)) {
				// Integer.toHexString keeps the alpha byte, so a color of 0xFF336699 becomes
				// "#ff336699".
				String colorPrimaryString = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary));
				colorString = TrayPreferenceUtils.getString(this, "colorString", colorPrimaryString);
			}

			ImageLoader.getInstance().displayImage(thumbUrl, userThumbView, displayOptions);

			usernameView.setText(nickname);
			emailView.setText(email);
			descriptionView.setText(description);

			// applyColor also writes the color back into userData and sets changed, so changed is
			// reset here. Merely opening the screen does not mark the profile as changed.
			applyColor(colorString);
			changed = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
			// With changed unset no result is set, so the caller gets the default RESULT_CANCELED.
			case android.R.id.home:
				if(changed) {
					Logger.d(logTag, "onOptionsItemSelected : home ");
					Intent intent = new Intent();
					intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_DATA", userData);
					setResult(RESULT_OK, intent);
				}

				finish();
				result = false;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		Logger.d(logTag, "onBackPressed  ");
		// Mirrors the up-button path: a changed profile is returned with RESULT_OK instead of the
		// default back handling.
		if(changed) {
			Logger.d(logTag, "onOptionsItemSelected : home ");
			Intent intent = new Intent();
			intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_DATA", userData);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.layout_profile_edit_user_thumb:
				// 3002 is the request code that onActivityResult matches to upload the picked
				// image.
				StGamerUtil.startGetPic(activity, 3002);
				break;
			case R.id.txtview_profile_edit_username:
				// The second argument picks the input length limit in showEditDialog: 0 for the
				// nickname, 1 for the description.
				showEditDialog(view, 0);
				break;
			case R.id.txtview_profile_edit_user_description:
				showEditDialog(view, 1);
				break;
			case R.id.txtview_profile_edit_user_color:
				showColorPicker();
				break;
		}
	}

	/**
	 * Requires userData to be non-null because the color is written into it; an empty string
	 * changes nothing and leaves changed as it was.
	 */
	private void applyColor(String colorString) {
		if(!TextUtils.isEmpty(colorString)) {
			colorView.setText(colorString);

			int color = ColorUtils.getConvertColor(activity, colorString);

			int colorViewSize = activity.getResources().getDimensionPixelOffset(R.dimen.profile_color_cicle_size);

			Drawable circle = ContextCompat.getDrawable(activity, R.drawable.shape_circle_white);
			// setCompoundDrawables draws with the bounds already on each drawable, so both the
			// circle and the arrow must have them set first.
			circle.setBounds(0, 0, colorViewSize, colorViewSize);
			// SRC_ATOP paints the color only where the white circle shape is opaque, turning it
			// into a swatch of the chosen color.
			circle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			Drawable arrow = ContextCompat.getDrawable(activity, R.drawable.ic_keyboard_arrow_right_grey_600_24dp);
			arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());

			colorView.setCompoundDrawables(circle, null, arrow, null);

			applyThemeColor(colorString);

			// Saved so that bindUserData can fall back to it when a profile has no color.
			TrayPreferenceUtils.setString(activity, "colorString", colorString);

			userData.setUserColor(colorString);
			changed = true;
		}
	}

	/**
	 * The chosen color tints the action bar.
	 */
	private void applyThemeColor(String colorString) {
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ColorUtils.getConvertColor(activity, colorString)));
		}
	}

	private void showColorPicker() {
		// The wheel opens on the profile's current color; selecting colors does nothing until
		// confirm is pressed.
		int initialColor = ColorUtils.getConvertColor(activity, userData.getUserColor());

		ColorPickerDialogBuilder
				.with(activity)
				.setTitle(activity.getString(R.string.profile_hint_user_color))
				.initialColor(initialColor)
				.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
				.density(12)
				.setOnColorSelectedListener(new OnColorSelectedListener() {
					@Override
					public void onColorSelected(int i) {

					}
				})
				.setPositiveButton(activity.getString(R.string.confirm), new ColorPickerClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
						// Selecting 0xFF336699 sends "ff336699"; the view only changes once the
						// server's reply comes back through sendColor.
						String colorString = "" + Integer.toHexString(selectedColor);
						sendColor(colorString);
					}
				})
				.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				})
				.build()
				.show();
	}

	/**
	 * The dialog title is the tapped view's hint and the input is prefilled with its current text,
	 * so the user edits the existing value.
	 */
	private void showEditDialog(final View view, int tag) {
		if(view != null && view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence hint = textView.getHint();

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(hint);

			LayoutInflater inflater = activity.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.view_alert_input_change_nickname, null);
			final EditText editText = (EditText) dialogView.findViewById(R.id.edittxt_alert_input);

			// Nickname input is capped at 15 characters and description at 100; any other tag
			// leaves the input unlimited.
			InputFilter[] filter = new InputFilter[1];
			switch (tag) {
				case 0:
					filter[0] = new InputFilter.LengthFilter(15);

					editText.setFilters(filter);

					break;
				case 1:
					filter[0] = new InputFilter.LengthFilter(100);

					editText.setFilters(filter);
					break;
			}

			editText.setText(textView.getText());

			builder.setView(dialogView);

			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					final String value = editText.getText().toString();

					// The branch is chosen by the tapped view's id, not by tag, so the id decides
					// which server call is made.
					switch (view.getId()) {
						case R.id.txtview_profile_edit_username:
							boolean networkAvaliable = StGamerUtil.checkNetworkStatus(activity);

							// The nickname is sent only when online, non-empty and different from
							// the current one; otherwise the dialog closes with nothing sent.
							if (networkAvaliable && !TextUtils.isEmpty(value) && !TextUtils.equals(value, userData.getNickName())) {
								VHttpClientUsage.postProfileEditNickname(activity, value, new VHttpClientListener() {
									@Override
									public void onRequest() {

									}

									@Override
									public void onSuccess(JSONObject apiResponse) {
										// The server's value, not the typed text, is shown and
										// saved; optString gives an empty string if the key is
										// missing.
										String nickname = apiResponse.optString("nickname");
										TrayPreferenceUtils.setString(activity, "tv.streetgamer.preference.KEY_USER_NAME", nickname);
										if (userData != null) {
											userData.setNickName(nickname);
										}
										usernameView.setText(nickname);
										changed = true;
									}

									@Override
									public void onFailure(ErrorInfo apiError) {

									}
								});
							}
							break;
						case R.id.txtview_profile_edit_user_description:

							networkAvaliable = StGamerUtil.checkNetworkStatus(activity);

							// Unlike the nickname, the description is sent whenever the network is
							// up, even when empty or unchanged.
							if (networkAvaliable) {
								VHttpClientUsage.postProfileEditComment(activity, value, new VHttpClientListener() {
									@Override
									public void onRequest() {

									}

									@Override
									public void onSuccess(JSONObject apiResponse) {
										String description = apiResponse.optString("description");
										if (userData != null) {
											userData.setDescription(description);
										}
										descriptionView.setText(description);
										changed = true;
									}

									@Override
									public void onFailure(ErrorInfo apiError) {

									}
								});
							}
							break;
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			});

			builder.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick under request code 3002 with a non-null URI leads to an upload.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case 3002:
					Uri uri = data.getData();
					if(uri != null) {
						try {
							// Any exception from resolving the file or starting the upload is
							// logged and reported with a toast, and the thumbnail stays as it was.
							File file = FileUtils.getFileFromUri(activity, uri);
							VHttpClientUsage.postProfileEditUserThumb(activity, file, new VHttpClientListener() {
								@Override
								public void onRequest() {
									// The progress dialog is dismissed in both onSuccess and
									// onFailure, so it closes whatever the outcome.
									GCommonUI.showProgressDialog(activity);
								}

								@Override
								public void onSuccess(JSONObject apiResponse) {
									if(apiResponse != null) {
										String thumbUrl = apiResponse.optString("profile_image_url");
										// The stored thumb URL is updated from the server reply.
										TrayPreferenceUtils.setString(activity, "tv.streetgamer.preference.KEY_USER_THUMB_URL", thumbUrl);
										if(userData != null) {
											userData.setThumbUrl(thumbUrl);
										}
										ImageLoader.getInstance().displayImage(thumbUrl, userThumbView, displayOptions);
										changed = true;
									}
									GCommonUI.dismissProgressDialog(activity);
								}

								@Override
								public void onFailure(ErrorInfo apiError) {
									GCommonUI.dismissProgressDialog(activity);
								}
							});
						} catch (Exception e) {
							Log.e(logTag, "Exception : ", e);
							GCommonUI.showToast(activity, R.string.msg_not_exist_file);
						}
					}
					break;
			}
		}
	}

	/**
	 * Sends the chosen color and applies whatever color the server returns; a failure leaves the
	 * screen unchanged.
	 */
	private void sendColor(final String colorString) {
		VHttpClientUsage.postProfileEditColor(activity, colorString, new VHttpClientListener() {
			@Override
			public void onRequest() {

			}

			@Override
			public void onSuccess(JSONObject apiResponse) {
				if(apiResponse != null) {
					String colorString = apiResponse.optString("color");
					// An empty "color" in the reply makes applyColor do nothing, yet changed is
					// still set on the next line.
					applyColor(colorString);

					changed = true;
				}
			}

			@Override
			public void onFailure(ErrorInfo apiError) {

			}
		});

	}
}
