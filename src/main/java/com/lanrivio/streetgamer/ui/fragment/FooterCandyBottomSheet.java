/*
 * Bottom sheet that shows a horizontal row of gift items for the video being watched and sends a
 * chosen reward to that video's owner. The constructor puts the video into the arguments, and
 * onAttach reads it back together with the context, so a recreated sheet has both. onCreateView
 * builds the row and turns the tapped position into an action: positions 0 and 1 open the gift
 * dialog, positions 2 and 3 open it only for "desktop" videos, and position 4 opens the item
 * store. The dialog appears only after a login check. Its send callback fills in the recipient and
 * the sender name, posts the reward, toasts the outcome and deletes any recorded voice file
 * whether the post succeeds or fails.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.adapter.CandyItemAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.InputClass;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.HashMap;

import lab.ggoma.utils.GGomaRecordHelper;

import org.json.JSONObject;

public class FooterCandyBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener{
    RecyclerView footerCandy;
    TextView mPointView;
    EditText edittxtChat;
    Context mContext;
    /**
     * Video that receives the gifts; its user number becomes the reward recipient and its device
     * model decides whether gift types 2 and 3 are allowed.
     */
    private VideoData mCurrentVideoData;
    /**
     * Point value handed to the gift dialog; it stays 0 unless setNew_point is called.
     */
    private int new_point = 0;

    /**
     * The system's, when it makes the sheet again (a rotation, a restored process): the video
     * comes back from the arguments and the context from the attaching activity.
     */
    public FooterCandyBottomSheet() {
    }

    /**
     * The video goes into the arguments as well as the field, because onAttach reads it only from
     * the arguments.
     */
    public FooterCandyBottomSheet(Context context, VideoData mVideoData) {
        this.mContext = context;
        this.mCurrentVideoData = mVideoData;
        Bundle args = new Bundle();
        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", mVideoData);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // This runs on every attach and replaces the constructor's field value, so a sheet rebuilt
        // by the system through the no-argument constructor gets the same video.
        mCurrentVideoData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.footer_candy_bottom_sheet,container,false);
        footerCandy = view.findViewById(R.id.footer_chat_live_candy_list);
        mPointView = view.findViewById(R.id.i_footer_chat_live_candy_item_title);
        edittxtChat = view.findViewById(R.id.edittxt_video_live_chat_input);

        footerCandy.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false));
        // Of the four divider values, only the third is non-zero: 5dp converted to pixels for this
        // device.
        footerCandy.addItemDecoration(new RecyclerHorizontalDivider(
                0,
                0,
                DeviceUtils.dpToPx(mContext, 5.0F),
                0));
        footerCandy.setAdapter(new CandyItemAdapter(mContext));

        ItemClickSupport.addTo(footerCandy).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // The item row is hidden as soon as any item is tapped, before a dialog, toast or
                // store appears.
                footerCandy.setVisibility(View.GONE);
                int point = 0;
                // When the title view or its text is missing, point stays 0 and 0 goes to the
                // dialog.
                if(mPointView != null && mPointView.getText() != null) {
                    point = getNew_point();
                }
                switch (position) {
                    case 0:
                        showSendPointDialog(0, point);
                        break;
                    case 1:
                        showSendPointDialog(1, point);
                        break;
                    case 2:
                        // Gift types 2 and 3 are offered only when the video's device model equals
                        // "desktop", ignoring case; any other video gets the reward alert toast
                        // instead.
                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(2, point);
                        } else {
                            GCommonUI.showToast(mContext, mContext.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 3:
                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(3, point);
                        } else {
                            GCommonUI.showToast(mContext, mContext.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 4:
                        // Position 4 opens the item store instead of a dialog; positions above 4
                        // do nothing beyond hiding the row.
                        StGamerUtil.startItemStoreActivity(mContext);
                        break;
                }
            }
        });

        return view;
    }

    public int getNew_point() {
        return new_point;
    }

    public void setNew_point(int new_point) {
        this.new_point = new_point;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void showSendPointDialog(final int type, int giftPoint) {
        // mContext is cast to Activity, so the sheet must be attached to an activity; when the
        // login check with request code 3014 returns false, no dialog is shown.
        if (!StGamerUtil.login((Activity)mContext, 3014)) {
            return;
        }
        GiftPointDialogHelper.showGiftDialog(mContext, type, giftPoint, new GiftPointDialogHelper.IGiftPointDialogHelper() {
            @Override
            public void onSend(InputClass.RewardSend input) {
                // The recipient is the video's owner and the sender name comes from stored
                // preferences; the dialog has already filled in the other fields, including point
                // and voicePath.
                input.userNo = mCurrentVideoData.getUserNo();
                input.nickName = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_USER_NAME");
                VHttpClientUsage.posRewardSend(mContext, input, new VHttpClientListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The success message shows input.point, the amount the dialog put into
                        // the request.
                        GCommonUI.showToast(mContext, String.format(mContext.getString(R.string.msg_success_giftpoint),String.valueOf(input.point)));

                        // A recorded voice file is removed once the post has finished, here and in
                        // onFailure, and only when a path was set.
                        if (!TextUtils.isEmpty(input.voicePath)) GGomaRecordHelper.deleteFile(input.voicePath);
                        // The gift type title is sent to the Crashlytics log; an exception here is
                        // only logged and does not undo the toast already shown.
                        try {
                            HashMap<String, String> attributes = new HashMap<>();
                            final String title = GiftPointDialogHelper.getGiftTypeTitle(mContext, type);
                            //LOG 추가
                            FirebaseCrashlytics.getInstance().log("type : " + title);
                        } catch (Exception e) {
                            LogUtils.d("tiger", "Exception " + e);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        // The server's error message is shown when there is one; otherwise the
                        // generic failure string is used.
                        if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) GCommonUI.showToast(mContext, error.getErrorMsg());
                        else GCommonUI.showToast(mContext, R.string.msg_Failure);
                        if (!TextUtils.isEmpty(input.voicePath)) GGomaRecordHelper.deleteFile(input.voicePath);
                    }

                    @Override
                    public void onRequest() {}
                });
            }
        });
    }
}
