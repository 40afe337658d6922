/*
 * Shows a user's profile for editing and sends each change to the server one field at a time:
 * nickname, description, SNS links, name color, profile photo and background image. The UserData
 * arrives in the fragment arguments and fills the views in onCreateView. Each click opens a text
 * dialog, a color picker or an image picker, and its result goes out through a VHttpClientUsage
 * request. On success the callbacks write the value the server returns into mCurrentUserData and
 * the views, and some of them set isUpdatedInfo, which onBackPressed hands back to the hosting
 * activity. Picked images come back through onActivityResult, told apart by request codes 3002 and
 * 3016.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.fragment.BaseFragment;
import com.lanrivio.streetgamer.ui.widget.ClearableEditText;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lab.ggoma.utils.GGomaNativeHelper;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every editable view and as the activity's back-press
 * listener, so that leaving the screen can report whether anything changed.
 */
public class ProfileEditFragment extends BaseFragment implements View.OnClickListener, BaseActivity.OnBackPressedListener {
    private static final String TAG = "GGOMA_" + ProfileEditFragment.class.getSimpleName();

    /**
     * Input-dialog kinds for showInputDialog; each one picks a layout and a length limit there,
     * and any other value makes the dialog return without showing.
     */
    private static final int TYPE_NAME = 0;
    private static final int TYPE_DESCRYPTION = 1;

    @BindView(R.id.imgview_profile_edit_user_thumb)
    RoundedAppCompatImageView imgviewUserThumb;

    @BindView(R.id.txtview_profile_edit_username)
    TextView txtviewUserName;

    @BindView(R.id.txtview_profile_edit_email)
    TextView txtviewUserEmail;

    @BindView(R.id.txtview_profile_edit_user_description)
    TextView txtviewUserDescription;

    @BindView(R.id.txtview_profile_edit_user_color)
    TextView txtviewUserColor;

    @BindView(R.id.f_profile_edit_background)
    AppCompatImageView mBackgroundImage;
    @BindView(R.id.f_profile_edit_background_cover)
    View mBackgroundCover;

    @BindView(R.id.txtview_profile_sns_facebook)
    TextView txtviewFacebook;

    @BindView(R.id.txtview_profile_sns_instagram)
    TextView txtviewInstagram;

    @BindView(R.id.txtview_profile_sns_band)
    TextView txtviewBand;

    @BindView(R.id.txtview_profile_sns_kakao)
    TextView txtviewKakao;

    @BindView(R.id.f_profile_edit_nickname)
    TextView mEditNickname;

    /**
     * Glide manager built once in onCreate and reused to load the profile photo, both on first
     * display and after a new photo is uploaded.
     */
    private RequestManager mGlideRequestManager;

    /**
     * Becomes true after a successful description, color or nickname update and is never reset;
     * photo, background and SNS successes leave it as it is.
     */
    private boolean isUpdatedInfo = false;

    /**
     * Profile being edited, read from the arguments in onCreateView; success callbacks update its
     * fields so later dialogs compare against and start from the server's latest values.
     */
    private UserData mCurrentUserData;

    /**
     * Callers must put the UserData parcelable in the bundle under the key that onCreateView
     * reads, or the fragment starts with null data and setUserInfo fills nothing.
     */
    public static ProfileEditFragment newInstance(Bundle bundle) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Animations are turned off so a freshly loaded photo replaces the old one at once instead
        // of fading in.
        mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions()
                .dontAnimate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_profile_edit, container, false);
        ButterKnife.bind(this, rootView);

        // The key must match the one the caller used when building the bundle; a missing entry
        // yields null, which setUserInfo accepts by doing nothing.
        mCurrentUserData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");

        settingUI();

        setUserInfo(mCurrentUserData);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void settingUI() {
        // The layout has no separate photo or background button; tapping the photo picks a new one.
        imgviewUserThumb.setOnClickListener(this);
        mEditNickname.setOnClickListener(this);
        txtviewUserDescription.setOnClickListener(this);
        txtviewUserColor.setOnClickListener(this);
        txtviewFacebook.setOnClickListener(this);
        txtviewInstagram.setOnClickListener(this);
        txtviewBand.setOnClickListener(this);
        txtviewKakao.setOnClickListener(this);
    }

    /**
     * Copies every profile field into its view; a null argument leaves the layout as inflated.
     */
    private void setUserInfo(UserData data) {
        if (data == null) {
            return;
        }

        String nickName = data.getNickName();
        String email = data.getEmail();
        String description = data.getDescription();
        String thumbUrl = data.getThumbUrl();
        String userColor = data.getUserColor();
        String bgUrl = data.getBgUrl();

        // A profile without its own color falls back to a stored preference, and then to the app's
        // primary color written as "#" plus lowercase hex, so an opaque 0xFF2196F3 becomes
        // "#ff2196f3".
        if (TextUtils.isEmpty(userColor)) {
            userColor = TrayPreferenceUtils.getString(mAct, "colorString", "#" + Integer.toHexString(ContextCompat.getColor(mAct, R.color.colorPrimary)));
        }

        // An empty or failing photo URL shows the ic_profile_none drawable in place of a photo.
        mGlideRequestManager.setDefaultRequestOptions(new RequestOptions()
                .error(R.drawable.ic_profile_none))
                .load(thumbUrl)
                .into(imgviewUserThumb);

        // The dark cover over the background shows only while a real image is loaded; with no URL
        // or a failed download the default drawable is shown and the cover is hidden. The same
        // rule is repeated after a background upload.
        if (!TextUtils.isEmpty(bgUrl)) {
            Picasso.get().load(bgUrl).into(mBackgroundImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    mBackgroundCover.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    mBackgroundImage.setImageResource(R.drawable.bg_profile_edit_default);
                    mBackgroundCover.setVisibility(View.GONE);
                }
            });
        } else {
            mBackgroundImage.setImageResource(R.drawable.bg_profile_edit_default);
            mBackgroundCover.setVisibility(View.GONE);
        }

        // The nickname goes into two views: the tappable edit row, whose text seeds the input
        // dialog, and the name header.
        mEditNickname.setText(nickName);
        txtviewUserName.setText(nickName);
        txtviewUserEmail.setText(email);
        txtviewUserDescription.setText(description);
        txtviewFacebook.setText(data.getSnsFacebook());
        txtviewInstagram.setText(data.getSnsInstagram());
        txtviewBand.setText(data.getSnsBand());
        txtviewKakao.setText(data.getSnsKakao());

        // The chosen string, from the profile or the fallback, is passed on whether or not it has
        // a "#" prefix.
        changeSelectedColor(userColor);
    }

    @OnClick({R.id.txtview_profile_edit_user_description, R.id.txtview_profile_sns_facebook, R.id.txtview_profile_sns_kakao,
            R.id.txtview_profile_sns_band, R.id.txtview_profile_sns_instagram})
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the SNS rows share one dialog, while the nickname and description
        // share another that is told apart by type.
        switch (v.getId()) {
            case R.id.f_profile_edit_background_change:
            case R.id.f_profile_edit_change_bg_photo:
                changeBackground();
                break;
            case R.id.imgview_profile_edit_user_thumb:
            case R.id.f_profile_edit_change_profile_photo:
                // The picked image comes back in onActivityResult under the same code, 3002, and
                // is uploaded as the profile photo.
                StGamerUtil.startGetPic(mAct, 3002);
                break;
            case R.id.f_profile_edit_nickname:
                showInputDialog(v, TYPE_NAME);
                break;
            case R.id.txtview_profile_edit_user_color:
                showColorPickerDialog();
                break;
            case R.id.txtview_profile_edit_user_description:
                showInputDialog(v, TYPE_DESCRYPTION);
                break;
            case R.id.txtview_profile_sns_band:
            case R.id.txtview_profile_sns_facebook:
            case R.id.txtview_profile_sns_instagram:
            case R.id.txtview_profile_sns_kakao:
                showSnsInputDialog(v);
                break;
            default:
                break;
        }
    }

    private void showColorPickerDialog(){

        // The picker opens on the profile's current color, converted from its stored string by
        // ColorUtils.
        int currentColor = ColorUtils.getConvertColor(mAct, mCurrentUserData.getUserColor());

        ColorPickerDialogBuilder
                .with(mAct)
                .setTitle(mAct.getString(R.string.profile_hint_user_color))
                .initialColor(currentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(mAct.getString(R.string.confirm), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Integer.toHexString writes all eight ARGB digits with no "#" and no
                        // leading zeros, so opaque red 0xFFFF0000 is sent as "ffff0000", while a
                        // color with alpha 0x0A gives only seven digits.
                        String converColor = "" + Integer.toHexString(selectedColor);
                        requestEditUserColor(converColor);
                    }
                })
                .setNegativeButton(mAct.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();

    }

    /**
     * Only TextView rows are accepted, because the dialog's title comes from the row's hint and
     * its starting text from the row's text.
     */
    private void showInputDialog(View v, int type) {
        if (v == null) {
            return;
        }

        if (!(v instanceof TextView)) {
            return;
        }

        final View selectView = v;

        TextView textViewInfo = (TextView)v;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct);
        View dialogView;

        InputFilter[] mFilters = null;

        // Nicknames are limited to 15 characters and descriptions to 100; the filter also trims
        // longer starting text when it is set.
        switch (type) {
            case TYPE_NAME:
                mFilters = new InputFilter[] {new InputFilter.LengthFilter(15)};
                dialogView = mAct.getLayoutInflater().inflate(R.layout.view_alert_input_change_nickname, null);
                break;
            case TYPE_DESCRYPTION:
                mFilters = new InputFilter[] {new InputFilter.LengthFilter(100)};
                dialogView = mAct.getLayoutInflater().inflate(R.layout.view_alert_input_change_word, null);
                break;
            default:
                return;
        }

        final EditText edittxtInput = dialogView.findViewById(R.id.edittxt_alert_input);
        edittxtInput.setFilters(mFilters);
        edittxtInput.setText(textViewInfo.getText());

        builder.title(textViewInfo.getHint());
        builder.customView(dialogView, false);
        builder.backgroundColorRes(R.color.c_0e1420);
        builder.positiveText(R.string.confirm);
        // The confirm handler reads the text at click time and branches on the row that opened the
        // dialog, not on the type argument.
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
            {
                String editText = edittxtInput.getText().toString();
                switch (selectView.getId()){
                    case R.id.f_profile_edit_nickname:
                        // Not being logged in silently drops the edit; so does an empty nickname
                        // or one equal to the current nickname, which saves a needless request.
                        if (!StGamerUtil.isLogin(mAct)) {
                            return;
                        }

                        if (TextUtils.isEmpty(editText) || TextUtils.equals(editText, mCurrentUserData.getNickName())) {
                            return;
                        }

                        // The blank check below runs on editText alone.
                        // leading, trailing or repeated blank characters
                        Pattern pattern = Pattern.compile("^([\\u0020\\u3000\\u3164\\u200B]+)|([\\u0020\\u3000\\u3164\\u200B]{2,})|([\\u0020\\u3000\\u3164\\u200B]+)$", Pattern.CASE_INSENSITIVE);
                        // Any of four blank characters (ordinary space, ideographic space, Hangul
                        // filler and zero-width space) is rejected at the start, at the end, or as
                        // a run of two or more. For example "ab" and "a b" pass, while " ab", "ab
                        // " and "a  b" each match one of the three alternatives.
                        Matcher lookPattern = pattern.matcher(editText);

                        // find looks for a match anywhere in the string, which is why the anchored
                        // first and last alternatives catch leading and trailing blanks while the
                        // middle one catches doubled blanks at any position.
                        boolean isContainsSpace = lookPattern.find();

                        if (isContainsSpace) {
                            GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct).content(R.string.msg_nickname_edit_space_illegal).positiveText(R.string.confirm));
                            return ;
                        }

                        // The raw input is sent as typed.
                        requestProfileEditNickname(editText);
                        break;
                    case R.id.txtview_profile_edit_user_description:

                        if (!StGamerUtil.isLogin(mAct)) {
                            return;
                        }

                        // The description goes out even when unchanged or empty; on success the
                        // view and the profile take the text the server returns, not the typed
                        // text.
                        VHttpClientUsage.postProfileEditComment(mAct, editText, new VHttpClientListener() {
                            @Override
                            public void onRequest() {

                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                String text = response.optString("description");

                                if (mCurrentUserData != null) {
                                    mCurrentUserData.setDescription(text);
                                }

                                txtviewUserDescription.setText(text);

                                isUpdatedInfo = true;
                            }

                            @Override
                            public void onFailure(ErrorInfo error) {

                            }
                        });
                        break;
                }
            }
        });
        builder.negativeText(R.string.cancel);
        GCommonUI.showMaterialDialogUnuseBg(mAct, builder);
    }

    private void showSnsInputDialog(View v) {
        if (v == null) {
            return;
        }

        if (!(v instanceof TextView)) {
            return;
        }

        final View selectView = v;

        TextView textViewInfo = (TextView)v;

        // The SNS dialog uses a clearable field so a user can wipe a link, which is how a link is
        // removed.
        View dialogView = mAct.getLayoutInflater().inflate(R.layout.view_alert_clearedittext, null);

        final ClearableEditText edittxtInput = dialogView.findViewById(R.id.edittxt_alert_input);
        // The text class with the URI variation is used to get a keyboard fit for typing
        // URLs.
        edittxtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        edittxtInput.setText(textViewInfo.getText());
        edittxtInput.setHint(R.string.msg_input_http_format);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct);
        builder.title(textViewInfo.getHint());
        builder.customView(dialogView, false);
        builder.positiveText(R.string.confirm);
        // With autoDismiss off the dialog stays open after confirm until the request succeeds, and
        // the cancel handler below has to dismiss it by hand.
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which)
            {
                final String value = edittxtInput.getText().toString();
                String facebook = "", kakaotalk = "", band = "", instagram = "";
                String snsType = "";

                // An empty value skips URL validation, so clearing a link is always allowed, while
                // non-empty text must pass StGamerUtil.isValidUrl.
                if (!TextUtils.isEmpty(value) && !StGamerUtil.isValidUrl(value)) {
                    GCommonUI.showToast(mAct, R.string.msg_invalid_url_format);
                    return;
                }

                // the sns type is only sent when the link is cleared
                switch (selectView.getId()){
                    // Only the field for the tapped row is filled; the other three go out as empty
                    // strings, and snsType names the field only when its value is empty.
                    case R.id.txtview_profile_sns_facebook:
                        facebook = value;
                        if (TextUtils.isEmpty(value)) {
                            snsType = "sns_facebook";
                        }
                        break;
                    case R.id.txtview_profile_sns_kakao:
                        kakaotalk = value;
                        if (TextUtils.isEmpty(value)) {
                            snsType = "sns_kakaotalk";
                        }
                        break;
                    case R.id.txtview_profile_sns_band:
                        band = value;
                        if (TextUtils.isEmpty(value)) {
                            snsType = "sns_band";
                        }
                        break;
                    case R.id.txtview_profile_sns_instagram:
                        instagram = value;
                        if (TextUtils.isEmpty(value)) {
                            snsType = "sns_instagram";
                        }
                        break;
                }

                // On success the row shows the typed value rather than a value from the response,
                // and mCurrentUserData is not updated.
                VHttpClientUsage.postProfileEditSns(mAct, facebook, band, kakaotalk, instagram, snsType, new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        GCommonUI.showToast(mAct, R.string.msg_success_update);
                        ((TextView)selectView).setText(value);
                        dialog.dismiss();
                    }

                    // On failure the dialog stays open with the input kept; the request helper
                    // shows the error in a toast.
                    @Override
                    public void onFailure(ErrorInfo error) {

                    }
                });
            }
        });

        builder.negativeText(R.string.cancel);
        // Needed because autoDismiss is off; without it the cancel button would leave the dialog
        // on screen.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        GCommonUI.showMaterialDialog(mAct, builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled pick does nothing for either request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri uri = data.getData();

                // Code 3002 is the profile-photo pick started from the thumbnail click.
                if (requestCode == 3002) {

                    if (uri == null) {
                        return;
                    }

                    try {
                        // FileUtils.getFile resolves the content URI to a File; any exception here
                        // or while starting the upload is logged and shown as a missing-file
                        // toast.
                        File file = FileUtils.getFile(mAct, uri);
                        VHttpClientUsage.postProfileEditUserThumb(mAct, file, new VHttpClientListener() {
                            @Override
                            public void onRequest() {
                                // The progress dialog opened when the request starts is closed in
                                // both onSuccess and onFailure, so neither path leaves it on
                                // screen.
                                GCommonUI.showProgressDialog(mAct);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    String thumbUrl = response.optString("profile_image_url");
                                    // The new photo URL is stored in preferences and broadcast
                                    // with ACTION_REFRESH_USER_INFO so other screens listening for
                                    // it can refresh their user info.
                                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_THUMB_URL", thumbUrl);

                                    if (mCurrentUserData != null) {
                                        mCurrentUserData.setThumbUrl(thumbUrl);
                                    }

                                    mGlideRequestManager.setDefaultRequestOptions(new RequestOptions()
                                            .error(R.drawable.ic_profile_none))
                                            .load(thumbUrl)
                                            .into(imgviewUserThumb);

                                    mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO"));
                                }

                                GCommonUI.dismissProgressDialog(mAct);
                            }

                            @Override
                            public void onFailure(ErrorInfo error) {

                                GCommonUI.dismissProgressDialog(mAct);

                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        GCommonUI.showToast(mAct, R.string.msg_not_exist_file);
                    }

                } else if (requestCode == 3016) {

                    // Code 3016 is the background pick started by changeBackground; the upload
                    // runs with no progress dialog and failures are ignored.
                    if (uri == null) {
                        return;
                    }

                    try {
                        File file = FileUtils.getFile(mAct, uri);

                        VHttpClientUsage.postProfileEditBg(mAct, file, new VHttpClientListener() {
                            @Override
                            public void onRequest() {
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {

                                    // The background URL is read from the response's
                                    // channel_image_url field, then shown with the same cover rule
                                    // that setUserInfo uses.
                                    String bgUrl = response.optString("channel_image_url");
                                    LogUtils.n(TAG, " bgUrl : " + bgUrl);

                                    if (mCurrentUserData != null) {
                                        mCurrentUserData.setBgUrl(bgUrl);
                                    }

                                    if (!TextUtils.isEmpty(bgUrl)) {
                                        Picasso.get().load(bgUrl).into(mBackgroundImage, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                mBackgroundCover.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                mBackgroundImage.setImageResource(R.drawable.bg_profile_edit_default);
                                                mBackgroundCover.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        mBackgroundImage.setImageResource(R.drawable.bg_profile_edit_default);
                                        mBackgroundCover.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ErrorInfo error) {

                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        GCommonUI.showToast(mAct, R.string.msg_not_exist_file);
                    }

                }
        }
    }

    /**
     * Returning true tells BaseActivity that the press is handled here; the result bundle carries
     * whether any tracked field changed.
     */
    @Override
    public boolean onBackPressed() {

        Bundle result = new Bundle();
        result.putBoolean("BOOLEAN_UPDATE_PROFILE", isUpdatedInfo);
        mAct.onResultBundle(result);

        return true;
    }


    /**
     * Sends the hex string built by the picker and shows the color the server returns in its color
     * field, which may differ from the string that was sent.
     */
    private void requestEditUserColor(String color) {

        VHttpClientUsage.postProfileEditColor(mAct, color, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }

                String userColor = response.optString("color");
                if (mCurrentUserData != null) {
                    mCurrentUserData.setUserColor(userColor);
                }
                changeSelectedColor(userColor);

                isUpdatedInfo = true;

            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    /**
     * Receives the color string from setUserInfo and from the color-update success; it changes no
     * view.
     */
    private void changeSelectedColor(@Nullable String userColor)
    {
    }

    /**
     * Sends the nickname as typed and, on success, writes the server's nickname to preferences, to
     * the profile and to both nickname views.
     */
    private void requestProfileEditNickname(final String nickName)
    {
        Log.d(TAG,"requestProfileEditNickname: "+nickName);
        VHttpClientUsage.postProfileEditNickname(mAct, nickName, new VHttpClientListener()
        {
            @Override
            public void onRequest()
            {

            }

            @Override
            public void onSuccess(JSONObject response)
            {
                Log.d(TAG,"onSuccess: "+response);
                // optString returns an empty string when the field is missing, and that empty name
                // is then stored and shown.
                String newNickName = response.optString("nickname");
                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NAME", newNickName);

                if (mCurrentUserData != null) {
                    mCurrentUserData.setNickName(newNickName);
                }

                txtviewUserName.setText(newNickName);
                mEditNickname.setText(newNickName);

                isUpdatedInfo = true;
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Log.d(TAG,"onFailure: "+error);
                // Failures give no feedback unless the error carries a message and
                // StGamerUtil.isSystemLangEquelKorea returns true, since the cases below compare
                // against fixed Korean server messages.
                if (error == null || TextUtils.isEmpty(error.getErrorMsg()) || !StGamerUtil.isSystemLangEquelKorea(mAct)) {
                    return;
                }

                String message = error.getErrorMsg();
                boolean isErrorMessage = false;

                Log.d(TAG,"onFailure: "+error.getErrorMsg());
                // Three fixed server messages are shown to the user word for word in a dialog.
                if (message.equals("사용할 수 없는 닉네임입니다.") || message.equals("사용할 수 없는 단어가 포함 되어있습니다.") || message.equals("이미 존재하는 닉네임입니다.")) {
                    isErrorMessage = true;
                }

                if (isErrorMessage) {
                    GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                            .content(message)
                            .positiveText(R.string.confirm));
                } else if (message.equals("닉네임은 변경일로부터 30일 후 에 바꿀 수 있습니다.")) {
                    GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                            .content("닉네임은 변경일로부터 30일 후 에 변경 가능 합니다.\n닉네임즉시변경권을 구입하시면 지금 바로 변경이 가능합니다.\n아이템샵으로 이동하시겠습니까?")
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    StGamerUtil.startItemStoreActivity(mAct);
                                }
                            }));
                }
            }
        });
    }

    /**
     * Refuses background changes on a rooted device, as reported by GGomaNativeHelper, and shows a
     * toast instead of opening the picker.
     */
    private void changeBackground()
    {
        if (GGomaNativeHelper.isDeviceRooted())
        {
            GCommonUI.showStGamerToast(mAct, R.string.toast_message_root_device_ban);
            return;
        }

        // The picked image returns to onActivityResult under code 3016 and is uploaded as the
        // background.
        StGamerUtil.startGetPic(mAct, 3016);

    }

}
