/*
 * Base fragment for screens hosted by a BaseActivity, providing shared report, messaging and
 * fragment-manager helpers. Reporting runs in three steps: report fetches the report categories,
 * showReportDialog builds a category spinner and a description field from them, and the confirm
 * button calls requestReport. mCategoryId is shared between the spinner listener and that confirm
 * callback. sendMessage posts a swear-filtered note to another user, and onFinish, onHideFragment
 * and onShowFragment act on the host's support fragment manager.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.ReportSpinnerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.SwearWordsFilter;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    private static final String TAG = "GGOMA_" + BaseFragment.class.getSimpleName();
    /**
     * The host is cast in onAttach, so attaching to any activity that is not a BaseActivity throws
     * ClassCastException.
     */
    protected BaseActivity mAct;
    /**
     * Any message sent to this handler reaches newHandler, whose handleMessage does nothing.
     */
    protected Handler mHandler;
    /**
     * The category id taken from the row last selected in the report spinner; it stays 0 until a
     * selection happens.
     */
    private int mCategoryId;
    /**
     * An empty handleMessage, so messages sent through mHandler are dropped.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = (BaseActivity) context;
        // mHandler is recreated on every attach, so it never carries a handler from an earlier
        // attach.
        mHandler = StaticHandlerFactory.create(newHandler);
    }

    @Override
    public void onAttach(Activity activity) {
        // androidx's onAttach(Context) calls this overload when the host is an activity, so both
        // fields are assigned twice and the later handler replaces the earlier one.
        super.onAttach(activity);
        mAct = (BaseActivity) activity;
        mHandler = StaticHandlerFactory.create(newHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns silently when there is nothing to report or when StGamerUtil.login returns false. A
     * failed category request shows nothing.
     */
    public void report(Object reportObject) {
        if (reportObject == null) {
            return;
        }
        if (!StGamerUtil.login(mAct)) {
            return;
        }
        VHttpClientUsage.getNewReportCategory(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                showReportDialog(reportObject, result);
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    public void sendMessage(String txt, String targetUserNo) {
        requestPostDiscussion(txt, targetUserNo);
    }

    public void onFinish() {
        // Pops the top entry of the host's back stack, which is not necessarily the entry for this
        // fragment.
        mAct.getSupportFragmentManager().popBackStack();
    }

    public void onHideFragment() {
        // commitAllowingStateLoss lets this run after the host's state has been saved, but the
        // hide can then be lost when the activity is restored.
        mAct.getSupportFragmentManager()
                .beginTransaction()
                .hide(this)
                .commitAllowingStateLoss();
    }

    public void onShowFragment() {
        // Mirrors onHideFragment and has the same state-loss behaviour.
        mAct.getSupportFragmentManager()
                .beginTransaction()
                .show(this)
                .commitAllowingStateLoss();
    }

    /**
     * A no-op hook that subclasses can override to receive a result bundle.
     */
    public void onResultBundle(Bundle bundle) {

    }

    /**
     * Maps the reported object to a type string, an item number and a target user. An unrecognised
     * type keeps "post" with empty numbers, and a user report uses that user's number for both the
     * item and the target.
     */
    private void showReportDialog(Object reportObject, JSONObject result) {
        if (reportObject == null || result == null) {
            return;
        }
        LogUtils.n(TAG, "showReportDialog : " + result.toString());
        JSONArray array = result.optJSONArray("report_category");
        // Without a report_category array in the response, no dialog is shown.
        if (array == null) {
            return;
        }
        String reportedType = "post";
        String reportedNo = "";
        String targetUserNo = "";
        if (reportObject instanceof VideoData) {
            VideoData videoData = (VideoData) reportObject;
            reportedType = "post";
            reportedNo = videoData.getItemNo();
            targetUserNo = videoData.getUserNo();
        } else if (reportObject instanceof DiscussionData) {
            DiscussionData discussionData = (DiscussionData) reportObject;
            reportedType = "discussion";
            reportedNo = discussionData.getItemNo();
            targetUserNo = discussionData.getUserNo();
        } else if (reportObject instanceof CommentData) {
            CommentData commentData = (CommentData) reportObject;
            reportedType = "comment";
            reportedNo = commentData.getItemNo();
            targetUserNo = commentData.getUserNo();
        } else if (reportObject instanceof UserData) {
            UserData userData = (UserData) reportObject;
            reportedType = "user";
            reportedNo = userData.getUserNo();
            targetUserNo = userData.getUserNo();
        }
        final String finalType = reportedType;
        final String finalTypeNo = reportedNo;
        final String finalTargetUserNo = targetUserNo;
        int length = array.length();
        ArrayList<String> categoryNameArr = new ArrayList<>();
        JSONObject reportJson;
        String categoryName;
        View reportDialogView = mAct.getLayoutInflater().inflate(R.layout.report_dialog_customview, null, false);
        Spinner spinner = (Spinner) reportDialogView.findViewById(R.id.report_dialog_customview_category);
        final EditText editText = (EditText) reportDialogView.findViewById(R.id.edittxt_input_report_description);

        // Collects the name of each category entry that is an object, and skips entries that are
        // not.
        for (int i = 0; i < length; i++) {
            reportJson = array.optJSONObject(i);
            if (reportJson != null) {
                categoryName = reportJson.optString("name");
                categoryNameArr.add(categoryName);
            }
        }
        ReportSpinnerAdapter adapter = new ReportSpinnerAdapter(mAct, array);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the category id from the selected row view's tag, which must be an Integer
                // for the cast and unboxing to succeed.
                mCategoryId = (int) view.getTag();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The report button sends the current mCategoryId and the typed description, while cancel
        // only closes the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(mAct)
                .backgroundColorRes(R.color.c_0e1420)
                .customView(reportDialogView, true)
                .positiveText(R.string.action_report_siren)
                .positiveColorRes(R.color.c_ff3e3e)
                .negativeColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String description = editText.getText().toString();

                        LogUtils.n(TAG, "categoryId : " + mCategoryId + " : description : " + description);
                        requestReport(finalType, finalTypeNo, String.valueOf(mCategoryId), finalTargetUserNo, description);
                    }
                })
                .negativeText(R.string.cancel)
                .build();
        // Clearing these flags lets the description field take focus and receive IME input, and
        // the soft-input mode shows the keyboard when the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void requestReport(String type, String reportedNo, String categoryId, String targetUserNo, String description) {

        // The stored user number is passed to postReport together with the target user's number.
        String reportedUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.postReport(mAct, type, reportedNo, categoryId, reportedUserNo, targetUserNo, description, new VHttpClientListener() {

            @Override
            public void onRequest() {
                // The pending dialog is dismissed as soon as the request starts. The success toast
                // follows, and a failure shows nothing.
                GCommonUI.dismissMaterialDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                GCommonUI.showToast(mAct, R.string.msg_report_success);
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    private void requestPostDiscussion(String txt, String targetUserNo) {
        // An empty target returns without feedback, while empty text shows an input prompt
        // instead.
        if (TextUtils.isEmpty(targetUserNo)) {
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            GCommonUI.showToast(mAct, R.string.input_desc);
            return;
        }
        // The text is run through the swear-word filter before it is sent.
        String message = SwearWordsFilter.filterText(mAct, txt);
        try {
            VHttpClientUsage.postNote(mAct, targetUserNo, "" , message, new VHttpClientListener() {
                @Override
                public void onRequest() {
                    Log.d(TAG, "onRequest: ");
                    // Shows progress, hides the keyboard and dismisses the open material dialog
                    // while the note is sent.
                    GCommonUI.showProgressDialog(mAct);
                    DeviceUtils.hideKeyboard(mAct);
                    GCommonUI.dismissMaterialDialog();

                }

                @Override
                public void onSuccess(JSONObject result) {
                    Log.d(TAG, "onSuccess: " + result);
                    GCommonUI.dismissProgressDialog(mAct);
                    GCommonUI.showToast(mAct, R.string.send_msg);
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "note");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        LogUtils.d(TAG, "Exception " + e);
                        Log.d(TAG, "Exception " + e);
                    }


                }

                @Override
                public void onFailure(ErrorInfo error) {
                    Log.d(TAG, "Exception " + error);
                    GCommonUI.dismissProgressDialog(mAct);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            LogUtils.d(TAG, e.toString());
        }

    }

    /**
     * Writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
