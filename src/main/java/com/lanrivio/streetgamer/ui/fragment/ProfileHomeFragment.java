/*
 * Shows the signed-in user's profile page (avatar, nickname, level, grade, badge, counters, jelly
 * and candy balances, and a two-column menu grid), or a login prompt while signed out. User data
 * comes from the fragment arguments read in onAttach, or from a user-info request keyed by the
 * stored user number. The result is kept in mCurrentUserData and drawn by settingUserInfo, which
 * also fetches the two reward balances. A refresh broadcast, a profile-update result bundle and
 * one successful activity result each start that request again. onResume compares the login state
 * with mIsPrevLogin to swap between the two layouts when it changed while the fragment was away.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.ui.adapter.ProfileHomeMenuAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import lab.ggoma.external.SGRGoogle;

import org.json.JSONObject;

public class ProfileHomeFragment extends BaseFragment {
    /**
     * Log tag used by onActivityResult; the class name is appended to a fixed prefix.
     */
    private static final String TAG = "GGOMA_" + ProfileHomeFragment.class.getName();

    /**
     * ButterKnife fills these bound views in onCreateView, so they are null before the view exists
     * and must not be touched from onAttach or onCreate.
     */
    @BindView(R.id.f_profile_thumbnail) public RoundedAppCompatImageView mThumbnailImageView;
    @BindView(R.id.f_profile_nickname) public TextView mNickNameTextView;
    @BindView(R.id.f_profile_level) public TextView mLevelTextView;
    @BindView(R.id.f_profile_grade) public TextView mGradeTextView;
    @BindView(R.id.f_profile_setting) public AppCompatImageView mSettingBtn;

    @BindView(R.id.f_profile_boardcast_cnt) public TextView mBoardCountTextView;
    @BindView(R.id.f_profile_follow_cnt) public TextView mFollowCountTextView;
    @BindView(R.id.f_profile_like_cnt) public TextView mLikeCountTextView;

    @BindView(R.id.f_profile_badge) public AppCompatImageView mBadgeImageView;

    @BindView(R.id.f_profile_menu_list) public RecyclerView mMenuList;

    /**
     * mLoginView and mLogoutView are always toggled as a pair, so exactly one of the signed-in and
     * signed-out layouts is visible after each state change.
     */
    @BindView(R.id.f_profile_logout_view) public View mLogoutView;
    @BindView(R.id.f_profile_login_view) public View mLoginView;
    /**
     * Wraps the jelly and candy balances; onViewCreated shows it only when the stored preference
     * is true.
     */
    @BindView(R.id.f_profile_jelly) public View mJellyRoot;

    @BindView(R.id.f_profile_jelly_value) public TextView mUserJelly;
    @BindView(R.id.f_profile_candy_value) public TextView mUserCandy;

    private ProfileActivity mProfileAct;
    /**
     * Host activity, cast in onAttach; every request, dialog and broadcast in this class uses it
     * as its Context.
     */
    private BaseActivity mAct;
    /**
     * Built in onCreate with animations turned off; settingUserInfo later replaces its default
     * options to add an error placeholder for the thumbnail.
     */
    private RequestManager mGlideRequestManager;
    /**
     * Login state that the layouts were last drawn for; onResume and the logout callbacks keep it
     * in step so a state change is handled once.
     */
    private boolean mIsPrevLogin;
    /**
     * Null means no user has been loaded yet or the user logged out; it is filled from the
     * arguments or a user-info response and read by several menu cases.
     */
    private UserData mCurrentUserData = null;

    /**
     * Wraps the number in a bundle, but onAttach reads only the parcelable user-data key, so a
     * fragment built this way starts with mCurrentUserData null and fetches the info over the
     * network once the view is created.
     */
    public static ProfileHomeFragment newInstance(String userNo) {
        Bundle bundle = new Bundle();
        bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);

        return newInstance(bundle);
    }

    /**
     * A null bundle leaves the arguments unset, and onAttach then skips reading user data.
     */
    public static ProfileHomeFragment newInstance(Bundle b) {
        ProfileHomeFragment frag = new ProfileHomeFragment();
        if(b != null)
            frag.setArguments(b);

        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity, so this fragment
        // can only live in such activities.
        mAct = (BaseActivity)activity;

        if(activity instanceof ProfileActivity) {
            mProfileAct = (ProfileActivity) activity;
        }

        if(this.getArguments() != null) {
            // A missing key yields null here, which later makes the view setup request the info
            // instead of drawing it directly.
            mCurrentUserData = this.getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with on the activity ties image loads to that activity's lifecycle, and
        // dontAnimate stops the fade when images appear.
        mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO");
        // Registered on the activity rather than the view, so refresh broadcasts are handled from
        // creation until onDestroy, including while the fragment is paused; onDestroy must keep
        // the matching unregister.
        mAct.registerReceiver(mBroadcastRecv, ifilter);

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.f_profile, null, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button that starts login sits inside mLogoutView, the layout shown while signed out.
        Button loginButton = mLogoutView.findViewById(R.id.f_profile_logout_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.login(mAct);
            }
        });

        // Snapshot of the login state as drawn now; onResume compares against it to detect a login
        // or logout that happened on another screen.
        mIsPrevLogin = StGamerUtil.isLogin(mAct);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.startActivity(new Intent(mAct, SettingActivity.class));
            }
        });

        if(mIsPrevLogin) {
            mLoginView.setVisibility(View.VISIBLE);
            mLogoutView.setVisibility(View.GONE);

            if (mCurrentUserData == null) {   // 로그인 정보가 넘어오지 않은 경우 API를 통해 정보를 다시 요청한다.
                requestUserInfo();
            } else {
                settingUserInfo(mCurrentUserData);
            }
        } else {
            mLoginView.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.VISIBLE);
        }

        // The preference defaults to false, so the jelly section stays hidden when the key was
        // never stored.
        if(TrayPreferenceUtils.getBoolean(mAct, "tv.streetgamer.preference.KEY_SHOW_JELLY", false))
            mJellyRoot.setVisibility(View.VISIBLE);
        else
            mJellyRoot.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is redrawn when the state is unchanged. For example, after the login button
        // returns with the user signed in, isLogin is true and mIsPrevLogin false, so the
        // signed-in layout is shown and the user data is drawn or fetched.
        final boolean isLogin = StGamerUtil.isLogin(mAct);
        if(isLogin != mIsPrevLogin) {
            if(isLogin) {
                mIsPrevLogin = true;
                mLoginView.setVisibility(View.VISIBLE);
                mLogoutView.setVisibility(View.GONE);

                if (mCurrentUserData == null) {   // 로그인 정보가 넘어오지 않은 경우 API를 통해 정보를 다시 요청한다.
                    requestUserInfo();
                } else {
                    settingUserInfo(mCurrentUserData);
                }
            } else {
                mIsPrevLogin = false;
                // Clearing the cached user ensures a later login fetches the new account's info
                // rather than redrawing the previous one.
                mCurrentUserData = null;
                mLoginView.setVisibility(View.GONE);
                mLogoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same activity.
        mAct.unregisterReceiver(mBroadcastRecv);
    }

    @Override
    public void onResultBundle(Bundle b) {
        super.onResultBundle(b);
        if(b != null) {
            boolean isUpdate = b.getBoolean("BOOLEAN_UPDATE_PROFILE", false);
            if(isUpdate) {
                requestUserInfo();
            }
        }
    }

    private void requestUserInfo() {
        // The request is keyed by the stored user number, not by anything in the fragment
        // arguments.
        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.getUserInfo(mAct, userNo, "", new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The parsed user replaces the cached one; a MainActivity host also receives it,
                // and other hosts keep it only here. Failures below leave the page showing
                // whatever it had.
                mCurrentUserData = GHttpClientResponseParser.parseUserData(response);
                if(mAct instanceof MainActivity) {
                    ((MainActivity)mAct).setLoginUserData(mCurrentUserData);
                }

                settingUserInfo(mCurrentUserData);
            }

            @Override
            public void onFailure(ErrorInfo errInfo) {

            }
        });
    }

    private void settingUserInfo(UserData data) {
        // Both balance requests are sent on every call, even when data is null, and they run
        // independently of the header drawing below.
        VHttpClientUsage.getRewardPointInfo(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject candy = response.optJSONObject("candy");
                // Shows the candy balance with a plus prefix, e.g. purchased_amt "120" becomes "+
                // 120", and a missing field shows "+ 0".
                mUserCandy.setText("+ " + candy.optString("purchased_amt", "0"));
            }

            @Override
            public void onFailure(ErrorInfo errInfo) {

            }
        });

        VHttpClientUsage.getJellyInfo(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // Same formatting for jelly: a missing user_point shows "+ 0".
                mUserJelly.setText("+ " + response.optString("user_point", "0"));
            }

            @Override
            public void onFailure(ErrorInfo errInfo) {

            }
        });

        // A final copy lets the posted runnable read the argument.
        final UserData thisData = data;
        // The header and menu drawing run as a posted task; null data returns before any view is
        // changed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(thisData == null) {
                    return;
                }

                String nick = thisData.getNickName();
                String thumbUrl = thisData.getThumbUrl();
                String level = thisData.getLevel();
                String badgeURL = thisData.getBadgeURL();
                String grade = thisData.getGrade();
                int follwerCnt = thisData.getFollowerCnt();
                int uploadVideoCnt = thisData.getUploadVideoCnt();
                String like = thisData.getLikeCnt();

                // Sets the default profile image as the error drawable, so a failed thumbnail load
                // still shows a picture.
                mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_profile_none))
                        .load(thumbUrl).into(mThumbnailImageView);
                // Keeps the thumbnail URL on the view under the tag_info key.
                mThumbnailImageView.setTag(R.string.tag_info, thumbUrl);
                String userColor    = thisData.getUserColor();
                // An empty color string keeps the current border; otherwise ColorUtils turns the
                // stored value into a color int for the border.
                if(!userColor.isEmpty())
                {
                    int convertColor    = ColorUtils.getConvertColor(mAct, userColor);
                    int color           = convertColor;
                    mThumbnailImageView.setBorderColor(color);
                }

                // A level of "12" is shown as "Lv.12"; an empty or null level shows nothing rather
                // than a bare "Lv.".
                if(TextUtils.isEmpty(level)) {
                    level = "";
                }
                else {
                    level = "Lv." + level;
                }
                mLevelTextView.setText(level);
                mNickNameTextView.setText(nick);
                // The grade and badge views are hidden when empty and shown again when a later
                // refresh sets them.
                if(TextUtils.isEmpty(grade)) {
                    mGradeTextView.setVisibility(View.GONE);
                }
                else {
                    mGradeTextView.setVisibility(View.VISIBLE);
                    mGradeTextView.setText(grade);
                }

                if(TextUtils.isEmpty(badgeURL)) {
                    mBadgeImageView.setVisibility(View.GONE);
                }
                else {
                    mBadgeImageView.setVisibility(View.VISIBLE);
                    Glide.with(mAct).asBitmap().load(badgeURL).into(mBadgeImageView);
                }

                // Concatenating with an empty string turns the counts into text, e.g. 7 becomes
                // "7".
                mBoardCountTextView.setText("" + uploadVideoCnt);
                mFollowCountTextView.setText("" + follwerCnt);
                mLikeCountTextView.setText("" + like);

                // The grid layout and adapter are built again on each render, so every refresh
                // rebuilds the two-column menu.
                mMenuList.setLayoutManager(new GridLayoutManager(mAct, 2));
                ProfileHomeMenuAdapter adapter = new ProfileHomeMenuAdapter(mAct);
                mMenuList.setAdapter(adapter);

                ItemClickSupport.addTo(mMenuList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView rv, int position, View v) {
                        if(v != null) {
                            // Clicks are routed by the item view's tag, cast to the Integer string
                            // resource id that names the menu entry. The matching case opens that
                            // entry's screen, and a tag with no case does nothing.
                            int resId = (Integer) v.getTag();
                            switch (resId) {
                                case R.string.ad_tube_coupon_list : {
                                    // Both coupon pages append the user's coupon-service id from
                                    // StGamerUtil as the user_id query parameter and open in the
                                    // shared web view with the menu label as title.
                                    String url = "https://coupon.tube-box.co.kr/sgr/coupon_list.jsp?app_key=YOUR_ADTUBE_APP_KEY&user_id=" + StGamerUtil.getADTubeID(mAct);
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.ad_tube_coupon_list), url, "");
                                }
                                break;

                                case R.string.ad_tube_my_coupon : {
                                    String url = "https://coupon.tube-box.co.kr/sgr/order_list.jsp?app_key=YOUR_ADTUBE_APP_KEY&user_id=" + StGamerUtil.getADTubeID(mAct);
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.ad_tube_my_coupon), url, "");
                                }
                                break;

                                case R.string.customer : {
                                    String url = "http://streamsite.example/qna";
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.customer), url, "");
                                }
                                break;

                                case R.string.menu_setting: {
                                    mAct.startActivity(new Intent(mAct, SettingActivity.class));
                                }
                                break;

                                case R.string.menu_reward_basket: {
                                    // The reward shop is opened through the host BaseActivity.
                                    mAct.startRewardShopActivity();
                                }
                                break;

                                case R.string.my_achievement: {
                                    // The achievement page is keyed by the number of the cached
                                    // user, so it depends on mCurrentUserData having been loaded.
                                    String url = "http://streamsite.example/trophys?user_no=" + mCurrentUserData.getUserNo();
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.my_achievement), url, "");
                                }
                                break;

                                case R.string.fan_club_management: {
                                    String url = "http://streamsite.example/fan_club";
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.fan_club_management), url, "");
                                }
                                break;

                                case R.string.follow_manage: {
                                    // The profile-activity cases differ only in the integer passed
                                    // with the cached user data.
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 4);
                                }
                                break;

                                case R.string.setting_user_logout: {
                                    // Logout asks for confirmation first: cancel closes the dialog
                                    // with no action, and confirm sends the logout request.
                                    AlertDialog.Builder logoutDlg = new AlertDialog.Builder(mAct);
                                    logoutDlg.setMessage(mAct.getString(R.string.msg_logout_confirm));
                                    logoutDlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    logoutDlg.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VHttpClientUsage.logOut(mAct, new VHttpClientListener() {
                                                @Override
                                                public void onRequest() {
                                                    // The progress dialog shown here is dismissed in
                                                    // both the success and the failure callback.
                                                    GCommonUI.showProgressDialog(mAct);
                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    // 버즈광고 로그아웃
                                                    BuzzAdBenefit.init(mAct, new BuzzAdBenefitConfig.Builder("YOUR_ZENVITEC_APP_ID").build());
                                                    // On success the ad SDK is initialised again and its
                                                    // user profile cleared, then given a newly built
                                                    // profile.
                                                    BuzzAdBenefit.setUserProfile(null);
                                                    BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                                                            .userId("27")
                                                            .gender(UserProfile.Gender.MALE)
                                                            .birthYear(2002)
                                                            .build());

                                                    // After the server logout the local session and
                                                    // Google sign-in are cleared, the signed-out layout
                                                    // is shown, and mIsPrevLogin is set false so the
                                                    // next onResume sees no change to handle.
                                                    StGamerUtil.logout(mAct);
                                                    SGRGoogle.getInstance().signout(mAct);
                                                    GCommonUI.dismissProgressDialog(mAct);
                                                    mLoginView.setVisibility(View.GONE);
                                                    mLogoutView.setVisibility(View.VISIBLE);
                                                    mCurrentUserData = null;
                                                    mIsPrevLogin = false;
                                                }

                                                @Override
                                                public void onFailure(ErrorInfo errInfo) {
                                                    GCommonUI.dismissProgressDialog(mAct);
                                                    // A failed server call still logs the user out
                                                    // locally and shows the signed-out layout, but skips
                                                    // the Google sign-out and the ad-profile reset done
                                                    // on success.
                                                    StGamerUtil.logout(mAct);
                                                    mLoginView.setVisibility(View.GONE);
                                                    mLogoutView.setVisibility(View.VISIBLE);
                                                    mCurrentUserData = null;
                                                    mIsPrevLogin = false;
                                                }
                                            });
                                        }
                                    });

                                    // GCommonUI displays the built dialog on the host activity.
                                    GCommonUI.showAlertDialog(mAct, logoutDlg);
                                }
                                break;

                                case R.string.record_video_supervise: {
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 7);
                                }
                                break;

                                case R.string.profile_home_menu_my_channel: {
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 0);
                                }
                                break;

                                case R.string.profile_home_menu_edit_profile: {
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 2);
                                }
                                break;

                                case R.string.profile_home_menu_manager_admin: {
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 5);
                                }
                                break;

                                case R.string.profile_home_menu_blacklsit_admin: {
                                    StGamerUtil.startProfileActivity(mAct, mCurrentUserData, 6);
                                }
                                break;

                                case R.string.profile_home_menu_notify: {
                                    // Notifications open in a dedicated user-message web view
                                    // rather than the common one.
                                    StGamerUtil.startUserMessageWebViewAcitvity(mAct, "http://streamsite.example/user_msg");
                                }
                                break;

                                case R.string.profile_home_menu_notice: {
                                    // The notice address comes from preferences, with the built-in
                                    // default used when the key is missing.
                                    String url = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_NOTICE_URL", "http://webview.streamsite.example/notice");
                                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.setting_info_notice), url, "");
                                }
                                break;
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Ignores a null intent or an empty action, and refetches the user info only for the refresh
     * action, the one action its filter was registered with.
     */
    private BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String intentAction = intent.getAction();

                if(!TextUtils.isEmpty(intentAction)) {
                    if (intentAction.equals("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO")) {
                        requestUserInfo();
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 3006 acts; every other code pair is just
        // logged.
        super.onActivityResult(requestCode, resultCode, data);
        // Writes both codes through LogUtils under TAG.
        LogUtils.logErrorIfDebug(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        switch(resultCode)
        {
            case Activity.RESULT_OK:
            {
                switch(requestCode)
                {
                    case 3006:
                    {
                        requestUserInfo();
                        // After refetching, it broadcasts the refresh action so receivers
                        // registered for it on other screens reload the user info too.
                        mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO"));
                    }
                    break;
                }
            }
            break;
        }
    }
}
